/*
 * Shared base for the app's screens: it loads the stored auth key, registers each screen with
 * ActivityUtils and, in onStart, sends the user to LoginActivity when the AES keys or the
 * application are missing. A request goes through sendRequest, which builds the SOAP call with
 * getRequestContent(type) and hands it to a new HttpThread; the reply comes back through
 * onParseResponse, is posted to responseHandler, and is handled on the main thread by
 * parseResponse, which switches on the same type code. Types 1000 to 1002 fetch and cache startup
 * data, and 999 checks the server version. A newer version leads to getUpdateLink, whose confirm
 * button sends 998, and that reply feeds updateApk, which downloads, verifies and installs the
 * package. A static isActive flag, shared by every subclass instance, tracks foreground and
 * background so that MCApplication's message polling is started and stopped once per transition.
 */
package com.telvolia.ylcrmapp;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.component.UpdateDialog;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.http.IJson;
import com.telvolia.ylcrmapp.http.MCSWebDownLoad;
import com.telvolia.ylcrmapp.http.MODCallback;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIRequestPack;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.AppMenu;
import com.telvolia.ylcrmapp.model.AppModule;
import com.telvolia.ylcrmapp.model.Attachment;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ActivityUtils;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class BaseActivity extends ActivityGroup implements View.OnClickListener, IJson {
	/**
	 * requestPack, Params and hs are replaced with fresh instances on every getRequestContent
	 * call, so a subclass reading them sees only the last request built.
	 */
	protected WSIRequestPack requestPack = new WSIRequestPack();
	protected Map<String, Object> Params = new HashMap<String, Object>();
	protected Hashtable<String, Object> hs = new Hashtable<String, Object>();
	/**
	 * Read from preferences in onCreate and again on every onStart, then copied into each outgoing
	 * request pack.
	 */
	protected String AuthKey = "";
	protected MCApplication mcApplication;
	private Notification notification;
	private UpdateDialog upDialog;
	private NotificationManager notificationManager;
	protected SharePreferenceUtil util;
	private Dialog mDialog;
	private boolean mDialogCancel;
	private String textButtonPositive;
	private View.OnClickListener clickButtonPositive;
	private HttpThread httpThread;
	protected static String AnonymousAuthKey = ""; // 匿名权限的AuthKey
	/**
	 * Dialog texts are parked in these fields by showError and showProgress, and onCreateDialog
	 * reads them when it builds the dialog.
	 */
	private String progressMsg = "Unkown progress";
	private String errorMsg = "Unkown Error";
	private String titleMsg = "";
	/**
	 * Prints at most three decimals, for example 1.23456 becomes "1.235" and 2.5 stays "2.5".
	 */
	protected DecimalFormat formatter = new DecimalFormat("#.###");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// checkAppState rebuilds the helper with the same file name, so both read the same stored
		// values.
		util = new SharePreferenceUtil(this, "MCSPreferences");
		AuthKey = util.getStringValue("AuthKey");
		mcApplication = (MCApplication) getApplication();
		ActivityUtils.getInstance().addActivity(this); // 添加到Activity管理器
		// Only a toast is shown; creation goes on without a network.
		if (!isConnectInternet()) {
			showToast("对不起，您未连接到稳定的网络，请稍后再试！");
		}
	}

	/**
	 * Static so that the flag is shared across screens: when one of this app's screens replaces
	 * another, the old screen's onStop still finds the process in the foreground and leaves the
	 * flag true, so polling is not restarted.
	 */
	private static boolean isActive = false;

	@Override
	protected void onStop() {
		super.onStop();
		// This runs after super.onStop; isActive turns false only when no process of this package
		// is in the foreground, and the next onResume of any subclass then calls getNewMsg(true).
		if (!isAppOnForeground()) {
			isActive = false;
			mcApplication.stopGetNewMsg(); // app进入后台
			Log.d("mcs", "go to background");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isActive) {
			isActive = true;
			mcApplication.getNewMsg(true); // 返回到前台
			Log.d("mcs", "go to foreground");
		}
	}

	/** 启动分享 */
	@SuppressWarnings("unused")
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");
		// url是分享内容的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// 分享到微信并启动分享GUI
		oks.setPlatform(Wechat.NAME);
		oks.show(this);
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		// The list can be null, which counts as not in the foreground, so onStop then treats the
		// app as gone to the background.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null){
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** 显示toast短信息 */
	protected void showShortToast(String pMsg) {
		Toast.makeText(this, pMsg, Toast.LENGTH_SHORT).show();
	}

	/** 解析服务器返回的response */
	public WSIResultPack parseResponse(int type, Object response) {
		WSIResultPack resultPack = null;
		// A missing reply and an unparseable reply both return an empty pack; null is returned
		// only when a retry or update prompt has taken over.
		if (response == null) {
			removeDialog(DIALOG_PROGRESS);
			showShortToast("与服务器通信失败");
			resultPack = new WSIResultPack();
		} else {
			resultPack = new WSIResultPack();
			try {
				// 将response转换成json字符串
				resultPack = new Gson().fromJson(((SoapObject) response).getPropertyAsString(0), new TypeToken<WSIResultPack>() {
				}.getType());
			} catch (Exception e) {
				resultPack = new WSIResultPack();
				return resultPack;
			}
			// Type codes match the values getRequestContent uses; any other code returns the pack
			// unchanged.
			switch (type) {
			case 1000:
				// The result is AES-decrypted before parsing; a null or empty list prompts a
				// retry, and a non-empty one is cached in preferences under "mu".
				ArrayList<AppMenu> menulist = new Gson().fromJson(AESProvider.decrypt(resultPack.getResult()), new TypeToken<ArrayList<AppMenu>>() {
				}.getType());
				if (menulist == null || menulist.size() == 0) {
					repeatOrBack("初始化数据获取失败，是否重试？", type);
					resultPack = null;
				} else {
					util.setObjectValue("mu", menulist);
				}
				break;
			case 1001:
				// Same pattern as type 1000, with the module list cached under "ml".
				ArrayList<AppModule> modulelist = new Gson().fromJson(AESProvider.decrypt(resultPack.getResult()), new TypeToken<ArrayList<AppModule>>() {
				}.getType());
				if (modulelist == null || modulelist.size() == 0) {
					repeatOrBack("初始化数据获取失败，是否重试？", type);
					resultPack = null;
				} else {
					util.setObjectValue("ml", modulelist);
				}
				break;
			case 1002:
				// A null or empty decrypted URL prompts a retry; otherwise it is cached under
				// "ws".
				String website = AESProvider.decrypt(resultPack.getResult());
				if (TextUtils.isEmpty(website)) {
					repeatOrBack("初始化数据获取失败，是否重试？", type);
					resultPack = null;
				} else {
					util.setObjectValue("ws", website);
				}
				break;
			case 999:
				// If the key is missing or the JSON is bad, serverVersion stays 0 and is still
				// stored; the prompt appears only when it is strictly greater, so server 12
				// against local 11 prompts, while 11 against 11 returns the pack normally.
				int serverVersion = 0;
				try {
					serverVersion = new JSONObject(resultPack.getResult()).getInt("CRMAPK_Version");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mcApplication.serverVersion = serverVersion;
				if (serverVersion > mcApplication.localVersion) {
					removeDialog(DIALOG_PROGRESS);
					getUpdateLink();
					resultPack = null;
				}
				break;
			case 998:
				removeDialog(DIALOG_PROGRESS);
				// Unlike types 1000 to 1002, this result is used as the download address without
				// decryption.
				String apkFileUrl = resultPack.getResult();
				updateApk(apkFileUrl);
				break;
			default:
				break;
			}
		}
		return resultPack;
	}

	/** 提示用户重试或者返回后台 */
	private void repeatOrBack(String message, final int type) {
		MessageTools.ShowmessageDialog(this, message, new MyAlertDialog.SureClickListener() {
			@Override
			public void onClick(View v) {
				showProgress(null, getString(R.string.loading_data), null, null, true);
				sendRequest(BaseActivity.this, type, 0);
			}
		}, new MyAlertDialog.CancelClickListener() {
			@Override
			public void onClick(View v) {}
		});
	}

	public void showToast(String info) {
		if (info == null || info.equals(""))
			return;
		Toast toast = Toast.makeText(this, info, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showError(String title, String error) {
		// The texts are stored before the finishing check, and the dialog is shown through
		// runOnUiThread so that callers off the main thread can use this.
		errorMsg = error;
		titleMsg = title;
		if (isFinishing())
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// onCreateDialog shows the message itself and returns null for this id, so the
				// framework caches nothing and each call builds a fresh message.
				showDialog(DIALOG_ERROR);
			}
		});
	}

	/**
	 * Dialog ids for showDialog and removeDialog, matched in onCreateDialog.
	 */
	public static final int DIALOG_ERROR = 0;
	public static final int DIALOG_TEMPORARILYCLOSED = 1;
	public static final int DIALOG_PROGRESS = 2;
	/**
	 * The message "what" used to hand SOAP replies to responseHandler.
	 */
	public static final int RESPONSE_NEW_INTERFACE = 13;

	@Override
	protected void onStart() {
		super.onStart();
		// Exempt screens are matched by substring of the local class name, so any class whose name
		// contains one of these names also skips the login check.
		if (isFinishing() || getLocalClassName().indexOf("LoginActivity") >= 0 || getLocalClassName().indexOf("InitActivity") >= 0 || getLocalClassName().indexOf("RegisterCheckCodeActivity") >= 0 || getLocalClassName().indexOf("ResetPWGetCheckCodeActivity") >= 0)
			return;
		// After finish() the method still goes on to reload AuthKey and bind the home button.
		if (mcApplication != null) {
			if (mcApplication.AESKeys == null) {
				// 跳转到Login界面
				openActivity(LoginActivity.class);
				finish();
			}
		} else {
			// 跳到LoginActivity
			openActivity(LoginActivity.class);
			finish();
		}
		AuthKey = util.getStringValue("AuthKey");
		try {
			// Layouts without toHomeBtn make findViewById return null, and the resulting exception
			// is caught here.
			findViewById(R.id.toHomeBtn).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toHomeBtn:
			toMianInfoActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * The fields must be set before showDialog, because onCreateDialog reads mDialogCancel; the
	 * framework caches the progress dialog, so removeDialog(DIALOG_PROGRESS) in parseResponse and
	 * onHttpError is what makes the next call build it anew with the current cancel flag.
	 */
	public void showProgress(String title, String progress, String positiveBtntxt, View.OnClickListener positiveClickListener, boolean cancel) {
		progressMsg = progress;
		titleMsg = title;
		mDialogCancel = cancel;
		textButtonPositive = positiveBtntxt;
		clickButtonPositive = positiveClickListener;
		showDialog(DIALOG_PROGRESS);
		if (isFinishing())
			return;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returning null makes showDialog display nothing.
		if (isFinishing())
			return null;
		// For an id outside the three cases, this blank Dialog is what gets returned.
		Dialog dialog = new Dialog(this);
		switch (id) {
		case DIALOG_ERROR:
			MessageTools.ShowmessageDialog(this, titleMsg, errorMsg);
			return null;
		case DIALOG_TEMPORARILYCLOSED:
			new MyAlertDialog(this, "提示", "该功能暂未开放使用，请关注总部统一通知!").show();
			return null;
		case DIALOG_PROGRESS:
			Dialog ad = new Dialog(this);
			ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ad.setCancelable(mDialogCancel);
			View sv = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null, false);
			// The stored title, message and button values are reset once the progress dialog is
			// built.
			titleMsg = null;
			progressMsg = null;
			clickButtonPositive = null;
			textButtonPositive = " ";
			if (ad != null && !ad.isShowing()) {
				// 在这里，让自定义的View显示，使用Android提供的Dialog风格
				ad.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				ad.getWindow().setContentView(sv);
				ad.show();
			}
			dialog = ad;
			break;
		}
		mDialog = dialog;
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		case DIALOG_PROGRESS:
			Log.d("mcs", "onPrepareDialog");
			break;
		}
	}

	public boolean isConnectInternet() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected on any network type counts as online.
		NetworkInfo networkInfo[] = conManager.getAllNetworkInfo();
		if (networkInfo != null) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Confirming clears AuthKey and calls exitFinish, which ends every registered activity; the
	 * neutral button only closes the dialog.
	 */
	public void exit() {
		final Dialog ad = new Dialog(this);
		ad.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad.setCancelable(true);
		View sv = LayoutInflater.from(this).inflate(R.layout.edit_dialog, null, false);
		((TextView) sv.findViewById(R.id.titleupdatemessage)).setText("示例会员客户端");
		final Button btnPositive = (Button) sv.findViewById(R.id.btnPositive);
		final Button btnNeutral = (Button) sv.findViewById(R.id.btnNeutral);
		((TextView) sv.findViewById(R.id.neirong)).setText("确定退出吗？");
		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				util.setStringValue("AuthKey", "");
				ad.dismiss();
				exitFinish();
				btnNeutral.setSelected(false);
			}
		});
		btnPositive.setText("确定");
		btnNeutral.setText("取消");
		btnNeutral.setSelected(true);
		btnNeutral.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				btnPositive.setSelected(false);
			}
		});
		btnNeutral.setVisibility(View.VISIBLE);
		if (ad != null && !ad.isShowing()) {
			// 在这里，让自定义的View显示，使用Android提供的Dialog风格
			ad.getWindow().setContentView(sv);
			ad.show();
		}
	}

	public void exitFinish() {
		// Polling is stopped first, then the stored key is cleared and ActivityUtils finishes all
		// registered screens.
		mcApplication.stopGetNewMsg();
		util.setStringValue("AuthKey", "");
		ActivityUtils.getInstance().exit();
	}

	/**
	 * Each call replaces httpThread, so onDestroy only sees the latest one; the body always comes
	 * from this activity's getRequestContent, while replies go to json.
	 */
	public void sendRequest(IJson json, int type, int time) {
		httpThread = new HttpThread();
		httpThread.sendHttpRequest(json, type, time, getRequestContent(type));
	}

	@Override
	public RemoteProcessCall getRequestContent(int operatorType) {
		// Every request goes to the same endpoint and method; the pack carries the type as its
		// sequence, the device id and AuthKey, and it is sent as JSON under "RequestPack". Types
		// not listed leave the service code unset.
		RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
		remoteProcessCall.REMOTE = "http://crm-interface.example/crmif2/mcswsiapi.asmx";
		remoteProcessCall.Method = "Call";
		Params = new HashMap<String, Object>();
		requestPack = new WSIRequestPack();
		hs = new Hashtable<String, Object>();
		requestPack.setSequence(operatorType);
		requestPack.setDeviceCode(Tools.getDeviceId(this));
		requestPack.setAuthKey(AuthKey);
		switch (operatorType) {
		case 1000: // 获取手机客户端第一层菜单
			requestPack.setServiceCode("CRMIF.GetAppMenuListJson");
			break;

		case 1001: // 获取手机客户端功能模块列表
			hs.put("Menu", 0);
			requestPack.setAll("CRMIF.GetActivityModuleListJson", hs);
			break;
		case 1002:
			hs.put("AppName", "CRMAPK");
			requestPack.setAll("CRMIF.GetWebSiteURLJson", hs);
			break;
		case 999:
			requestPack.setServiceCode("CRMIF.GetCRMAPKVersionJson");
			break;
		case 998:
			requestPack.setServiceCode("CRMIF.GetCRMAPKUpdateURLJson");
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public void onParseResponse(int type, SoapObject response) {
		// The type travels in arg1 and the SoapObject in obj, so parseResponse runs on the
		// handler's thread rather than the caller's.
		Message msg = Message.obtain(responseHandler, RESPONSE_NEW_INTERFACE, type, 0, response);
		responseHandler.sendMessage(msg);
	}

	@Override
	public void onHttpError(String error) {
		// The progress dialog is removed first so that the error message is not left behind it.
		removeDialog(DIALOG_PROGRESS);
		showError("提示", "网络不畅" + error);
	}

	protected void toLogin() {
		// Starts LoginActivity without finishing the current screen.
		if (getLocalClassName().indexOf("LoginActivity") < 0) { // 如果不是login,就切换到login去
			Intent thisIntent1 = new Intent(this, LoginActivity.class);
			startActivity(thisIntent1);
		}
	}

	/**
	 * Built with the default constructor during activity construction, so it runs on that thread's
	 * looper; replies arriving after finishing are dropped.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (isFinishing())
				return;
			switch (what) {
			case RESPONSE_NEW_INTERFACE:
				parseResponse(msg.arg1, msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void updateApk(String urlAddr) {
		// One notification id, R.id.notificationProgress, is reused so that progress updates
		// replace the same entry.
		notificationManager = (NotificationManager) BaseActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
		notification.icon = R.drawable.logo;
		notification.tickerText = "APK下载中";
		final RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.downnotification);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		// Tapping the notification opens LoginActivity with SINGLE_TOP.
		Intent updateIntent = new Intent(this, LoginActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(R.id.notificationProgress, notification);
		Attachment att = new Attachment();
		att.setAttName(urlAddr);
		att.setExtName("apk");
		att.setGUID("ylpmapp");
		// The package is saved under the "Ylcrmapp" folder on external storage; the attachment's
		// GUID and extension are passed to the downloader.
		String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ylcrmapp";
		MCSWebDownLoad.getInstatince().DownLoadFile(dir, att, new MODCallback() {
			@Override
			public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
				if (errcode == DONERESULT.ERRORCODE.SUCCESS) {
					notificationManager.cancel(R.id.notificationProgress);
					File f = new File(obj.toString());
					// A package that fails the signature check is deleted and never handed to the
					// installer.
					if (!hasSameSignature(f)) {
						f.delete();
						if (upDialog != null) {
							upDialog.dismiss();
						}
						showError("提示", "安装包校验失败，请稍后重试");
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
					startActivity(intent);
					util.setBooleanValue("IsFirstLogin", false);
					// upDialog is created in getUpdateLink just after the 998 request is sent.
					upDialog.dismiss(); // 下载成功后让窗口消失
					// All screens close once the installer has been launched.
					ActivityUtils.getInstance().exit();
				} else {
					notificationManager.cancel(R.id.notificationProgress);
					if (upDialog != null) {
						upDialog.dismiss();
					}
					showError("提示", "安装包下载失败，请稍后重试");
				}
			}

			@Override
			public void onDownloadSize(int size) {
				// size is treated as a percent on the 0 to 100 bar, so 45 shows "45%" and fills
				// the bar to 45.
				contentView.setTextViewText(R.id.notificationPercent, size + "%");
				contentView.setProgressBar(R.id.notificationProgress, 100, size, false);
				notificationManager.notify(R.id.notificationProgress, notification);
				upDialog.setPercent(size);
			}
		});
	}

	/** 安装包是否与当前应用的包名和签名一致 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		// GET_SIGNATURES is needed for signatures to be filled in; an archive with no signatures
		// or a different package name fails at once.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the count and order of signatures must
			// match the installed ones.
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 提示用户新版本 */
	public void getUpdateLink() {
		// Confirming requests the download address and opens the progress dialog at 0; cancelling
		// calls exitFinish, so the app cannot be used without updating.
		new MyAlertDialog(this, "软件升级", "发现新版本,当前版本号:" + mcApplication.localVersion + ",请更新后使用.", new MyAlertDialog.SureClickListener() {
			@Override
			public void onClick(View v) {
				// 请求地址
				sendRequest(BaseActivity.this, 998, 0);
				upDialog = new UpdateDialog(BaseActivity.this);
				upDialog.show();
				upDialog.setPercent(0);
			}
		}, new MyAlertDialog.CancelClickListener() {
			@Override
			public void onClick(View v) {
				exitFinish();
			}
		}).show();
	}

	protected void toMianInfoActivity() {
		// Confirming opens the main tab with CLEAR_TOP and extra show=1, then finishes this
		// screen.
		new MyAlertDialog(this, "提示", "确定回到首页?", new MyAlertDialog.SureClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(BaseActivity.this, HY_MainTabActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("show", 1);
				startActivity(i);
				finish();
			}
		}).show();
	}

	/** 检测用户是否在10分钟超时 */
	private void checkAppState() {
		if (isFinishing())
			return;
		if (util == null) {
			util = new SharePreferenceUtil(this, "MCSPreferences");
		}
		long lastactivetime = util.getLongValue("LastActiveTime");
		// app被回收或者很久未操作的状态下 需要重新登录
		if (lastactivetime > 0 && (System.currentTimeMillis() - lastactivetime) / 1000 / 60 > 10) {
			// The timestamp is reset to now so that the next restart does not trigger again at
			// once.
			util.setLongValue("LastActiveTime", System.currentTimeMillis());
			openActivity(LoginActivity.class);
			finish();
		}
	}

	/** 跳转到指定的activity */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/** 跳转到指定的activity */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart fires only when a stopped screen comes back, so the timeout is checked on
		// return, not on first launch.
		checkAppState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (responseHandler != null && httpThread != null && httpThread.isAlive()) {
			// This removes only posts of httpThread as a Runnable from the handler queue; reply
			// messages from onParseResponse are instead dropped by the isFinishing check in the
			// handler.
			responseHandler.removeCallbacks(httpThread);
		}
		System.gc();
	}

}
