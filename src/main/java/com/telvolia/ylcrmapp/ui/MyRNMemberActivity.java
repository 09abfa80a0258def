/*
 * Shows a paged list of customers fetched by a remote call for a chosen date range, which defaults
 * to the past year up to today. The search button resets paging and runs getMyMemberInfo, which
 * checks the dates and sends request code 1029. getRequestContent fills that request with page
 * size, page index and the date strings. parseResponse decrypts the AES-encrypted JSON result,
 * appends it through fillData and shows the count. Scrolling to the bottom while isLastPage is
 * false and no page is loading advances mCurrentPage and sends the same request for the next page.
 * Tapping a row opens MemberInfoActivity with that Customer, and each row's call button opens the
 * dialer.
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

public class MyRNMemberActivity extends BaseActivity
{
    private static final String TAG = MyRNMemberActivity.class.getSimpleName();
    private Button memberSearchBtn, searchBtn;
    private ListView member_list;
    private LinearLayout footView;
    private MemberAdapter mMemberAdapter;
    private Button startDataBtn, endDataBtn;
    /**
     * Formats both date buttons. The button text is what getMyMemberInfo later reads as BeginDate
     * and EndDate, so the request dates take this yyyy-MM-dd form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Ids for the managed dialogs built in onCreateDialog and refreshed in onPrepareDialog.
     */
    private static final int START_DATE_DIALOG_ID = 3, END_DATE_DIALOG_ID = 4;
    private Calendar mStartCalendar, mEndCalendar;
    /**
     * Rows shown by MemberAdapter. fillData appends each page here, and only searchMyMember clears
     * it.
     */
    private List<Customer> myCustomers = new ArrayList<Customer>();
    /**
     * mCurrentPage is the zero-based PageIndex sent with request 1029. mPageSize is both the
     * requested page size and the threshold fillData uses to decide whether more pages exist.
     */
    private int mPageSize = 10, mCurrentPage = 0;
    /**
     * Starts true, so scrolling does not page before a first search has returned a full page.
     */
    private boolean isLastPage = true;
    /**
     * Stops a second page request from being sent while one is in flight. The scroll listener sets
     * it, and parseResponse, onHttpError and searchMyMember clear it.
     */
    private boolean isLoadingPage = false;
    private TextView myMemberCount;
    /**
     * Date strings captured at search time. Later page requests reuse them, so newly picked dates
     * take effect only after search is pressed again.
     */
    private String startDataStr, endDataStr;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymemberlist);
        ((TextView) findViewById(R.id.txtTitle)).setText("注册新客");
        findViewById(R.id.navBack).setOnClickListener(this);
        myMemberCount = (TextView) findViewById(R.id.myMemberCount);
        // The footer is a loading indicator and stays hidden until a next page is requested.
        footView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.foot_listview, null);
        member_list = (ListView) findViewById(R.id.member_list);
        footView.setVisibility(View.GONE);
        member_list.addFooterView(footView);
        mMemberAdapter = new MemberAdapter(this);

        member_list.setAdapter(mMemberAdapter);

        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The footer row's position lies just past the last customer, so clicks on it are
                // ignored here.
                if (position >= myCustomers.size())
                {
                    return;
                }
                Intent thisIntent = new Intent(MyRNMemberActivity.this, MemberInfoActivity.class);
                // The Customer is cast to Serializable so it can travel in the intent under the
                // key mycustomer.
                thisIntent.putExtra("mycustomer", (Serializable) myCustomers.get(position));
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
            }
        });

        member_list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Once the last page has arrived, the footer is removed entirely, so it no longer
                // counts as the list's final row.
                if (isLastPage)
                {
                    Log.e(TAG, "Not last page");
                    footView.setVisibility(View.GONE);
                    member_list.removeFooterView(footView);
                } else if (scrollState == SCROLL_STATE_IDLE && !isLoadingPage && view.getLastVisiblePosition() == view.getCount() - 1)
                {
                    // scrolled to the bottom: load the next page
                    isLoadingPage = true;
                    // Reaching here means the list is idle with its last row visible. For example,
                    // with 10 customers and the footer attached, the count is 11 and the last
                    // visible position is 10. An earlier last page may have removed the footer, so
                    // it is added back before being shown.
                    if (member_list.getFooterViewsCount() == 0)
                    {
                        member_list.addFooterView(footView);
                    }
                    // The page index advances before the request, so getRequestContent sends the
                    // next PageIndex. The dates come from the strings captured at the last search.
                    mCurrentPage++;
                    footView.setVisibility(View.VISIBLE);
                    // Unlike a search, no progress dialog is shown here. The visible footer serves
                    // as the loading indicator until MemberAdapter.notifyDataSetChanged hides it.
                    sendRequest(MyRNMemberActivity.this, 1029, 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }
        });

        memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
        memberSearchBtn.setOnClickListener(this);

        startDataBtn = (Button) findViewById(R.id.startDataBtn);
        endDataBtn = (Button) findViewById(R.id.endDataBtn);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        startDataBtn.setOnClickListener(this);
        endDataBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // The default range runs from one year back up to now. Both calendars keep the current
        // time of day, which the end-before-start check in getMyMemberInfo also compares.
        mStartCalendar = Calendar.getInstance();
        mStartCalendar.add(Calendar.YEAR, -1);
        mEndCalendar = Calendar.getInstance();
        String startDataString = sdf.format(mStartCalendar.getTime());
        startDataBtn.setText(startDataString);
        String endDataString = sdf.format(mEndCalendar.getTime());
        endDataBtn.setText(endDataString);
    }

    private void searchMyMember()
    {
        // Resets paging and empties the list before the dates are checked, so an invalid date
        // range leaves the list empty. isLastPage stays true until fillData sees a full page.
        mCurrentPage = 0;
        isLastPage = true;
        isLoadingPage = false;
        myCustomers.clear();
        mMemberAdapter.notifyDataSetChanged();
        getMyMemberInfo();
    }

    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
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
     * Checks the button dates and, if they are valid, shows a progress dialog and sends request
     * 1029 for the current page. The strings read here are kept in startDataStr and endDataStr for
     * this request and later page requests.
     */
    private void getMyMemberInfo()
    {
        startDataStr = startDataBtn.getText().toString();
        endDataStr = endDataBtn.getText().toString();

        if (TextUtils.isEmpty(startDataStr))
        {
            Toast.makeText(MyRNMemberActivity.this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(endDataStr))
        {
            Toast.makeText(MyRNMemberActivity.this, "请输入结束日期", Toast.LENGTH_SHORT).show();
        } else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis())
        {
            Toast.makeText(MyRNMemberActivity.this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
        } else
        {
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(MyRNMemberActivity.this, 1029, 0);
        }
    }

    /**
     * Writes the picked date into mStartCalendar and mirrors it on the button. The picker's month
     * is zero-based like Calendar.MONTH, so it is stored unchanged.
     */
    private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mStartCalendar.set(Calendar.YEAR, year);
            mStartCalendar.set(Calendar.MONTH, monthOfYear);
            mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString = sdf.format(mStartCalendar.getTime());
            startDataBtn.setText(dataString.toString());
        }
    };

    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener()
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            mEndCalendar.set(Calendar.YEAR, year);
            mEndCalendar.set(Calendar.MONTH, monthOfYear);
            mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String dataString = sdf.format(mEndCalendar.getTime());
            endDataBtn.setText(dataString.toString());
        }

    };

    /**
     * The managed-dialog mechanism behind showDialog calls this once per id and caches the result,
     * so the date set here alone would go stale.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
            case START_DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mStartDateSetListener, mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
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
     * Runs before every showing of a cached dialog and moves its picker to the calendar's current
     * date, for example after a date was picked earlier.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case START_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
                break;

            case END_DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                break;
        }
    }

    /**
     * For request 1029, adds the paging and date fields to the inherited hs map and requestPack.
     * Then, for every request code, serialises requestPack to JSON under RequestPack.
     */
    public RemoteProcessCall getRequestContent(int requestCode)
    {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        if (1029 == requestCode)
        {
            hs.put("PageSize", mPageSize);
            hs.put("PageIndex", mCurrentPage);
            hs.put("BeginDate", startDataStr);
            hs.put("EndDate", endDataStr);
            requestPack.setAll("CRMIF.GetMyCustomerListWithNoBuyJson", hs);
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public void onHttpError(String error)
    {
        // Clears the loading flag so a later scroll can trigger another request.
        isLoadingPage = false;
        super.onHttpError(error);
    }

    public WSIResultPack parseResponse(int requestCode, Object response)
    {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        // The progress dialog from getMyMemberInfo is removed and the loading flag cleared before
        // any result checks, so both reset on success and on error returns.
        removeDialog(DIALOG_PROGRESS);
        isLoadingPage = false;
        String customerStr = resultPack.getResult();
        // A non-negative return code counts as success and, for 1029, is also the count shown in
        // myMemberCount. An empty result string falls to the error branch.
        if (resultPack.getReturn() >= 0 && !TextUtils.isEmpty(customerStr))
        {
            if (1029 == requestCode)
            {
                // The result is AES-encrypted JSON. It is decrypted with the key and IV held by
                // the application object before Gson reads it as a list of Customer.
                String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, customerStr);
                // This local list shadows the field. fillData appends it to this.myCustomers.
                List<Customer> myCustomers = new ArrayList<Customer>();
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<Customer>>()
                {
                }.getType();
                myCustomers = gson.fromJson(decryptStr, type);
                fillData(myCustomers);
                // The check is on the accumulated field, so the toast shows only when no page so
                // far has returned rows.
                if (this.myCustomers.size() == 0)
                {
                    Toast.makeText(MyRNMemberActivity.this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
                }
                int counts = resultPack.getReturn();
                myMemberCount.setText("（" + counts + "）");
            }
        } else
        {
            showError("提示", resultPack.getReturnInfo());
        }
        return null;
    }

    /**
     * Uses the size of one page to decide whether more pages exist, then appends it. With
     * mPageSize 10 and 25 matching customers, pages 0 and 1 return 10 rows and keep isLastPage
     * false, and page 2 returns 5 and sets it true. With exactly 20, a third request returns 0
     * rows and ends paging.
     */
    private void fillData(List<Customer> customers)
    {
        if (customers.size() == 0 || customers.size() < mPageSize)
        {
            isLastPage = true;
        } else
        {
            isLastPage = false;
        }
        myCustomers.addAll(customers);
        mMemberAdapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends BaseAdapter
    {
        Context context;

        public MemberAdapter(Context context)
        {
            this.context = context;
        }

        /**
         * Every data change hides the loading footer, including the clear in searchMyMember and
         * each appended page.
         */
        public void notifyDataSetChanged()
        {
            footView.setVisibility(View.GONE);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return myCustomers == null ? 0 : myCustomers.size();
        }

        @Override
        public Object getItem(int position)
        {
            return myCustomers.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            // The ListView reuses row views, so every field and the call listener are set on each
            // bind, not only on inflation.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(R.layout.mymemberlistn_item, null);
            final Customer customer = myCustomers.get(position);
            TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
            TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
            TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);
            TextView firstBuyDateTV = (TextView) convertView.findViewById(R.id.firstBuyDateTV);
            // The last-buy-date row of this layout is hidden on every bind.
            convertView.findViewById(R.id.lastBuyDateLL).setVisibility(View.GONE);
            TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
            TextView lastBuyQuantityTV = (TextView) convertView.findViewById(R.id.lastBuyQuantityTV);
            currentPointsTV.setText("" + customer.getCurrentPoints());
            lastBuyProductTV.setText(customer.getLastBuyProductName());
            memberNameTV.setText(customer.getRealName());
            babyBirthdayTV.setText(customer.getBirthday());
            firstBuyDateTV.setText(customer.getFirstBuyDate());
            lastBuyQuantityTV.setText("（" + customer.getLastBuyQuantity() + "）");

            Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
            // The listener captures this row's customer and dials only when a mobile number is
            // present.
            callBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String mobile = customer.getMobile();
                    if (!TextUtils.isEmpty(mobile))
                    {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent intent = new Intent(
                                Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

}
