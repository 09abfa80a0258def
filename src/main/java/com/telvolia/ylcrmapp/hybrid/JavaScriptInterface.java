/*
 * Bridges page JavaScript to native actions: JsCall compares CallType against fixed command names
 * and runs the matching branch, using toast as that command's payload. Several branches answer
 * through the host's execute with ControlID, a value and FUNCCallBack, and the codes they pass
 * (-500, -100, -200, -300, 5, 6, 10) tag each request. Because the web view calls bridge methods
 * on a background thread, dialog and toast work is posted to the host activity's UI thread.
 */
package com.telvolia.ylcrmapp.hybrid;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * JS调用处理类
 * 
 */
public class JavaScriptInterface {
	/** 返回take photo操作的结果 */
	public static final int CONTEXT_RETURNTAKEPHOTO = 1;
	/** 返回读取本地文件操作的结果 */
	public static final int CONTEXT_RETURNGETFILE = 2;
	/** 登陆页面本地登陆 */
	public static final int CONTEXT_RETURNLOCALLOGIN = 100;
	/** 登陆页面网页登陆 */
	public static final int CONTEXT_RETURNWEBLOGIN = 200;
	/** 获取位置 */
	public static final int CONTEXT_RETURNLOCATION = 300;
	/** 获取二维码条形码结果 */
	public static final int CONTEXT_RETURNSCANCODE = 500;

	/** Instantiate the interface and set the context */
	public JavaScriptInterface(Context c, MCWebView webView,
			HybridInterface callback) {
		// The host supplies the activity for every UI step, and webView is handed to each scan
		// callback.
		mContext = c;
		hybrid = callback;
		this.webView = webView;
	}

	/**
	 * 处理JS调用的接口,这个JS的调用用于与那个web页面通知成功或者失败的
	 * */
	@JavascriptInterface
	public void JsCall(String CallType, String toast, String ControlID,
			String FUNCCallBack) {
		// Any exception, such as one from a null CallType or toast, is caught and dropped, and the
		// page gets no reply.
		try {
			// Names match case-sensitively except REFRESH, CLOSE, SHOWPROGRESS and REMOVEPROGRESS;
			// an unknown CallType does nothing.
			if (CallType.equals("SendShortMessage")) {
				hybrid.execute(-500, ControlID, toast, FUNCCallBack);
			} else if (CallType.equals("SCAN")) {
				// 设置回调方法
				BarcodeScannerPlugin plugin = new BarcodeScannerPlugin(hybrid,
						webView);
				// Here toast is a mode flag: "1" picks the continuous scan, and any other value
				// picks the single one.
				if(toast.equals("1")){
					plugin.executeContinuous(new CallbackContext(FUNCCallBack,
							ControlID, this.webView));
				}
				else{
					plugin.execute(new CallbackContext(FUNCCallBack,
						ControlID, this.webView));
				}
				

			} else if (CallType.equals("PHOTO") || CallType.equals("GENGRAPHY")) {

			} else if (CallType.equals("SHOWLOGIN")) {
				Intent intent = new Intent();
				intent.setClass(hybrid.getActivity(), LoginActivity.class);
				hybrid.getActivity().startActivity(intent);
			}

			else if (CallType.equals("SHOWMSG")) {
				ShowMSG(5, toast, ControlID, FUNCCallBack);

			}

			else if (CallType.toUpperCase(Locale.getDefault()).equals("REFRESH")) {
				// Only sets the "Re" flag in "MCSPreferences"; no reply is sent to the page.
				SharePreferenceUtil share = new SharePreferenceUtil(hybrid
						.getActivity().getApplicationContext(), "MCSPreferences");
				share.setBooleanValue("Re", true);
			}

			else if (CallType.toUpperCase(Locale.getDefault()).equals("CLOSE")) {
				hybrid.getActivity().finish();
			}

			else if (CallType.equalsIgnoreCase("SHOWPROGRESS")) {
				// showDialog must run on the UI thread, so it is posted; a failure inside is
				// swallowed.
				hybrid.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							hybrid.getActivity().showDialog(BaseActivity.DIALOG_PROGRESS);
						} catch (Exception e) {
						}
					}
				});
			}

			else if (CallType.equalsIgnoreCase("REMOVEPROGRESS")) {
				try {
					hybrid.getActivity().removeDialog(BaseActivity.DIALOG_PROGRESS);
				} catch (Exception e) {
				}

			}

			else if (CallType.equals("SHOWCONFIRMMSG")) {
				ShowConfirmMSG(6, toast, ControlID, FUNCCallBack);
			}

			else if (CallType.equals("SHOWLONGTOAST")) {
				hybrid.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MessageTools.showLongToast(mContext, toast);
					}
				});
			}

			else if (CallType.equals("SETCUSTOMER")) {
				// toast must hold Customer JSON; it is stored under "CU", and the host then gets
				// code -100 with an empty value and callback. A parse or store error is only
				// logged.
				try {
					SharePreferenceUtil share = new SharePreferenceUtil(hybrid
							.getActivity().getApplicationContext(),
							"MCSPreferences");
					Gson gson = new Gson();
					Type type = new TypeToken<Customer>() {
					}.getType();
					Customer entityclass = gson.fromJson(toast, type);
					share.setObjectValue("CU", entityclass);
					hybrid.execute(-100, ControlID, "", "");
				} catch (Exception ex) {
					Log.v("e", ex.toString());
				}

			}

			else if (CallType.equals("SETMIDDLETITLE")) {
				// toast is forwarded as the value with no callback name.
				hybrid.execute(-200, ControlID, toast, "");
			}

			else if (CallType.equals("SETRIGHTTITLE")) {
				hybrid.execute(-300, ControlID, toast, "");
			}

			else if (CallType.equals("GETDATE")) {
				// toast may set the start date as yyyy-MM-dd; empty or unparsable input such as
				// "abc" keeps today.
				Calendar cd = Calendar.getInstance();
				Date date = new Date(System.currentTimeMillis());
				try {
					if (!TextUtils.isEmpty(toast)) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());
						date = sdf.parse(toast);
					}
				} catch (Exception e) {
				}
				cd.setTime(date);
				hybrid.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new DatePickerDialog(hybrid.getActivity(),
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(
											DatePicker dp, int year,
											int monthOfYear, int dayOfMonth) {
										// The month is zero-based, so 1 is added, and single
										// digits get a leading zero: month index 0 and day 7 give
										// year-01-07.
										String datestr = (new StringBuilder()
												.append(year)
												.append("-")
												.append((String.valueOf(
														(monthOfYear + 1)).length() == 1) ? "0"
														+ String.valueOf((monthOfYear + 1))
														: String.valueOf((monthOfYear + 1)))
												.append("-")
												.append((String.valueOf(dayOfMonth)
														.length() == 1) ? "0"
														+ String.valueOf(dayOfMonth)
														: String.valueOf(dayOfMonth)))
												.toString();

										// Answers once, and only when the user sets a date;
										// dismissing the dialog sends nothing.
										hybrid.execute(10, ControlID,
												datestr, FUNCCallBack);
									}
								}, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH),
								cd.get(Calendar.DAY_OF_MONTH)).show();
					}
				});

			}

		} catch (Exception e) {

		}
	}


	/** 显示一个 Toast 在所提供的字符串返回回到网页内在JS通过回调函数。 */
	public void showToast(int CallType, String toast, String ControlID,
			String FUNCCallBack) {
		// Answers "0" at once; Toast.makeText needs a thread with a Looper, so this must be called
		// from one.
		Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
		hybrid.execute(CallType, ControlID, "0", FUNCCallBack);
	}

	/** 显示带确认的 MSG 在所提供的字符串返回回到网页内 JS 通过回调函数。 */
	public void ShowConfirmMSG(final int CallType, final String MSG,
			final String ControlID, final String FUNCCallBack) {
		hybrid.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the dialog when the activity is finishing, so no reply is sent then;
				// otherwise the answer is "true" for confirm and "false" for cancel.
				if (!hybrid.getActivity().isFinishing()) {
					new MyAlertDialog(mContext, "提示", MSG,
							new MyAlertDialog.SureClickListener() {
								@Override
								public void onClick(View v) {
									hybrid.execute(CallType, ControlID, "true",
											FUNCCallBack);
								}
							}, new MyAlertDialog.CancelClickListener() {

								@Override
								public void onClick(View v) {
									hybrid.execute(CallType, ControlID, "false",
											FUNCCallBack);
								}
							}).show();
				}
			}
		});

	}

	/** 显示一个 Toast 在所提供的字符串返回回到网页内 JS 通过回调函数。 */
	public void ShowMSG(int CallType, final String MSG, String ControlID,
			String FUNCCallBack) {
		hybrid.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MessageTools.showLongToast(mContext, MSG);
			}
		});
		// The "0" reply goes out right after the toast is posted, without waiting for it to show.
		hybrid.execute(CallType, ControlID, "0", FUNCCallBack);
	}

	/** 将这个Context */
	private Context mContext;
	// 回调接口
	private HybridInterface hybrid;
	/**
	 * Shared by every CallbackContext the scan branch builds.
	 */
	private MCWebView webView;
}
