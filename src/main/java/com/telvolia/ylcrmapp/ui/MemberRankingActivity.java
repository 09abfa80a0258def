/*
 * Requests customers sorted by current points in descending order for a chosen date range, shows
 * them in a list, and loads further pages as the user scrolls to the bottom. A search resets the
 * paging state and calls getMyMemberInfo, which checks the dates and sends request type 1028;
 * getRequestContent builds that request from the shared page counter and the captured date
 * strings, and parseResponse decrypts the JSON reply and appends it through fillData. The shared
 * myCustomers list, mCurrentPage and isLastPage tie the scroll listener, the adapter and the
 * response handler together, and the footer's visibility also marks a page load in progress.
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

public class MemberRankingActivity extends BaseActivity {

	private ListView member_list;
	private MemberAdapter mMemberAdapter;
	private Button memberSearchBtn;//会员查询
	private TextView myMemberCount;// 我的会员数量
	private static final String TAG = MemberRankingActivity.class.getSimpleName();

	private Button startDataBtn;//// 开始时间
	private Button endDataBtn;//// 结束时间
	private Button searchBtn;// 查询

	/**
	 * Produces the yyyy-MM-dd text on the date buttons, and that text is exactly what is sent as
	 * BeginDate and EndDate.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Hold the picked dates: the date dialogs read and write them, and getMyMemberInfo compares
	 * them to reject an end date before the start date.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private static final int START_DATE_DIALOG_ID = 3;
	private static final int END_DATE_DIALOG_ID = 4;

	/**
	 * Captured from the button text at the last search; scroll-triggered page requests reuse
	 * these, so changing the buttons only takes effect on the next search.
	 */
	private String startDataStr;
	private String endDataStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymemberlist);

		((TextView) findViewById(R.id.txtTitle)).setText("会员积分排行");
		findViewById(R.id.navBack).setOnClickListener(this);

		myMemberCount = (TextView) findViewById(R.id.myMemberCount);
		// Footer row shown only while a further page is loading; it starts hidden and the adapter
		// hides it again on every refresh.
		footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.foot_listview, null);
		member_list = (ListView) findViewById(R.id.member_list);
		footView.setVisibility(View.GONE);
		member_list.addFooterView(footView);

		mMemberAdapter = new MemberAdapter(MemberRankingActivity.this);
		member_list.setAdapter(mMemberAdapter);
		member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position myCustomers.size(), so taps on it, or on anything
				// past the data, are ignored.
				if (position >= myCustomers.size()) {
					return;
				}
				Intent thisIntent = new Intent(MemberRankingActivity.this, MemberInfoActivity.class);
				thisIntent.putExtra("mycustomer", (Serializable) myCustomers.get(position));
				thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(thisIntent);
			}
		});
		member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Once fillData has marked the last page, scrolling sends no more requests.
				if (isLastPage) {
					Log.e(TAG, "Not last page");
					footView.setVisibility(View.GONE);
				} else if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
						&& footView.getVisibility() != View.VISIBLE) {
					// reached the bottom: load the next page
					mCurrentPage++;
					// Showing the footer before sending blocks repeat requests, because the
					// condition above needs it hidden; getCount includes the footer row, so the
					// last visible position equals count - 1 only when that row is on screen, and
					// no progress dialog is shown for these page loads.
					footView.setVisibility(View.VISIBLE);
					sendRequest(MemberRankingActivity.this, 1028, 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		memberSearchBtn = (Button) findViewById(R.id.memberSearchBtn);
		memberSearchBtn.setOnClickListener(this);

		startDataBtn = (Button) findViewById(R.id.startDataBtn);//开始日期
		endDataBtn = (Button) findViewById(R.id.endDataBtn);// 结束日期
		searchBtn = (Button) findViewById(R.id.searchBtn);

		startDataBtn.setOnClickListener(this);
		endDataBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		// The default range runs from one year back to today, and both calendars keep the current
		// time of day.
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.add(Calendar.YEAR, -1);
		mEndCalendar = Calendar.getInstance();

		String startDataString = sdf.format(mStartCalendar.getTime());

		startDataBtn.setText(startDataString);

		String endDataString = sdf.format(mEndCalendar.getTime());

		endDataBtn.setText(endDataString);
	}

	/**
	 * Starts a fresh search: page index 0 and isLastPage true keep the scroll listener idle until
	 * fillData sees a full page, and clearing the list then notifying also hides the footer.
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
		case R.id.searchBtn:
			searchMyMember();
			break;
		case R.id.startDataBtn:
			showDialog(START_DATE_DIALOG_ID);
			break;
		case R.id.endDataBtn:
			showDialog(END_DATE_DIALOG_ID);
			break;

		case R.id.memberSearchBtn:
			Intent thisIntent = new Intent(this, MemberQueryActivity.class);
			thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(thisIntent);
			break;

		}
	}

	/**
	 * Reads the dates from the button text and checks them in order: empty start, empty end, then
	 * end before start; only when all three pass is the progress dialog shown and request type
	 * 1028 sent for the current page, otherwise the cleared list stays empty.
	 */
	private void getMyMemberInfo() {
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();

		if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(MemberRankingActivity.this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(endDataStr)) {
			Toast.makeText(MemberRankingActivity.this, "请输入结束日期", Toast.LENGTH_SHORT).show();
		} else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
			Toast.makeText(MemberRankingActivity.this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 1028, 0);
		}

	}

	/**
	 * Copies the picked date into mStartCalendar and writes it to the start button, which is where
	 * getMyMemberInfo reads it from.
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
	/**
	 * Same as the start listener, for mEndCalendar and the end button.
	 */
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
	 * Builds each date picker once, seeded from its calendar; showDialog reuses the created dialog
	 * on later calls, and other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(MemberRankingActivity.this, mStartDateSetListener,
					mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),
					mStartCalendar.get(Calendar.DAY_OF_MONTH));

			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(MemberRankingActivity.this, mEndDateSetListener,
					mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),
					mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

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

	/**
	 * Adds the ranking query to the inherited map: page size, the current page index, the captured
	 * date strings and a points-descending sort; the first request sends PageIndex 0 and each
	 * scroll-triggered load sends the next index.
	 */
	@Override
	public RemoteProcessCall getRequestContent(int type) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (type == 1028) {
			hs.put("PageSize", mPageSize);
			hs.put("PageIndex", mCurrentPage);
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			hs.put("Sort", "CurrentPoints DESC");
			requestPack.setAll("CRMIF.GetMyCustomerListWithSortJson", hs);
		}
		// This runs for every type, serialising whatever the inherited requestPack holds into
		// Params.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public void onHttpError(String error) {
		// Hides the loading footer through runOnUiThread, so the view change runs on the UI thread
		// before the base class handles the error.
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
		// Dismisses the progress dialog for either outcome; scroll-triggered page loads never
		// showed one.
		removeDialog(DIALOG_PROGRESS);
		String customerStr = resultPack.getResult();
		// A negative return code or an empty result counts as failure: the page counter steps back
		// so the next scroll asks for the same page again, for example 2 falls back to 1 and the
		// next scroll sends 2, and it never drops below 0.
		if (resultPack.getReturn() < 0 || TextUtils.isEmpty(customerStr)) {
			showError("提示", resultPack.getReturnInfo());
			if (type == 1028 && mCurrentPage > 0) {
				mCurrentPage--;
			}
			footView.setVisibility(View.GONE);
		} else {
			if (type == 1028) {
				// The result is decrypted with the application's AES key and IV and then parsed as
				// a JSON array of customers.
				String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
						customerStr);
				List<Customer> list = new ArrayList<Customer>();
				Gson gson = new Gson();
				Type typeToken = new TypeToken<ArrayList<Customer>>() {
				}.getType();
				list = gson.fromJson(decryptStr, typeToken);
				fillData(list);
				if (myCustomers.size() == 0) {
					Toast.makeText(MemberRankingActivity.this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
				}
				// On success the return code is shown as the member count, inside full-width
				// brackets.
				int counts = resultPack.getReturn();
				myMemberCount.setText("（" + counts + "）");
			}
		}
		// Always returns null.
		return null;
	}// 解析得到需要的数据

	/**
	 * Marks the last page when fewer than mPageSize rows arrive: with size 10, a reply of 10 keeps
	 * paging open and a reply of 7 or 0 closes it; rows are appended, so pages build up in request
	 * order.
	 */
	private void fillData(List<Customer> customers) {
		if (customers.size() == 0 || customers.size() < mPageSize) {
			isLastPage = true;
		} else {
			isLastPage = false;
		}
		myCustomers.addAll(customers);
		mMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * Paging state shared by the scroll listener, getRequestContent, parseResponse and fillData.
	 */
	private int mPageSize = 10;
	private int mCurrentPage = 0;
	private boolean isLastPage = true;
	private LinearLayout footView;
	/**
	 * Backs the adapter and the item clicks; the code changes it only by clearing it and appending
	 * to it.
	 */
	private List<Customer> myCustomers = new ArrayList<Customer>();

	private class MemberAdapter extends BaseAdapter {
		Context context;

		public MemberAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Every refresh hides the footer, which is how a finished page load or a new search ends
		 * the loading indicator.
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
			// Rows are recycled; every text field and the call listener are set again below, so a
			// reused row shows only the current customer.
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

			currentPointsTV.setText("" + customer.getCurrentPoints());
			lastBuyDateTV.setText(customer.getLastBuyDate());
			lastBuyProductTV.setText(customer.getLastBuyProductName());

			memberNameTV.setText(customer.getRealName());
			babyBirthdayTV.setText(customer.getBirthday());
			firstBuyDateTV.setText(customer.getFirstBuyDate());
			lastBuyQuantityTV.setText("（" + customer.getLastBuyQuantity() + "）");

			Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
			// The listener captures this row's customer and is replaced at each bind, so a
			// recycled row dials the right number; an empty mobile does nothing, and ACTION_DIAL
			// only opens the dialer without placing the call.
			callBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String mobile = customer.getMobile();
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
