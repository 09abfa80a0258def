/*
 * Shows one member's stamp-activity history, either purchase records or gift-claim records, chosen
 * by the isProduct extra from the screen that launched it. onCreate picks the matching row layout
 * and adapter, then sends request 1095 for purchases or 1096 for gift claims, with Activity 0 and
 * the ID of the member passed in. parseResponse decrypts the result with the application's AES key
 * and IV and parses it into the matching list. BindList then turns that list into row maps and
 * removes the progress dialog.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.StampActivity_MemberBuyProduct;
import com.telvolia.ylcrmapp.model.StampActivity_MemberGetGift;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stamp_GetMemberJoinInfoActivity extends BaseActivity
{

	private ListView lv_List;
	private SimpleAdapter adapter;
	private Customer member;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<StampActivity_MemberBuyProduct> buyproductlist = new ArrayList<StampActivity_MemberBuyProduct>();
	private ArrayList<StampActivity_MemberGetGift> getgiftlist = new ArrayList<StampActivity_MemberGetGift>();
	/**
	 * Read once in onCreate; it decides the layout, the titles, the request sent and which list
	 * BindList reads.
	 */
	private Boolean isProduct=false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 // Android requires window features to be requested before setContentView, so this call
		 // comes first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_buyproduct);
		isProduct=getIntent().getBooleanExtra("isProduct", false);
		// The Member extra must be present, because initView reads its name and both requests read
		// its ID.
		member=(Customer) getIntent().getExtras().getSerializable("Member");
		if(isProduct){
			// Keys bind by position: Product to tv_Product, StampQuantity to tv_StampQuantity,
			// Source to tv_Source, BuyTime to tv_buytime.
			adapter = new SimpleAdapter(this, list, R.layout.stamp_buyproductitem, new String[] { "Product", "StampQuantity","Source", "BuyTime" }, new int[] { R.id.tv_Product, R.id.tv_StampQuantity,R.id.tv_Source, R.id.tv_buytime });
		}else{
			adapter = new SimpleAdapter(this, list, R.layout.stamp_mbgetgiftitem, new String[] { "Product", "Quantity","Source", "StampQuantity","State","GetTime" }, new int[] {R.id.tv_Product, R.id.tv_quantity,R.id.tv_Source, R.id.tv_StampQuantity,R.id.tv_State,R.id.tv_gettime });			
		}	
		// Called before sending, so the adapter is attached and the titles are set by the time the
		// response is bound.
		initView();
		showProgress(null, getString(R.string.loading_data), null, null, true);
		if(isProduct){
			sendRequest(this, 1095, 0);
		}else{
		sendRequest(this, 1096, 0);
		}
	}

	private void initView()
	{
		TextView textView = (TextView) findViewById(R.id.txtTitle);
		textView.setText("客户买赠");
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		TextView tv_gitftopic=(TextView)findViewById(R.id.tv_gitftopic);
		if(isProduct){
			textView.setText("会员有效购买明细");
			tv_gitftopic.setText(member.getRealName()+"有效购买记录");
		}else{
			textView.setText("会员礼品领取明细");
			tv_gitftopic.setText(member.getRealName()+"领取礼品记录");	
		}
		findViewById(R.id.navBack).setOnClickListener(this);
		
		lv_List = (ListView) findViewById(R.id.lv_List);
		lv_List.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.navBack:
			onBackPressed();
			break;
		}		
	}


	@Override
	public RemoteProcessCall getRequestContent(int requestType)
	{
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestType);
		switch (requestType)
		{
		case 1095:
			// Both history requests send Activity 0, unlike the claim screen, which sends the
			// selected activity.
			hs.put("Activity", 0);
			hs.put("Member", member.getID());
			requestPack.setAll("CRMIF.StampActivity_GetMemberBuyProductListJson", hs);
			break;
		case 1096:
			hs.put("Activity", 0);
			hs.put("Member", member.getID());
			requestPack.setAll("CRMIF.StampActivity_GetMemberGetGiftListJson", hs);
			break;	
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}


	@Override
	public WSIResultPack parseResponse(int requestType, Object response)
	{
		WSIResultPack resultPack = super.parseResponse(requestType, response);
		Gson gson = new Gson();
		Type typeToken;
		String Aesvalue;
		switch (requestType)
		{
		case 1095:
			typeToken = new TypeToken<ArrayList<StampActivity_MemberBuyProduct>>()
			{}.getType();
			 Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
			// Replaces the whole purchase list; the gift branch below does the same for
			// getgiftlist.
			buyproductlist = gson.fromJson(Aesvalue, typeToken);	
			break;	
		case 1096:
			typeToken = new TypeToken<ArrayList<StampActivity_MemberGetGift>>()
			{}.getType();
			 Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
			getgiftlist = gson.fromJson(Aesvalue, typeToken);		
			break;	
		}
		// Runs for every response type and also calls removeDialog(DIALOG_PROGRESS).
		BindList();
		return null;
	}
	
	/**
	 * Reads the list that isProduct selects. StampQuantity is always empty for purchases, and
	 * empty for gifts whose CostPoints is 0 or less; State is always empty. For example, a
	 * GetQuantity of 2 shows "领取2个". The progress dialog is removed after the rows are refreshed.
	 */
	private void BindList()
	{
		list.clear();	
		if(isProduct){
			for (StampActivity_MemberBuyProduct m : buyproductlist)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Product", m.getProductName());
				map.put("StampQuantity","");
				map.put("Source", "来源:"+m.getSourceName());
				map.put("BuyTime", m.getBuyTime());
				list.add(map);
			}			
		}else{
			for (StampActivity_MemberGetGift m : getgiftlist)
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Product", m.getGetGiftName());
				map.put("Quantity", "领取"+m.getGetQuantity()+"个");
				map.put("Source", "获取渠道:"+m.getGetViaChannelName());			
				String conditon="";
				if (m.getCostPoints() > 0)
				{
					conditon = "消耗:" + formatter.format(m.getCostPoints()) + "积分";
				}
				map.put("StampQuantity", conditon);						
				map.put("State", "");
				map.put("GetTime", m.getGetTime());
				list.add(map);
			}	
		}
						
		adapter.notifyDataSetChanged();
		removeDialog(DIALOG_PROGRESS);
	}
}
