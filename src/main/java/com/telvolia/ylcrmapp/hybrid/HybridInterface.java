/*
 * Host contract through which plugins and the JavaScript bridge reach the activity and return
 * results.
 */
package com.telvolia.ylcrmapp.hybrid;

import android.app.Activity;

public interface HybridInterface {
	void execute(int CallType, String ControlID, Object Revalue,
			String FUNCCallBack);

	public Activity getActivity();

	void setActivityResultCallback(CallbackContext callbackContext);

}
