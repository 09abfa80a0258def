/*
 * Opens the scan activity with request code 500 and registers the page callback on the host, whose
 * onActivityResult later answers it.
 */
package com.telvolia.ylcrmapp.hybrid;

import android.content.Intent;

import com.telvolia.ylcrmapp.qcode.CaptureActivity;

public class BarcodeScannerPlugin extends MCSPlugin {
	public BarcodeScannerPlugin(HybridInterface _hybrid, MCWebView _webView) {
		super(_hybrid, _webView);
	}

	/**
	 * Same as execute but adds the "iscontinuous" extra; the callback must be set before the
	 * activity starts so the result can find it. Both methods return false.
	 */
	public boolean executeContinuous(final CallbackContext callbackContext) {
		hybrid.setActivityResultCallback(callbackContext);
		Intent iscan = new Intent(hybrid.getActivity(),CaptureActivity.class);
        iscan.putExtra("iscontinuous", true);
        hybrid.getActivity().startActivityForResult(iscan,500);
        
		return false;
	}
	
	
	public boolean execute(final CallbackContext callbackContext) {
		hybrid.setActivityResultCallback(callbackContext);
		Intent iscan = new Intent(hybrid.getActivity(),CaptureActivity.class);
        hybrid.getActivity().startActivityForResult(iscan,500);
        
		return false;
	}
}
