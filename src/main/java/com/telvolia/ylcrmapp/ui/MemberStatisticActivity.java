/*
 * Shows a points summary for a chosen date range as a list of name and value rows. A search clears
 * the list and calls getMyMemberInfo, which checks the dates and sends request type 1034;
 * getRequestContent adds the captured date strings, and parseResponse decrypts the JSON reply into
 * DicDataItem rows that fillData appends to the adapter's list. There is no paging, so each search
 * replaces the whole result.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MemberStatisticActivity extends BaseActivity {

	private ListView member_list;
	private MemberAdapter mMemberAdapter;
	private static final String TAG = MemberStatisticActivity.class.getSimpleName();

	private Button startDataBtn;//// 开始时间
	private Button endDataBtn;//// 结束时间
	private Button searchBtn;// 查询

	/**
	 * Produces the yyyy-MM-dd text on the date buttons, which is the text sent as BeginDate and
	 * EndDate.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Picked dates: the dialogs stay in step with them, and getMyMemberInfo rejects an end date
	 * before the start date.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private static final int START_DATE_DIALOG_ID = 3;
	private static final int END_DATE_DIALOG_ID = 4;

	/**
	 * Captured from the button text at each search and read by getRequestContent when it builds
	 * the request.
	 */
	private String startDataStr;
	private String endDataStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberstatistics);

		((TextView) findViewById(R.id.txtTitle)).setText("会员统计");
		findViewById(R.id.navBack).setOnClickListener(this);

		member_list = (ListView) findViewById(R.id.member_list);

		mMemberAdapter = new MemberAdapter(MemberStatisticActivity.this);
		member_list.setAdapter(mMemberAdapter);

		startDataBtn = (Button) findViewById(R.id.startDataBtn);//开始日期
		endDataBtn = (Button) findViewById(R.id.endDataBtn);// 结束日期
		searchBtn = (Button) findViewById(R.id.searchBtn);

		startDataBtn.setOnClickListener(this);
		endDataBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		// The default range runs from one month back to today.
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.add(Calendar.MONTH, -1);
		mEndCalendar = Calendar.getInstance();

		String startDataString = sdf.format(mStartCalendar.getTime());

		startDataBtn.setText(startDataString);

		String endDataString = sdf.format(mEndCalendar.getTime());

		endDataBtn.setText(endDataString);
	}

	/**
	 * Clearing before the request means that a failed date check or a failed reply leaves an empty
	 * list rather than the previous summary.
	 */
	private void searchMyMember() {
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
	 * Checks in order: empty start, empty end, then end before start; only when all pass is the
	 * progress dialog shown and request type 1034 sent.
	 */
	private void getMyMemberInfo() {
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();

		if (TextUtils.isEmpty(startDataStr)) {
			Toast.makeText(MemberStatisticActivity.this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(endDataStr)) {
			Toast.makeText(MemberStatisticActivity.this, "请输入结束日期", Toast.LENGTH_SHORT).show();
		} else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) {
			Toast.makeText(MemberStatisticActivity.this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 1034, 0);
		}

	}

	/**
	 * Stores the picked start date and writes it to the button, which is the source
	 * getMyMemberInfo reads.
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
	 * Creates each picker once, seeded from its calendar; other ids go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case START_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(MemberStatisticActivity.this, mStartDateSetListener,
					mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),
					mStartCalendar.get(Calendar.DAY_OF_MONTH));

			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(MemberStatisticActivity.this, mEndDateSetListener,
					mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),
					mEndCalendar.get(Calendar.DAY_OF_MONTH));
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Before each reuse, moves the picker to its calendar's current date.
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

	/**
	 * For type 1034 only the date range is sent, with the summary method name; for every type the
	 * pack is serialised into Params.
	 */
	@Override
	public RemoteProcessCall getRequestContent(int type) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (type == 1034) {
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			requestPack.setAll("CRMIF.GetMyClientPointsSummaryJson", hs);
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int type, Object response) {
		WSIResultPack resultPack = super.parseResponse(type, response);
		// Dismisses the progress dialog whatever the outcome.
		removeDialog(DIALOG_PROGRESS);
		String customerStr = resultPack.getResult();
		// Failure is decided by an empty result alone, and the fixed message is shown instead of
		// the server's return info.
		if (TextUtils.isEmpty(customerStr)) {
			showError("提示", "非法，请重新登录");
		} else {
			if (type == 1034) {
				// The result is decrypted with the application's AES key and IV and then parsed as
				// a JSON array of name and value items.
				String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
						customerStr);
				List<DicDataItem> list = new ArrayList<DicDataItem>();
				Gson gson = new Gson();
				Type typeToken = new TypeToken<ArrayList<DicDataItem>>() {
				}.getType();
				list = gson.fromJson(decryptStr, typeToken);
				fillData(list);
				// An empty array still counts as success but shows the no-members toast.
				if (list.size() == 0) {
					Toast.makeText(MemberStatisticActivity.this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
				}
			}
		}
		// Always returns null.
		return null;
	}// 解析得到需要的数据

	/**
	 * Appends and refreshes; searchMyMember has already cleared the list, so the reply becomes the
	 * whole content.
	 */
	private void fillData(List<DicDataItem> customers) {
		myCustomers.addAll(customers);
		mMemberAdapter.notifyDataSetChanged();
	}

	/**
	 * Backing list for the adapter, cleared at each search.
	 */
	private List<DicDataItem> myCustomers = new ArrayList<DicDataItem>();

	private class MemberAdapter extends BaseAdapter {
		Context context;

		public MemberAdapter(Context context) {
			this.context = context;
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
			// Rows are recycled; both text fields are set again for each position.
			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(R.layout.memberstatistics_item, null);
			}

			DicDataItem customer = myCustomers.get(position);

			TextView NameTV = (TextView) convertView.findViewById(R.id.NameTV);
			TextView valueTV = (TextView) convertView.findViewById(R.id.valueTV);

			NameTV.setText(customer.getName());
			valueTV.setText(customer.getValue());
			return convertView;
		}
	}
}
