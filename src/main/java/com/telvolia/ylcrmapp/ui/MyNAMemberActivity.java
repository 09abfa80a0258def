/*
 * Shows a paged list of the user's customers for a chosen date range, which defaults to the past
 * year. A search resets paging and sends request 1031 through the inherited sendRequest.
 * getRequestContent builds that request from mPageSize, mCurrentPage and the dates read from the
 * buttons. parseResponse decrypts the result, parses it into Customer objects with Gson and
 * appends them through fillData, while scrolling to the footer loads later pages the same way.
 * Footer visibility doubles as the in-flight flag: it is shown when a page request starts and
 * hidden when the adapter is notified or a request fails.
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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 功能：新客回头名单
 */

public class MyNAMemberActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog map each one back to its
     * calendar.
     */
    private static final int START_DATE_DIALOG_ID = 3;
    private static final int END_DATE_DIALOG_ID = 4;
    private Button memberSearchBtn, startDataBtn, endDataBtn, searchBtn;
    private LinearLayout footView;
    private TextView myMemberCount;
    private ListView member_list;
    private MemberAdapter mMemberAdapter;
    /**
     * Accumulates every page loaded since the last search; the adapter reads it directly, and list
     * positions index into it.
     */
    private List<Customer> myCustomers = new ArrayList<Customer>();
    private int mPageSize = 10;//每页加载的条数
    private int mCurrentPage = 0;//当前数据页码
    /**
     * Stays true until a response fills a full page; starting at true keeps the scroll listener
     * from requesting before the first search returns.
     */
    private boolean isLastPage = true;

    private static final String TAG = MyNAMemberActivity.class.getSimpleName();
    /**
     * Hold the chosen range; the date listeners keep them in step with the button texts, and
     * getMyMemberInfo compares them to validate the range.
     */
    private Calendar mStartCalendar, mEndCalendar;
    /**
     * Copied from the button texts just before the first-page request, then sent unchanged by
     * every later page request.
     */
    private String startDataStr, endDataStr;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymemberlist);
        ((TextView) findViewById(R.id.txtTitle)).setText("新客回头名单");
        findViewById(R.id.navBack).setOnClickListener(this);
        myMemberCount = (TextView) findViewById(R.id.myMemberCount);

        // The footer is added hidden and not selectable; it shows only while a page request is in
        // flight.
        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_listview, null);
        member_list = (ListView) findViewById(R.id.member_list);
        footView.setVisibility(View.GONE);
        member_list.addFooterView(footView, null, false);
        mMemberAdapter = new MemberAdapter(this);
        member_list.setAdapter(mMemberAdapter);
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions match myCustomers indices because the list has no header and the
                // unselectable footer cannot be clicked.
                Intent thisIntent = new Intent(MyNAMemberActivity.this, MemberInfoActivity.class);
                thisIntent.putExtra("mycustomer", myCustomers.get(position));
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
            }
        });

        member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // isLastPage true means no further page should be fetched, so the footer is hidden
                // and detached until a later page loads, and no request is sent.
                if (isLastPage) {
                    Log.e(TAG, "Not last page");
                    footView.setVisibility(View.GONE);
                    member_list.removeFooterView(footView);
                    return;
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // ListView.getCount() includes the footer view, so this fires only once the
                    // footer row is in view, scrolling has stopped and no page is loading.
                    if (view.getLastVisiblePosition() == view.getCount() - 1
                            && footView.getVisibility() != View.VISIBLE) {
                        // The page index is advanced before the request so getRequestContent asks
                        // for the next page; for example, after page 0 returned 10 rows, this
                        // sends PageIndex 1.
                        mCurrentPage++;
                        // The isLastPage branch may have detached the footer, so it is re-added
                        // before being shown.
                        if (member_list.getFooterViewsCount() == 0) {
                            member_list.addFooterView(footView, null, false);
                        }
                        footView.setVisibility(View.VISIBLE);
                        // Unlike the first page, this skips getMyMemberInfo, so no progress dialog
                        // appears and startDataStr and endDataStr keep their values from search
                        // time.
                        sendRequest(MyNAMemberActivity.this, 1031, 0);
                    }
                }
            }
        });

        memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
        memberSearchBtn.setOnClickListener(this);

        startDataBtn = (Button) findViewById(R.id.startDataBtn);//开始日期
        endDataBtn = (Button) findViewById(R.id.endDataBtn);//结束日期
        searchBtn = (Button) findViewById(R.id.searchBtn);//搜索

        startDataBtn.setOnClickListener(this);
        endDataBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // The default range runs from one year before now to now; later only year, month and day
        // are changed, so each calendar keeps its time of day.
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.add(Calendar.YEAR, -1);
        mEndCalendar = Calendar.getInstance();

        String startDataString = sdf.format(mStartCalendar.getTime());
        startDataBtn.setText(startDataString);
        String endDataString = sdf.format(mEndCalendar.getTime());
        endDataBtn.setText(endDataString);
    }

    /**
     * Resets paging before the first page. isLastPage is set true so scrolling cannot load more
     * until fillData sees a full page, and clearing the list drops results from an earlier search.
     */
    private void searchMyMember() {
        mCurrentPage = 0;
        isLastPage = true;
        myCustomers.clear();
        mMemberAdapter.notifyDataSetChanged();
        getMyMemberInfo();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.startDataBtn:
                showDialog(START_DATE_DIALOG_ID);
                break;
            case R.id.searchBtn:
                searchMyMember();

                break;
            case R.id.endDataBtn:
                showDialog(END_DATE_DIALOG_ID);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.memberSearchBtn:
                Intent thisIntent = new Intent(this, MemberQueryActivity.class);
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the range, then shows a progress dialog and requests page mCurrentPage, which is 0
     * after a search; parseResponse removes the dialog.
     */
    private void getMyMemberInfo() {
        startDataStr = startDataBtn.getText().toString();
        endDataStr = endDataBtn.getText().toString();
        if (TextUtils.isEmpty(startDataStr)) {
            Toast.makeText(MyNAMemberActivity.this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endDataStr)) {
            Toast.makeText(MyNAMemberActivity.this, "请输入结束日期", Toast.LENGTH_SHORT).show();
        } else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
            Toast.makeText(MyNAMemberActivity.this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 1031, 0);
        }
    }

    /**
     * With showDialog, each dialog is created once per id and reused, so it starts at the calendar
     * date held when it was first opened.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case START_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mStartDateSetListener, mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),
                        mStartCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case END_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mEndDateSetListener, mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Writes the picked date into the calendar and the button text; getMyMemberInfo later sends
     * that text.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mStartCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so it is set without adjustment.
            mStartCalendar.set(Calendar.MONTH, monthOfYear);
            mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString3 = sdf.format(mStartCalendar.getTime());
            startDataBtn.setText(dataString3.toString());
        }
    };
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mEndCalendar.set(Calendar.YEAR, year);
            mEndCalendar.set(Calendar.MONTH, monthOfYear);
            mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString4 = sdf.format(mEndCalendar.getTime());
            endDataBtn.setText(dataString4.toString());
        }
    };

    /**
     * Reused dialogs are reset here to the current calendar dates each time they are shown.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case END_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The superclass supplies the call and the inherited hs, requestPack and Params this
        // fills; only type 1031 adds the paging and date fields.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        if (type == 1031) {
            hs.put("PageSize", mPageSize);
            hs.put("PageIndex", mCurrentPage);
            hs.put("BeginDate", startDataStr);
            hs.put("EndDate", endDataStr);
            requestPack.setAll("CRMIF.GetMyCustomerListWithSecondBuyOnlyJson", hs);
        }
        // Runs for every type, serializing requestPack as JSON into the RequestPack parameter.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public void onHttpError(String error) {
        // Posted to the UI thread because it touches a view; hiding the footer lets the scroll
        // listener send a request again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                footView.setVisibility(View.GONE);
            }
        });
        super.onHttpError(error);
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        // Removes the progress dialog shown by getMyMemberInfo; no dialog was shown for
        // scroll-triggered pages.
        removeDialog(DIALOG_PROGRESS);
        String customerStr = resultPack.getResult();
        // Success needs a non-negative return value and a non-empty result; otherwise the footer
        // is hidden and the return info is shown as an error.
        if (resultPack.getReturn() >= 0 && !TextUtils.isEmpty(customerStr)) {
            if (type == 1031) {
                // The result arrives AES-encrypted and is decrypted with the application's key and
                // IV before being parsed as a JSON array of Customer.
                customerStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, customerStr);
                List<Customer> myCustomers = new ArrayList<Customer>();
                Gson gson = new Gson();
                Type typeToken = new TypeToken<ArrayList<Customer>>() {
                }.getType();
                myCustomers = gson.fromJson(customerStr, typeToken);
                fillData(myCustomers);
                // Checks the accumulated field, not the page just parsed, so the toast appears
                // only when nothing has loaded since the search.
                if (this.myCustomers.size() == 0) {
                    Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
                }
                // The non-negative return value is shown as the count beside the title.
                int counts = resultPack.getReturn();
                myMemberCount.setText("（" + counts + "）");
            }
        } else {
            footView.setVisibility(View.GONE);
            showError("提示", resultPack.getReturnInfo());
        }
        // Always returns null after handling the response here.
        return null;
    }

    /**
     * A page shorter than mPageSize ends paging. With mPageSize 10, a page of 10 sets isLastPage
     * false and allows another scroll load, while a page of 7 or 0 sets it true.
     */
    private void fillData(List<Customer> customers) {

        if (customers.size() == 0 || customers.size() < mPageSize) {
            isLastPage = true;

        } else {
            isLastPage = false;
        }
        myCustomers.addAll(customers);
        // The adapter's override also hides the footer, which ends the loading state.
        mMemberAdapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends BaseAdapter {
        Context context;

        public MemberAdapter(Context context) {
            this.context = context;
        }

        /**
         * Hiding the footer here makes every data refresh end the loading indicator, which the
         * scroll listener needs before it will load again.
         */
        public void notifyDataSetChanged() {
            footView.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }

        public int getCount() {
            return myCustomers == null ? 0 : myCustomers.size();
        }

        public Object getItem(int position) {
            return myCustomers.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when possible, but the child views are looked up again on every
            // bind.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.mymemberlistn_item, null);
            final Customer customer = myCustomers.get(position);
            TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
            TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
            TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);
            TextView firstBuyDateTV = (TextView) convertView.findViewById(R.id.firstBuyDateTV);
            TextView lastBuyDateTV = (TextView) convertView.findViewById(R.id.lastBuyDateTV);
            TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
            TextView lastBuyQuantityTV = (TextView) convertView.findViewById(R.id.lastBuyQuantityTV);

            currentPointsTV.setText(customer.getCurrentPoints() + "");
            lastBuyDateTV.setText(customer.getLastBuyDate());
            lastBuyProductTV.setText(customer.getLastBuyProductName());
            memberNameTV.setText(customer.getRealName());
            babyBirthdayTV.setText(customer.getBirthday());
            firstBuyDateTV.setText(customer.getFirstBuyDate());
            lastBuyQuantityTV.setText("（" + customer.getLastBuyQuantity() + "）");

            Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
            // The listener is reattached on each bind so that a reused row dials the customer it
            // now shows.
            callBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String mobile = customer.getMobile();
                    if (!TextUtils.isEmpty(mobile)) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call; an empty mobile does nothing.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
}
