/*
 * Passes verbose and error messages straight to android.util.Log.
 */
package com.telvolia.ylcrmapp.util;

import android.util.Log;

public class MCLog {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
