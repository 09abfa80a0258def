/*
 * Shows the current stamp buy-and-gift rules for the logged-in user's member store and opens each
 * rule's gift screen or detail dialog. onCreate builds the views, shows a progress dialog and
 * sends request tag 1091. getRequestContent fills that request with the retailer ID, and
 * parseResponse decrypts the reply, parses it into rulelist and calls BindList. BindList builds
 * the adapter, and its row handlers read rulelist by position, so the list and the adapter data
 * must stay in step.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.model.StampActivity;
import com.telvolia.ylcrmapp.model.StampActivity_BuyProduct;
import com.telvolia.ylcrmapp.model.StampActivity_GetGift;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Stamp_RuleListActivity extends BaseActivity
{
	private ListView lv_FeebieRule;
	private LoginUser user;

	/**
	 * Replaced as a whole by parseResponse; row click handlers and nested row content index into
	 * it by list position.
	 */
	private ArrayList<StampActivity> rulelist = new ArrayList<StampActivity>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp_rulelist);
		initView();
		// The progress dialog is removed in parseResponse on every reply, including a null one.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// Tag 1091 is the only tag that getRequestContent and parseResponse handle; any other tag
		// only gets the base request and no parsing.
		sendRequest(this, 1091, 0);
	}

	private void initView()
	{
		// The user object stored under key "ui" must be present, because its client name is shown
		// here and its client ID is sent with the request.
		user = (LoginUser) util.GetObjectValue("ui");
		((TextView) findViewById(R.id.txtTitle)).setText("买赠管理");
		TextView rtName = (TextView) findViewById(R.id.rtName);
		rtName.setText("会员店:" + user.getClientName());
		lv_FeebieRule = (ListView) findViewById(R.id.lv_FeebieRule);
		// The function button is hidden because this screen has no extra action.
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				onBackPressed();
			}
		});
	}

	private void BindList()
	{
		// One map per rule; the keys match the adapter's from-array in order, so Topic, EndDate
		// and BeginDate fill TV_topic, TV_preCompleteDate and TV_begainate.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (StampActivity m : rulelist)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Topic", m.getTopic());
			map.put("EndDate", m.getEndDate());
			map.put("BeginDate", m.getBeginDate());
			list.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.stamp_ruleitem, new String[] { "Topic", "EndDate", "BeginDate" }, new int[] { R.id.TV_topic, R.id.TV_preCompleteDate, R.id.TV_begainate })
		{
			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				// The base call fills the three mapped text fields; the rest adds click handlers
				// and the product and gift lines.
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.ll_title).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Bundle bundle = new Bundle();
						// StampActivity must implement Serializable, or this cast throws when the
						// title is tapped.
						bundle.putSerializable("StampActivity", (Serializable) rulelist.get(position));
						openActivity(Stamp_GetGiftActivity.class, bundle);
					}
				});
				view.findViewById(R.id.ll_contenct).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A new dialog is built on each tap and shows the rule's topic and detail
						// text.
						final Dialog ad = new Dialog(Stamp_RuleListActivity.this);
						ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
						ad.setCancelable(true);
						View sv = LayoutInflater.from(Stamp_RuleListActivity.this).inflate(R.layout.stamp_ruledialog, null, false);
						TextView txtTips = (TextView) sv.findViewById(R.id.txtTitle);
						txtTips.setText(rulelist.get(position).getTopic());
						TextView txtcontent = (TextView) sv.findViewById(R.id.txtcontent);
						txtcontent.setText("   " + rulelist.get(position).getDetailInfo());
						sv.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								ad.dismiss();
							}
						});
						if (ad != null && !ad.isShowing())
						{
							// A color value of 0 is fully transparent, so only the inflated
							// layout's own background shows.
							ad.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							ad.getWindow().setContentView(sv);
							ad.show();
						}
					}
				});

				LinearLayout ll_stampproduct = (LinearLayout) view.findViewById(R.id.ll_stampproduct);
				// Rows can be recycled views, so the lines from an earlier row are cleared first;
				// without this, product lines would pile up on scroll.
				ll_stampproduct.removeAllViews();
				// Adds one inflated line per bought product, with its full name and the stamps it
				// earns.
				for (StampActivity_BuyProduct m : rulelist.get(position).getBuyProductList())
				{
					LinearLayout pdtitem = (LinearLayout) LayoutInflater.from(Stamp_RuleListActivity.this).inflate(R.layout.stamp_productitem, null);
					TextView tv_productname = (TextView) pdtitem.findViewById(R.id.tv_productname);
					TextView tv_BuyQuantity = (TextView) pdtitem.findViewById(R.id.tv_BuyQuantity);

					tv_productname.setText(m.getBuyProduct().getFullName());
					tv_BuyQuantity.setText("集" + formatter.format(m.getGetStamp()) + "印花");
					ll_stampproduct.addView(pdtitem);
				}

				LinearLayout ll_stampgift = (LinearLayout) view.findViewById(R.id.ll_stampgift);
				ll_stampgift.removeAllViews();
				// Same pattern for gifts, but the count shown is the stamps each gift needs.
				for (StampActivity_GetGift m : rulelist.get(position).getGetGiftList())
				{
					LinearLayout pdtitem = (LinearLayout) LayoutInflater.from(Stamp_RuleListActivity.this).inflate(R.layout.stamp_productitem, null);
					TextView tv_productname = (TextView) pdtitem.findViewById(R.id.tv_productname);
					TextView tv_BuyQuantity = (TextView) pdtitem.findViewById(R.id.tv_BuyQuantity);

					tv_productname.setText(m.getGetGift().getFullName());
					tv_BuyQuantity.setText("需" + formatter.format(m.getNeedStamp()) + "印花");
					ll_stampgift.addView(pdtitem);
				}
				return view;
			}
		};
		lv_FeebieRule.setAdapter(adapter);
	}

	@Override
	public RemoteProcessCall getRequestContent(int Tag)
	{
		// hs, requestPack and Params are not declared here and come from the base class; they are
		// filled and sent for every tag.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(Tag);
		switch (Tag)
		{
			case 1091:
				hs.put("Retailer", user.getClientID());
				requestPack.setAll("CRMIF.StampActivity_GetNowActivityJson", hs);
				break;
			default:
				break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(final int RequestTag, Object response)
	{
		WSIResultPack resultPack = super.parseResponse(RequestTag, response);
		// The progress dialog is removed before any retry or message dialog is shown.
		removeDialog(DIALOG_PROGRESS);
		// A null response is treated as a network failure, and Retry sends the same tag again with
		// a new progress dialog.
		if (response == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.question).setTitle("因网络原因，数据获取失败。是否重试？").setPositiveButton("重试", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					showProgress(null, getString(R.string.loading_data), null, null, true);
					sendRequest(Stamp_RuleListActivity.this, RequestTag, 0);
				}
			}).setNegativeButton("取消", null);
			builder.show();
		}
		else
		{
			try
			{
				switch (RequestTag)
				{
					case 1091:
						Gson gson = new Gson();
						Type typeToken = new TypeToken<ArrayList<StampActivity>>()
						{
						}.getType();
						// The result string is decrypted with the application's AES key and IV
						// before Gson reads it; a decryption error goes to the catch below.
						String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
						rulelist = gson.fromJson(Aesvalue, typeToken);
						// Gson returns null for a JSON null, which shows the no-activity message;
						// an empty JSON array binds an empty list instead.
						if (rulelist != null)
						{
							BindList();
						}
						else
						{
							MessageTools.ShowmessageDialog(this, "提示", "对不起，当前无买赠活动，更多活动尽请期待！");
						}
						break;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				MessageTools.ShowmessageDialog(this, "提示", "数据获取失败，请稍后重试。");
			}
		}
		// Always returns null, whatever the outcome.
		return null;
	}

}
