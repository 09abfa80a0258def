/*
 * Lets an operator credit loyalty points to a member by collecting product codes and submitting
 * them to a remote service, then shows the result for each code. The member either arrives in the
 * launching intent, or, when isB is set, is looked up by mobile number. In that case request 1035
 * fetches the customer and its reply triggers request 987 for the balance. Typed or scanned codes
 * go through SetProducts into the shared list. recharge joins them and sends request 1054, whose
 * reply updates the balance, stores the customer under "CU" for onResume, and replaces the list
 * display through SetRechargeResults.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.Dialog_Acitivty;
import com.telvolia.ylcrmapp.component.ListViewUtility;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.component.MyAlertDialogWithCancel;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.YLActivity;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylcrmapp.util.Util;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class IntefralRechargeActivity extends BaseActivity
{
	/**
	 * Used both as the scanner's request code in onActivityResult and as the last argument of
	 * every sendRequest call here.
	 */
	private static final int TYPE_REQUEST_CODE = 0;

	private TextView memberNameTV;

	private EditText phoneNumET;

	private TextView balancePointsTV;

	private EditText productCodeET;

	private Button queryBtn;
	private Button scanProductCode;
	private Button submitProductCode;
	private Button funbtn;
	private ImageButton extraFunBtn;

	private String phoneNum;

	/**
	 * Zero means no member is loaded; recharge refuses to submit while it is zero.
	 */
	private int customerId;

	private Customer customer;
	/**
	 * Rebuilt by recharge as a comma-joined code string just before request 1054, which sends it
	 * as PointsCodes.
	 */
	private String product = "";

	/**
	 * Running balance kept locally so a recharge can add the new points without a fresh balance
	 * request.
	 */
	private double balancePointsD = 0;
	private boolean isB = false;
	private ListView listpointresults;

	private Hashtable<String, Object> ExtInfo_hs;

	private StringBuffer URL;

	/**
	 * One map per collected code, keyed "Product"; the same list backs the input adapter and is
	 * joined by recharge.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Set after a recharge reply so the next SetProducts call starts a new list instead of adding
	 * to the one already submitted.
	 */
	private boolean ischarge = false;
	private boolean isSamll = false;
	
	/**
	 * Sent as ActivityClassify with request 1054 and added to the activity page URL; a choice in
	 * the 55001 dialog replaces it.
	 */
	private int ActivityID = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intefralrecharge);
		((TextView) findViewById(R.id.txtTitle)).setText("帮积分");
		findViewById(R.id.navBack).setOnClickListener(this);

		memberNameTV = (TextView) findViewById(R.id.memberName);
		phoneNumET = (EditText) findViewById(R.id.phoneNum);
		balancePointsTV = (TextView) findViewById(R.id.balancePoints);
		productCodeET = (EditText) findViewById(R.id.productCode);
		queryBtn = (Button) findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);

		Intent thisIntent = getIntent();
		isB = thisIntent.getBooleanExtra("isB", false);
		ActivityID = thisIntent.getIntExtra("ActivityID", 0);
		// Params is a comma-separated list of key:value items. Any item containing "isB" decides
		// the flag by its text after the colon, so "isB:true,x:1" sets isB to true and overrides
		// the boolean extra.
		String Params = getIntent().getStringExtra("Params");
		if (Params != null
				&& !TextUtils.isEmpty(Params))
		{
			String[] values = Params.split(",");
			for (String str : values)
			{
				if (str.contains("isB"))
				{
					isB = str.split(":")[1].equals("true");
				}
			}
		}
		// With isB the phone field is editable and the query button shown; otherwise the member
		// must come from the "mycustomer" extra, and the activity finishes if it is absent or has
		// ID 0.
		if (isB)
		{
			phoneNumET.setEnabled(true);
			queryBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			phoneNumET.setEnabled(false);
			queryBtn.setVisibility(View.GONE);
			Serializable myCustomer = thisIntent
					.getSerializableExtra("mycustomer");
			if (myCustomer == null)
			{
				finish();
			}
			else
			{
				customer = (Customer) myCustomer;
				customerId = customer.getID();
				if (customerId == 0)
				{
					finish();
				}
				String memberName = customer.getRealName();
				String mobile = customer.getMobile();
				balancePointsD = customer.getdCurrentPoints();
				memberNameTV.setText(memberName);
				phoneNumET.setText(mobile);
				balancePointsTV.setText(customer.getCurrentPoints());
			}
		}

		scanProductCode = (Button) findViewById(R.id.scanProductCode);
		scanProductCode.setOnClickListener(this);
		funbtn = (Button) findViewById(R.id.funBtn);
		funbtn.setOnClickListener(this);
		funbtn.setVisibility(View.GONE);
		extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
		extraFunBtn.setOnClickListener(this);

		findViewById(R.id.extraFunBtn).setOnClickListener(this);

		findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
		findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
		findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
		findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
		findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
		findViewById(R.id.returnProductBtn).setOnClickListener(this);
		findViewById(R.id.AddProductCode).setOnClickListener(this);
		findViewById(R.id.tv_activity).setOnClickListener(this);

		submitProductCode = (Button) findViewById(R.id.submitProductCode);
		submitProductCode.setOnClickListener(this);
		listpointresults = (ListView) findViewById(R.id.listpointresults);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Reloads the customer saved under "CU" after a successful recharge, so the balance stays
		// current after returning from the screens opened below.
		customer = (Customer) util.GetObjectValue("CU");
		if (customer != null)
		{
			balancePointsTV.setText(customer.getCurrentPoints());
		}
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.queryBtn:
				phoneNum = phoneNumET.getText().toString().trim();
				// An empty number shows a toast; otherwise request 1035 looks the member up, and
				// its reply chains into the balance request.
				if (TextUtils.isEmpty(phoneNum))
				{
					Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					showProgress(
							null,
							getString(R.string.loading_data),
							null,
							null,
							true);
					sendRequest(this, 1035, TYPE_REQUEST_CODE);
				}
				break;
			case R.id.scanProductCode:
				// 打开扫描界面扫描条形码或二维码
				Intent iscan = new Intent(
						IntefralRechargeActivity.this,
						CaptureActivity.class);
				// Continuous scanning is requested; onActivityResult reads the code from the
				// "ponitcode" extra.
				iscan.putExtra("iscontinuous", true); // 是否连续扫描
				startActivityForResult(iscan, TYPE_REQUEST_CODE);
				break;
			case R.id.AddProductCode:
				if (!TextUtils.isEmpty(productCodeET.getText().toString().trim()))
				{
					// Codes typed by hand go through the same SetProducts path as scanned ones, so
					// "|"-separated input is split into several rows.
					SetProducts(productCodeET.getText().toString()
							.trim());
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(productCodeET.getWindowToken(),
						0);
				break;
			case R.id.submitProductCode:
			case R.id.funBtn:
				recharge();
				break;
			case R.id.tv_activity:
				if (customer == null)
				{
					showToast("请先进行查询！");
					break;
				}
				Bundle bundle = new Bundle();
				String  prefix =  util.getStringValue("ws");
				// Starting the search at index 10 passes over the slashes after the URL scheme, so
				// the substring keeps the "ws" value up to the next slash, and the page path is
				// appended to that.
				bundle.putSerializable("TOURL", prefix.substring(0, prefix.indexOf("/", 10)) + "/APPWeb/submodule/Activity/LongLine/P2-1.aspx?mobile="+ customer.getMobile() +"&BackFlag=Y&titleinfo={'MiddleTitle':'长线活动','RightTitle':''}");
				Log.e("TOURL", prefix.substring(0, prefix.indexOf("/", 10)) + "/APPWeb/submodule/Activity/LongLine/P2-1.aspx?mobile="+ customer.getMobile() +"&BackFlag=Y&titleinfo={'MiddleTitle':'长线活动','RightTitle':''}");
				openActivity(LoadURLActivity.class, bundle);
				break;
			case R.id.returnProductBtn:
			{
				Intent thisIntent6 = getIntent();
				// In isB mode a fresh intent carries the looked-up customer and the displayed
				// balance; otherwise this activity's own intent, which already holds "mycustomer",
				// is re-targeted. The three cases below follow the same pattern.
				if (isB)
				{
					if (customer == null)
					{
						showToast("请先进行查询！");
						break;
					}
					thisIntent6 = new Intent();
					thisIntent6.putExtra("mycustomer", customer);
					thisIntent6.putExtra("balancePoints",
							balancePointsTV.getText());
				}
				thisIntent6.setClass(IntefralRechargeActivity.this,
						RetunProductActivity.class);
				startActivity(thisIntent6);
				break;
			}
			case R.id.intefralExchangeBtn:
			{

				Intent thisIntent2 = getIntent();
				if (isB)
				{
					if (customer == null)
					{
						showToast("请先进行查询！");
						break;
					}
					thisIntent2 = new Intent();
					thisIntent2.putExtra("mycustomer", customer);
					thisIntent2.putExtra("balancePoints",
							balancePointsTV.getText());
				}
				thisIntent2.setClass(IntefralRechargeActivity.this,
						IntefralExchangeNActivity.class);
				startActivity(thisIntent2);
				break;
			}
			case R.id.intefralDetailBtn:
			{
				Intent thisIntent3 = getIntent();
				if (isB)
				{
					if (customer == null)
					{
						showToast("请先进行查询！");
						break;
					}
					thisIntent3 = new Intent();
					thisIntent3.putExtra("mycustomer", customer);
					thisIntent3.putExtra("balancePoints",
							balancePointsTV.getText());
				}
				thisIntent3.setClass(IntefralRechargeActivity.this,
						AssociatorIntegralDetailActivity.class);
				startActivity(thisIntent3);
				break;
			}
			case R.id.exchangeOrderBtn:
			{
				Intent thisIntent4 = getIntent();
				if (isB)
				{
					if (customer == null)
					{
						showToast("请先进行查询！");
						break;
					}
					thisIntent4 = new Intent();
					thisIntent4.putExtra("mycustomer", customer);
					thisIntent4.putExtra("balancePoints",
							balancePointsTV.getText());
				}
				thisIntent4.setClass(IntefralRechargeActivity.this,
						ExchangeOrderListActivity.class);
				startActivity(thisIntent4);
				break;
			}
			case R.id.reciprocalServiceBtn:
			{
				if (customer == null)
				{
					showToast("请先进行查询！");
					break;
				}
				// Unlike the cases above, this always re-targets this activity's own intent,
				// adding the service page URL with the member's mobile.
				Intent intents = getIntent();
				intents.putExtra("TOURL",
						util.getStringValue("ws")
								+ "?titleinfo={'MiddleTitle':'服务回访','RightTitle':'新预约'}&PageID=31&AuthKey="
								+ AuthKey + "&Mobile=" + customer.getMobile());
				intents.setClass(IntefralRechargeActivity.this,
						LoadURLActivity.class);
				startActivity(intents);
				break;
			}
			case R.id.navBack:
				onBackPressed();
			default:
				break;
		}
	}

	private void recharge()
	{
		product = "";
		// Joins the collected codes with commas; for rows A and B, product becomes "A,B".
		for (Map<String, Object> m : list)
		{
			product += (TextUtils.isEmpty(product) ? "" : ",")
					+ m.get("Product");
		}
		if (customerId == 0)
			Toast.makeText(this, "请先进行查询！", Toast.LENGTH_SHORT).show();
		else if (TextUtils.isEmpty(product))
			Toast.makeText(this, "请先输入物流码！", Toast.LENGTH_SHORT).show();
		else
		{
			showProgress(null,
					getString(R.string.loading_data),
					null,
					null,
					true);
			sendRequest(this, 1054, TYPE_REQUEST_CODE);
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int type)
	{
		RemoteProcessCall remoteProcessCall = super
				.getRequestContent(type);

		switch (type)
		{
			case 1054:
				// Each case fills hs for one remote method, and the pack is then serialized with
				// Gson into Params under "RequestPack".
				hs.put("CustomerID", customerId);
				hs.put("PointsCodes", product);
				hs.put("RetailerName", "");
				hs.put("ActivityClassify", ActivityID);
				requestPack
						.setAll("CRMIF.CustomerAddPointByPointsCodesJson", hs);
				break;
			case 987:
				hs.put("CustomerID", customerId);
				hs.put("AccountType", 1);
				requestPack
						.setAll("CRMIF.GetPointsBalanceByCustomerIDJson", hs);
				break;
			case 1035:
				hs.put("Mobile", phoneNum);
				requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
				break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int type, Object response)
	{

		WSIResultPack obj = super.parseResponse(type, response);
		// A negative return code closes the progress dialog and shows the server's message,
		// whatever the request type.
		if (obj.getReturn() < 0)
		{
			removeDialog(DIALOG_PROGRESS);
			MessageTools.showLongToast(
					getApplicationContext(),
					obj.getReturnInfo());
		}
		else
		{
			switch (type)
			{

				case 1035:
					String customerStr = AESProvider
							.decrypt(obj.getResult());
					// The constant is compared first, so a null decrypted value is caught by the
					// second test without throwing.
					if ("null".equalsIgnoreCase(customerStr)
							||
							customerStr == null)
					{
						removeDialog(DIALOG_PROGRESS);
						customer = null;
						customerId = 0;
						Toast.makeText(this, "无会员信息!", Toast.LENGTH_SHORT)
								.show();
					}
					else
					{
						Gson gson = new Gson();
						Type type1 = new TypeToken<Customer>() {}.getType();
						customer = gson.fromJson(
								customerStr,
								type1);
						customerId = customer.getID();
						memberNameTV.setText(customer.getRealName());
						// The progress dialog stays open here; it is closed when the balance reply
						// (type 987) arrives.
						sendRequest(this,
								987, 0);
					}
					break;
				case 1054:
					removeDialog(DIALOG_PROGRESS);
					obj.getReturn();
					ischarge = true;
					String Results = AESProvider
							.decrypt(obj.getResult());
					Hashtable<String, Object> re_hs = new Gson().fromJson(Results,
							new TypeToken<Hashtable<String, Object>>() {}
									.getType());
					// The per-code results replace the list display before the points check, so
					// they appear even when no points were added.
					SetRechargeResults(re_hs.get("Results").toString());
					if (Float.parseFloat((String) re_hs.get("AddPoints")) > 0)
					{
						String addPoints = re_hs.get("AddPoints").toString();
						String SuccessCount = re_hs.get("SuccessCount")
								.toString();
						productCodeET.setText("");

						float addPointsD = Float.valueOf(addPoints);
						// The new balance is the local balance plus AddPoints, for example 100 +
						// 20 = 120. It is written back to the customer and stored under "CU" so
						// onResume shows it again.
						balancePointsD += addPointsD;
						balancePointsTV.setText("" + Tools.getFormatString(balancePointsD));
						customer.setCurrentPoints(balancePointsD);
						util.setObjectValue("CU", customer);
						// An ExtInfo string of five characters or fewer gets a plain success
						// dialog. Longer values are parsed as JSON whose NoticeInfo is shown and
						// whose ActPageUrl is opened on confirm.
						if (re_hs.get("ExtInfo").toString().length() <= 5)
							new MyAlertDialog(
									IntefralRechargeActivity.this,
									"成功",
									"本次充值新增积分:"
											+ addPoints
											+ "分,成功充值产品数量:"
											+ SuccessCount
							).show();
						else
						{
							ExtInfo_hs = new Gson().fromJson(
									re_hs.get("ExtInfo").toString(),
									new TypeToken<Hashtable<String, Object>>() {}
											.getType());
							URL = new StringBuffer();
							String message = "新增积分:"
									+ addPoints
									+ "分,产品数量:"
									+ SuccessCount
									+ "\n"
									+ ExtInfo_hs.get("NoticeInfo")
											.toString();
							// 有其他信息，如“公告内容“，跳转到指定的活动页
							MyAlertDialogWithCancel dialog1 = new MyAlertDialogWithCancel(
									IntefralRechargeActivity.this,
									"提示",
									message,
									new MyAlertDialogWithCancel.SureClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// The page URL carries the member's mobile, ID and the
											// current ActivityID. ShowHead "false" adds
											// notitle=true and ShowFoot "true" adds ShowFoot=true.
											URL.append(ExtInfo_hs.get(
													"ActPageUrl")
													.toString() + "?mobile=" + customer.getMobile() + "&CustomerID=" + customerId + "&ActivityClassify=" + ActivityID);
											if (ExtInfo_hs.get("ShowHead")
													.equals("false"))
											{
												URL.append("&notitle=true");
											}
											if (ExtInfo_hs.get("ShowFoot")
													.equals("true"))
											{
												URL.append("&ShowFoot=true");
											}
											Bundle bundle = new Bundle();
											bundle.putString("TOURL", URL.toString());
											Log.v("ActPageUrl", URL.toString());
											openActivity(LoadURLActivity.class,
													bundle);
										}

									},
									new MyAlertDialogWithCancel.CancelClickListener()
									{

										@Override
										public void onClick(View v)
										{
										}

									});
							dialog1.show();
						}
					}
					break;
				case 987:
					removeDialog(DIALOG_PROGRESS);
					// For this request the balance is the return code itself, formatted by
					// Util.doubleParse and then parsed back into balancePointsD.
					int result = obj.getReturn();
					if (result >= 0)
					{
						String balancePoints = Util.doubleParse(result);
						balancePointsTV.setText(balancePoints);
						balancePointsD = Double.parseDouble(balancePoints);
					}
					break;
				case 55001:
					removeDialog(DIALOG_PROGRESS);
					Gson gson = new Gson();
					Type type11 = new TypeToken<ArrayList<YLActivity>>() {}.getType();
					// The decrypted reply is a list of YLActivity. When it is non-empty, a
					// selection dialog lets the user set ActivityID from the chosen item's
					// classify.
					final ArrayList<YLActivity> activitys = gson.fromJson(
							AESProvider
									.decrypt(obj.getResult()),
							type11);
					if (activitys != null && activitys.size() > 0)
					{
						Dialog_Acitivty dialog = new Dialog_Acitivty(
								IntefralRechargeActivity.this,
								activitys,
								new Dialog_Acitivty.SelectedListener()
								{

									@Override
									public void setSelect(int position)
									{
										ActivityID = activitys.get(
												position)
												.getClassify();

									}
								});
						dialog.show();
					}
					break;
			}

		}
		// Every branch returns null, so results are handled here entirely through side effects on
		// the views and fields.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 扫描二维码/条码回传
		if (requestCode == TYPE_REQUEST_CODE && resultCode == RESULT_OK)
		{
			String code = data.getExtras().getString("ponitcode");
			productCodeET.setText(code);
			try
			{
				// Any exception while adding the scanned code is swallowed, leaving the code
				// visible in the input field.
				SetProducts(code);
			}
			catch (Exception ex)
			{
			}

		}
	}

	private void SetProducts(String code)
	{
		if (code != null)
		{
			if (ischarge) // 当前产品是否充值，如要新充值必须重新new ArrayList，清除之前的产品记录
			{
				list = new ArrayList<Map<String, Object>>();
				ischarge = false;
			}
			product += (TextUtils.isEmpty(product) ? "" : "|")
					+ code;

			// Each "|"-separated piece becomes its own row. A map equal to an existing one is
			// skipped, so "A|B|A" adds only A and B.
			for (final String m : code.split("\\|"))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Product", m);
				if (!list.contains(map))
				{
					list.add(map);
				}

			}
			// The adapter is rebuilt on every call. Each row's delete button removes its position
			// from the shared list and refreshes.
			SimpleAdapter adapter = new SimpleAdapter(this, list,
					R.layout.interfralrechareitem1, new String[] { "Product" },
					new int[] { R.id.tv_productcode })
			{
				@Override
				public View getView(final int position, View convertView,
						ViewGroup parent)
				{
					View view = super.getView(position, convertView, parent);
					view.findViewById(R.id.ibtn_del).setOnClickListener(
							new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{
									list.remove(position);
									notifyDataSetChanged();
								}
							});
					return view;
				}
			};

			listpointresults.setAdapter(adapter);
			// When isSamll is set, the ListView is resized to fit its rows.
			if (isSamll)
				new ListViewUtility()
						.setListViewHeightBasedOnChildren(listpointresults);
			// The submit button is shown only while at least one code is collected.
			submitProductCode.setVisibility(list.size() > 0 ? View.VISIBLE
					: View.GONE);

			productCodeET.setText("");
		}
	}

	private void SetRechargeResults(String Results)
	{

		// Results are matched to rows by position. With rows A and B and Results "X|Y", row A
		// shows A, then a newline, the result label and X; rows beyond the result count keep their
		// plain code.
		String[] _Reslutlist = Results.split("\\|");
		List<Map<String, Object>> Resultlist = new ArrayList<Map<String, Object>>();
		// Only references are copied, so the label text is added to the same maps. Clearing list
		// afterwards leaves this copy, and so the display, intact.
		Resultlist.addAll(list);
		for (int i = 0; i < Resultlist.size(); i++)
		{
			if (_Reslutlist.length > i)
			{
				Resultlist
						.get(i)
						.put("Product",
								Resultlist.get(i).get("Product").toString()
										+ "\n积分结果："
										+ _Reslutlist[i]);
			}
		}

		SimpleAdapter adapter = new SimpleAdapter(this, Resultlist,
				R.layout.interfralrechargeitem, new String[] { "Product",
						"Result" },
				new int[] { R.id.tv_productcode, R.id.tv_result });

		listpointresults.setAdapter(adapter);
		if (isSamll)
			new ListViewUtility()
					.setListViewHeightBasedOnChildren(listpointresults);
		product = "";
		list.clear();
	}

}
