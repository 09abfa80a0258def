/*
 * Request envelope that Gson serializes to JSON using its private field names, so renaming a field
 * changes the wire keys. setAll fills in ServiceCode and sets Params to the Gson JSON of the given
 * table. For every service code except one it is AES-encrypted. ToAesJsonString serializes the
 * whole pack and then encrypts it. The fields start empty or zero, and DeviceCode and AuthKey must
 * be set separately.
 */
package com.telvolia.ylcrmapp.http;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.util.AESProvider;

import java.util.Hashtable;

public class WSIRequestPack {
	private int Sequence = 0; // int 顺序号
	private String ServiceCode = ""; // String 服务代码
	private String DeviceCode = ""; // String 设备编码
	private String AuthKey = ""; // String 身份验证凭证
	private String Params = ""; // String 请求参数
	
	public WSIRequestPack() {
	}
	
	public WSIRequestPack(int Sequence, String ServiceCode, String parmsJson) {
		this.Sequence=Sequence;
		this.ServiceCode=ServiceCode;
		this.Params = parmsJson;
	}
	public void setAll(String APIWEBSERVICEAPI_,
			Hashtable<String, Object> hs) {
	
		setServiceCode(APIWEBSERVICEAPI_);
		
		// This is an exact, case-sensitive match; a null service code throws here, after it has
		// already been stored.
		if(!APIWEBSERVICEAPI_.equals("CRMIF.GetAttachmentDownloadURLJson"))
		{
			setParams(AESProvider.encrypt(new Gson().toJson(hs )));
		}else
		{
			// Only this service sends its parameters as plain JSON.
			setParams((new Gson().toJson(hs )));
		}
	}
	
	public int getSequence() {
		return Sequence;
	}
	
	public void setSequence(int sequence) {
		Sequence = sequence;
	}
	
	public String getServiceCode() {
		return ServiceCode;
	}
	
	public void setServiceCode(String serviceCode) {
		ServiceCode = serviceCode;
	}
	
	public String getDeviceCode() {
		return DeviceCode;
	}
	
	public void setDeviceCode(String deviceCode) {
		DeviceCode = deviceCode;
	}
	
	public String getAuthKey() {
		return AuthKey;
	}
	
	public void setAuthKey(String authKey) {
		AuthKey = authKey;
	}
	
	public String getParams() {
		return Params;
	}
	
	public void setParams(String params) {
		Params = params;
	}

	/**
	 * Gson writes the fields under their declared names, for example
	 * {"Sequence":0,"ServiceCode":"",...}.
	 */
	public String ToJsonString() {
		return new Gson().toJson(this);
	}

	public String ToAesJsonString() {
		return AESProvider.encrypt(ToJsonString());
	}

}
