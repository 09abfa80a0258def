/*
 * Shows the records already visited back within a date range that the user picks on two date
 * buttons, and lets each row open a detail screen or the phone dialer. The start and end dates
 * live in two Calendar fields that the date dialogs edit; each button's text mirrors its calendar.
 * The search button checks the range and sends request type 1081 through the inherited
 * sendRequest. getRequestContent then puts the button texts into the request, and parseResponse
 * decrypts and parses the reply into alreadyOrders before refreshing the adapter. Nothing is
 * fetched until search is pressed.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.ReciprocalRecord;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReciprocalAlreadyActivity extends BaseActivity {
	private static final String LOG_TAG = ReciprocalAlreadyActivity.class.getSimpleName();

	/**
	 * The button text comes from this format and is sent as the request's dates, so this pattern
	 * also sets the date format the server receives.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private Button startDataBtn;
	private Button endDataBtn;
	private Button searchBtn;
	/**
	 * Filled in getExchangeList and read later in getRequestContent, so a search must run before a
	 * 1081 request is built.
	 */
	private String startDataStr;
	private String endDataStr;

	private ListView order_list;
	private OrderAdapter mOrderAdapter;
	/**
	 * The range check compares these calendars, not the button texts, so they must stay in step
	 * with what the buttons show.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	/**
	 * Replaced, not changed in place, on each response; the adapter reads this field directly on
	 * every call.
	 */
	List<ReciprocalRecord> alreadyOrders = new ArrayList<ReciprocalRecord>();
	/**
	 * Passed to showDialog and matched in onCreateDialog and onPrepareDialog to tell the two
	 * pickers apart.
	 */
	private static final int START_DATE_DIALOG_ID = 3;
	private static final int END_DATE_DIALOG_ID = 4;

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Only year, month and day are set, so the time of day from creation is kept; monthOfYear
		// is zero-based, the same as Calendar.MONTH.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mStartCalendar.set(Calendar.YEAR, year);
			mStartCalendar.set(Calendar.MONTH, monthOfYear);
			mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			String dataString = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(dataString.toString());
		}
	};

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Same as the start listener, but for the end date and button.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mEndCalendar.set(Calendar.YEAR, year);
			mEndCalendar.set(Calendar.MONTH, monthOfYear);
			mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			String dataString = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(dataString.toString());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reciprocalalready);
		((TextView) findViewById(R.id.txtTitle)).setText("已经回访列表");
		findViewById(R.id.navBack).setOnClickListener(this);

		startDataBtn = (Button) findViewById(R.id.startDataBtn);
		endDataBtn = (Button) findViewById(R.id.endDataBtn);
		searchBtn = (Button) findViewById(R.id.searchBtn);

		startDataBtn.setOnClickListener(this);
		endDataBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		// The default range runs from six days ago to today, seven days counting today. The end
		// calendar is created after the start one, so its time of day is equal or later. Picking
		// the same day for both therefore still passes the end-before-start check.
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.add(Calendar.DATE, -6);
		mEndCalendar = Calendar.getInstance();
		String dataString = sdf.format(mEndCalendar.getTime());
		startDataBtn.setText(sdf.format(mStartCalendar.getTime()));
		endDataBtn.setText(dataString);

		order_list = (ListView) findViewById(R.id.reciprocalalready_list);
		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes alreadyOrders directly, so the list must match what the adapter
				// last showed.
				Intent thisIntent = new Intent(ReciprocalAlreadyActivity.this, ReciprocalDetailActivity.class);
				thisIntent.putExtra("reciprocalRecord", alreadyOrders.get(position));
				startActivity(thisIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch below then dispatches on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.startDataBtn:
			showDialog(START_DATE_DIALOG_ID);
			break;
		case R.id.searchBtn:
			getExchangeList();
			break;
		case R.id.endDataBtn:
			showDialog(END_DATE_DIALOG_ID);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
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
	 * Checks that both dates are present, that the end is not before the start, and that the span
	 * is at most one month. Only then does it show progress and send request 1081.
	 */
	private void getExchangeList() {
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();
		if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(endDataStr)) {
			Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
			return;
		} else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
			Toast.makeText(this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The end is moved back one month to test the span and then restored on both paths,
			// because mEndCalendar is the stored selection. For example, the 1st of one month to
			// the 15th of the next gives the 15th of the first month, which is later than the
			// start, so the range is rejected.
			mEndCalendar.add(Calendar.MONTH, -1);
			if (mEndCalendar.getTimeInMillis() > mStartCalendar.getTimeInMillis()) {
				mEndCalendar.add(Calendar.MONTH, 1);
				Toast.makeText(this, "筛选时间范围最长不得超过1个月", Toast.LENGTH_SHORT).show();
				return;
			}
			mEndCalendar.add(Calendar.MONTH, 1);
		}
		// parseResponse removes this progress dialog.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// Request type 1081 selects the matching cases in getRequestContent and parseResponse.
		sendRequest(this, 1081, 0);
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestType);
		switch (requestType) {
		case 1081:
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			requestPack.setAll("CRMIF.SV_GetMyHadDisposedServiceJson", hs);
			break;
		}
		// Serialized for every request type, so any other type sends the pack as the base class
		// left it.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@SuppressWarnings("unchecked")
	@Override
	public WSIResultPack parseResponse(int requestType, Object response) {
		WSIResultPack resultPack = super.parseResponse(requestType, response);
		removeDialog(DIALOG_PROGRESS);

		switch (requestType) {
		case 1081:
			String disposeStr = resultPack.getResult();
			if (TextUtils.isEmpty(disposeStr)) {
				showError("提示", "非法，请重新登录");
				return null;
			}
			// Decrypted with the application's AES key and IV.
			String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
					disposeStr);
			Log.d("devlog", "decryptStr received");
			// The decrypted text "null" means there are no records. The list is emptied so it
			// shows nothing for this range.
			if ("null".equalsIgnoreCase(decryptStr)) {
				alreadyOrders = new ArrayList<ReciprocalRecord>();
				fillData();
				Toast.makeText(this, "没有已经回访信息!", Toast.LENGTH_SHORT).show();
				return null;
			}

			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ReciprocalRecord>>() {
			}.getType();
			// Gson may give null here; getCount treats a null list as empty.
			alreadyOrders = gson.fromJson(decryptStr, type);
			fillData();
			break;
		}

		return null;
	}

	/**
	 * Enough because the adapter reads alreadyOrders on every call, so reassigning the field and
	 * notifying refreshes the rows.
	 */
	private void fillData() {
		this.mOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the outer alreadyOrders field rather than keeping its own copy.
	 */
	private class OrderAdapter extends BaseAdapter {
		Context context;
		int transparent;
		int isUsedColor;

		public OrderAdapter(Context context) {
			this.context = context;
			// Both colors are resolved once here instead of on every getView call.
			this.transparent = context.getResources().getColor(R.color.transparent);
			this.isUsedColor = context.getResources().getColor(R.color.isUsed);
		}

		@Override
		public int getCount() {
			return alreadyOrders == null ? 0 : alreadyOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return alreadyOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.reciprocalalready_item, null);
			}
			TextView actCompleteDateTV = (TextView) convertView.findViewById(R.id.actCompleteDateTV);
			final ReciprocalRecord reciprocalRecord = alreadyOrders.get(position);
			actCompleteDateTV.setText(reciprocalRecord.getActCompleteDate());
			// 积分
			TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
			// 会员姓名
			TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
			// 宝宝生日
			TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);
			// 上次购买日期
			TextView lastBuyDateTV = (TextView) convertView.findViewById(R.id.lastBuyDateTV);
			// 上次购买产品名称
			TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
			// 客户手机号码
			TextView customerTeleTV = (TextView) convertView.findViewById(R.id.customerTeleTV);
			// 主题
			TextView topicTV = (TextView) convertView.findViewById(R.id.topicTV);
			topicTV.setText(reciprocalRecord.getTopic());
			// The concatenation passes a String rather than an int, which setText would read as a
			// resource id.
			currentPointsTV.setText("" + reciprocalRecord.getCurrentPoints());

			lastBuyDateTV.setText(reciprocalRecord.getLastBuyDate());
			lastBuyProductTV.setText(reciprocalRecord.getLastBuyProductName());
			memberNameTV.setText(reciprocalRecord.getCustomerName());
			babyBirthdayTV.setText(reciprocalRecord.getBirthday());
			customerTeleTV.setText(reciprocalRecord.getCustomerTele());

			String isUsed = reciprocalRecord.getIsUsed();
			// Y gives a transparent background and N gives the isUsed color. Any other value
			// gives a transparent background.
			if ("Y".equals(isUsed)) {
				convertView.setBackgroundColor(transparent);
			} else if ("N".equals(isUsed)) {
				convertView.setBackgroundColor(isUsedColor);
			} else {
				convertView.setBackgroundColor(transparent);
			}
			Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
			// A new listener is set on each bind and holds the row's final record, so a recycled
			// button dials the number now shown. ACTION_DIAL only opens the dialer with the number
			// filled in, and an empty number does nothing.
			callBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String mobile = reciprocalRecord.getCustomerTele();
					if ((!TextUtils.isEmpty(mobile))) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						startActivity(intent);
					}
				}
			});
			return convertView;
		}
	}
}
