/*
 * Small static helpers: a device id, Java-serialization round trips through Base64 strings,
 * picking keys out of a JSON string, dp-to-pixel conversion, number formatting, password and email
 * checks, an installed-package check and display metrics. The methods that catch errors report
 * them through their return value (null, false or an empty table) instead of throwing.
 */
package com.telvolia.ylcrmapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.regex.Pattern;

public class Tools {

	/**
	 * 设备编号：ANDROID_ID，取不到时为 "unknown"
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "unknown" : id;
	}

	/**
	 * 将对象序列化后转成Base64字符串
	 */
	public static String Base64Object(Object obj) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
			// Base64.DEFAULT inserts line breaks, which the DEFAULT decode in DeBase64Object
			// accepts.
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Base64字符串还原成对象，空串或无法还原时返回null
	 */
	public static Object DeBase64Object(String str) {
		if (str == null || str.length() == 0)
			return null;
		// Any exception while decoding or reading the object also gives null, with nothing
		// printed, unlike Base64Object.
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 取JSON对象中指定key的值，缺少的key不放入
	 */
	public static Hashtable<String, Object> JsonStrToHs(String json, String[] keys) {
		Hashtable<String, Object> hs = new Hashtable<String, Object>();
		try {
			JSONObject obj = new JSONObject(json);
			for (String key : keys) {
				// A JSON null comes back from get as JSONObject.NULL rather than Java null, so
				// Hashtable.put accepts it. If the string does not parse, the table is returned
				// empty.
				if (obj.has(key))
					hs.put(key, obj.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hs;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
		// 1.5 is 15.0 + 0.5, giving 15, and 7 dp at density 1.5 is 10.5 + 0.5, giving 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getFormatString(double value) {
		// Keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46" and 2.0 gives
		// "2". The separator follows the default locale, unlike Util.doubleParse.
		return new DecimalFormat("#.##").format(value);
	}

	/**
	 * 密码强度：至少6位且同时含字母和数字
	 */
	public static boolean CheckPassWordStrong(String pwd) {
		// "abc123" passes, while "abcdef" (no digit) and "abc12" (too short) fail.
		return pwd != null && pwd.length() >= 6 && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*[0-9].*");
	}

	public static boolean emailFormat(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/**
	 * 检查是否安装了指定包名的应用
	 */
	public static boolean checkPackage(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static DisplayMetrics GetMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
