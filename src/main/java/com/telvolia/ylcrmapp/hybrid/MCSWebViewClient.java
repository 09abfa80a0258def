package com.telvolia.ylcrmapp.hybrid;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * 网页在本控件内打开；tel:、sms:、mailto: 等交给系统应用。
 */
public class MCSWebViewClient extends WebViewClient {

	public MCSWebViewClient() {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String lower = url.toLowerCase(Locale.ROOT);
		if (lower.startsWith("http:") || lower.startsWith("https:")
				|| lower.startsWith("file:")) {
			view.loadUrl(url);
		} else {
			try {
				view.getContext().startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				Log.e(MCWebView.TAG, "No app for " + url);
			}
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// MCWebView.setup 在 API 19 以下关闭了自动加载图片，页面完成后再打开
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}
	}
}
