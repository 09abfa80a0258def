/*
 * Shows a paged list of customers for a chosen date range, fetched with request 1030, along with a
 * total count. Tapping a row opens MemberInfoActivity, and each row has a dial button. The two
 * date buttons are backed by mStartCalendar and mEndCalendar and edited through managed
 * DatePickerDialogs. The search button resets paging and calls getMyMemberInfo, which validates
 * the range, copies it into startDataStr and endDataStr, and sends the request. parseResponse
 * decrypts the reply, appends it through fillData and decides whether more pages exist. An idle
 * scroll to the bottom while isLastPage is false bumps mCurrentPage and sends the same request
 * again, with mLoadingPage blocking repeat loads until the reply arrives.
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

public class MyNMemberActivity extends BaseActivity {
	private static final String TAG = MyNMemberActivity.class.getSimpleName();
	/**
	 * Used for both the button labels and the dates sent to the server, so the button text is
	 * exactly what getMyMemberInfo sends.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	private ListView member_list;
	private MemberAdapter mMemberAdapter;
	private List<Customer> myCustomers = new ArrayList<Customer>();
	private TextView myMemberCount;
	private LinearLayout footView;
	private Button startDataBtn;
	private Button endDataBtn;
	private Button searchBtn;
	private String startDataStr;
	private String endDataStr;
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private static final int START_DATE_DIALOG_ID = 3;
	private static final int END_DATE_DIALOG_ID = 4;
	private Button memberSearchBtn;

	/**
	 * Also the threshold fillData uses: a reply shorter than this marks the last page.
	 */
	private int mPageSize = 10;// 每页显示的数量
	/**
	 * Sent as PageIndex. The scroll listener increments it before each extra page request, and
	 * searchMyMember resets it to 0.
	 */
	private int mCurrentPage = 0;// 当前页的索引，默认为第一页
	/**
	 * Starts true so no scroll load happens before the first reply. Only fillData sets it false,
	 * and only when a full page arrives.
	 */
	private boolean isLastPage = true;// 如果isLastPage为true，说明是最后一页,否则不是
	/**
	 * Set when a scroll-triggered request starts and cleared in parseResponse and onHttpError, so
	 * idle events while waiting don't request more pages.
	 */
	private boolean mLoadingPage = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymemberlist);
		((TextView) findViewById(R.id.txtTitle)).setText("充值新客");
		findViewById(R.id.navBack).setOnClickListener(this);
		
		myMemberCount = (TextView) findViewById(R.id.myMemberCount);
		footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_listview, null);
		member_list = (ListView) findViewById(R.id.member_list);
		footView.setVisibility(View.GONE);
		member_list.addFooterView(footView);//添加listView的底部显示的布局
		
		mMemberAdapter = new MemberAdapter(this);
		member_list.setAdapter(mMemberAdapter);
		member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The footer row sits right after the customers, at position myCustomers.size(),
				// so taps on it are ignored; with 10 customers, position 10 is the footer.
				if (arg2 >= myCustomers.size()) {
					return;
				}
				Intent thisIntent = new Intent(MyNMemberActivity.this, MemberInfoActivity.class);
				thisIntent.putExtra("mycustomer", (Serializable)myCustomers.get(arg2));
				thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(thisIntent);
			}
		});
		member_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once the final page has arrived, the loading footer is hidden and detached until a
				// later page loads.
				if(isLastPage){
					Log.e(TAG, "Not last page");
					footView.setVisibility(View.GONE);
					member_list.removeFooterView(footView);
				}else{
					// Loads only when scrolling has stopped and the final adapter row is visible,
					// which counts the footer when attached; with 10 customers plus the footer,
					// getCount() is 11, so position 10 must be visible.
					if (!mLoadingPage && scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() -1) {
						mLoadingPage = true;
						mCurrentPage++;
						// The footer may have been detached by the isLastPage branch, so it is
						// re-attached before being shown.
						if (member_list.getFooterViewsCount() == 0) {
							member_list.addFooterView(footView);
						}
						footView.setVisibility(View.VISIBLE);
						// No progress dialog here: the footer is the loading indicator. The
						// request reuses startDataStr and endDataStr from the last search rather
						// than rereading the buttons, so date edits after a search don't change
						// later pages.
						sendRequest(MyNMemberActivity.this, 1030, 0);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
		memberSearchBtn.setOnClickListener(this);
		
		startDataBtn = (Button) findViewById(R.id.startDataBtn);
		endDataBtn = (Button) findViewById(R.id.endDataBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		startDataBtn.setOnClickListener(this);
		endDataBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		// Default range runs from one year before now up to now. Both calendars keep the current
		// time of day, since the date listeners set only year, month and day.
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.add(Calendar.YEAR, -1);
		mEndCalendar = Calendar.getInstance();
		String startDataString = sdf.format(mStartCalendar.getTime());
		startDataBtn.setText(startDataString);
		String endDataString = sdf.format(mEndCalendar.getTime());
		endDataBtn.setText(endDataString);
	}

	/**
	 * Starts a fresh search at page 0. The list is emptied and redrawn before the request, and
	 * isLastPage is set true so scrolling can't fetch pages until the first reply arrives. If
	 * validation in getMyMemberInfo fails, the list stays empty.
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
		case R.id.startDataBtn://设置开始日期
			showDialog(START_DATE_DIALOG_ID);
			break;
		case R.id.searchBtn://查询
			searchMyMember();
			break;
		case R.id.endDataBtn://设置结束日期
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
	 * The strings come from the button labels while the order check compares the calendars. The
	 * two stay in step because each date listener updates its calendar and its label together.
	 */
	private void getMyMemberInfo(){
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();
		if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(endDataStr)) {
			Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
		} else if (mEndCalendar.getTimeInMillis() < mStartCalendar
				.getTimeInMillis()) {
			Toast.makeText(this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is dismissed in parseResponse.
			showProgress(null, getString(R.string.loading_data),null,null,true);
			sendRequest(this, 1030, 0);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialogRet;
		switch (id) {
		case START_DATE_DIALOG_ID:
			dialogRet = new DatePickerDialog(this, mStartDateSetListener,
					mStartCalendar.get(Calendar.YEAR),
					mStartCalendar.get(Calendar.MONTH),
					mStartCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case END_DATE_DIALOG_ID:
			dialogRet = new DatePickerDialog(this, mEndDateSetListener,
					mEndCalendar.get(Calendar.YEAR),
					mEndCalendar.get(Calendar.MONTH),
					mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialogRet = super.onCreateDialog(id);
			break;
		}
		return dialogRet;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		DatePickerDialog ddialog;
		switch (id) {
		case START_DATE_DIALOG_ID:
			ddialog = (DatePickerDialog) dialog;
			ddialog.updateDate(mStartCalendar.get(Calendar.YEAR),
					mStartCalendar.get(Calendar.MONTH),
					mStartCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case END_DATE_DIALOG_ID:
			ddialog = (DatePickerDialog) dialog;
			ddialog.updateDate(mEndCalendar.get(Calendar.YEAR),
					mEndCalendar.get(Calendar.MONTH),
					mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			break;
		}
	}
	
	// 设置开始日期的监听器
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
			mStartCalendar.set(Calendar.YEAR, year);
			mStartCalendar.set(Calendar.MONTH, monthOfYear);
			mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String dataString = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(dataString.toString());
		}
	};

	// 设置结束日期的监听器
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mEndCalendar.set(Calendar.YEAR, year);
			mEndCalendar.set(Calendar.MONTH, monthOfYear);
			mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String dataString = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(dataString.toString());
		}
	};
	
	@Override
	public RemoteProcessCall getRequestContent(int messageID) {
		RemoteProcessCall rpc = super.getRequestContent(messageID);
		switch (messageID) {
		case 1030:
			hs.put("PageSize", mPageSize);
			hs.put("PageIndex", mCurrentPage);
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			requestPack.setAll("CRMIF.GetMyCustomerListWithFirstBuyOnlyJson",hs);
			break;
		default:
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		rpc.Params = Params;
		return rpc;
	}

	@Override
	public void onHttpError(String error) {
		mLoadingPage = false;
		super.onHttpError(error);
	}

	@Override
	public WSIResultPack parseResponse(int messageID, Object ht) {
		WSIResultPack rp = super.parseResponse(messageID, ht);
		// Cleared for every reply, so both search and scroll loads are unblocked.
		mLoadingPage = false;
		removeDialog(DIALOG_PROGRESS);
		
		String customerStr = rp.getResult();
		if (rp.getReturn() >= 0 && !TextUtils.isEmpty(customerStr)) {
			switch (messageID) {
			case 1030:
				customerStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey,mcApplication.AESKeys.AESIV, customerStr);
				// This local list shadows the field: it holds only the new page, while
				// this.myCustomers below is the accumulated list.
				List<Customer> myCustomers = new ArrayList<Customer>();
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<Customer>>() {
				}.getType();
				myCustomers = gson.fromJson(customerStr, listType);
				fillData(myCustomers);
				// Toasts only when nothing has been loaded at all; an empty later page leaves
				// earlier rows shown silently.
				if(this.myCustomers.size() == 0){
					Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
				}
				// The return code doubles as the total count: a return of 25 shows "（25）" even
				// when only the first 10 rows are loaded.
				int counts = rp.getReturn();
				myMemberCount.setText("（" + counts + "）");
				break;
			}
		}else{
			showError("提示",rp.getReturnInfo());
		}
		return null;
	}

	private void fillData(List<Customer> customers) {
		// With mPageSize 10, a reply of 7 sets isLastPage, so no further scroll loads happen. A
		// reply of exactly 10 leaves paging open, so the next idle bottom scroll asks for the
		// following page even if it turns out empty.
		if(customers.size() == 0 || customers.size() < mPageSize){//最后一页
			isLastPage = true;
		}else{
			isLastPage = false;
		}
		myCustomers.addAll(customers);
		mMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the activity's myCustomers list; the footer is not part of its count.
	 */
	private class MemberAdapter extends BaseAdapter {
		Context context;
		public MemberAdapter(Context context) {
			this.context = context;
		}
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
			// Views are reused, and every field is set again below so recycled rows don't show
			// stale data.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.mymemberlistn_item, null);
			}
			final Customer customer = myCustomers.get(position);
			TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
			TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
			TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);
			TextView firstBuyDateTV = (TextView) convertView.findViewById(R.id.firstBuyDateTV);
			// The last-buy-date row is always hidden in this list.
			convertView.findViewById(R.id.lastBuyDateLL).setVisibility(View.GONE);
			TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
			TextView lastBuyQuantityTV = (TextView) convertView.findViewById(R.id.lastBuyQuantityTV);
			
			currentPointsTV.setText(""+customer.getCurrentPoints());
			lastBuyProductTV.setText(customer.getLastBuyProductName());
			memberNameTV.setText(customer.getRealName());
			babyBirthdayTV.setText(customer.getBirthday());
			firstBuyDateTV.setText(customer.getFirstBuyDate());
			lastBuyQuantityTV.setText("（" + customer.getLastBuyQuantity() + "）");
			
			Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
			// A new listener is set on each bind so a recycled row dials the customer it now
			// shows. ACTION_DIAL opens the dialer with the number filled in, and rows without a
			// mobile number do nothing.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = customer.getMobile();
					if(!TextUtils.isEmpty(mobile)){
						Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
}
