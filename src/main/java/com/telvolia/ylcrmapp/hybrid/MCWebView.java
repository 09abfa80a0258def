package com.telvolia.ylcrmapp.hybrid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class MCWebView extends WebView {

	/** Log tag. */
	public static final String TAG = "MCWebView";

	/** The hybrid associated with this activity. */
	private HybridInterface hybrid;

	/** The progressbar at the top of the screen */
	public ProgressBar progressbar;

	@TargetApi(11)
	public MCWebView(Context context, AttributeSet attrs, int defStyle,
			boolean private_browsing) {

		super(context, attrs, defStyle, private_browsing);
		if (HybridInterface.class.isInstance(context)) {
			hybrid = (HybridInterface) context;
		} else {
			Log.d(TAG,
					"Your activity must implement HybridInterface to work");
		}

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));
		addView(progressbar);

		// This creates the new WebOMAppView from our custom classes.
		this.setWebChromeClient(new MCSChromeClient(this.hybrid));
		this.setWebViewClient(new MCSWebViewClient());
		// This loads our configuration information
		this.loadConfiguration();
		this.setup();
	}

	public MCWebView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (HybridInterface.class.isInstance(context)) {
			hybrid = (HybridInterface) context;
		} else {
			Log.d(TAG,
					"Your activity must implement HybridInterface to work");
		}

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));

		addView(progressbar);

		// This creates the new WebOMAppView from our custom classes.
		this.setWebChromeClient(new MCSChromeClient(this.hybrid));
		this.setWebViewClient(new MCSWebViewClient());
		// This loads our configuration information
		this.loadConfiguration();
		this.setup();
	}

	public MCWebView(Context context) {
		super(context);
		if (HybridInterface.class.isInstance(context)) {
			hybrid = (HybridInterface) context;
		} else {
			Log.d(TAG,
					"Your activity must implement HybridInterface to work");
		}

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));

		addView(progressbar);

		// This loads our configuration information
		this.loadConfiguration();
		this.setup();
	}

	public MCWebView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		if (HybridInterface.class.isInstance(context)) {
			hybrid = (HybridInterface) context;
		} else {
			Log.d(TAG,
					"Your activity must implement HybridInterface to work");
		}

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 3, 0, 0));

		addView(progressbar);

		// This creates the new WebOMAppView from our custom classes.
		this.setWebChromeClient(new MCSChromeClient(this.hybrid));
		this.setWebViewClient(new MCSWebViewClient());
		// This loads our configuration information
		this.loadConfiguration();
		this.setup();
	}

	/**
	 * This initializes the configuration information for the WebOMAppView
	 */
	private void loadConfiguration() {
		// 是否全屏
		String fullScreen = getProperty("Fullscreen", "false");
		if ("true".equals(fullScreen)) {

			hybrid.getActivity()
					.getWindow()
					.clearFlags(
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			hybrid.getActivity()
					.getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	// 处理手机上的属性文件
	public String getProperty(String name, String defaultValue) {

		String propertyValue = null;

		Bundle bundle = hybrid.getActivity().getIntent().getExtras();
		if (bundle != null) {
			Object value = bundle.get(name.toLowerCase(Locale.getDefault()));
			if (value != null) {
				propertyValue = value.toString();
			} else {

				propertyValue = defaultValue;
			}
		} else {
			propertyValue = defaultValue;
		}
		return propertyValue;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setup() {

		// This sets our default zoom behavior so that the page is scaled
		// correctly
		// so that the entire page is shown.
		this.setInitialScale(0);
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		this.setScrollBarStyle(8);

		// We only force focus so that the keyboard is usable. This can be taken
		// out if
		// the focus is handled by the on form UI.
		this.requestFocusFromTouch();

		// Getting WebSettings
		WebSettings settings = this.getSettings();

		// Enabling JavaScript
		settings.setJavaScriptEnabled(true);

		// Enabling Image
		settings.setLoadsImagesAutomatically(true);

		// Turning off advanced zoom controls
		settings.setBuiltInZoomControls(false);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);

		// Images are only loaded automatically on KitKat and later
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}

		// NavDump, only for HTC devices before Honeycomb

		try {
			Method gingerbread_getMethod = WebSettings.class.getMethod(
					"setNavDump", boolean.class);

			String manufacturer = android.os.Build.MANUFACTURER;
			Log.d(TAG, "MCWebView is running on device made by: "
					+ manufacturer);

			boolean forceNavDump = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && Build.MANUFACTURER
					.contains("HTC");

			if (forceNavDump) {
				Object arguments[] = new Object[1];
				arguments[0] = true;
				gingerbread_getMethod.invoke(settings, arguments);
			}
		} catch (NoSuchMethodException e) {
			Log.d(TAG,
					"We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
		} catch (IllegalArgumentException e) {
			Log.d(TAG,
					"Doing the NavDump failed with bad arguments");
		} catch (IllegalAccessException e) {
			Log.d(TAG,
					"This should never happen: IllegalAccessException means this isn't Android anymore");
		} catch (InvocationTargetException e) {
			Log.d(TAG,
					"This should never happen: InvocationTargetException means this isn't Android anymore.");
		}

		// We don't save any form data in the application
		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		settings.setDomStorageEnabled(true);

		// Shared GEO location databases across sessions
		settings.setGeolocationEnabled(true);
		settings.setAppCacheMaxSize(5 * 1048576);
		String pathToCache = hybrid.getActivity().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(pathToCache);

		// Enable Application Caching
		settings.setAppCacheEnabled(true);

		// Getting the UserAgent
		@SuppressWarnings("unused")
		String userAgent = this.getSettings().getUserAgentString();
		
		@SuppressWarnings("unused")
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
		this.addJavascriptInterface(new JavaScriptInterface(hybrid
				.getActivity(), this, hybrid), "MCSAPPIF");

	}

	public void sendResult(final Object result_str,
			final String FUNCCallBack, final String ControlID) {
      
		if(TextUtils.isEmpty(ControlID.toString())){
			this.loadUrl("javascript:" + FUNCCallBack + "('"+escapeJs(result_str.toString())+"')");
		}
		else{
			this.loadUrl("javascript:" + FUNCCallBack + "('"+escapeJs(ControlID)+"','"+escapeJs(result_str.toString())+"')");
		}
		  
	}

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("%", "\\x25").replace("\u2028", "\\u2028")
				.replace("\u2029", "\\u2029");
	}

	/**
	 * Go to previous page in history. Returns true if moved successfully, false
	 * otherwise.
	 * 
	 * @return true if we successfully went back.
	 */
	public boolean backHistory() {
		boolean result = false;
		if (super.canGoBack()) {
			super.goBack();
			result = true;
		}
		return result;
	}

}
