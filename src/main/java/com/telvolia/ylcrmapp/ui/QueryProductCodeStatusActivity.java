/*
 * Looks up the status of a logistics (case) code that is either typed in or scanned with
 * CaptureActivity. Both paths send request 979, and getRequestContent reads the trimmed text of
 * productCode when the request is built, so a scanned code is put in the field first. The reply
 * makes the result area visible and shows either the AES-decrypted status or the server's error
 * text in the same TextView.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

public class QueryProductCodeStatusActivity extends BaseActivity {

	private TextView tv_codeState;
	private Button scanProductCode;
	private EditText productCode;
	private Button rechargeBtn;

	/**
	 * Request code for the scanner; onActivityResult acts only on results carrying it.
	 */
	private final static int TYPE_REQUEST_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.queryproductcodestatus);
		((TextView) findViewById(R.id.txtTitle)).setText("物流码查询");
		findViewById(R.id.navBack).setOnClickListener(this);

		scanProductCode = (Button) findViewById(R.id.scanProductCode);
		scanProductCode.setOnClickListener(this);

		rechargeBtn = (Button) findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(this);

		productCode = (EditText) findViewById(R.id.productCode);
		tv_codeState = (TextView) findViewById(R.id.tv_codeState);

		// This screen has no function action, so the shared header button is hidden.
		findViewById(R.id.funBtn).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.scanProductCode:
			Intent iscan = new Intent(this, CaptureActivity.class);
			startActivityForResult(iscan, TYPE_REQUEST_CODE);
			break;
		case R.id.rechargeBtn:
			// Blank or whitespace-only input only shows a toast; no request is sent.
			if (TextUtils.isEmpty(productCode.getText().toString().trim())) {
				Toast.makeText(this, "请输入物流码", Toast.LENGTH_LONG).show();
				return;
			}
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 979, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed scans are ignored; the code is read from the "ponitcode" extra.
		if (requestCode == TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
			String code = data.getExtras().getString("ponitcode");
			Log.d("dev", "scan code:" + code);
			// The field must hold the code before sendRequest, because the 979 request takes
			// CaseCode from it.
			productCode.setText(code);
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 979, 0);
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		// Only 979 adds CaseCode; other types still get the base pack serialized below.
		if (type == 979) {
			hs.put("CaseCode", productCode.getText().toString().trim());
			requestPack.setAll("CRMIF.QueryProductCodeStatusJson", hs);
		}

		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int type, Object json) {
		WSIResultPack resultPack = super.parseResponse(type, json);
		// The dialog is closed first, so it goes away whether the query succeeded or not.
		removeDialog(DIALOG_PROGRESS);
		if (type == 979) {
			findViewById(R.id.ll_result).setVisibility(View.VISIBLE);
			// A return code of zero or more is success; otherwise returnInfo replaces the status
			// text.
			if (resultPack.getReturn() >= 0) {
				String result = resultPack.getResult();
				tv_codeState.setText(AESProvider.decrypt(result));
			}else{
				tv_codeState.setText(resultPack.getReturnInfo());
			}
		}
		// Always returns null; the outcome is shown in tv_codeState.
		return null;
	}
}
