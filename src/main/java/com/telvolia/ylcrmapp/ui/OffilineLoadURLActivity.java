/*
 * Shows a web page in an MCWebView and sets up its navigation bar, title, right-hand button and
 * footer from markers in the "TOURL" intent extra. Page script calls back into native code through
 * execute, which runs on the UI thread and does one of three things: opens the SMS composer and
 * watches the SMS provider, changes the title or button text, or sends a value back to the page.
 * When the SMS observer's handler gets a message, it stops watching and passes msg.what to the
 * callback name that was stored. initView creates appView and must run before any other method
 * here uses it.
 */
package com.telvolia.ylcrmapp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.ylcrmapp.hybrid.CallbackContext;
import com.telvolia.ylcrmapp.hybrid.HybridInterface;
import com.telvolia.ylcrmapp.hybrid.MCSChromeClient;
import com.telvolia.ylcrmapp.hybrid.MCSWebViewClient;
import com.telvolia.ylcrmapp.hybrid.MCWebView;
import com.telvolia.ylcrmapp.receiver.SmsDatabaseChaneObserver;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;
import com.telvolia.ylmc.R;

import java.net.URLDecoder;

import org.json.JSONObject;

public class OffilineLoadURLActivity extends Activity implements View.OnClickListener, HybridInterface
{

	protected MCWebView appView;

	private Button funBtn;
	private View bottombar;
	private TextView txttitle;
	/**
	 * Once this is "Y", back presses run the page's Back_Click script instead of moving back
	 * through WebView history.
	 */
	private String BackFlag = "N";
	public final static Uri SMS_MESSAGE_URI = Uri.parse("content://sms");
	private SmsDatabaseChaneObserver mSmsDBChangeObserver;

	private SharePreferenceUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hy_loadurl);
		initView();
	}

	private boolean isreciprocalService = false;
	private void registerSmsDatabaseChangeObserver(ContentResolver msmResolver, String ServerAddr)
	{
		try
		{
			// Unregisters the previous observer first, so repeated SMS requests leave only one
			// observer registered.
			if (mSmsDBChangeObserver != null) unregisterSmsDatabaseChangeObserver(msmResolver);
			mSmsDBChangeObserver = new SmsDatabaseChaneObserver(msmResolver, RedSmshandler, ServerAddr);
			msmResolver.registerContentObserver(SMS_MESSAGE_URI, true, mSmsDBChangeObserver);
		}
		catch (Throwable localError)
		{

		}
	}

	private void unregisterSmsDatabaseChangeObserver(ContentResolver msmResolver)
	{
		try
		{
			msmResolver.unregisterContentObserver(mSmsDBChangeObserver);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}
	private void initView()
	{
		util = new SharePreferenceUtil(this, "MCSPreferences");
		findViewById(R.id.navBack).setOnClickListener(this);
		funBtn = (Button) findViewById(R.id.funBtn);
		funBtn.setOnClickListener(this);

		MCWebView webview = new MCWebView(this);
		MCSWebViewClient webViewClient = new MCSWebViewClient()
		{

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				Log.v("Loading", url);
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				if (!view.getSettings().getLoadsImagesAutomatically())
				{
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				Log.v("finish", url);
				// The check is "> 0", so the marker must come after the first character. The bar
				// is set again on every finished page, so moving to another page can show or hide
				// it.
				if (url.toLowerCase().indexOf("notitle=") > 0)
				{
					findViewById(R.id.ll_nav).setVisibility(View.GONE);
				}
				else
				{
					findViewById(R.id.ll_nav).setVisibility(View.VISIBLE);
				}
			}
		};
		MCSChromeClient webChromeClient = new MCSChromeClient(this);
		String TOURL = getIntent().getStringExtra("TOURL");
		txttitle = (TextView) findViewById(R.id.txtTitle);
		try
		{
			// Takes the text from just after "titleinfo=" (10 characters) up to and including the
			// first "}" after it. For example,
			// "p.html?titleinfo={"MiddleTitle":"A","RightTitle":"B"}" gives the JSON object. If
			// there is no "}", the end index is 0 and substring throws, and the catch below
			// swallows it.
			if (TOURL.indexOf("titleinfo=") > 0)
			{
				String title = TOURL.substring(TOURL.indexOf("titleinfo=") + 10,
						TOURL.indexOf("}", TOURL.indexOf("titleinfo=")) + 1);
				title = URLDecoder.decode(title, "UTF-8");
				JSONObject json = new JSONObject(title);
				txttitle.setText(json.getString("MiddleTitle"));
				Button funBtn = (Button) findViewById(R.id.funBtn);

				funBtn.setText(json.getString("RightTitle"));
			}
		}
		catch (Exception ex)
		{

		}

		// The bar is visible by default and is hidden only when the URL has "notitle=".
		findViewById(R.id.ll_nav).setVisibility(View.VISIBLE);
		try
		{
			if (TOURL.indexOf("notitle=") > 0)
			{
				findViewById(R.id.ll_nav).setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{

		}
		bottombar = findViewById(R.id.bottombar);

		try
		{
			// The footer is only ever made visible here; without the marker it keeps the
			// visibility set by the layout.
			if (TOURL.indexOf("ShowFoot=") > 0)
			{
				bottombar.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception ex)
		{

		}
		// The flag becomes "Y" if the extra equals "Y" in any case, or if the URL contains
		// "BackFlag=Y".
		BackFlag = getIntent().getStringExtra("BackFlag");
		if ((BackFlag != null && BackFlag.equalsIgnoreCase("Y")) || TOURL.indexOf("BackFlag=Y") > 0)
		{
			BackFlag = "Y";
		}
		// init must come before loadUrl, because loadUrl uses appView, which init assigns.
		init(webview, webViewClient, webChromeClient);
		loadUrl(TOURL);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each flag is removed after it is handled, so a set flag causes one reload (with the
		// cache cleared for "cc") on the next resume.
		if (util.getBooleanValue("Re", false))
		{
			appView.reload();
			util.RemoveKey("Re");
		}
		if (util.getBooleanValue("cc", false))
		{
			appView.clearCache(true);
			appView.reload();
			util.RemoveKey("cc");
		}
	}

	@Override
	protected void onDestroy()
	{
		if (mSmsDBChangeObserver != null) unregisterSmsDatabaseChangeObserver(getContentResolver());
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.funBtn:
			// Button text "首页" opens the main tab screen with show=1 and closes this one. Any
			// other non-empty text calls the page's AppRightClick. Empty text does nothing.
			if (!TextUtils.isEmpty(funBtn.getText().toString()))
			{
				if (funBtn.getText().toString().equals("首页"))
				{
					Intent i = new Intent(this, HY_MainTabActivity.class);
					i.putExtra("show", 1);
					startActivity(i);
					finish();
				}
				else
				{
					appView.loadUrl("javascript:AppRightClick()");
				}
			}
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		if (BackFlag != null && BackFlag.equalsIgnoreCase("Y"))
		{
			appView.loadUrl("javascript:Back_Click()");
		}
		else
		{
			if (appView.canGoBack() == true)
			{
				appView.goBack();
			}
			else
			{
				super.onBackPressed();
			}
			// The footer is hidden after a back step, whether that step went back in history or
			// closed the activity.
			if (isreciprocalService == false)
			{
				bottombar.setVisibility(View.GONE);
			}
		}
	}

	public void init(MCWebView webView, MCSWebViewClient webViewClient, MCSChromeClient webChromeClient)
	{
		this.appView = webView;
		this.appView.setWebViewClient(webViewClient);
		this.appView.setWebChromeClient(webChromeClient);// 设置此属性，才能弹出alert对话框
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		this.appView.setLayoutParams(lp);
		((LinearLayout) findViewById(R.id.ll_main)).addView(this.appView);
	}

	public void loadUrl(String url)
	{
		this.appView.loadUrl(url);
	}

	public void clearCache()
	{
		this.appView.clearCache(true);
	}

	public void clearHistory()
	{
		this.appView.clearHistory();
	}

	/**
	 * Returns false when no web view has been attached yet.
	 */
	public boolean backHistory()
	{
		if (this.appView != null)
		{
			return this.appView.backHistory();
		}
		else
		{
			return false;
		}
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	/**
	 * Holds the callback name from the most recent -500 request; RedSmshandler reads it when the
	 * observer reports.
	 */
	private String funCallBack = "";

	@SuppressLint("HandlerLeak")
	Handler RedSmshandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Stops watching at the first message, so later SMS changes are not reported until
			// another -500 request registers a new observer.
			unregisterSmsDatabaseChangeObserver(getContentResolver());

			appView.sendResult(msg.what, funCallBack, "");
			Log.e("Sms", "" + msg.what);
		};
	};

	@Override
	public void execute(final int CallType, final String ControlID, final Object Revalue, final String FUNCCallBack)
	{
		try
		{
			// Posted to the UI thread because every branch touches views or starts an activity.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					switch (CallType)
					{
					// ControlID is the phone number and Revalue is the message body. ControlID is
					// also passed to the observer as its ServerAddr argument.
					case -500:// 发短信
					{
						Uri smsToUri = Uri.parse("smsto:" + ControlID);

						Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);

						intent.putExtra("sms_body", Revalue.toString());

						startActivity(intent);
						registerSmsDatabaseChangeObserver(getContentResolver(), ControlID);
						funCallBack = FUNCCallBack;
					}
						break;
					case -300:
						funBtn.setText(Revalue.toString());
						break;
					case -200:
						txttitle.setText(Revalue.toString());
						break;
					default:
						// Any other CallType sends Revalue straight back to the page callback,
						// tagged with ControlID.
						appView.sendResult(Revalue, FUNCCallBack, ControlID);
						break;
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.v("e", e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 500:
		{
			// A resultCode of 0 (Activity.RESULT_CANCELED) sends an empty string. Any other result
			// sends the "ponitcode" extra, and nothing is sent when data is null.
			if (resultCode == 0)
			{
				if (callback != null) callback.sendResult("");
			}
			else
			{
				if (data != null)
				{
					String code = data.getExtras().getString("ponitcode");
					if (callback != null) callback.sendResult(code);
				}
			}
		}
			break;
		case 1071:
		{
			// Reloads only when isreciprocalService is true and the result is RESULT_OK.
			if (isreciprocalService && resultCode == Activity.RESULT_OK)
			{
				appView.reload();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Set through setActivityResultCallback; each call replaces the previous one, and it is used
	 * only for request code 500.
	 */
	private CallbackContext callback;

	@Override
	public void setActivityResultCallback(CallbackContext callback)
	{
		this.callback = callback;
	}

}
