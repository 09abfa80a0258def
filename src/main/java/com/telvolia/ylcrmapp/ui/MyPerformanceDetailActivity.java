/*
 * Loads the promoter's achievement summary as soon as the screen is created, using request 1040,
 * and shows it as a two-column name/value list. parseResponse decrypts and parses the reply into
 * _listPerformance, then BindList builds a SimpleAdapter from it. The adapter's getView reads
 * _listPerformance by position, so that field must stay the list the adapter was built from, or
 * row styles will mismatch.
 */
package com.telvolia.ylcrmapp.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 *会员销售统计
 */
public class MyPerformanceDetailActivity extends BaseActivity {
	private ListView performance_list;

	private ArrayList<DicDataItem> _listPerformance = new ArrayList<DicDataItem>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylastperformance);
		initView();
		// LOGIN_REASON 1 only adds a timeout notice; the request is sent either way.
		int loginReason = getIntent().getIntExtra("LOGIN_REASON", -1);
		if(loginReason == 1){
			Toast.makeText(this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
		}
		showProgress(null, getString(R.string.loading_data),null,null,true);
		sendRequest(this, 1040,0);
	}

	private void initView() {
		TextView textView = (TextView) findViewById(R.id.txtTitle);
		textView.setText("我的绩效");
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		textView.getPaint().setFakeBoldText(true);
		findViewById(R.id.navBack).setOnClickListener(this);
		performance_list = (ListView) findViewById(R.id.performance_list);
		
	}
	/**
	 * Each item becomes a map with keys Name and Value, which the adapter maps to item_name and
	 * item_value; an empty value is shown as "0". Each call sets a new adapter in place of any
	 * previous one.
	 */
	private void BindList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (DicDataItem m : _listPerformance) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Name", m.getName());
			map.put("Value", TextUtils.isEmpty(m.getValue()) ? "0" : m.getValue());
			list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list,R.layout.performance_item, new String[] { "Name", "Value" },new int[] {R.id.item_name,R.id.item_value}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				// Rows whose name contains "合计" anywhere get the larger red bold style.
				if(_listPerformance.get(position).getName().indexOf("合计")>=0){
					TextView txt=(TextView)v.findViewById(R.id.item_value);
				    txt.setTextColor(Color.RED);
				    txt.setTextSize(18);
				    txt.getPaint().setFakeBoldText(true);
				}
				// Rows without "合计" are set back to the normal style because recycled views keep
				// the last row's styling. Every name matches exactly one branch.
				if(_listPerformance.get(position).getName().indexOf("合计")<0){
					TextView txt=(TextView)v.findViewById(R.id.item_value);
				    txt.setTextColor(getResources().getColor(R.color.text_yellow));
				    txt.setTextSize(16);
				    txt.getPaint().setFakeBoldText(false);
				}
				return v;
			}
		};
		performance_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
		default:
			break;
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int messageID) {
		RemoteProcessCall rpc = super.getRequestContent(messageID);
		switch (messageID) {
		case 1040:
			// Sends the shared hs map as it is; no fields are added for this call.
			requestPack.setAll("CRMIF.GetPromotorAchievSummDetailJson",hs);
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
		WSIResultPack rp = super.parseResponse(messageID, ht);
		switch (messageID) {
		case 1040:
			// Dismissed before the result is checked, so the spinner also closes on the error and
			// no-data paths.
			removeDialog(DIALOG_PROGRESS);
			String performanceStr = rp.getResult();
			if (TextUtils.isEmpty(performanceStr)) {
				showError("提示", "非法，请重新登录");
			} else {
				performanceStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey,mcApplication.AESKeys.AESIV, performanceStr);
				if("null".equalsIgnoreCase(performanceStr)) {
					showToast("暂无绩效信息");
					return null;
				}
				Gson gson = new Gson();
				Type listPerformance = new TypeToken<ArrayList<DicDataItem>>() {}.getType();
				_listPerformance = gson.fromJson(performanceStr,listPerformance);
				BindList();
			}
			break;
		default:
			break;
		}
		return null;
	}

}
