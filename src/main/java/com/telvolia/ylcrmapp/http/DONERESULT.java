package com.telvolia.ylcrmapp.http;

public class DONERESULT {

	public enum ERRORCODE {
		SUCCESS,//成功
		FAILED,//失败
		FAILED_WEBSERVICE_INITIALIZED,//初始化失败
		/**
		 * MCSWebDownLoad reports every download failure with this code, never with FAILED.
		 */
		FAILED_UPDATEAPP//升级失败
	}

}
