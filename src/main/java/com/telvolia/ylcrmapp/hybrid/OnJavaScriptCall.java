/*
 * Callback contract: a call type, two values and a callback name.
 */
package com.telvolia.ylcrmapp.hybrid;

public interface OnJavaScriptCall {
	void execute(int CallType, Object Revalue, Object arg,String FUNCCallBack);
}
