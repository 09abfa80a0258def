package com.telvolia.ylcrmapp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telvolia.ylcrmapp.util.MessageTools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 未捕获异常处理：把异常信息和设备信息写入日志文件，再交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private final Map<String, String> infos = new LinkedHashMap<String, String>();

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (mContext != null)
				collectDeviceInfo(mContext);
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			saveCrashInfo2File(writer.toString());
		} catch (Throwable t) {
			// 写日志失败时不影响后续处理
		}
		if (mDefaultHandler != null)
			mDefaultHandler.uncaughtException(thread, ex);
	}

	/**
	 * 收集版本号和设备(Build)信息
	 */
	public void collectDeviceInfo(Context ctx) {
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			if (pi != null) {
				infos.put("versionName", pi.versionName == null ? "null" : pi.versionName);
				infos.put("versionCode", "" + pi.versionCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (Field field : Build.class.getDeclaredFields()) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), String.valueOf(field.get(null)));
			} catch (Exception e) {
				// 忽略取不到的字段
			}
		}
	}

	/**
	 * 保存信息（附设备信息）到日志文件，返回文件名
	 */
	public String saveCrashInfo2File(String info) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		}
		sb.append(info).append("\n");
		return MessageTools.saveInfo2File(sb.toString());
	}
}
