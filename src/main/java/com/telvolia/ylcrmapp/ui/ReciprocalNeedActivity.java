/*
 * Lists the records waiting for the user to visit back and opens a detail screen or the dialer
 * from each row. The IsDouble intent extra picks the request type, 1079 when true and 977
 * otherwise, and getRequestContent maps each type to a service code. Both onStart and onResume
 * send the request; only onStart shows progress. parseResponse decrypts and parses the reply into
 * disposeOrders and refreshes the adapter, which reads that field directly.
 */
package com.telvolia.ylcrmapp.ui;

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
import java.util.ArrayList;
import java.util.List;

public class ReciprocalNeedActivity extends BaseActivity {
	private static final String LOG_TAG = ReciprocalNeedActivity.class.getSimpleName();

	private ListView order_list;
	private OrderAdapter mOrderAdapter;
	/**
	 * Reassigned on each response; the adapter and the row click handler both index into it.
	 */
	List<ReciprocalRecord> disposeOrders = new ArrayList<ReciprocalRecord>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reciprocalneed);
		((TextView) findViewById(R.id.txtTitle)).setText("待我回访列表");
		findViewById(R.id.navBack).setOnClickListener(this);

		order_list = (ListView) findViewById(R.id.reciprocalneed_list);

		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent thisIntent = new Intent(ReciprocalNeedActivity.this, ReciprocalDetailActivity.class);
				if (disposeOrders.get(position).getClassify() == 526) {
					thisIntent = new Intent(ReciprocalNeedActivity.this, Reciprocal526DetailActivity.class);
				}

				thisIntent.putExtra("reciprocalRecord", disposeOrders.get(position));
				startActivity(thisIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		getExchangeList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing IsDouble extra counts as false, which selects request 977.
		if (getIntent().getBooleanExtra("IsDouble", false)) {
			sendRequest(this, 1079, 0);
		} else {
			sendRequest(this, 977, 0);
		}
	}

	private void getExchangeList() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		if (getIntent().getBooleanExtra("IsDouble", false)) {
			sendRequest(this, 1079, 0);
		} else {
			sendRequest(this, 977, 0);
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestType);
		switch (requestType) {
		case 977:
			requestPack.setServiceCode("CRMIF.SV_GetMyNeedDisposeServiceJson2");
			break;
		case 1079:
			requestPack.setServiceCode("CRMIF.SV_GetMyNeedDisposeServiceJson3");
			break;
		}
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
		case 977:
		case 1079:
			String disposeStr = resultPack.getResult();
			if (TextUtils.isEmpty(disposeStr)) {
				showError("提示", "非法，请重新登录");
				return null;
			}
			// Decrypted with the application's AES key and IV.
			String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
					disposeStr);
			Log.d("devlog", "decryptStr received");
			// The decrypted text "null" means nothing is waiting. The previous list is emptied.
			if ("null".equalsIgnoreCase(decryptStr)) {
				disposeOrders = new ArrayList<ReciprocalRecord>();
				fillData();
				Toast.makeText(this, "没有待我回访的客户!", Toast.LENGTH_SHORT).show();
				return null;
			}

			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<ReciprocalRecord>>() {
			}.getType();
			// Gson may give null; getCount guards against a null list.
			disposeOrders = gson.fromJson(decryptStr, type);
			fillData();
			break;
		}

		return null;
	}

	/**
	 * The adapter reads disposeOrders on each call, so notifying after reassigning the field is
	 * enough.
	 */
	private void fillData() {
		this.mOrderAdapter.notifyDataSetChanged();
	}

	private class OrderAdapter extends BaseAdapter {
		Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, for example when Gson gives null.
			return disposeOrders == null ? 0 : disposeOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return disposeOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.reciprocaldispose_item, null);
			}
			TextView preCompleteDateTV = (TextView) convertView.findViewById(R.id.preCompleteDateTV);
			final ReciprocalRecord reciprocalRecord = disposeOrders.get(position);
			preCompleteDateTV.setText(reciprocalRecord.getAcceptDate());
			//主题
			TextView topicTV = (TextView) convertView.findViewById(R.id.topicTV);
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
			TextView endCompleteDateTV = (TextView) convertView.findViewById(R.id.endCompleteDateTV);

			// The concatenation passes a String, so setText does not read the value as a resource
			// id.
			currentPointsTV.setText("" + reciprocalRecord.getCurrentPoints());

			lastBuyDateTV.setText(reciprocalRecord.getLastBuyDate());
			lastBuyProductTV.setText(reciprocalRecord.getLastBuyProductName());
			memberNameTV.setText(reciprocalRecord.getCustomerName());
			endCompleteDateTV.setText(reciprocalRecord.getEndCompleteDate());
			babyBirthdayTV.setText(reciprocalRecord.getBirthday());
			customerTeleTV.setText(reciprocalRecord.getCustomerTele());
			topicTV.setText(reciprocalRecord.getTopic());

			Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
			// Holds this row's final record, so the button dials the number shown; an empty number
			// does nothing.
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
