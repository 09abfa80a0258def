/*
 * Receives download progress as percentage steps, then a result code with the saved file path, or
 * null on failure.
 */
package com.telvolia.ylcrmapp.http;

public interface MODCallback {

	public void onDownloadSize(int size);

	public void execute(DONERESULT.ERRORCODE error, Object Oval);

}
