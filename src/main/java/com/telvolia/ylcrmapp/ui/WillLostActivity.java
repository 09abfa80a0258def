/*
 * Shows customers flagged for a loss warning within a chosen date range, loaded page by page from
 * a request with flag 1032 or read from a locally stored "WillLost" object. getMyMemberInfo checks
 * the dates and copies the button labels into fields, getRequestContent packs them with the page
 * size and index, and parseResponse decrypts and parses the reply for fillData to append. The
 * scroll listener, fillData and both reply handlers share isLastPage, isLoading and mCurrentPage,
 * which decide when the next page is fetched.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WillLostActivity extends BaseActivity {
    private static final String TAG = WillLostActivity.class.getSimpleName();
    /**
     * Ids for the managed dialogs opened by showDialog; onCreateDialog and onPrepareDialog switch
     * on the same values.
     */
    private static final int START_DATE_DIALOG_ID = 3;
    private static final int END_DATE_DIALOG_ID = 4;
    private ListView member_list;
    private MemberAdapter mMemberAdapter;
    private Button memberSearchBtn;
    private Button startDataBtn;
    private Button endDataBtn;
    private Calendar mStartCalendar;
    private Calendar mEndCalendar;
    /**
     * Sets the format of the button labels, and so of the BeginDate and EndDate strings, because
     * getMyMemberInfo reads the dates back from those labels.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout footView;
    private TextView myMemberCount;
    /**
     * Backs the adapter; fillData appends each page here and only searchMyMember clears it, so it
     * holds every page loaded since the last search.
     */
    private List<Customer> myCustomers = new ArrayList<>();
    /**
     * With a page size of 10, fillData treats any reply of fewer than 10 rows as the last page.
     */
    private int mPageSize = 10;
    /**
     * Zero-based index sent as PageIndex; reset to 0 by each search and raised by one before each
     * scroll load.
     */
    private int mCurrentPage = 0;
    /**
     * Starts true, so scrolling fetches nothing until a full page has arrived.
     */
    private boolean isLastPage = true; // 是否最后一页，不是最后一页时滚动到底部会加载下一页
    /**
     * Blocks a second page request while one is pending; parseResponse and onHttpError clear it.
     */
    private boolean isLoading = false;

    private Button searchBtn;
    /**
     * Set only in getMyMemberInfo; scroll loads reuse these strings, so dates picked after a
     * search apply only from the next search.
     */
    private String startDataStr;
    private String endDataStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymemberlist);

        // 初始化控件

        ((TextView) findViewById(R.id.txtTitle)).setText("流失预警");
        findViewById(R.id.navBack).setOnClickListener(this);
        myMemberCount = (TextView) findViewById(R.id.myMemberCount);
        // Inflated once and used as the loading row; it is hidden, removed and re-added as the
        // paging state changes.
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_listview, null);
        member_list = (ListView) findViewById(R.id.member_list);
        footView.setVisibility(View.GONE);
        member_list.addFooterView(footView);
        mMemberAdapter = new MemberAdapter(this);
        member_list.setAdapter(mMemberAdapter);

        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The footer sits at position myCustomers.size(), so a tap on it is ignored
                // instead of indexing past the list.
                if (arg2 >= myCustomers.size()) {
                    return;
                }
                Intent thisIntent = new Intent(WillLostActivity.this, MemberInfoActivity.class);
                thisIntent.putExtra("mycustomer", (Serializable) myCustomers.get(arg2));
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
            }
        });

        member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once no further page is expected, the footer is hidden and detached so no
                // loading row stays at the bottom.
                if (isLastPage) {
                    Log.e(TAG, "Not last page");
                    footView.setVisibility(View.GONE);
                    member_list.removeFooterView(footView);
                } else {
                    // Loads only when scrolling has stopped, the final row is visible and no
                    // request is pending; getCount includes the footer, so with 10 customers it is
                    // 11 and loading starts when position 10 is the last one visible.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoading) {
                        // Scrolled to the bottom: load the next page
                        isLoading = true;
                        // Raised before sending because getRequestContent reads mCurrentPage as
                        // PageIndex; after page 0, the first scroll load asks for page 1.
                        mCurrentPage++;
                        // The footer may have been removed while isLastPage was true, so it is
                        // added back before being shown.
                        if (member_list.getFooterViewsCount() == 0) {
                            member_list.addFooterView(footView);
                        }
                        footView.setVisibility(View.VISIBLE);
                        // No progress dialog here; the footer is the loading indicator.
                        sendRequest(WillLostActivity.this, 1032, 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // 选项卡 按钮

        memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
        memberSearchBtn.setOnClickListener(this);
        // 我的会员选项卡控件
        startDataBtn = (Button) findViewById(R.id.startDataBtn);
        endDataBtn = (Button) findViewById(R.id.endDataBtn);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        startDataBtn.setOnClickListener(this);
        endDataBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // 默认日期范围：前后各 7 天
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.add(Calendar.DAY_OF_MONTH, -7);
        mEndCalendar = Calendar.getInstance();
        String startDataString = sdf.format(mStartCalendar.getTime());
        startDataBtn.setText(startDataString);
        mEndCalendar.add(Calendar.DAY_OF_MONTH, 7);
        String endDataString = sdf.format(mEndCalendar.getTime());
        endDataBtn.setText(endDataString);


        // When getLocal is set, the list comes from the cached "WillLost" object instead of the
        // server. A null cached value is replaced by an empty list.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("getLocal", false)) {
            // Replaces the empty list from the field declaration; isLastPage is set to true so
            // scrolling does not fetch server pages on top of the local data.
            myCustomers = (List<Customer>) util.GetObjectValue("WillLost");
            if (myCustomers != null) {
                mCurrentPage = 0;
                isLastPage = true;
                mMemberAdapter.notifyDataSetChanged();
            } else {
                myCustomers = new ArrayList<>();
            }
        }
    }

    /**
     * Paging is reset and the list emptied before the dates are checked, so a search with invalid
     * dates still leaves the list empty.
     */
    private void searchMyMember() {
        mCurrentPage = 0;
        isLastPage = true;
        myCustomers.clear();
        mMemberAdapter.notifyDataSetChanged();
        getMyMemberInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.memberSearchBtn:
                // 会员搜索按钮
                Intent thisIntent = new Intent(this, MemberQueryActivity.class);
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
                break;
            case R.id.startDataBtn:
                showDialog(START_DATE_DIALOG_ID);
                break;
            case R.id.endDataBtn:
                showDialog(END_DATE_DIALOG_ID);
                break;
            case R.id.searchBtn:
                searchMyMember();
                break;
            default:
                break;
        }
    }

    private void getMyMemberInfo() {
        // Dates are taken from the button labels rather than the Calendars and kept in fields for
        // getRequestContent.
        startDataStr = startDataBtn.getText().toString();
        endDataStr = endDataBtn.getText().toString();

        if (TextUtils.isEmpty(startDataStr)) {
            Toast.makeText(this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endDataStr)) {
            Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
        } else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
            Toast.makeText(this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog appears only for a new search; parseResponse removes it.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 1032, 0);
        }
    }

    /**
     * With managed dialogs this runs only on the first show of each id and the dialog is then
     * reused, so the picker is seeded from its Calendar only once.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case START_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mStartDateSetListener, mStartCalendar.get(Calendar.YEAR),
                        mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DATE));
                break;
            case END_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mEndDateSetListener, mEndCalendar.get(Calendar.YEAR),
                        mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DATE));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Runs before every show of a managed dialog, moving the reused picker to the Calendar's
     * current date.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mStartCalendar.get(Calendar.YEAR),
                        mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DATE));
                break;
            case END_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mEndCalendar.get(Calendar.YEAR),
                        mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DATE));
                break;
            default:
                break;
        }
    }

    /**
     * Picker months are zero-based like Calendar.MONTH, so the values are stored unchanged; the
     * updated label is what a later search sends.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartCalendar.set(Calendar.YEAR, year);
            mStartCalendar.set(Calendar.MONTH, monthOfYear);
            mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString = sdf.format(mStartCalendar.getTime());
            startDataBtn.setText(dataString.toString());
        }
    };
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndCalendar.set(Calendar.YEAR, year);
            mEndCalendar.set(Calendar.MONTH, monthOfYear);
            mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString = sdf.format(mEndCalendar.getTime());
            endDataBtn.setText(dataString.toString());
        }
    };

    /**
     * 我的会员列表Adapter
     */
    private class MemberAdapter extends BaseAdapter {
        Context context;

        public MemberAdapter(Context context) {
            this.context = context;
        }

        /**
         * Every refresh hides the loading footer, which is how the footer disappears once fillData
         * appends a page.
         */
        @Override
        public void notifyDataSetChanged() {
            footView.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return myCustomers == null ? 0 : myCustomers.size();
        }

        @Override
        public Object getItem(int position) {
            return myCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when none is passed in, and every
            // field below is rewritten, so no value from the previous customer remains.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.mymemberlistlost_item, null);
            }
            final Customer customer = myCustomers.get(position);
            TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
            TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
            TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);

            TextView preNextBuyDateTV = (TextView) convertView.findViewById(R.id.preNextBuyDateTV);
            TextView lastBuyDateTV = (TextView) convertView.findViewById(R.id.lastBuyDateTV);
            TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
            TextView lastBuyQuantityTV = (TextView) convertView.findViewById(R.id.lastBuyQuantityTV);

            // Prefixing "" turns the points value into a string before setText.
            currentPointsTV.setText("" + customer.getCurrentPoints());
            lastBuyDateTV.setText(customer.getLastBuyDate());
            lastBuyProductTV.setText(customer.getLastBuyProductName());
            memberNameTV.setText(customer.getRealName());
            babyBirthdayTV.setText(customer.getBirthday());
            preNextBuyDateTV.setText(customer.getPreNextBuyDate());
            lastBuyQuantityTV.setText("（" + customer.getLastBuyQuantity() + "）");

            Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
            // The listener is replaced on each bind so it captures this position's customer rather
            // than the one the recycled row showed before.
            callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String mobile = customer.getMobile();
                    // A customer without a mobile number does nothing on tap.
                    if (TextUtils.isEmpty(mobile)) {
                        return;
                    }

                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int nHttpFlag) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(nHttpFlag);
        // Only flag 1032 adds fields here.
        switch (nHttpFlag) {
            case 1032: {
                // Page size, page index and the date strings saved by the last getMyMemberInfo, so
                // a scroll load keeps the range of the search that started it.
                hs.put("PageSize", mPageSize);
                hs.put("PageIndex", mCurrentPage);
                hs.put("BeginDate", startDataStr);
                hs.put("EndDate", endDataStr);
                requestPack.setAll("CRMIF.GetMyCustomerListWithWillLostJson", hs);
                break;
            }
            default:
                break;
        }
        // The whole request pack is serialised to JSON and sent under the RequestPack parameter.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public void onHttpError(String error) {
        // Clearing the flag lets a later scroll to the bottom send another request.
        isLoading = false;
        super.onHttpError(error);
    }

    @Override
    @SuppressWarnings("unchecked")
    public WSIResultPack parseResponse(int nHttpFlag, Object body) {
        WSIResultPack bResultInfo = super.parseResponse(nHttpFlag, body);
        // On every reply, before the result is checked, the progress dialog is removed and
        // isLoading is cleared.
        removeDialog(DIALOG_PROGRESS);// 取消等待框
        isLoading = false;
        String customerStr = bResultInfo.getResult();// 结果
        // An empty result shows the error dialog and appends nothing.
        if (TextUtils.isEmpty(customerStr)) {
            // 返回为空
            showError("提示", "非法，请重新登录");
        } else {
            switch (nHttpFlag) {
                case 1032:
                    // 解密
                    String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, customerStr);
                    List<Customer> customers = new ArrayList<Customer>();
                    // 返回正确

                    Gson gson = new Gson();
                    // The anonymous TypeToken keeps the generic type ArrayList<Customer>, so Gson
                    // builds Customer objects rather than maps.
                    Type type = new TypeToken<ArrayList<Customer>>() {
                    }.getType();
                    customers = gson.fromJson(decryptStr, type);
                    // fillData runs before the empty check, so an empty page still sets isLastPage
                    // and refreshes the list.
                    fillData(customers);
                    if (customers.size() == 0) {
                        Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
                    }
                    // The reply's Return value is shown in myMemberCount in full-width brackets.
                    int counts = bResultInfo.getReturn();
                    myMemberCount.setText("（" + counts + "）");
                    break;

                default:
                    break;
            }
        }
        return null;
    }

    private void fillData(List<Customer> customers) {
        // Decides whether scrolling may fetch more: with mPageSize 10, a reply of 10 rows sets
        // isLastPage to false, while replies of 7 or 0 rows set it to true.
        if (customers.size() == 0 || customers.size() < mPageSize) {
            isLastPage = true;
        } else {
            isLastPage = false;
        }
        // Appends rather than replaces, so pages accumulate; searchMyMember clears the list
        // beforehand for a new search.
        myCustomers.addAll(customers);
        mMemberAdapter.notifyDataSetChanged();

    }
}
