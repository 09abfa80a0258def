/*
 * Screen where a staff user redeems a customer's points for a gift identified by a logistics code.
 * The code is typed in or scanned. The customer arrives as the "mycustomer" intent extra. The
 * verify button sends task 1066, which asks the server to text a verification code and returns a
 * VerifyID. After a confirmation dialog, the recharge button sends task 1067 with the code, that
 * VerifyID and the gift code. getRequestContent builds each request by task id and parseResponse
 * handles the matching reply, changing the shared fields VerifyID, downtime and customer. The
 * other buttons only pass the customer on to related screens.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.util.Hashtable;

public class IntefralExchangeNActivity extends BaseActivity {
	private TextView balancePointsTV;
	private TextView phoneNumET;
	private int customerId;
	private ImageButton extraFunBtn;
	private Button funBtn, rechargeBtn;
	private EditText productCodeET, verifyCodeET;
	private Button scanProductCode;
	/**
	 * Request code for the scanner activity; onActivityResult accepts a result only when its
	 * request code matches this one.
	 */
	private static final int TYPE_REQUEST_CODE = 0;
	private Chronometer verifyCodeBtn;
	/**
	 * Seconds left before a new code may be requested. Each chronometer tick lowers it, and a
	 * successful 1066 reply resets it to 60.
	 */
	private int downtime = 60;
	private Button btn_getvoicecode;
	private Customer customer;
	/**
	 * Read from the input field in recharge() before the dialog opens, then sent by the 1067
	 * request.
	 */
	private String verifyCode = "";
	/**
	 * Stays 0 until a 1066 reply returns a positive id. The confirm request 1067 sends this value
	 * back to the server.
	 */
	private int VerifyID = 0;
	/**
	 * Task id for asking the server to deliver the verification code by voice call to the
	 * customer's mobile.
	 */
	private static final int EXTCALLVERIFYCODEJSON = 21;

	/**
	 * When true, the navigation buttons build a fresh Intent holding only the customer and the
	 * shown balance. When false, they retarget this screen's own intent, keeping all its extras.
	 */
	private boolean isB = false;
	private View bottombar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intefralexchangen);
		customer = (Customer) getIntent().getSerializableExtra("mycustomer");

		balancePointsTV = ((TextView) this.findViewById(R.id.balancePoints));
		phoneNumET = ((TextView) this.findViewById(R.id.tv_mobile));
		// finish() does not return, so the rest of onCreate still runs and binds every view even
		// for a missing customer.
		if (customer == null)
			this.finish();
		else {

			customerId = customer.getID();
			// A customer id of 0 also closes the screen, but the name and mobile are still filled
			// in below.
			if (customerId == 0)
				this.finish();
			phoneNumET.setText(customer.getMobile());
			((TextView) findViewById(R.id.memberName)).setText(customer
					.getRealName());
		}
		((TextView) findViewById(R.id.txtTitle)).setText("帮兑换");

		findViewById(R.id.navBack).setOnClickListener(this);
		productCodeET = (EditText) this.findViewById(R.id.productCode);
		verifyCodeET = (EditText) this.findViewById(R.id.verifyCode);
		btn_getvoicecode = (Button) this.findViewById(R.id.btn_getvoicecode);
		btn_getvoicecode.setOnClickListener(this);
		verifyCodeBtn = (Chronometer) this.findViewById(R.id.verifyCodeBtn);
		verifyCodeBtn.setOnClickListener(this);
		verifyCodeBtn.setText("发送验证码");
		// countdown until the verification code can be requested again
		verifyCodeBtn
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					// Starting from 60, each tick lowers downtime by one. After 30 ticks it equals
					// 30 and the voice-code button appears. Once it reaches 0, the next tick stops
					// the chronometer and re-enables it for another request.
					public void onChronometerTick(Chronometer cArg) {
						if (0 >= downtime) {
							verifyCodeBtn.stop();
							verifyCodeBtn.setText("再次获取");
							verifyCodeBtn.setEnabled(true);
						} else {
							downtime--;
							if (downtime == 30) {
								btn_getvoicecode.setVisibility(View.VISIBLE);
							}
							verifyCodeBtn.setText("已发送(" + downtime + ")");
						}
					}
				});

		scanProductCode = (Button) this.findViewById(R.id.scanProductCode);
		scanProductCode.setOnClickListener(this);
		rechargeBtn = (Button) this.findViewById(R.id.rechargeBtn);
		rechargeBtn.setOnClickListener(this);
		funBtn = (Button) this.findViewById(R.id.funBtn);
		funBtn.setText("积分商城");
		funBtn.setOnClickListener(this);
		Intent I = this.getIntent();
		String Params = this.getIntent().getStringExtra("Params");
		isB = I.getBooleanExtra("isB", false);
		// Params holds comma-separated key:value pairs. For example, "isB:true,x:y" sets isB to
		// true and overrides the boolean extra. Any pair whose text merely contains "isB" is
		// matched.
		if (Params != null && !TextUtils.isEmpty(Params)) {
			String[] keyValues = Params.split(",");
			for (String keyPair : keyValues) {
				if (keyPair.contains("isB")) {
					isB = keyPair.split(":")[1].equals("true");
				}
			}
		}

		extraFunBtn = (ImageButton) this.findViewById(R.id.extraFunBtn);
		extraFunBtn.setOnClickListener(this);
		findViewById(R.id.extraFunBtn).setOnClickListener(this);
		findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
		findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
		findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
		findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
		findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
		findViewById(R.id.returnProductBtn).setOnClickListener(this);
		bottombar = this.findViewById(R.id.bottombar);
		findViewById(R.id.btn_select).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The balance is refreshed from the customer cached under "CU", which a successful
		// exchange rewrites. This lets the value shown after returning from another screen follow
		// the latest exchange.
		Customer customer = (Customer) util.GetObjectValue("CU");
		balancePointsTV.setText(customer.getCurrentPoints());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.verifyCodeBtn:
			if (customer != null) {
				// A gift code is needed first because the 1066 request sends it along with the
				// customer id.
				if (TextUtils
						.isEmpty(productCodeET.getText().toString().trim())) {
					Toast.makeText(this, "请先输入物流码", Toast.LENGTH_SHORT).show();
				} else {
					showProgress(null, getString(R.string.loading_data), null,
							null, true);
					sendRequest(this, 1066, 0);
				}
			} else {
				showToast("请先进行查询");
			}
			break;
		case R.id.btn_getvoicecode:
			showProgress(null, getString(R.string.loading_data), null, null,
					true);
			sendRequest(this, EXTCALLVERIFYCODEJSON, 0);
			break;
		case R.id.queryBtn:
			if (TextUtils.isEmpty(phoneNumET.getText().toString().trim())) {
				Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
			} else {
				showProgress(null, getString(R.string.loading_data), null,
						null, true);
				sendRequest(this, 1035, 0);
			}
			break;
		case R.id.scanProductCode: {
			Intent iscan = new Intent(this, CaptureActivity.class);
			startActivityForResult(iscan, TYPE_REQUEST_CODE);
		}
			break;
		// The exchange-by-points screen receives this screen's own intent, so all of its extras
		// carry over.
		case R.id.btn_select: {
			Intent intent = this.getIntent();
			intent.setClass(this, IntefralExchangeByPointsActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.rechargeBtn:
			recharge();
			break;
		case R.id.funBtn: {
			if (customer == null) {
				showToast("请先进行查询！");
				break;
			}
			// Without isB, this screen's intent is reused, and the TOURL extra put on it below
			// stays on that same intent object.
			Intent intent = this.getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					break;
				}
				intent = new Intent();
				intent.putExtra("mycustomer", customer);
				intent.putExtra("balancePoints", balancePointsTV.getText());
			}
			// Builds the mall page address from the stored "ws" base plus PageID 29 and the
			// session AuthKey.
			intent.putExtra("TOURL", util.getStringValue("ws") + "?PageID=29"
					+ "&AuthKey=" + AuthKey);
			intent.setClass(this, HY_IntefralExchangeDirAcivity.class);
			startActivity(intent);
		}
			break;
		case R.id.intefralRechargeBtn: {
			if (customer == null) {
				showToast("请先进行查询！");
				break;
			}
			Intent intent = this.getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					break;
				}
				intent = new Intent();
				intent.putExtra("mycustomer", customer);
				intent.putExtra("balancePoints", balancePointsTV.getText());
			}
			intent.setClass(this, IntefralRechargeActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.returnProductBtn: {
			bottombar.setVisibility(View.GONE);
			Intent intent = this.getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					break;
				}
				intent = new Intent();
				intent.putExtra("mycustomer", customer);
				intent.putExtra("balancePoints", balancePointsTV.getText());
			}
			intent.setClass(this, RetunProductActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.intefralDetailBtn: {
			if (customer == null) {
				showToast("请先进行查询！");
				break;
			}
			Intent intent = this.getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					break;
				}
				intent = new Intent();
				intent.putExtra("mycustomer", customer);
				intent.putExtra("balancePoints", balancePointsTV.getText());
			}
			intent.setClass(this, AssociatorIntegralDetailActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.exchangeOrderBtn: {
			if (customer == null) {
				showToast("请先进行查询！");
				break;
			}
			Intent intent = this.getIntent();
			if (isB) {
				if (customer == null) {
					showToast("请先进行查询！");
					break;
				}
				intent = new Intent();
				intent.putExtra("mycustomer", customer);
				intent.putExtra("balancePoints", balancePointsTV.getText());
			}
			intent.setClass(this, ExchangeOrderListActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.reciprocalServiceBtn: {
			if (customer == null) {
				showToast("请先进行查询！");
				break;
			}
			// This fragment is wrapped in braces and sent as the titleinfo query value for PageID
			// 31, together with the customer's mobile.
			String title = "'MiddleTitle':'服务回访','RightTitle':'新预约'";

			Intent i = this.getIntent();
			i.putExtra("TOURL", util.getStringValue("ws")
					+ "?titleinfo={" + title + "}&PageID=31&AuthKey="
					+ AuthKey + "&Mobile=" + customer.getMobile());

			i.setClass(this, LoadURLActivity.class);

			startActivity(i);
		}
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		}
	}

	private void recharge() {
		// The trimmed code is stored in the field before validation, so the 1067 request built
		// later sends exactly what was typed at this moment.
		verifyCode = verifyCodeET.getText().toString().trim();
		if (customer == null) {
			showToast("请先进行查询");
		} else if (TextUtils.isEmpty(productCodeET.getText().toString().trim())) {
			Toast.makeText(this, "请先输入物流码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, "请先输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// The confirm request 1067 is sent only when the user accepts this dialog.
			MyAlertDialog myDialog = new MyAlertDialog(this, "提示", "是否确认兑换",
					new MyAlertDialog.SureClickListener() {

						@Override
						public void onClick(View v) {
							showProgress(null,
									getString(R.string.loading_data), null,
									null, true);
							sendRequest(IntefralExchangeNActivity.this, 1067, 0);
						}
					});
			myDialog.show();
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int task_id) {
		// Each case fills the inherited hs map and names the remote method on requestPack. The
		// whole pack is then serialized with Gson under "RequestPack". A task id with no case
		// sends requestPack as it stands.
		RemoteProcessCall RPC = super.getRequestContent(task_id);
		switch (task_id) {
		case EXTCALLVERIFYCODEJSON:
			hs.put("Mobile", customer.getMobile());
			requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
			break;

		// Requests the points balance for account type 1. Its reply handler then sends 1062.
		case 987:
			hs.put("CustomerID", customerId);
			hs.put("AccountType", 1);
			requestPack.setAll("CRMIF.GetPointsBalanceByCustomerIDJson", hs);
			break;
		case 1062:
			// Asks for gifts costing between 0 and the balance currently shown on screen.
			hs.put("BeginScope", 0);
			hs.put("EndScope", balancePointsTV.getText());
			requestPack.setAll("CRMIF.GetGiftsByPointsScopeJson", hs);
			break;
		case 1066:
			hs.put("CustomerID", customer.getID());
			hs.put("GiftCode", productCodeET.getText().toString().trim());
			hs.put("AccountType", 1);
			requestPack.setAll("CRMIF.CustomerExchangeOrder_SendVerifyCodeJson",
					hs);
			break;
		case 1067:
			hs.put("CustomerID", customerId);
			hs.put("GiftCode", productCodeET.getText().toString().trim());
			hs.put("VerifyCode", verifyCode);
			hs.put("VerifyID", VerifyID);
			hs.put("AccountType", 1);
			requestPack.setAll("CRMIF.CustomerExchangeOrder_ConfirmJson", hs);
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		RPC.Params = Params;
		return RPC;
	}

	@Override
	public WSIResultPack parseResponse(int request, Object response) {
		WSIResultPack pack = super.parseResponse(request, response);
		// The progress dialog is dismissed for every reply before the task-specific handling.
		this.removeDialog(DIALOG_PROGRESS);
		switch (request) {
		case EXTCALLVERIFYCODEJSON:
			int ret = pack.getReturn();
			String msg = pack.getReturnInfo();
			if (ret == 0) {
				MessageTools.showLongToast(getApplicationContext(), this
						.getResources().getString(R.string.msg_voicecode));
			} else {
				MessageTools.showLongToast(getApplicationContext(), msg);
			}
			break;
		case 987:
			int result987 = pack.getReturn();
			// For 987 the return value is the balance itself. A non-negative value is shown and
			// then used as the upper bound of the 1062 gift query.
			if (result987 >= 0) {
				balancePointsTV.setText(result987 + "");
				sendRequest(this, 1062, 0);
			} else {
				this.removeDialog(DIALOG_PROGRESS);
			}
			break;
		case 1062:
			break;
		case 1066:
			int result1066 = pack.getReturn();
			// A positive return is the id of the code just sent, and 1067 must send it back.
			// Disabling the button and starting the chronometer blocks repeat requests until the
			// countdown ends.
			if (result1066 > 0) {
				VerifyID = result1066;
				verifyCodeBtn.setEnabled(false);
				verifyCodeBtn.start();
				downtime = 60;
				showToast("已发送校验码，请查收短信!");
			} else {
				showToast(pack.getReturnInfo());
			}
			break;
		case 1067:
			this.removeDialog(DIALOG_PROGRESS);
			int result1067 = pack.getReturn();
			if (result1067 > 0) {
				// The result is decrypted with AESProvider and parsed into a table holding
				// LastBalance and TotalPoints. If either key is absent, the null access is
				// swallowed by the outer catch, so no field is cleared and no dialog appears.
				Hashtable<String, Object> re_hs = Tools.JsonStrToHs(
						AESProvider.decrypt(pack.getResult()), new String[] {
								"LastBalance", "TotalPoints" });
				try {
					String lastBalance = re_hs.get("LastBalance").toString();
					String totalPoints = re_hs.get("TotalPoints").toString();
					productCodeET.setText("");
					verifyCodeET.setText("");
					balancePointsTV.setText(lastBalance);
					try {
						// A balance that does not parse as a double skips updating the cache,
						// while the screen still shows the new text.
						customer.setCurrentPoints(Double
								.parseDouble(lastBalance));
						util.setObjectValue("CU", customer);
					} catch (Exception ex) {
					}
					MyAlertDialog myDialog = new MyAlertDialog(this, "成功",
							"兑换成功，剩余积分：" + lastBalance);
					myDialog.show();
				} catch (Exception ex) {

				}
			} else {
				showToast(pack.getReturnInfo());
			}
			break;
		}
		// The caller always receives null here rather than the parsed pack.
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 调用摄像头扫描到一维码后执行的动作
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful scan fills the field. The scanned code is read from the "ponitcode"
		// extra and replaces any typed value.
		if (requestCode == TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
			String msg = data.getExtras().getString("ponitcode");
			Log.d("cody", "scan code:" + msg);
			productCodeET.setText(msg);
		}

	}
}
