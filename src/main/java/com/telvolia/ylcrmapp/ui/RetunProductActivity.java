/*
 * Lets staff return products against a member's points account. It first resolves a member: by
 * phone lookup when the "isB" extra is true, otherwise from the Customer passed in under
 * "mycustomer". Up to six logistics codes are then collected by typing or scanning and sent as one
 * comma-joined sales-return batch; an exchange return sends a single code instead. Each server
 * call goes through the inherited sendRequest, getRequestContent and parseResponse cycle, keyed by
 * request types 976, 987, 975 and 1069. After a successful return the new balance is saved on the
 * customer object stored under "CU", which onResume reads back.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ListViewUtility;
import com.telvolia.ylcrmapp.component.ScrollListView;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.RetailerReturnProductDetailResult;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RetunProductActivity extends BaseActivity {
	/** 退货**/
	private Button salesReturnBtn;
	private Button scanSalesCode;
	private Button scanExchangeCode;
	private Button exchangeReturnBtn;
	private Button queryBtn;
	/** 查询**/
	private EditText phoneNumET;
	/** 查询得到的会员名**/
	private TextView memberNameTV;
	/** 查询得到的余额积分**/
	private TextView balancePointsTV;
	/** 输入的销售物流码*/
	private EditText salesProductCodeET;
	/** 输入的退货物流码**/
	private EditText exchangeProductCodeET;

	/** 添加销售退货积分码**/
	private Button btn_AddProductCode;
	
	private ImageButton extraFunBtn;
	
	/**
	 * Filled from the phone field by the query button and sent as "Mobile" in request 976.
	 */
	private String phoneNum;
	/**
	 * Comma-joined pending codes built by salesReturn and sent as "PointsCodes" in request 975.
	 */
	private String product;
	/**
	 * Single code read from the exchange field and sent as "GiftCodes" in request 1069.
	 */
	private String exchangeProduct;
	/**
	 * Zero means no member is loaded; salesReturn and exchangeReturn refuse to send while it is
	 * zero.
	 */
	private int customerId;
	private ScrollListView listpointresults;

	private Customer customer;

	private View bottombar;

	/**
	 * Request codes that let onActivityResult tell a sales scan from an exchange scan.
	 */
	private static final int TYPE_REQUEST_CODE_SALES = 0;
	private static final int TYPE_REQUEST_CODE_EXCHANGE = 1;
	
	/**
	 * Pending sales-return codes, each a map with the single key "Product". The adapter in
	 * setProducts binds this list directly, so row deletions edit it in place.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	
	private String salesProduct;
	private boolean isB = false;

	/**
	 * Caps the pending list; the scan button, the add button and setProducts each enforce it.
	 */
	private final static int MAXNUM= 6;
	
	/**
	 * Set when a sales-return response arrives, so the next setProducts call clears the old batch
	 * before adding codes.
	 */
	private boolean ischarge = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.returnproduct);
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText("退换货积分");
		
		findViewById(R.id.navBack).setOnClickListener(this);
		memberNameTV = (TextView) findViewById(R.id.memberName);
		phoneNumET = (EditText) findViewById(R.id.phoneNum);
		balancePointsTV = (TextView) findViewById(R.id.balancePoints);
		salesProductCodeET = (EditText) findViewById(R.id.salesProductCode);
		exchangeProductCodeET = (EditText) findViewById(R.id.exchangeProductCode);
		
		queryBtn = (Button)findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		
		scanSalesCode =  (Button)findViewById(R.id.scanSalesCode);
		scanSalesCode.setOnClickListener(this);
		
		scanExchangeCode = (Button)findViewById(R.id.scanExchangeCode);
		scanExchangeCode.setOnClickListener(this);
		
		salesReturnBtn = (Button)findViewById(R.id.salesReturnBtn);
		salesReturnBtn.setOnClickListener(this);
	
		exchangeReturnBtn = (Button)findViewById(R.id.exchangeReturnBtn);
		exchangeReturnBtn.setOnClickListener(this);
		
		btn_AddProductCode = (Button) findViewById(R.id.btn_AddProductCode);
		btn_AddProductCode.setOnClickListener(this);
		
		findViewById(R.id.extraFunBtn).setOnClickListener(this);
		
		findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
		findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
		findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
		findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
		findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
		findViewById(R.id.returnProductBtn).setOnClickListener(this);
		
		bottombar = findViewById(R.id.bottombar);
		
		//互动返回的信息
		listpointresults = (ScrollListView) findViewById(R.id.listpointresults);
		
		Intent thisIntent = getIntent();
		isB = thisIntent.getBooleanExtra("isB", false);
		// In lookup mode the phone is editable and a member must be queried; otherwise the member
		// comes fixed from the intent.
		if (isB) {
			phoneNumET.setEnabled(true);
			queryBtn.setVisibility(View.VISIBLE);
		} else {
			phoneNumET.setEnabled(false);
			queryBtn.setVisibility(View.GONE);
			
			Serializable myCustomer = thisIntent.getSerializableExtra("mycustomer");
			
			// Without a customer object, or with an ID of 0, the screen closes itself.
			if (myCustomer == null) {
				this.finish();
			} else {
				customer =(Customer) myCustomer;
				customerId = customer.getID();
				if (customerId == 0) {
					this.finish();
				}
				String memberName = customer.getRealName();
				String mobile = customer.getMobile();
				
				memberNameTV.setText(memberName);
				phoneNumET.setText(mobile);
				
				balancePointsTV.setText(customer.getCurrentPoints());
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reads the customer stored under "CU", the key parseResponse writes after a return. Only
		// the balance label is refreshed, because this local variable shadows the field.
		Customer customer = (Customer) util.GetObjectValue("CU");
		balancePointsTV.setText(customer.getCurrentPoints());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.queryBtn:
			phoneNum = phoneNumET.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Starts the member lookup; a found member then triggers balance request 987 from
			// parseResponse.
			this.showProgress(null, this.getString(R.string.loading_data), null, null, true);
			this.sendRequest(RetunProductActivity.this, 976, 0);
			break;
			
		case R.id.intefralRechargeBtn:
			// Outside lookup mode the intent this screen received, which already carries
			// "mycustomer", is forwarded. In lookup mode a new intent is built with the queried
			// customer and the balance text.
			Intent thisIntent1 = getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					return;
				}
				thisIntent1 = new Intent();
				thisIntent1.putExtra("mycustomer", customer);
				thisIntent1.putExtra("balancePoints", balancePointsTV.getText());
			}
			thisIntent1.setClass(RetunProductActivity.this, IntefralRechargeActivity.class);
			startActivity(thisIntent1);
			break;
		case R.id.intefralExchangeBtn:
			Intent thisIntent2 = getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					return;
				}
				thisIntent2 = new Intent();
				thisIntent2.putExtra("mycustomer", customer);
				thisIntent2.putExtra("balancePoints", balancePointsTV.getText());
			}
			thisIntent2.setClass(RetunProductActivity.this, IntefralExchangeNActivity.class);
			startActivity(thisIntent2);
			break;
		case R.id.intefralDetailBtn:
			// A member is required here even when not in lookup mode.
			if (customer == null) {
				showToast("请先进行查询！");
				return;
			}
			Intent thisIntent3 = getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					return;
				}

				thisIntent3 = new Intent();
				thisIntent3.putExtra("mycustomer", customer);
				
				thisIntent3.putExtra("balancePoints", balancePointsTV.getText());
			}
			thisIntent3.setClass(RetunProductActivity.this, AssociatorIntegralDetailActivity.class);
			startActivity(thisIntent3);
			break;
		case R.id.exchangeOrderBtn:
			Intent thisIntent4 = getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					return;
				}
				thisIntent4 = new Intent();
				thisIntent4.putExtra("mycustomer", customer);
				
				thisIntent4.putExtra("balancePoints", balancePointsTV.getText());
				
			}
			thisIntent4.setClass(RetunProductActivity.this, ExchangeOrderListActivity.class);
			startActivity(thisIntent4);
			
			break;
		case R.id.reciprocalServiceBtn:
			if (customer == null) {
				showToast("请先进行查询！");
				return;
			}
			if(customer!=null){
				Intent thisIntent5 = getIntent();
				
				// Reuses the received intent, adding a URL built from the stored "ws" base with
				// PageID 31, the AuthKey and the member's mobile.
				thisIntent5.putExtra("TOURL",
						util.getStringValue("ws")+"?titleinfo={'MiddleTitle':'服务回访','RightTitle':'新预约'}&PageID=31&AuthKey="
								+ AuthKey + "&Mobile=" + customer.getMobile());
				thisIntent5.setClass(RetunProductActivity.this, LoadURLActivity.class);
				startActivity(thisIntent5);
			}
			
			break;
		case R.id.returnProductBtn:
			
			break;
		case R.id.navBack:
			this.onBackPressed();
			break;
		
		case R.id.scanSalesCode:
			// For example, with 4 codes pending the scanner is told at most 2 more fit.
			if (list.size()>=MAXNUM) {
				showToast("最多可退货六听！");
				return;
			}
			Intent iscan1 = new Intent(this, com.telvolia.ylcrmapp.qcode.CaptureActivity.class);
			iscan1.putExtra("iscontinuous", true);
			iscan1.putExtra("maxNum", MAXNUM - list.size());
			
			startActivityForResult(iscan1, TYPE_REQUEST_CODE_SALES);
			break;
			
		case R.id.btn_AddProductCode:
			// A typed entry goes through setProducts too, so "A|B" typed by hand adds two codes.
			if (salesProductCodeET.getText().toString().trim().equals("")) {
				showToast("请输入物流码");
				return;
			}
			if (list.size()>=MAXNUM) {
				showToast("最多可退六听！");
				return;
			}
			setProducts(salesProductCodeET.getText().toString().trim());
			break;
		case R.id.salesReturnBtn:
			salesReturn();
			break;
			
		case R.id.scanExchangeCode:
			// Exchange scans take one code and only fill the exchange field, without adding to the
			// list.
			Intent iscan2 = new Intent(this, com.telvolia.ylcrmapp.qcode.CaptureActivity.class);
			startActivityForResult(iscan2, TYPE_REQUEST_CODE_EXCHANGE);
			break;
		case R.id.exchangeReturnBtn:
			exchangeReturn();
			break;
		}
	}
	
	private void salesReturn() {


		// Reset first so codes from an earlier batch do not carry over; for example, pending A, B,
		// C gives "A,B,C".
		product  = "";
		for(Map<String, Object> m:list){
			product += (TextUtils.isEmpty(product))?"":",";
			product +=m.get("Product");
		}
		
		if (customerId == 0) {
			Toast.makeText(this, "请先进行查询", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(product)) {
			Toast.makeText(this, "请先输入物流码", Toast.LENGTH_SHORT).show();
			return;
		}
		this.showProgress(null, this.getString(R.string.loading_data), null, null, true);
		this.sendRequest(RetunProductActivity.this, 975, 0);
	}
	
	private void exchangeReturn() {
		exchangeProduct = exchangeProductCodeET.getText().toString().trim();
		if (customerId == 0) {
			Toast.makeText(this, "请先进行查询", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(exchangeProduct)) {
			Toast.makeText(this, "请先输入物流码", Toast.LENGTH_SHORT).show();
			return;
		}
		this.showProgress(null, this.getString(R.string.loading_data), null, null, true);
		this.sendRequest(RetunProductActivity.this, 1069, 0);
	}
	

	/**
	 * The inherited hs, requestPack and Params are filled per request type with the method name
	 * and its arguments. The pack is then serialized with Gson into the "RequestPack" parameter;
	 * balance request 987 asks for account type 1.
	 */
	public RemoteProcessCall getRequestContent(int type) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		switch (type) {
		case 976:
			hs.put("Mobile", phoneNum);
			requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
			break;
		case 987:
			hs.put("CustomerID", customerId);
			hs.put("AccountType", 1);
			requestPack.setAll("CRMIF.GetPointsBalanceByCustomerIDJson", hs);
			break;
		case 975:
			hs.put("CustomerID", customerId);
			hs.put("PointsCodes", product);
			requestPack.setAll("CRMIF.SalesReturn_BatchJson", hs);
			break;
		case 1069:
			hs.put("CustomerID", customerId);
			hs.put("GiftCodes", exchangeProduct);
			requestPack.setAll("CRMIF.ExchangeReturnJson", hs);
			break;
		default:
			break;
		}
		
		String strRequestPack = new Gson().toJson(requestPack);//转成字符串
		Params.put("RequestPack", strRequestPack);
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}
	
	@Override
	public WSIResultPack parseResponse(int type, Object response) {
		WSIResultPack resultPack = super.parseResponse(type, response);
		// Dismissed up front for every type; the per-case removals repeat this.
		this.removeDialog(DIALOG_PROGRESS);
		switch (type) {
		case 976:
			String customerStr = resultPack.getResult();
			// An empty result is treated as an invalid session rather than as an unknown member.
			if (TextUtils.isEmpty(customerStr)) {
				removeDialog(DIALOG_PROGRESS);
				showError("提示", "非法，请重新登录");
				break;
			} else {
				// 将Json字符串解密
				String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
						customerStr);
				// A decrypted literal "null" (any case) means no member has that mobile. The
				// member fields are cleared so returns stay blocked.
				if ("null".equalsIgnoreCase(decryptStr)) {
					removeDialog(DIALOG_PROGRESS);
					customer = null;
					customerId = 0;
					Toast.makeText(this, "无会员信息!", Toast.LENGTH_SHORT).show();
					break;
				} else {
					Gson gson = new Gson();
					Type TypeToken = new TypeToken<Customer>() {
					}.getType();
					customer = gson.fromJson(decryptStr, TypeToken);
					customerId = customer.getID();
					memberNameTV.setText(customer.getRealName());
					// The balance is fetched as a follow-up call, without a progress dialog.
					this.sendRequest(RetunProductActivity.this, 987, 0);
				}
				break;
			}
		case 987:
			removeDialog(DIALOG_PROGRESS);
			// The balance arrives in the Return field; a negative value leaves the label
			// unchanged.
			int result = resultPack.getReturn();
			if (result >= 0) {
				balancePointsTV.setText(result+"");
			}
			break;
		case 975:
			this.removeDialog(DIALOG_PROGRESS);
			ischarge = true;
			int resultCode2 = resultPack.getReturn();
			// ReturnResult holds a JSON array of per-code outcomes. They are shown whatever the
			// return code, and setReturnProductResult also empties the pending list.
			String Result = AESProvider.decrypt(resultPack.getResult());
			Hashtable<String, Object> re_hs2 = Tools.JsonStrToHs(Result,
					new String[] { "ReturnResult", "LastBalance", "ReducePoints" });
			ArrayList<RetailerReturnProductDetailResult> _listresults = new Gson().fromJson(
					re_hs2.get("ReturnResult").toString(),
					new TypeToken<ArrayList<RetailerReturnProductDetailResult>>() {
					}.getType());
			setReturnProductResult(_listresults);
			// Only a positive return code updates the balance and the cached "CU" customer. A
			// parse failure or a null customer is swallowed, leaving the label updated but the
			// cache untouched.
			if (resultCode2 > 0) {
				salesProductCodeET.setText("");
				String lastBalance = String.valueOf(re_hs2.get("LastBalance"));
				String reducePoints = String.valueOf(re_hs2.get("ReducePoints"));
				balancePointsTV.setText(lastBalance);
				try {
					customer.setCurrentPoints(Double.parseDouble(lastBalance));
					util.setObjectValue("CU", customer);
				} catch (Exception e) {
				}
			}
			break;
		case 1069:
			this.removeDialog(DIALOG_PROGRESS);
			int resultCode = resultPack.getReturn();
			String AES_Result = AESProvider.decrypt(resultPack.getResult());
			Hashtable<String, Object> re_hs = Tools.JsonStrToHs(AES_Result,
					new String[] { "ReturnResult", "LastBalance", "ReducePoints" });
			if (resultCode > 0) {
				exchangeProductCodeET.setText("");
				String lastBalance = String.valueOf(re_hs.get("LastBalance"));
				String reducePoints = String.valueOf(re_hs.get("ReturnPoints"));
				balancePointsTV.setText(lastBalance);
				try {
					customer.setCurrentPoints(Double.parseDouble(lastBalance));
					util.setObjectValue("CU", customer);
				} catch (Exception e) {
				}
			} else {
				// On failure the ReturnInfo text is parsed as JSON and its ReturnResult is shown
				// as the message.
				Hashtable<String, Object> re_hs3 = Tools.JsonStrToHs(resultPack.getReturnInfo(),
						new String[] { "ReturnResult", "LastBalance", "ReducePoints" });
				String returnResult = String.valueOf(re_hs3.get("ReturnResult"));
				showToast(returnResult);
			}
			break;

		default:
			break;
		}
		
		// Results are applied to the screen here; null is returned for every type.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TYPE_REQUEST_CODE_SALES) {
			if (resultCode == RESULT_OK) {
				// The scanner hands codes back under the "ponitcode" extra; sales scans may hold
				// several codes split by '|'.
				String code = data.getExtras().getString("ponitcode");
				Log.d("cody", "scan code:"+code);
				setProducts(code);
			}
		}else if (requestCode == TYPE_REQUEST_CODE_EXCHANGE) {
			if (resultCode == RESULT_OK) {
				String code = data.getExtras().getString("ponitcode");
				Log.d("cody", "scan code:"+code);
				exchangeProductCodeET.setText(code);
			}
		}
	}

	/** 处理多个物流码*/
	private void setProducts(final String code){
		
		if(ischarge){
			list.clear();
			ischarge = false;
		}
		
		// For example, with 5 codes pending, input "A|B" adds only A because the loop stops at
		// six.
		String[] codes = code.split("\\|");
		
		for(String m:codes){
			if(list.size()>=MAXNUM)
				break;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Product", m);
			// HashMap equality compares contents, so a code already pending, or repeated within
			// one input, is skipped.
			if(!list.contains(map))
				list.add(map);
		}

		// The adapter is rebuilt over the shared list on every call, and each row's delete button
		// removes that row from the list.
		@SuppressWarnings({ "unchecked", "rawtypes" })
		SimpleAdapter adapter = new SimpleAdapter(this, 
				list,
				R.layout.interfralrechareitem1, new String[] { "Product" }, new int[] { R.id.tv_productcode }){
			
			@Override
			public View getView(final int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				view.findViewById(R.id.ibtn_del).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Uses the position captured when the row was bound; notifyDataSetChanged
						// then rebinds rows with fresh positions.
						list.remove(position);
						notifyDataSetChanged();
					}
				});
				return view;
			};
		};
		listpointresults.setAdapter(adapter);
		ListViewUtility listViewUtility = new ListViewUtility();
		listViewUtility.setListViewHeightBasedOnChildren(listpointresults);
	}
	
	/**
	 * Reuses the same list view as the pending codes, so the outcome rows replace the pending
	 * rows. Each row shows a code followed by its return result on a second line.
	 */
	private void setReturnProductResult(ArrayList<RetailerReturnProductDetailResult> result) {
		ArrayList<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		Map<String, Object> map;
		for (RetailerReturnProductDetailResult m : result) {
			map = new HashMap<String, Object>();
			map.put("ProductCode", "积 分 码：" + m.getProductCode() + "\n退货结果：" + m.getReturnResult());
			resultList.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, resultList, R.layout.interfralrechargeitem,
				new String[] { "ProductCode" }, new int[] { R.id.tv_productcode });
		listpointresults.setAdapter(adapter);
		ListViewUtility listViewUtility = new ListViewUtility();
		listViewUtility.setListViewHeightBasedOnChildren(listpointresults);
		
		//清空列表
		product = "";
		// Empties the batch so the next scan or entry starts a new return.
		list.clear();
	}
	
}
