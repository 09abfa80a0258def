/*
 * Holds a server reply: a sequence number, a result code, a message and a result string. Until the
 * setters run, the defaults describe a failed exchange, with code -9999991 and "与服务器通信失败"
 * (communication with the server failed).
 */
package com.telvolia.ylcrmapp.http;

public class WSIResultPack {
	private int Sequence = 0; // int 顺序号
	/**
	 * The default is neither zero nor any IJson code, so a pack that was never filled in cannot be
	 * mistaken for success.
	 */
	private int Return = -9999991; // int 操作结果
	private String ReturnInfo = "与服务器通信失败"; // String 返回提示信息
	private String Result = ""; // String 返回结果集

	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int value) {
		Sequence = value;
	}

	public int getReturn() {
		return Return;
	}

	public void setReturn(int value) {
		Return = value;
	}

	public String getReturnInfo() {
		return ReturnInfo;
	}

	public void setReturnInfo(String value) {
		ReturnInfo = value;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String value) {
		Result = value;
	}
}
