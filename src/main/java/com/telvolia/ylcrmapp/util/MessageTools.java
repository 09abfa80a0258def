package com.telvolia.ylcrmapp.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.telvolia.ylcrmapp.component.MyAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public  class MessageTools {


	/**
	 * 发出较短Toast提示 
	 * @param context
	 * @param pMsg
	 */
	public static void showShortToast(Context context, String pMsg) {
		Toast.makeText(context, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发出较长Toast提示 
	 * @param context
	 * @param pMsg
	 */
	public static void showLongToast(Context context, String pMsg) {
		Toast.makeText(context, pMsg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示默认message Dialog
	 * @param _context 上下文
	 * @param  title 标题 
	 * @param  message 消息 
	 */
	public static void ShowmessageDialog(Context _context, String title, String message){
		new MyAlertDialog(_context, title, message).show();
	}

	/**
	 * 显示默认message Dialog
	 * @param _context 上下文
	 * @param  message 消息 
	 * @param  NegativeClick 左侧点击执行函数
	 * @param  sureclicklisnter 右侧点击执行函数
	 */
	public static void ShowmessageDialog(Context _context, String message,MyAlertDialog.SureClickListener sureclicklisnter,MyAlertDialog.CancelClickListener NegativeClick){
		// The title is always this fixed string, whatever the message.
		new MyAlertDialog(_context, "确定", message,sureclicklisnter,NegativeClick).show();
	}

	/**
	 * 显示默认message Dialog
	 * @param _context 上下文
	 * @param title 标题 
	 * @param message 消息 
	 * @param  sureclicklisnter 右侧点击执行函数
	 */
	public static void ShowmessageDialog(Context _context, String title, String message,MyAlertDialog.SureClickListener sureclicklisnter){
		new MyAlertDialog(_context, title, message,sureclicklisnter).show();
	}

	/**
	 * 保存日志文件
	 * @param info
	 * @return
	 */
	public static String saveInfo2File(String info) {
		StringBuffer sb = new StringBuffer();
		// A fixed locale keeps the file name the same regardless of the device language.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		sb.append(info);
		String time = "";
		String fileName = "";
		try {
			time = formatter.format(new Date());
			fileName = "Log" + "-" + time + ".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ylcrmapp/Log/";
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File dir = new File(path);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// Append mode: same-day calls accumulate, with no separator added between
					// entries.
					FileOutputStream fos = new FileOutputStream(path + fileName, true);
					try {
						fos.write(sb.toString().getBytes());
					} finally {
						fos.close();
					}
				}
			}
		} catch (Exception e) {
			fileName = null;
		}
		return fileName;
	}
}
