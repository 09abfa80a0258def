/*
 * Lets a customer confirm a points-exchange order for the gifts in their local shopping cart, fill
 * in the delivery address, and submit it to the server. onCreate reads the customer from the
 * intent, loads cart rows into comma-joined product and quantity lists plus a points total, then
 * requests the last used delivery address (1065), which in turn asks for the region names (997).
 * Every server call goes through sendRequest with a numeric code: getRequestContent builds the
 * payload for that code and parseResponse handles the reply for the same code. When flag is not 1,
 * submission needs an SMS code (1017), which is checked (1019) before the order is sent (1063). A
 * successful order clears the cart and opens the order list.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.Dialog_City;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.model.ShopCard;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ActivityUtils;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OrderAddAddressActivity extends BaseActivity {
	private TextView registerMobileTV, addAddr_userName, addAddr_userPoint;
	private Chronometer verifyCodeBtn;
	private EditText detailAddressET, phoneNumET, remarkET, checkCodeET, deliveryPersonET;
	private Button commitExchangeBtn, provinceSpiner, btn_getvoicecode, funBtn;
	private ShopCardDBProvider mShopCardDBProvider;
	/**
	 * Filled once by getShopcard with one entry per cart row for this customer.
	 */
	List<ShopCard> shopCards = new ArrayList<ShopCard>();
	/**
	 * Points the customer holds; compared with allPoints before a verification code is sent.
	 */
	private double balancePoints;// 余额
	/**
	 * Total cost of the cart: the sum of gift points times quantity over all rows.
	 */
	private int allPoints = 0;
	/**
	 * Region id; it must be positive before commitOrder will submit. It is set from the customer,
	 * the last-address reply, or the city dialog.
	 */
	private int officialCity;// 省
	/**
	 * Comma-joined gift ids, in the same order as quantitys, so position n in each list describes
	 * the same cart row.
	 */
	private String productIds = "";
	private String quantitys = "";
	private String phoneNum, remark, deliveryPerson, detailAddress, checkCode;
	/**
	 * Serial number returned by a successful 1017 send and passed back with the code in 1019; it
	 * stays 0 until a code has been sent.
	 */
	private int VerifyID;

	private String customerPhone;
	private Customer customer;
	private int customerId;
	private String memberName;
	/**
	 * When 1 the screen edits the address without a verification code: ll_flag is hidden and
	 * commitOrder sends 1063 directly.
	 */
	private int flag;
	private LinearLayout ll_flag;

	/**
	 * Request code for the voice verification call; it is dispatched like the numeric codes in
	 * getRequestContent and parseResponse.
	 */
	private static final int EXTCALLVERIFYCODEJSON = 21;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddress);
		Intent i = getIntent();
		Serializable c = i.getSerializableExtra("mycustomer");
		flag = i.getIntExtra("flag", 0);
		// Without a customer, or with a customer whose ID is 0, the activity closes before any
		// view or database work, so the rest of the class can assume customer and customerId are
		// valid.
		if (c == null) {
			finish();
			return;
		} else {
			customer = (Customer) c;
			memberName = customer.getRealName();
			balancePoints = customer.getdCurrentPoints();
			customerId = customer.getID();
			if (customerId == 0) {
				finish();
				return;
			}
			customerPhone = customer.getMobile();
			officialCity = customer.getOfficialCity();
		}
		// initView must run before fillData, which writes into the views it looks up. getShopcard
		// must run before any request that sends allPoints, productIds or quantitys.
		initView();
		mShopCardDBProvider = new ShopCardDBProvider(this);
		getShopcard();
		fillData();
	}

	private void fillData() {
		// Prefills the form from the customer; the 1065 reply may overwrite these fields with the
		// last order's address.
		detailAddressET.setText(customer.getAddress());
		phoneNumET.setText(customer.getMobile());
		deliveryPersonET.setText(customer.getRealName());
		registerMobileTV.setText(customerPhone);
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(OrderAddAddressActivity.this, 1065, 0);
	}

	/*
	 * 获取购物车
	 */
	private void getShopcard() {
		// Reads the cart rows into shopCards and builds the totals and lists. For rows (gift 7, 50
		// points, qty 2) and (gift 9, 30 points, qty 1), allPoints is 130, productIds is "7,9" and
		// quantitys is "2,1".
		Cursor mCursor = null;
		try {
			mCursor = mShopCardDBProvider.queryMyshopCart(customerId);
			Log.d("ShopCardLog", "shopcard size:" + mCursor.getCount());
			allPoints = 0;
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				int i = 1;
				do {
					ShopCard shopcard = new ShopCard();
					shopcard.set_id(mCursor.getInt(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_ID)));
					shopcard.setGiftID(mCursor.getInt(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTID)));
					shopcard.setGiftName(mCursor.getString(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTNAME)));
					shopcard.setGiftPoint(mCursor.getInt(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTPOINT)));
					shopcard.setGiftIconGUID(mCursor.getString(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTICON)));
					shopcard.setBuyNumber(mCursor.getInt(mCursor.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTNUMBER)));
					shopCards.add(shopcard);
					allPoints += shopcard.getGiftPoint() * shopcard.getBuyNumber();
					// The first row is appended without a leading comma, so the lists never start
					// with one.
					if (i == 1) {
						productIds += shopcard.getGiftID();
						quantitys += shopcard.getBuyNumber();
					} else {
						productIds += "," + shopcard.getGiftID();
						quantitys += "," + shopcard.getBuyNumber();
					}
					i++;
				} while (mCursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
	}

	private void initView() {
		TextView txtVTitle = (TextView) findViewById(R.id.txtTitle);
		txtVTitle.setText("确认订单");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		addAddr_userName = (TextView) findViewById(R.id.addAddr_userName);
		addAddr_userName.setText(memberName);
		addAddr_userPoint = (TextView) findViewById(R.id.addAddr_userPoint);
		// Rounds the balance to two decimals for display; for example, 123.456 becomes
		// round(12345.6) = 12346, which is 123.46.
		addAddr_userPoint.setText(Tools.getFormatString(Math.round(balancePoints * 100.0) / 100.0));
		registerMobileTV = (TextView) findViewById(R.id.registerMobile);
		checkCodeET = (EditText) findViewById(R.id.checkCodeET);
		detailAddressET = (EditText) findViewById(R.id.detailAddress);

		phoneNumET = (EditText) findViewById(R.id.phoneNum);

		deliveryPersonET = (EditText) findViewById(R.id.deliveryPerson);

		remarkET = (EditText) findViewById(R.id.remark);
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);
		commitExchangeBtn = (Button) findViewById(R.id.commitExchangeBtn);
		commitExchangeBtn.setOnClickListener(this);
		provinceSpiner = (Button) findViewById(R.id.provinceSpiner);
		// 省选择
		provinceSpiner.setOnClickListener(this);
		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);
		// In edit mode the ll_flag section is hidden and the submit button reads as a
		// modification.
		if (flag == 1) {
			ll_flag.setVisibility(View.GONE);
			commitExchangeBtn.setText("确认修改");
		}

		btn_getvoicecode = (Button) findViewById(R.id.btn_getvoicecode);
		btn_getvoicecode.setOnClickListener(this);

		verifyCodeBtn = (Chronometer) findViewById(R.id.verifyCodeBtn);
		verifyCodeBtn.setOnClickListener(this);
		verifyCodeBtn.setText("发送验证码");
		// Drives the resend countdown. The chronometer ticks about once a second after start(),
		// and each tick lowers downtime until it reaches 0, then re-enables the button. At 30
		// remaining, the voice-code button appears.
		verifyCodeBtn.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				if (downtime <= 0) {
					verifyCodeBtn.stop();
					verifyCodeBtn.setText("再次获取");
					verifyCodeBtn.setEnabled(true);
				} else {
					downtime--;
					if (downtime == 30)
						btn_getvoicecode.setVisibility(View.VISIBLE);
					verifyCodeBtn.setText("已发送(" + downtime + ")");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.provinceSpiner:
				// 省的选择
				Dialog_City dialog = new Dialog_City(this, new Dialog_City.OnCityListener() {
					@Override
					public void onCitySet(String cityfullname, int city) {
						provinceSpiner.setText(cityfullname);
						officialCity = city;
					}
				}, AuthKey, officialCity);
				dialog.show();
				break;
			case R.id.verifyCodeBtn:
				// Blocks sending a code when the cart costs more than the balance; for example, a
				// balance of 100.0 with a cart of 130 shows the toast.
				if (balancePoints < allPoints) {
					Toast.makeText(this, "您的积分余额不足!", Toast.LENGTH_SHORT).show();
					return;
				}
				sendVerifyCode();
				break;
			case R.id.btn_getvoicecode:
				showProgress(null, getString(R.string.loading_data), null, null, true);
				sendRequest(this, EXTCALLVERIFYCODEJSON, 0);
				break;
			case R.id.commitExchangeBtn:
				commitOrder();
				// The order is submitted first; the countdown is stopped only if the chronometer
				// reports itself activated.
				if (verifyCodeBtn.isActivated()) {
					verifyCodeBtn.stop();
				}
				break;
			case R.id.funBtn:
				commitOrder();
				break;
		}
	}

	private void sendVerifyCode() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(OrderAddAddressActivity.this, 1017, 0);
	}

	/**
	 * Reads the form fields into the fields used by the 1063 payload. The checks run in order, and
	 * only the first failing one shows its toast.
	 */
	private void commitOrder() {
		detailAddress = detailAddressET.getText().toString();
		phoneNum = phoneNumET.getText().toString();
		deliveryPerson = deliveryPersonET.getText().toString();
		remark = remarkET.getText().toString();
		if (officialCity <= 0) {
			Toast.makeText(OrderAddAddressActivity.this, "请输入收货城市!", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(detailAddress)) {
			Toast.makeText(OrderAddAddressActivity.this, "请输入收货详细地址!", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(OrderAddAddressActivity.this, "请输入收货人联系方式!", Toast.LENGTH_SHORT).show();
			return;
		} else if (TextUtils.isEmpty(deliveryPerson)) {
			Toast.makeText(OrderAddAddressActivity.this, "请输入收货人姓名!", Toast.LENGTH_SHORT).show();
			return;
		}
		checkCode = checkCodeET.getText().toString().trim();
		// The trimmed code is required only outside edit mode; with flag 1 an empty code is
		// accepted.
		if (TextUtils.isEmpty(checkCode) && flag != 1) {
			Toast.makeText(OrderAddAddressActivity.this, "请先输入验证码!", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both paths show a progress dialog that cannot be cancelled. With flag 1 the order is
		// sent at once. Otherwise 1019 checks the code first and its success handler sends 1063.
		if(flag==1){
			showProgress(null, getString(R.string.loading_data), null, null, false);
			sendRequest(OrderAddAddressActivity.this, 1063, 0);
		}else{
			showProgress(null, getString(R.string.loading_data), null, null, false);
			sendRequest(OrderAddAddressActivity.this, 1019, 0);
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestCode) {
		// hs, requestPack and Params are inherited from BaseActivity. Each case fills hs and names
		// the server method, and the shared tail serializes requestPack to JSON under
		// "RequestPack".
		RemoteProcessCall rpc = super.getRequestContent(requestCode);
		switch (requestCode) {
			// 获取会员提货地址
			case 1065:
				hs.put("CustomerID", customerId);
				requestPack.setAll("CRMIF.GetCustomerLastOrderAddressJson", hs);
				break;
			// 获取地区
			case 997:
				hs.put("OfficialCity", officialCity);
				requestPack.setAll("CRMIF.GetSuperOfficialCityJson", hs);
				break;
			case 1017:
				hs.put("Classify", "13");
				hs.put("Mobile", customerPhone);
				// allPoints goes with the SMS request as the message parameter.
				hs.put("MessageParam", allPoints);
				requestPack.setAll("CRMIF.SendVerifyCodeWithParamJson", hs);
				break;
			case 1019:
				hs.put("Mobile", customerPhone);
				// VerifyID and checkCode must come from the same send; a later 1017 replaces
				// VerifyID.
				hs.put("VerifyID", VerifyID);
				hs.put("Code", checkCode);
				requestPack.setAll("CRMIF.VerifyCodeJson", hs);
				break;
			case 1063:
				hs.put("CustomerID", customerId);
				hs.put("OfficialCity", officialCity);
				hs.put("Consignee", deliveryPerson);
				hs.put("Address", detailAddress);
				hs.put("Mobile", phoneNum);
				hs.put("AcceptRemark", remark);
				// Uses the parallel comma lists built by getShopcard; the order is for every row
				// that was in the cart when the screen opened.
				hs.put("ProductIDs", productIds);
				hs.put("Quantitys", quantitys);
				hs.put("AccountType", 1);
				requestPack.setAll("CRMIF.CustomerExchangeOrderApplyJson", hs);
				break;
			case EXTCALLVERIFYCODEJSON:
				// The voice code goes to the customer's registered mobile, the same number the SMS
				// code (1017) goes to.
				hs.put("Mobile", customerPhone);
				requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
				break;
			default:
				break;
		}
		Gson gson = new Gson();
		Params.put("RequestPack", gson.toJson(requestPack));
		rpc.Params = Params;
		return rpc;
	}

	@Override
	public WSIResultPack parseResponse(int requestCode, Object resultData) {
		// Each case receives the server return code for the request it belongs to. The method
		// always returns null.
		WSIResultPack rslt = super.parseResponse(requestCode, resultData);
		int resultCode;
		switch (requestCode) {
			case EXTCALLVERIFYCODEJSON:
				removeDialog(DIALOG_PROGRESS);
				if (rslt.getReturn() == 0)
					MessageTools.showLongToast(getApplicationContext(), getResources().getString(R.string.msg_voicecode));
				else
					MessageTools.showLongToast(getApplicationContext(), rslt.getReturnInfo());
				break;
			case 1065:
				removeDialog(DIALOG_PROGRESS);
				resultCode = rslt.getReturn();
				switch (resultCode) {
					case 0:
						// The result is decrypted, then read as a table with the four named keys.
						Hashtable<String, Object> re_hs = Tools.JsonStrToHs(AESProvider.decrypt(rslt.getResult()), new String[] { "OfficialCity", "Address",
								"TeleNum", "Consignee" });
						officialCity = Integer.parseInt(re_hs.get("OfficialCity").toString());
						String Address = String.valueOf(re_hs.get("Address"));
						String TeleNum = String.valueOf(re_hs.get("TeleNum"));
						String Consignee = String.valueOf(re_hs.get("Consignee"));
						// When the address comes back as the text "anyType{}", ignoring case, the
						// field keeps the value set by fillData.
						if (!"anyType{}".equalsIgnoreCase(Address)) {
							detailAddressET.setText(Address);
						}
						phoneNumET.setText(TeleNum);
						deliveryPersonET.setText(Consignee);
						// A region of 0 means there is nothing to name, so the follow-up 997
						// lookup is skipped.
						if (officialCity != 0) {
							showProgress(null, getString(R.string.loading_data), null, null, true);
							sendRequest(OrderAddAddressActivity.this, 997, 0);
						}
						break;
					default:
						break;
				}
				break;
			case 997:
				resultCode = rslt.getReturn();
				removeDialog(DIALOG_PROGRESS);
				Gson gsonProvince = new Gson();
				Type provinceTypeToken = new TypeToken<OfficialCity>() {
				}.getType();
				// The return code says how many region levels to join: 1 uses Prov only, 2 adds
				// City, and 3 or 4 add Area as well. Other codes leave the button text unchanged.
				Hashtable<String, Object> re_hs = Tools.JsonStrToHs(AESProvider.decrypt(rslt.getResult()), new String[] { "Prov", "City", "Area" });

				switch (resultCode) {
					case 1:// 省级城市
						OfficialCity provinceOfficialCity = gsonProvince.fromJson(re_hs.get("Prov").toString(), provinceTypeToken);
						provinceSpiner.setText(provinceOfficialCity.getName());
						break;
					case 2:// 市级城市
						provinceOfficialCity = gsonProvince.fromJson(re_hs.get("Prov").toString(), provinceTypeToken);
						OfficialCity cityOfficialCity = gsonProvince.fromJson(re_hs.get("City").toString(), provinceTypeToken);
						provinceSpiner.setText(provinceOfficialCity.getName() + cityOfficialCity.getName());
						break;
					case 3:
					case 4:// 区级城市
						provinceOfficialCity = gsonProvince.fromJson(re_hs.get("Prov").toString(), provinceTypeToken);
						cityOfficialCity = gsonProvince.fromJson(re_hs.get("City").toString(), provinceTypeToken);
						OfficialCity areaOfficialCity = gsonProvince.fromJson(re_hs.get("Area").toString(), provinceTypeToken);
						provinceSpiner.setText(provinceOfficialCity.getName() + cityOfficialCity.getName() + areaOfficialCity.getName());
						break;
				}
				break;
			case 1017:
				removeDialog(DIALOG_PROGRESS);
				int verifyResult = rslt.getReturn();// 返回验证码流水号
				// A positive return is the serial for the code just sent. The countdown restarts
				// from 60 and the send button stays disabled until it ends.
				if (verifyResult > 0) {
					VerifyID = verifyResult;
					verifyCodeBtn.setEnabled(false);
					verifyCodeBtn.start();// 启动定时器，60秒倒计时
					downtime = 60;
					showToast("已发送校验码，请查收短信!");
				} else {
					// Return codes not listed here only close the progress dialog, with no message
					// shown.
					switch (verifyResult) {
						case -1103:
							showError("提示", "手机号码格式错误");
							break;
						case -1102:
							showError("提示", "短信模板内容为空");
							break;
						case -1101:
							showError("提示", "无验证码模板");
							break;
						case -1100:
							showError("提示", "短信发送失败");
							break;
						case RESPONSE_SESSION_INVALID:
							showError("提示", "用户SESSION非法，需重新登录");
							toLogin();
							break;
					}
				}
				break;
			case 1019:
				int verifyCodeResult = rslt.getReturn();// 返回验证码校验结果
				// On success the progress dialog is kept open, because the 1063 handler closes it.
				if (verifyCodeResult == 0) {
					sendRequest(OrderAddAddressActivity.this, 1063, 0);
				} else if (verifyCodeResult == -1115) {
					if (flag != 1) {
						removeDialog(DIALOG_PROGRESS);
						showError("提示", "验证码错误");
					}
				} else if (verifyCodeResult == RESPONSE_SESSION_INVALID) {
					removeDialog(DIALOG_PROGRESS);
					showError("提示", "用户SESSION非法，需重新登录");
					toLogin();
				} else {
					removeDialog(DIALOG_PROGRESS);
					showError("提示", rslt.getReturnInfo());
				}
				break;
			case 1063:
				removeDialog(DIALOG_PROGRESS);
				resultCode = rslt.getReturn();// 返回订单处理结果
				// A positive result counts as success: the local cart is deleted at once, before
				// the dialog is confirmed.
				if (resultCode > 0) {
					deleteMyShopCard();
					new MyAlertDialog(OrderAddAddressActivity.this, "提示", "订单提交成功!", new MyAlertDialog.SureClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = getIntent();
							// Passes on the expected new balance; for example, 500.5 − 130 gives
							// 370.5. The same deduction is written to the stored customer under
							// "CU".
							intent.putExtra("balancePoints", (Math.round((balancePoints - allPoints) * 100.0) / 100.0) + "");
							customer.setCurrentPoints(customer.getdCurrentPoints() - allPoints);
							util.setObjectValue("CU", customer);
							intent.setClass(OrderAddAddressActivity.this, ExchangeOrderListActivity.class);
							startActivity(intent);
							// Closes the detail and cart screens by name so that going back from
							// the order list skips them.
							ActivityUtils.getInstance().FinishActivity("IntefralExchangeDetailActivity");
							ActivityUtils.getInstance().FinishActivity("MyShopCartActivity");
							finish();
						}
					}).show();
				} else {
					switch (resultCode) {
						case -1572:
							Toast.makeText(OrderAddAddressActivity.this, "无礼品订单明细!", Toast.LENGTH_SHORT).show();
							break;
						case -1573:
							Toast.makeText(OrderAddAddressActivity.this, "积分余额不够兑换礼品!", Toast.LENGTH_SHORT).show();
							break;
						case -1575:
							Toast.makeText(OrderAddAddressActivity.this, "未获取到兑换成功订单信息!", Toast.LENGTH_SHORT).show();
							break;
						case -1574:
							Toast.makeText(OrderAddAddressActivity.this, "礼品库存不够兑换!", Toast.LENGTH_SHORT).show();
							break;
						case -1571:
							Toast.makeText(OrderAddAddressActivity.this, "礼品订单明细解析出错!", Toast.LENGTH_SHORT).show();
							break;
						case -1576:
							Toast.makeText(OrderAddAddressActivity.this, "积分单受理失败!", Toast.LENGTH_SHORT).show();
							break;
						case -1577:
							Toast.makeText(OrderAddAddressActivity.this, "冰冻会员!", Toast.LENGTH_SHORT).show();
							break;
						default:
							Toast.makeText(OrderAddAddressActivity.this, rslt.getReturnInfo(), Toast.LENGTH_SHORT).show();
							break;
					}
				}
				break;
		}
		return null;
	}

	/**
	 * 删除数据库中的购物车内容
	 */
	private void deleteMyShopCard() {
		// Removes every cart row for this customer, not only the rows read into shopCards.
		mShopCardDBProvider.deleteGiftByMemberId(customerId);
	}

	/**
	 * Seconds left on the resend countdown; it is reset to 60 after each successful send.
	 */
	private int downtime = 60;

}
