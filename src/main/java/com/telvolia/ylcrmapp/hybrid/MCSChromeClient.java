package com.telvolia.ylcrmapp.hybrid;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.telvolia.ylcrmapp.component.MyAlertDialog;

/**
 * 驱动 MCWebView 的进度条，并用 MyAlertDialog 显示网页的 alert/confirm。
 */
public class MCSChromeClient extends WebChromeClient {

	private HybridInterface hybrid;

	public MCSChromeClient(HybridInterface hybrid) {
		this.hybrid = hybrid;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (view instanceof MCWebView) {
			ProgressBar progressbar = ((MCWebView) view).progressbar;
			if (newProgress == 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {
		showDialog(view, message, result, false);
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		showDialog(view, message, result, true);
		return true;
	}

	// 确定 -> confirm；关闭 -> alert 也 confirm，confirm 则 cancel；返回键 -> cancel
	private void showDialog(WebView view, String message, final JsResult result,
			final boolean isConfirm) {
		Context context = hybrid != null ? hybrid.getActivity() : view.getContext();
		MyAlertDialog dialog = new MyAlertDialog(context, "提示", message,
				new MyAlertDialog.SureClickListener() {
					@Override
					public void onClick(View v) {
						result.confirm();
					}
				}, new MyAlertDialog.CancelClickListener() {
					@Override
					public void onClick(View v) {
						if (isConfirm) {
							result.cancel();
						} else {
							result.confirm();
						}
					}
				});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				result.cancel();
			}
		});
		dialog.show();
	}
}
