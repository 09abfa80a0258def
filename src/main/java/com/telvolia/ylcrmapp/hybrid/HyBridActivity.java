/*
 * Hosts the app's web view and acts as the HybridInterface that plugins and the JavaScript bridge
 * call into. onCreate builds the web view and its clients and hands them to init, which adds the
 * view to the ll_main container. Values return to the page through the web view's sendResult, and
 * one callback field keeps the latest scan request for onActivityResult.
 */
package com.telvolia.ylcrmapp.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylmc.R;

public class HyBridActivity extends BaseActivity implements HybridInterface {

	protected MCWebView appView;
	private CallbackContext callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_null);

		// Passing this activity lets the web view's constructor take it as its HybridInterface.
		final MCWebView m = new MCWebView(this);

		final MCSWebViewClient mcsclient = new MCSWebViewClient();
		final MCSChromeClient mcsChromeClient = new MCSChromeClient(this);

		init(m, mcsclient, mcsChromeClient);	
		
	}

	/**
	 * Needs setContentView done first, since ll_main is looked up in that layout.
	 */
	public void init(MCWebView webView, MCSWebViewClient webViewClient,
			MCSChromeClient webChromeClient) {

		this.appView = webView;
		this.appView.setWebViewClient(webViewClient);
		this.appView.setWebChromeClient(webChromeClient);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		this.appView.setLayoutParams(lp);
		((LinearLayout) findViewById(R.id.ll_main)).addView(this.appView);
	}

	public void loadUrl(String url) {
		this.appView.loadUrl(url);
	}

	public void clearCache() {
		this.appView.clearCache(true);
	}

	public void clearHistory() {
		this.appView.clearHistory();
	}

	public boolean backHistory() {
		if (appView != null) {
			return this.appView.backHistory();
		}
		return false;
	}

	public Activity getActivity() {
		return this;
	}

	/**
	 * CallType is ignored; Revalue goes straight to the named page callback.
	 */
	@Override
	public void execute(int CallType, String ControlID, Object Revalue,
			String FUNCCallBack) {
		this.appView.sendResult(Revalue, FUNCCallBack, ControlID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Code 500 matches the scan plugin; result 0 (RESULT_CANCELED) sends an empty string, any
		// other result sends the "ponitcode" extra, and a null intent sends nothing.
		case 500:
			if (resultCode == 0) {
				if (callback != null) {
					callback.sendResult("");
				}
			} else {
				if (intent != null) {
					String ponitcode = intent.getExtras().getString("ponitcode");
					if (callback != null) {
						callback.sendResult(ponitcode);
					}
				}
			}
			
			break;
		default:
			break;
		}
	}
	@Override
	public void setActivityResultCallback(CallbackContext callback){
		this.callback = callback;
	}
}
