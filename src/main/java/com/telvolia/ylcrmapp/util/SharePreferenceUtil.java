/*
 * Reads and writes one named SharedPreferences file, with the short key constants below naming its
 * entries. Strings and objects are stored as Base64 text through Tools.Base64Object and read back
 * through Tools.DeBase64Object. Ints, longs and booleans are stored as they are. The single Editor
 * made in the constructor is reused by every setter, and each setter commits synchronously.
 */
package com.telvolia.ylcrmapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 说明: 从SharePreference 中存取的数据  ，请排重
 */

public class SharePreferenceUtil {

	/**
	 * 说明: 此处存储APP模块信息
	 */
	public static final String PREFERENCES_APPMODULE = "ml";
	/**
	 * 说明: 此处存储APP菜单信息
	 */
	public static final String PREFERENCES_APPMENU = "mu";
	/**
	 * 说明: 此处存储网站网址信息
	 */
	public static final String PREFERENCES_WEBSITEURL = "ws";
	/**
	 * 说明: 此处存储客户信息
	 */
	public static final String PREFERENCES_CUSTOMER = "CU";
	/**
	 * 说明: 此处存储验证码URL信息
	 */
	public static final String PREFERENCES_VERIFYID="VD";
	/**
	 * 说明: 个人信息
	 */
	public static final String PREFERENCES_USERINFO = "ui";
	/**
	 * SharePreferences的名称
	 */
	public static final String PREFERENCESNAME = "MCSPreferences";
	/**
	 * 用户名
	 */
	public static final String PREFERENCES_USERNAME = "UserName";
	/**
	 * 密码
	 */
	public static final String PREFERENCES_PASSWORD = "Password";
	/**
	 * 个性化的回调主类
	 */
	public static final String PREFERENCES_CALLBACK = "CB";
	/**
	 * 是否是离线版
	 */
	public static final String PREFERENCES_OFFLINE = "OL";
	/**
	 * 是否是第一次登录
	 */
	public static final String PREFERENCES_ISFIRSTLOGIN = "IsFirstLogin";
	/**
	 * 是否自动登录
	 */
	public static final String PREFERENCES_AUTOLOGIN = "AL";
	/**
	 * 授权码
	 */
	public static final String PREFERENCES_AUTHKEY = "AuthKey";
	/**
	 * 是否被踢下线
	 */
	public static final String PREFERENCES_WILLLOST="WillLost";
	/**
	 * 上次刷新基础数据的时间
	 */
	public static final String PREFERENCES_LASTREFRESHPDTTIME="LastRefreshPDTTime";
	
	public static final String PREFERENCES_CLEARCACHEMAIN="ccm";
	
	public static final String PREFERENCES_CLEARCACHE="cc";
	/**
	 * 标记权限重新刷新
	 */
	public static final String PREFERENCES_REFRESH="Re";
	/**
	 * 最后活动时间
	 */
	public static final String PREFERENCES_LASTACTIVETIME="LastActiveTime";     
	private SharedPreferences sp; 
	private SharedPreferences.Editor editor; 



	/**
	 * Mode 0 is Context.MODE_PRIVATE. The editor is created here once and shared by all later
	 * writes.
	 */
	public SharePreferenceUtil (Context context,String preferenceName){ 
		sp = context.getSharedPreferences(preferenceName,0);  
		editor = sp.edit();
	} 

	public void setStringValue(String Key,String Value){
		String valueBase64 = Tools.Base64Object(Value);
		editor.putString(Key, valueBase64);
		editor.commit();
	}

	public String getStringValue(String Key)
	{
		// A missing key passes "" to DeBase64Object. A decoded null or the text "[]" is returned
		// as "". The cast means keys read here must have been written with a String value.
		String value=(String)Tools.DeBase64Object(sp.getString(Key, ""));
		if("[]".equals(value) || value == null)
			value = "";
		return value;
	}

	public void RemoveKey(String Key)
	{
		editor.remove(Key);
		editor.commit();
	}

	public void setIntValue(String Key,int Value){
		editor.putInt(Key, Value);
		editor.commit();
	}

	public int getIntValue(String Key){
		// A missing key reads as 1, not 0.
		int value=sp.getInt(Key, 1);
		return value;
	}

	public int getIntValue(String Key,int defaultValue){
		int value=sp.getInt(Key, defaultValue);
		return value;
	}

	public Object GetObjectValue(String key) {
		// A missing key passes null to DeBase64Object, unlike getStringValue, which passes "".
		return	Tools.DeBase64Object(sp.getString(key, null));
	}

	public void setObjectValue(String Key,Object Value){
		String valueBase64 = Tools.Base64Object(Value);
		editor.putString(Key, valueBase64);
		editor.commit();
	}

	public void setLongValue(String Key,long Value){
		editor.putLong(Key, Value);
		editor.commit();
	}

	/**
	 * Value is unboxed for putBoolean, so a null Boolean throws NullPointerException.
	 */
	public void setBooleanValue(String Key,Boolean Value)
	{
		editor.putBoolean(Key, Value);
		editor.commit();
	}

	public boolean getBooleanValue(String Key,boolean defaultValue ){
		boolean value=sp.getBoolean(Key, defaultValue);
		return value;
	}

	public long getLongValue(String Key){
		// A missing key reads as the current time in milliseconds, so an elapsed-time check
		// against it comes out near zero.
		long value=sp.getLong(Key, System.currentTimeMillis());    
		return value;
	}
}
