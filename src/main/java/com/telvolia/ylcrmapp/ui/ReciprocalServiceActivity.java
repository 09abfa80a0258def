/*
 * Menu screen for callback services: most buttons open a related activity, and one button asks the
 * server for a quota count with code 1044 and shows it in a dialog. onStart checks for a login key
 * each time the screen becomes visible and sends the user to log in when it is empty.
 * getRequestContent builds the 1044 request, and parseResponse shows either the server's error
 * text or the count.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

/**
 * 回访服务
 */
public class ReciprocalServiceActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ReciprocalServiceActivity.class
			.getSimpleName();

	private Button mNeedReturnVisitBtn;
	private Button mAlreadyReturnVisitBtn;
	private Button mWillLostBtn;
	private Button mExchangeNoticeBtn;

	private LinearLayout rightFunLL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reciprocal_services);
		iniView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// AuthKey comes from the base class; an empty key means no login, so the user is sent to
		// the login screen.
		if (TextUtils.isEmpty(AuthKey)) {
			rightFunLL.setVisibility(View.VISIBLE);
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			toLogin();
		} else
			rightFunLL.setVisibility(LinearLayout.GONE);
	}

	private void iniView() {
		rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
		((TextView) findViewById(R.id.txtTitle)).setText("回访服务");
		findViewById(R.id.navBack).setOnClickListener(this);
		mNeedReturnVisitBtn = (Button) findViewById(R.id.needReturnVisitBtn);
		mNeedReturnVisitBtn.setOnClickListener(this);
		mAlreadyReturnVisitBtn = (Button) findViewById(R.id.alreadyReturnVisitBtn);
		mAlreadyReturnVisitBtn.setOnClickListener(this);
		mWillLostBtn = (Button) findViewById(R.id.willLostBtn);
		mWillLostBtn.setOnClickListener(this);
		mExchangeNoticeBtn = (Button) findViewById(R.id.exchangeNoticeBtn);
		mExchangeNoticeBtn.setOnClickListener(this);

		findViewById(R.id.MyInvitedClientBtn).setOnClickListener(this);
		
		findViewById(R.id.myBankBtn).setOnClickListener(this);
		findViewById(R.id.kbcatalogBtn).setOnClickListener(this);
		findViewById(R.id.needReturnVisitBtn2).setOnClickListener(this);

	}

	@Override
	public RemoteProcessCall getRequestContent(int WhatFun) {
		RemoteProcessCall rpc = super.getRequestContent(WhatFun);
		switch (WhatFun) {
		case 1044:
			// Only code 1044 sets a service code here; any other code serialises requestPack as
			// the base call left it.
			requestPack.setServiceCode("CRMIF.MyBank_GetQuantityJson");
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		rpc.Params = Params;
		return rpc;
	}

	@Override
	public WSIResultPack parseResponse(int WhatFun, Object Response) {
		WSIResultPack rt = super.parseResponse(WhatFun, Response);
		removeDialog(DIALOG_PROGRESS);
		// A negative return value carries the server's error text; otherwise, for 1044, the return
		// value itself is the count, so a return of 5 shows "当前节约名额余额:5", and zero also takes this
		// branch.
		if (rt.getReturn() < 0) {
			// 提示服务器端默认的错误信息
			MessageTools.showLongToast(getApplicationContext(),
					rt.getReturnInfo());
		} else {
			switch (WhatFun) {
			case 1044:
				MessageTools.ShowmessageDialog(this, "提示", "当前节约名额余额:"
						+ rt.getReturn());
				break;
			}
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;

		case R.id.needReturnVisitBtn:
			startActivity(new Intent(this, ReciprocalNeedActivity.class));
			break;
		case R.id.needReturnVisitBtn2:
			// Opens the same screen as needReturnVisitBtn, but with IsDouble set to true in the
			// bundle.
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsDouble", true);
			openActivity(ReciprocalNeedActivity.class, bundle);
			break;
		case R.id.alreadyReturnVisitBtn:

			startActivity(new Intent(this, ReciprocalAlreadyActivity.class));
			break;

		case R.id.exchangeNoticeBtn:

			startActivity(new Intent(this, ExchangeNoticeActivity.class));
			break;
		case R.id.MyInvitedClientBtn:
			startActivity(new Intent(this, MyInvitedClientActivity.class));
			break;
		case R.id.myBankBtn:
			// The progress dialog shown here is removed in parseResponse once the 1044 response
			// arrives.
			showProgress(null, getString(R.string.loading_data), null, null,
					true);
			sendRequest(this, 1044, 0);
			break;
		case R.id.kbcatalogBtn:
			openActivity(KB_CataLogsActivity.class);
			break;
		case R.id.willLostBtn:
			startActivity(new Intent(this, WillLostActivity.class));
			break;

		default:
			break;
		}

	}

}
