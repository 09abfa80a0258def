/*
 * Holds one page callback name and control ID together with the web view; sendResult turns any
 * result into a JavaScript call on that callback.
 */
package com.telvolia.ylcrmapp.hybrid;

public class CallbackContext {
	private String FUNCCallBack;
	private String ControlID;
	private MCWebView webView;

	public CallbackContext(String FUNCCallBack, String ControlID,
			MCWebView webView) {
		this.FUNCCallBack = FUNCCallBack;
		this.ControlID = ControlID;
		this.webView = webView;
	}
	public String getCallbackId(){
		return this.FUNCCallBack;
	}
	
	
	
	public void sendResult(Object result) {
		webView.sendResult(result, this.FUNCCallBack, this.ControlID);
	}

}
