package com.telvolia.ylcrmapp.hybrid;

public class MCSPlugin {

	/** The webview for our plugin. */
	public MCWebView webView;

	/** The hybrid for our plugin. */
	public HybridInterface hybrid;

	/** Unique ID for this plugin. */
	public String id;

	public MCSPlugin(HybridInterface _hybrid, MCWebView _webView) {

		assert this.hybrid == null;
		this.hybrid = _hybrid;
		this.webView = _webView;
	}

	/**
	 * Executes the request.
	 * 
	 * @param callbackContext
	 *            The callback id used when calling back into JavaScript.
	 * @return false by default.
	 * 
	 */
	public boolean execute(CallbackContext callbackContext) {
		return false;
	}

	/**
	 * Called when the URL of the webview changes.
	 * 
	 * @param url
	 *            The URL that is being changed to.
	 * @return Return false to allow the URL to load, return true to prevent the
	 *         URL from loading.
	 */
	public boolean onOverrideUrlLoading(String url) {
		return false;
	}
}
