/*
 * Looks up a member by the mobile number typed in, lists the gifts that member can claim at the
 * logged-in user's retailer, and lets the user claim one. Each request code passed to sendRequest
 * has a case in getRequestContent, which names a CRMIF call and fills its parameters from fields,
 * and a case in parseResponse, which decrypts the result with the application's AES key and IV and
 * parses it with Gson. Tapping a row copies that gift's activity, ID and name into fields, and a
 * claim request later reads them. A claim goes out as request 1098, after an optional scan, or as
 * request 1097 with delivery details from Dialog_City, and the gift list is then reloaded with
 * request 1093. The two buttons open Stamp_GetMemberJoinInfoActivity for the member that was
 * found.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.Dialog_City;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.model.StampActivity_CanGetGift;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stamp_GetGiftActivity extends BaseActivity
{
	private TextView tv_promotorname;
	private EditText ev_searchTele;
	/**
	 * Filled from the 1035 response; every gift request sends member.getID() as "Member".
	 */
	private Customer member;
	/**
	 * Set by a scan and reset to "" when a gift that needs no scan is chosen; request 1098 sends
	 * it exactly as held.
	 */
	private String productcode="";
	private SimpleAdapter giftadapter;
	private ListView lv_gift;
	/**
	 * One map per entry of cangetlist, added in the same order, so a row position is also an index
	 * into cangetlist.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<StampActivity_CanGetGift> cangetlist = new ArrayList<StampActivity_CanGetGift>();
	/**
	 * ID of the selected gift's activity and the selected gift, written on row click and read by
	 * requests 1097 and 1098.
	 */
	private int activity,Getgift;
	private Button bt_buyproduct,bt_getgift;
	/**
	 * Selected entry; its NeedPoints value appears in the success message for a claim.
	 */
	private StampActivity_CanGetGift checkgift;
	private int city;
	/**
	 * City, Address, Consignee and Mobile come from Dialog_City and are sent only by request 1097;
	 * productName is used in the success message.
	 */
	private String Address,Consignee,Mobile,productName;
	/**
	 * Logged-in user; its client ID is sent as "Retailer" and its promotor ID as "Promotor".
	 */
	LoginUser user;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_getgift);
		user = (LoginUser) util.GetObjectValue("ui");
		// Keys bind to views by position: Product to tv_productname, ViaChannel to tv_ViaChannel,
		// StampQuantity to tv_StampQuantity, CanGetQuantity to tv_CanGetQuantity. The getView
		// override only delegates to the default.
		giftadapter = new SimpleAdapter(this, list, R.layout.stamp_getgiftitem, new String[] { "Product", "ViaChannel", "StampQuantity", "CanGetQuantity" }, new int[] { R.id.tv_productname, R.id.tv_ViaChannel, R.id.tv_StampQuantity, R.id.tv_CanGetQuantity })
		{
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				return view;
			}
		};
		initView();
	}

	private void initView()
	{
		((TextView) findViewById(R.id.txtTitle)).setText("买赠兑换");

		findViewById(R.id.bt_Find).setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.funBtn).setVisibility(View.GONE);

		bt_buyproduct = (Button) findViewById(R.id.bt_buyproduct);
		bt_getgift = (Button) findViewById(R.id.bt_getgift);
		bt_buyproduct.setOnClickListener(this);
		bt_getgift.setOnClickListener(this);
		tv_promotorname = (TextView) findViewById(R.id.tv_promotorname);
		ev_searchTele = (EditText) findViewById(R.id.ev_searchTele);
		lv_gift = (ListView) findViewById(R.id.lv_gift);
		lv_gift.setAdapter(giftadapter);
		lv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int postion, long id)
			{
				// The position is valid for cangetlist because BindList builds list from it
				// one-to-one.
				checkgift=cangetlist.get(postion);
				Getgift=cangetlist.get(postion).getGift().getGetGift().getID();
				productName=cangetlist.get(postion).getGift().getGetGift().getFullName();
				activity = cangetlist.get(postion).getActivity();
				// A GetViaChannel of 1 takes the immediate path, request 1098
				// (StampActivity_GetGiftNowJson). Any other value collects delivery details and
				// sends request 1097 (StampActivity_GetGiftViaExpressJson).
				if (cangetlist.get(postion).getGift().getGetViaChannel() == 1)
				{

					// When IsNeedScanCode is "Y", the scanner opens, and the claim continues in
					// onActivityResult once a code comes back.
					if(cangetlist.get(postion).getGift().getIsNeedScanCode().equals("Y")){
						Intent iscan = new Intent(Stamp_GetGiftActivity.this,CaptureActivity.class);
						startActivityForResult(iscan, 1092);	
					}else{
						// Cleared so that a code left over from an earlier scan is not sent with
						// this gift.
						productcode="";
						AlertDialog dialog = new AlertDialog.Builder(Stamp_GetGiftActivity.this).setMessage("是否确定兑换" + cangetlist.get(postion).getGift().getGetGift().getFullName() + "?").setNeutralButton("确定", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
						{
							
							showProgress(null, getString(R.string.loading_data), null, null, true);
							sendRequest(Stamp_GetGiftActivity.this, 1098, 0);
									
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).show();	
					}
				}
				else{
					// The callback stores the delivery fields before sendRequest, because
					// getRequestContent reads them when it builds request 1097.
					final Dialog_City dialog = new Dialog_City(Stamp_GetGiftActivity.this, new Dialog_City.OnMySetListener() {

						@Override
						public void onCitySet(String _cityfullname, int _city, String _address, String _Consignee, String _mobile)
						{
							city = _city;
							Address= _address;
							Consignee=_Consignee;
							Mobile=_mobile;
							showProgress(null, getString(R.string.loading_data), null, null, true);
							sendRequest(Stamp_GetGiftActivity.this, 1097, 0);

						}
					}, AuthKey, 0); 
					dialog.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
		// Reuses this activity's own Intent, adds the isProduct flag and the member, and retargets
		// it. With false, the next screen shows gift-claim records.
		case R.id.bt_getgift:
			intent=getIntent();
			intent.putExtra("isProduct", false);
			intent.putExtra("Member", member);
			intent.setClass(this, Stamp_GetMemberJoinInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.bt_Find:
			// Old rows, the member name and both buttons are cleared before searching, so nothing
			// from the previous member stays visible. An empty field sends no request.
			list.clear();
			giftadapter.notifyDataSetChanged();
			tv_promotorname.setText("");
			bt_buyproduct.setVisibility(View.GONE);
			bt_getgift.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(ev_searchTele.getText()))
			{
				showProgress(null, getString(R.string.loading_data), null, null, true);
				sendRequest(this, 1035, 0);
			}
			break;
		// Same as bt_getgift, but with isProduct true the next screen shows purchase records
		// instead.
		case R.id.bt_buyproduct:
		intent=getIntent();
		intent.putExtra("isProduct", true);
		intent.putExtra("Member", member);
		intent.setClass(this, Stamp_GetMemberJoinInfoActivity.class);
		startActivity(intent);
		break;
		}

	}

	@Override
	public RemoteProcessCall getRequestContent(int requestType)
	{
		// hs, requestPack and Params are inherited fields. Each case adds its keys to hs and names
		// the remote method, then the pack is serialised to JSON under "RequestPack".
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestType);
		switch (requestType)
		{
		case 1035:
			// Trimmed, so a value typed with surrounding spaces still searches on the bare number.
			hs.put("Mobile", ev_searchTele.getText().toString().trim());
			requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
			break;
		case 1092:
			hs.put("Activity", activity);
			hs.put("Member", member.getID());
			requestPack.setAll("CRMIF.StampActivity_CanGetGiftListJson", hs);
			break;
		case 1093:
			hs.put("Member", member.getID());
			hs.put("Retailer", user.getClientID());
			requestPack.setAll("CRMIF.StampActivity_RetailerCanGetGiftListJson", hs);
			break;
		case 1094:
			hs.put("Activity", activity);
			hs.put("Member", member.getID());
			requestPack.setAll("CRMIF.StampActivity_GetBalanceJson", hs);
			break;
		case 1097:
			hs.put("Activity", activity);
			hs.put("Member", member.getID());
			hs.put("GetGift", Getgift);
			hs.put("Retailer", user.getClientID());
			hs.put("Promotor", user.getPromotorID());
			hs.put("OfficialCity", city);
			hs.put("Address", Address);
			hs.put("Consignee", Consignee);
			hs.put("Mobile", Mobile);
			requestPack.setAll("CRMIF.StampActivity_GetGiftViaExpressJson", hs);
			break;
		case 1098:
			hs.put("Activity", activity);
			hs.put("Member", member.getID());
			hs.put("GetGift", Getgift);
			hs.put("Retailer", user.getClientID());
			hs.put("Promotor", user.getPromotorID());
			hs.put("ProductCode", productcode);
			requestPack.setAll("CRMIF.StampActivity_GetGiftNowJson", hs);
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
		case 1035:
			typeToken = new TypeToken<Customer>()
			{}.getType();
			// The result is decrypted with the application's AES key and IV before parsing; a null
			// member takes the not-found branch.
			Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
			member = (Customer) gson.fromJson(Aesvalue, typeToken);
			if (member != null)
			{
				tv_promotorname.setText(member.getRealName());
				// A found member immediately chains the gift-list request. removeDialog(DIALOG_PROGRESS) runs in
				// that response, not here.
				sendRequest(this, 1093, 0);
				bt_buyproduct.setVisibility(View.VISIBLE);
				bt_getgift.setVisibility(View.VISIBLE);
			}
			else
			{
				bt_buyproduct.setVisibility(View.GONE);
				bt_getgift.setVisibility(View.GONE);
				removeDialog(DIALOG_PROGRESS);
				showToast("未能找到会员信息");
			}
			break;
		case 1092:
		case 1093:
			typeToken = new TypeToken<ArrayList<StampActivity_CanGetGift>>()
			{}.getType();
			Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
			// The whole list is replaced by the server's list; BindList then rebuilds the rows
			// from it.
			cangetlist = gson.fromJson(Aesvalue, typeToken);
			if (cangetlist != null)
			{
				BindList();
				// "\r\n" moves the heading onto a second line below the member's name.
				tv_promotorname.setText(member.getRealName() + "\r\n可兑换赠品如下:");
			}
			else
			{
				showShortToast("该会员当前没有可兑换的赠品。");
			}
			removeDialog(DIALOG_PROGRESS);
			break;
		case 1094:
			try
			{
				// Shows the member's name followed by the number from getReturn as the remaining
				// stamp count.
				tv_promotorname.setText(member.getRealName() + "剩余印花数:" + resultPack.getReturn() + "个");
			}
			catch (Exception ex)
			{
			}
			break;
		case 1097:
		case 1098:
			removeDialog(DIALOG_PROGRESS);
			// The return code picks the message. For example, 0 gives the success text with
			// checkgift's NeedPoints formatted, and -3 gives the insufficient-balance text. A code
			// not listed leaves the message empty.
			int result = resultPack.getReturn();
			String message = "";
			switch (result)
			{
			case 0:
				message = "已消耗" + formatter.format(checkgift.getGift().getNeedPoints()) + "积分,成功兑换" + productName + "一个，请给您身边的消费者发放吧";
				break;
			case -22:
				message = "订单受理失败";
				break;
			case -21:
				message = "积分商城无库存";
				break;
			case -20:
				message = "积分商城无该礼品";
				break;
			case -5:
				message = "无指定兑换的礼品";
				break;
			case -4:
				message = "超过最多领取数量";
				break;
			case -3:
				message = "积分余额不足";
				break;
			case -2:
				message = "印花不足";
				break;
			case -1:
				message = "赠品领用已截止";
				break;
			}
			new AlertDialog.Builder(this).setMessage(message).setNeutralButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
				
				}
			}).show();
			// Runs whatever the result, so the list is rebuilt from a fresh request 1093; the
			// progress shown here is removed in the 1093 branch.
			list.clear();
			giftadapter.notifyDataSetChanged();
			showProgress(null, getString(R.string.loading_data), null, null, true);	
			sendRequest(this, 1093, 0);		
			break;
		}
		// Returns null for every request type.
		return null;
	}

	/**
	 * Rebuilds list in cangetlist order and refreshes the adapter. StampQuantity stays empty when
	 * NeedPoints is 0 or less; for example, NeedPoints 200 yields "消耗" plus 200 as formatted plus
	 * "积分". A CanGetQuantity of 3 gives "可兑换3个".
	 */
	private void BindList()
	{
		list.clear();
		for (StampActivity_CanGetGift m : cangetlist)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Product", m.getGift().getGetGift().getShortName());
			map.put("ViaChannel", m.getGift().getGetViaChannelName());
			String conditon = "";
			if (m.getGift().getNeedPoints() > 0)
			{
				conditon = "消耗" + formatter.format(m.getGift().getNeedPoints()) + "积分";
			}
			map.put("StampQuantity", conditon);
			map.put("CanGetQuantity", "可兑换" + m.getCanGetQuantity() + "个");
			list.add(map);
		}
		giftadapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null)
		{
			// Any returned Intent with data is read as a scan result: its "ponitcode" extra
			// becomes productcode. Confirming sends request 1098 with the gift fields set by the
			// earlier row click.
			productcode = data.getExtras().getString("ponitcode");
			new AlertDialog.Builder(this).setMessage("产品码为" + productcode + "是否确认兑换").setNeutralButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
					showProgress(null, getString(R.string.loading_data), null, null, true);
					sendRequest(Stamp_GetGiftActivity.this, 1098, 0);
				}
			}).setPositiveButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();

		}
	}
}
