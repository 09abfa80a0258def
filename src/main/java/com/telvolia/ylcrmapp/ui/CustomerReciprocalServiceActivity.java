/*
 * Shows the service follow-up records of one customer. onCreate reads the "mycustomer" extra,
 * fills in the name and phone header, and wires up the list and buttons. Each onStart calls
 * getExchangeOrder, which sends request 1077. getRequestContent fills that request with the
 * customer ID, and parseResponse decrypts the reply, parses it with Gson and hands it to fillData,
 * which swaps the list that OrderAdapter reads. Every navigation reuses this activity's own
 * launching Intent, so the extras it arrived with, such as "mycustomer", go on to the next screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ReciprocalRecord;
import com.telvolia.ylmc.R;
import com.telvolia.ylcrmapp.util.AESProvider;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CustomerReciprocalServiceActivity extends BaseActivity {
	private int customerId;
	private TextView memberNameTV, memberPhoneTV;
	private String customerPhone;

	private ImageButton extraFunBtn;
	private View bottombar;
	private Animation funInAnimation, funOutAnimation;
	private Button intefralRechargeBtn, intefralExchangeBtn, intefralDetailBtn,// 积分明细
			exchangeOrderBtn, returnProductBtn;
	private Button AddReciprocalBtn;


	private ListView order_list;
	/**
	 * Null until the first successful 1077 response; OrderAdapter reads this field directly, so
	 * replacing it and notifying the adapter is all a refresh needs.
	 */
	private List<ReciprocalRecord> exchangeOrders; // 回访
	private OrderAdapter mOrderAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customerreciprocalservice);
		((TextView) findViewById(R.id.txtTitle)).setText("服务回访");
		findViewById(R.id.navBack).setOnClickListener(this);

		AddReciprocalBtn = (Button) findViewById(R.id.AddReciprocalBtn);
		AddReciprocalBtn.setOnClickListener(this);

		order_list = (ListView) findViewById(R.id.order_list);
		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);

		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list has no header views, so the clicked position indexes exchangeOrders
				// directly.
				ReciprocalRecord exchangeOrder = exchangeOrders.get(arg2);
				// This is the same Intent object that started this activity, so the added
				// "reciprocalRecord" extra and the new target class stay on it afterwards.
				Intent thisIntent = getIntent();
				thisIntent.setClass(CustomerReciprocalServiceActivity.this,
						ReciprocalDetailActivity.class);
				thisIntent.putExtra("reciprocalRecord", exchangeOrder);
				startActivity(thisIntent);
			}
		});

		Serializable myCustomer = getIntent().getSerializableExtra("mycustomer");
		Customer customer = null;
		if (myCustomer == null) {
			finish();
		} else {
			customer = (Customer) myCustomer;
			String memberName = customer.getRealName();
			customerId = customer.getID();
			// An ID of 0 is treated as having no customer, and the screen is closed.
			if (customerId == 0) {
				finish();
			}
			customerPhone = customer.getMobile();
			memberNameTV = (TextView) findViewById(R.id.memberName);
			memberPhoneTV = (TextView) findViewById(R.id.memberPhone);
			memberNameTV.setText("" + memberName);
			memberPhoneTV.setText("手机号码" + customerPhone);
		}

		intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
		intefralRechargeBtn.setOnClickListener(this);
		intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
		intefralExchangeBtn.setOnClickListener(this);
		intefralDetailBtn = (Button) findViewById(R.id.intefralDetailBtn);
		intefralDetailBtn.setOnClickListener(this);
		exchangeOrderBtn = (Button) findViewById(R.id.exchangeOrderBtn);
		exchangeOrderBtn.setOnClickListener(this);
		returnProductBtn = (Button) findViewById(R.id.returnProductBtn);
		returnProductBtn.setOnClickListener(this);

		extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
		extraFunBtn.setOnClickListener(this);
		bottombar = findViewById(R.id.bottombar);
		funInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.funlist_item_in);
		funOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.funlist_item_out);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate refetches the list each time the screen becomes
		// visible again, for example after returning from AddReciprocalActivity, so new records
		// appear.
		getExchangeOrder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.extraFunBtn:
			// Toggles the extra-function bar; the animation starts before the visibility change so
			// the slide plays as the bar appears or disappears.
			if (bottombar.getVisibility() == View.VISIBLE) {
				bottombar.startAnimation(funOutAnimation);
				bottombar.setVisibility(View.GONE);
			} else {
				bottombar.startAnimation(funInAnimation);
				bottombar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.AddReciprocalBtn:
			Intent thisIntent = getIntent();
			thisIntent.setClass(this, AddReciprocalActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.intefralRechargeBtn:
			// Each function button hides the bar before leaving, so it is closed when the user
			// comes back.
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			thisIntent = getIntent();
			thisIntent.setClass(this, IntefralRechargeActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.returnProductBtn:
			bottombar.setVisibility(View.GONE);

			thisIntent = getIntent();
			thisIntent.setClass(this, RetunProductActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.intefralExchangeBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			thisIntent = getIntent();
			thisIntent.setClass(this, IntefralExchangeNActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.intefralDetailBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			thisIntent = getIntent();
			thisIntent.setClass(this, AssociatorIntegralDetailActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.exchangeOrderBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			thisIntent = getIntent();
			thisIntent.setClass(this, ExchangeOrderListActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void getExchangeOrder() { // 获取回访
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// The request id 1077 is passed back into getRequestContent and parseResponse, which use
		// it to choose their branch.
		sendRequest(this, 1077, 0);
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestId) {
		RemoteProcessCall remoteProcessCall = super
				.getRequestContent(requestId);
		if (requestId == 1077) {
			hs.put("CustomerID", customerId);
			requestPack.setAll("CRMIF.SV_GetServiceListByCustomerJson", hs);
		}

		// This runs for every request id, so requests without a branch above still send whatever
		// requestPack already holds.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int requestId, Object resultObj) {
		WSIResultPack resultPack = super.parseResponse(requestId, resultObj);
		removeDialog(DIALOG_PROGRESS);
		// A negative return code shows the server's message and skips parsing, leaving the current
		// list as it was.
		if (resultPack.getReturn() < 0) {
			showError("提示", resultPack.getReturnInfo());
		} else if (requestId == 1077) {

			String result = resultPack.getResult();
			if (TextUtils.isEmpty(result)) {
				showError("提示", "非法，请重新登录");
			} else {
				String decryptResult = AESProvider.decrypt(
						mcApplication.AESKeys.AESKey,
						mcApplication.AESKeys.AESIV, result);
				// A decrypted literal "null" means there are no records; only a toast is shown and
				// exchangeOrders keeps its previous contents.
				if ("null".equalsIgnoreCase(decryptResult)) {
					Toast.makeText(this, "无回访信息!", Toast.LENGTH_SHORT).show();
					return null;
				}
				new ArrayList<ReciprocalRecord>();
				Gson gson = new Gson();
				// The TypeToken keeps the generic element type, so Gson builds ReciprocalRecord
				// objects instead of maps.
				Type type = new TypeToken<ArrayList<ReciprocalRecord>>() {
				}.getType();
				List<ReciprocalRecord> reciprocalRecords = gson.fromJson(decryptResult, type);

				fillData(reciprocalRecords);
			}
		}
		return null;
	}


	private void fillData(List<ReciprocalRecord> reciprocalRecords) {
		// The parsed list itself is stored, not copied, and replaces any earlier one.
		exchangeOrders = reciprocalRecords;
		mOrderAdapter.notifyDataSetChanged();
	}



	/**
	 * Backs the ListView straight from the outer exchangeOrders field and holds no list of its
	 * own.
	 */
	private class OrderAdapter extends BaseAdapter {
		Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reports zero rows while exchangeOrders is still null, so the list stays empty before
			// the first response.
			return exchangeOrders == null ? 0 : exchangeOrders.size();
		}

		@Override
		public Object getItem(int position) {
			return exchangeOrders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when there is no recycled row; a reused row just has its four text
				// fields overwritten.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.customerreciprocal_item, null);
			}
			ReciprocalRecord exchangeOrder = exchangeOrders.get(position);
			TextView preCompleteDateTV = (TextView) convertView
					.findViewById(R.id.preCompleteDateTV);
			TextView topicTV = (TextView) convertView
					.findViewById(R.id.topicTV);
			TextView disposeStateNameTV = (TextView) convertView
					.findViewById(R.id.disposeStateNameTV);
			TextView ActCompleteDateTV = (TextView) convertView
					.findViewById(R.id.ActCompleteDateTV);

			preCompleteDateTV.setText(exchangeOrder.getPreCompleteDate());// 计划完成日期
			topicTV.setText(exchangeOrder.getClassifyName());
			disposeStateNameTV.setText(exchangeOrder.getDisposeStateName());// 服务状态
			ActCompleteDateTV.setText(exchangeOrder.getActCompleteDate());// 实际回访日期

			return convertView;
		}
	}
}
