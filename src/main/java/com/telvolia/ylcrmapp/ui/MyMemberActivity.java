/*
 * Shows a paged list of the signed-in user's customers whose activity falls in a chosen date
 * range, lets the user open one or dial them, and loads more pages as they scroll. A search
 * validates the dates, then calls the inherited sendRequest with type 0x404. getRequestContent
 * builds the paged request from startDataStr, endDataStr and mCurrentPage. parseResponse decrypts
 * the result, parses it into Customer objects and hands them to fillData, which appends them to
 * myCustomers and decides whether another page exists. The scroll listener, onHttpError and
 * parseResponse share isLastPage and isLoadingMore so that only one page request runs at a time.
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

public class MyMemberActivity extends BaseActivity {

	private static final String TAG = MyMemberActivity.class.getSimpleName();

	/**
	 * Start of the date range; the date dialogs, the month presets and the end-before-start check
	 * all read it, and the presets replace the object rather than changing it.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	/**
	 * "Loading more" footer row; it is shown only while a next page is being fetched, and the
	 * adapter hides it whenever the data changes.
	 */
	private LinearLayout footView;
	private ListView member_list;
	/**
	 * Date strings copied from the button labels by getMyMemberInfo; load-more requests reuse
	 * them, so paging keeps the range of the last search even if the buttons were changed since.
	 */
	private String startDataStr;
	private String endDataStr;

	private Button startDataBtn;
	private Button endDataBtn;
	private Button searchBtn;
	private Button memberSearchBtn;
	/**
	 * Gives the yyyy-MM-dd text both shown on the date buttons and sent as BeginDate and EndDate.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private MemberAdapter mMemberAdapter;
	private Button oneMonthBtn;
	private Button twoMonthBtn;
	private Button threeMonthBtn;
	/**
	 * Backing list the adapter reads; it is cleared on a new search, appended to by fillData, and
	 * may be replaced by a list passed in the launching Intent.
	 */
	private List<Customer> myCustomers = new ArrayList<Customer>();
	private int mPageSize = 10;
	/**
	 * Zero-based page index sent as PageIndex; it resets to 0 on each search and goes up by one
	 * for each load-more.
	 */
	private int mCurrentPage = 0;
	/**
	 * Starts true so no load-more can happen before a search has returned a full page.
	 */
	private boolean isLastPage = true;
	/**
	 * Guards against sending a second page request while one is in flight; it is cleared in both
	 * parseResponse and onHttpError.
	 */
	private boolean isLoadingMore = false;
	private TextView myMemberCount;

	private static final int START_DATE_DIALOG_ID = 3;
	private static final int END_DATE_DIALOG_ID = 4;

	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			/* 保存当前日期 */
			mStartCalendar.set(Calendar.YEAR, year);
			// monthOfYear is zero-based, like Calendar.MONTH, so it is stored without adjustment.
			mStartCalendar.set(Calendar.MONTH, monthOfYear);
			mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			/* 在Button上显示日期 */
			String dataString = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(dataString.toString());
		}
	};

	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			/* 保存当前日期 */
			mEndCalendar.set(Calendar.YEAR, year);
			mEndCalendar.set(Calendar.MONTH, monthOfYear);
			mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			/* 在Button上显示日期 */
			String dataString = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(dataString.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydmemberlist);
		((TextView) findViewById(R.id.txtTitle)).setText("我的会员");
		findViewById(R.id.navBack).setOnClickListener(this);
		myMemberCount = (TextView) findViewById(R.id.myMemberCount);
		// The footer is inflated with no parent, so its layout is not attached until
		// addFooterView.
		footView = (LinearLayout) (LayoutInflater.from(this).inflate(R.layout.foot_listview, null));
		member_list = (ListView) findViewById(R.id.member_list);
		footView.setVisibility(View.GONE);
		member_list.addFooterView(footView);
		mMemberAdapter = new MemberAdapter(this);
		member_list.setAdapter(mMemberAdapter);

		member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the data size belong to the footer row, which has no
				// customer.
				if (position >= myCustomers.size()) {
					return;
				}
				Intent thisIntent = new Intent(MyMemberActivity.this, MemberInfoActivity.class);
				thisIntent.putExtra("mycustomer", (Serializable) myCustomers.get(position));
				// CLEAR_TOP reuses an existing MemberInfoActivity in the back stack instead of
				// stacking another copy.
				thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(thisIntent);
			}
		});

		member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With no further page, the footer is taken out of the list entirely, so taps and
				// scrolls no longer reach it.
				if (isLastPage) {
					Log.e(TAG, "Not last page");
					footView.setVisibility(View.GONE);
					member_list.removeFooterView(footView);
					return;
				}

				// 判断是否到了最后一项
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && !isLoadingMore) {
					// 加载更多功能的代码
					isLoadingMore = true;
					mCurrentPage++;
					// The footer may have been removed by the branch above on an earlier scroll,
					// so it is added back before being shown.
					if (member_list.getFooterViewsCount() == 0) {
						member_list.addFooterView(footView);
					}
					footView.setVisibility(View.VISIBLE);
					// No progress dialog is shown here; the visible footer stands in for it while
					// the next page loads.
					sendRequest(MyMemberActivity.this, 0x404, 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
		memberSearchBtn.setOnClickListener(this);

		startDataBtn = (Button) findViewById(R.id.startDataBtn);
		endDataBtn = (Button) findViewById(R.id.endDataBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		oneMonthBtn = (Button) findViewById(R.id.oneMonthBtn);
		twoMonthBtn = (Button) findViewById(R.id.twoMonthBtn);
		threeMonthBtn = (Button) findViewById(R.id.threeMonthBtn);

		startDataBtn.setOnClickListener(this);
		endDataBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		oneMonthBtn.setOnClickListener(this);
		twoMonthBtn.setOnClickListener(this);
		threeMonthBtn.setOnClickListener(this);

		mStartCalendar = Calendar.getInstance();
		// The default range is the last year up to today.
		mStartCalendar.add(Calendar.YEAR, -1);
		mEndCalendar = Calendar.getInstance();

		String startDataString = sdf.format(mStartCalendar.getTime());
		startDataBtn.setText(startDataString);
		String endDataString = sdf.format(mEndCalendar.getTime());
		endDataBtn.setText(endDataString);

		Intent thisIntent = getIntent();

		// 调用方传入的会员列表
		if (thisIntent.getSerializableExtra("customerList") != null) {
			// The adapter reads the field on each call, so replacing the list and notifying is
			// enough to show the passed-in customers.
			myCustomers = (ArrayList<Customer>) thisIntent.getSerializableExtra("customerList");
			mMemberAdapter.notifyDataSetChanged();
		}
	}

	private void searchMyMember() {
		// Resets the paging state so the new range is fetched from page 0. The list is cleared
		// before validation runs, so invalid dates still leave the list empty.
		mCurrentPage = 0;
		isLastPage = true;
		isLoadingMore = false;
		myCustomers.clear();
		mMemberAdapter.notifyDataSetChanged();
		getMyMemberInfo();
	}

	@Override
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
			Intent thisIntent = new Intent(MyMemberActivity.this, MemberQueryActivity.class);
			thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(thisIntent);
			break;
		case R.id.oneMonthBtn:
			// Each preset builds new calendars from now; Calendar.add clamps the day, so on 31
			// March one month back gives the last day of February.
			mStartCalendar = Calendar.getInstance();
			mStartCalendar.add(Calendar.MONTH, -1);
			mEndCalendar = Calendar.getInstance();
			String startDataString1 = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(startDataString1);
			String endDataString1 = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(endDataString1);
			searchMyMember();
			break;
		case R.id.twoMonthBtn:
			mStartCalendar = Calendar.getInstance();
			mStartCalendar.add(Calendar.MONTH, -2);
			mEndCalendar = Calendar.getInstance();
			String startDataString2 = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(startDataString2);
			String endDataString2 = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(endDataString2);
			searchMyMember();
			break;
		case R.id.threeMonthBtn:
			mStartCalendar = Calendar.getInstance();
			mStartCalendar.add(Calendar.MONTH, -3);
			mEndCalendar = Calendar.getInstance();
			String startDataString3 = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(startDataString3);
			String endDataString3 = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(endDataString3);
			searchMyMember();
			break;
		}
	}

	private void getMyMemberInfo() {
		// The dates are read back from the button text, so these strings and the calendars stay in
		// step only because every path that changes a calendar also rewrites its button.
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();
		if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(endDataStr)) {
			Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
		} else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
			Toast.makeText(this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog opened here is closed by removeDialog in parseResponse.
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(MyMemberActivity.this, 0x404, 0);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case START_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mStartDateSetListener, mStartCalendar.get(Calendar.YEAR),
					mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mEndDateSetListener, mEndCalendar.get(Calendar.YEAR),
					mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * showDialog caches each dialog after its first creation, so the dates are pushed in again
	 * here; otherwise the dialog would show stale dates after a month preset replaced the
	 * calendars.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mStartCalendar.get(Calendar.YEAR),
					mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		case END_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),
					mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		// The base call sets up the inherited hs map, requestPack and Params; this override fills
		// them only for type 0x404 but serialises requestPack for every type.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (type == 0x404) {
			hs.put("PageSize", mPageSize);
			hs.put("PageIndex", mCurrentPage);
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			// The server sorts by most recent purchase first, so appended pages continue the same
			// order.
			hs.put("Sort", "LastBuyDate DESC");
			requestPack.setAll("CRMIF.GetMyCustomerListWithSortJson", hs);

		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public void onHttpError(String error) {
		// Clearing this after a failure lets the next idle scroll at the bottom retry the same
		// page.
		isLoadingMore = false;
		super.onHttpError(error);
	}

	@Override
	public WSIResultPack parseResponse(int type, Object response) {
		WSIResultPack resultPack = super.parseResponse(type, response);
		// Clears the in-flight flag before any early return, so an error reply does not block
		// later page loads.
		isLoadingMore = false;
		removeDialog(DIALOG_PROGRESS);
		String customerStr = resultPack.getResult();
		// A negative return code or an empty result counts as failure; the error message is shown
		// and the list is left unchanged.
		if (resultPack.getReturn() < 0 || TextUtils.isEmpty(customerStr)) {
			showError("提示", resultPack.getReturnInfo());
			return null;
		}

		if (type == 0x404) {
			// The result is AES-decrypted with the application's key and IV before it is parsed as
			// JSON.
			String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
					customerStr);
			// This local list shadows the field; the emptiness check below uses the qualified
			// field so it tests the whole accumulated list, not just this page.
			List<Customer> myCustomers = new ArrayList<Customer>();
			Gson gson = new Gson();
			Type typeToken = new TypeToken<ArrayList<Customer>>() {
			}.getType();
			myCustomers = gson.fromJson(decryptStr, typeToken);
			fillData(myCustomers);
			if (MyMemberActivity.this.myCustomers.size() == 0) {
				Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
			}
			// The return code also carries the total member count shown in the header.
			int counts = resultPack.getReturn();
			myMemberCount.setText("（" + counts + "）");
		}
		return null;
	}

	private void fillData(List<Customer> customers) {
		if (customers.size() != 0) {
			// A full page (10 items with the default size) means more may exist; a shorter or
			// empty page ends paging. If the total is an exact multiple of the page size, one
			// extra empty request is made before paging stops.
			if (customers.size() >= mPageSize) {
				isLastPage = false;
			} else {
				isLastPage = true;
			}
		} else {
			isLastPage = true;
		}
		myCustomers.addAll(customers);
		mMemberAdapter.notifyDataSetChanged();
	}

	private class MemberAdapter extends BaseAdapter {
		Context context;

		public MemberAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Each data change, whether a page arriving or a clear on search, also hides the loading
		 * footer.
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
			// Rows are recycled, so every field is set again on each bind; otherwise a recycled
			// row would keep the previous customer's text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.mymemberlistn_item, null);
			}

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
			// The listener is attached again on each bind so that it captures this row's customer
			// rather than the one the recycled view last showed.
			callBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = customer.getMobile();
					// With no mobile number the button does nothing; ACTION_DIAL only opens the
					// dialer with the number filled in, and the call is not placed.
					if (!TextUtils.isEmpty(mobile)) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
}
