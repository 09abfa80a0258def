/*
 * Carries device and app details (model, OS, OS version, app version, network type, app code) as
 * package-private string fields with accessors; unlike the other models here it isn't
 * Serializable.
 */
package com.telvolia.ylcrmapp.model;

public class ExtParams {
	public ExtParams() {
		super();
	}
	
	String DeviceModel = "";
	/**
	 * DeviceOS and AppCode start with fixed values, so their getters return non-empty text even
	 * when the setters are never called; the other fields start empty.
	 */
	String DeviceOS = "Android";
	String OSVersion = "";
	String AppVersion = "";
	String NetworkType = "";
	String AppCode="PBMSAPP";
	public String getAppCode() {
		return AppCode;
	}
	public void setAppCode(String appCode) {
		AppCode = appCode;
	}
	public String getNetworkType() {
		return NetworkType;
	}
	public void setNetworkType(String networkType) {
		NetworkType = networkType;
	}
	public String getOSVersion() {
		return OSVersion;
	}
	public void setOSVersion(String oSVer) {
		OSVersion = oSVer;
	}
	public String getAppVersion() {
		return AppVersion;
	}
	public void setAppVersion(String appVer) {
		AppVersion = appVer;
	}
	public String getDeviceMOdel() {
		return DeviceModel;
	}
	public void setDeviceMOdel(String model) {
		this.DeviceModel = model;
	}

	public String getDeviceOS() {
		return DeviceOS;
	}
	public void setDeviceOS(String dOS) {
		this.DeviceOS = dOS;
	}
	
}
