/*
 * Menu screen for performance features. Each time it starts, a user with no AuthKey is sent to
 * login. It opens the member statistics and product screens directly. For out-of-store sales
 * reporting it first fetches the submission rules with request 1083. parseResponse then decrypts
 * the rule list and picks the rule whose submit day matches today's day of month, opening the
 * rule-based detail screen with that rule or the plain sales volume screen when none matches.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.SalesVolumeSubmitRule;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 *
 *我的绩效统计
 */
public class MyPerformanceActivity extends BaseActivity {
	private static final String TAG = "MyPerformanceActivity";
	private Button memberStatisticBtn;
	private SalesVolumeSubmitRule rule;
	private ArrayList<SalesVolumeSubmitRule> rulelist = new ArrayList<SalesVolumeSubmitRule>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myperformance);
		iniView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, including on return from another screen.
		if(TextUtils.isEmpty(AuthKey)){
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			toLogin();
		}
	}
	
	private void iniView() {
		((TextView) findViewById(R.id.txtTitle)).setText("我的绩效");
		findViewById(R.id.navBack).setOnClickListener(this);
		memberStatisticBtn = (Button) findViewById(R.id.memberStatisticBtn);
		memberStatisticBtn.setOnClickListener(this);
		findViewById(R.id.bt_sellout).setOnClickListener(this);
		findViewById(R.id.btn_runpdtlist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memberStatisticBtn://会员销售统计
			Intent thisIntent4 = new Intent(this, MyPerformanceDetailActivity.class);
			startActivity(thisIntent4);
			break;
		case R.id.bt_sellout://店外销售数量上报
			showProgress(null, getString(R.string.loading_data),null,null,true);
			sendRequest(MyPerformanceActivity.this, 1083,0);
			break;
		case R.id.btn_runpdtlist://我跑产品
			openActivity(CM_ManageProductActivity.class);
			break;
		// Every other click, including navBack, goes back.
		default:
			onBackPressed();
			break;
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int messageID) {
		RemoteProcessCall rpc = super.getRequestContent(messageID);
		switch (messageID) {
		//店外数量填报上传规则N
		case 1083:
			// Only the service code is set; nothing is added to hs for this call.
			requestPack.setServiceCode("CRMIF.GetSalesVolume3SubmitRuleListJson");
			break;
		default:
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		rpc.Params = Params;
		return rpc;
	}

	@Override
	public WSIResultPack parseResponse(int messageID, Object ht) {
		WSIResultPack mobileAppRespPack = super.parseResponse(messageID, ht);
		removeDialog(DIALOG_PROGRESS);
		Gson gson = new Gson();
		// Decryption runs before the switch and outside the try, for any message id.
		String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, mobileAppRespPack.getResult());
		switch (messageID) {
		//店外数量填报上传规则N
		case 1083:
			try {
				Type listRP = new TypeToken<ArrayList<SalesVolumeSubmitRule>>() {}.getType();
				rulelist = gson.fromJson(Aesvalue, listRP);
				rule = null;
				Calendar c = Calendar.getInstance();
				// On the 15th, rules with submit days 5 and 15 select the second, and only the
				// first match is used. A null list from Gson makes this loop throw, which lands in
				// the catch below.
				for (SalesVolumeSubmitRule m : rulelist) {
					if (m.getSubmitDay() == c.get(Calendar.DAY_OF_MONTH)) {
						rule = m;
						break;
					}

				}
				// 如果当天有上传规则，则读取对应数据，如果不存在，进入旧有店外销售量填报界面
				if (rule == null) {
					openActivity(CM_SaleVolumeActivity.class);
				} else {
					Bundle bundle = new Bundle();
					// The detail screen receives type 3 and the matched rule.
					bundle.putInt("Type", 3);
					bundle.putSerializable("Rule", rule);
					openActivity(CM_SaleVolumeDetailActivity.class, bundle);
				}
			} catch (Exception ex) {
				Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		return null;
	}
}
