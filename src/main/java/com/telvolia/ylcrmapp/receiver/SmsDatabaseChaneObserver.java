/*
 * Watches the SMS content provider and, on each change, inspects the newest stored message whose
 * address equals the configured server address, then reports an outcome code (0, 1 or 2) to the
 * supplied Handler. The row id in lastSmsID makes repeated notifications for the same message send
 * nothing. Rows of type 4 or 6 also send nothing. Otherwise, a missing or empty result, a row
 * older than ten seconds, or type 3 reports 0; type 5 or any exception reports 2; other recent
 * rows report 1.
 */
package com.telvolia.ylcrmapp.receiver;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 短信数据库变化监听
 */
public class SmsDatabaseChaneObserver extends ContentObserver {
    /**
     * 短信类型
     */
    public static final String DB_FIELD_TYPE = "type";
    /**
     * 短信内容
     */
    public static final String DB_FIELD_BODY = "body";
    /**
     * 收信息人地址（手机号或座机号，只有短信表中有）
     */
    public static final String DB_FIELD_ADDRESS = "address";

    public static final String DB_FIELD_PERSON = "person";

    public static final String DB_FIELD_DATE = "date";

    public static final String DB_FIELD_ID = "_id";

    public static final String SORT_FIELD_STRING = "_id asc";

    public static final Uri MMSSMS_ALL_MESSAGE_URI = Uri.parse("content://sms");

    public static int mMessageCount = -1;
    private static final long DELTA_TIME = 10000L;//延时时间 ms
    private Handler mHandler;
    private ContentResolver mResolver;
    private String ServerAddr;

	/**
	 * Holds the id of the last row acted on, starting at 0. Skipped type 4 or 6 rows leave it
	 * unchanged.
	 */
	private int lastSmsID=0;
    public SmsDatabaseChaneObserver(ContentResolver resolver, Handler handler, String ServerAddr) {
        super(handler);
        this.mHandler = handler;
        this.mResolver = resolver;
        this.ServerAddr = ServerAddr;
    }

    @Override
    public void onChange(boolean selfChange) {
        onReceiveSms();
    }

    private void onReceiveSms() {
        Cursor cursor = null;
        try {
			//查询来自服务号码的短信
			cursor = mResolver.query(MMSSMS_ALL_MESSAGE_URI, null, "address=?", new String[]{String.valueOf(ServerAddr)}, SORT_FIELD_STRING);
		    if (cursor != null && cursor.getCount() > 0) {
		    	// Because rows are sorted by ascending _id, the last row is the one with the
		    	// highest id.
		    	cursor.moveToLast();
		    	long smsdate = Long
		                .parseLong(cursor.getString(cursor.getColumnIndex(DB_FIELD_DATE)));
		    	long nowdate = System.currentTimeMillis();
		    	SimpleDateFormat dateFormat = new SimpleDateFormat(
		                "yyyy-MM-dd hh:mm:ss");
		    	Date d = new Date(smsdate);
		    	String strDate = dateFormat.format(d);
		    	int type = cursor.getInt(cursor.getColumnIndex(DB_FIELD_TYPE));
                int id = cursor.getInt(cursor.getColumnIndex(DB_FIELD_ID));
                if(lastSmsID==id || type == 6 || type ==4){
                    //跳过已处理的短信及类型4、6
                    return;
                }
                lastSmsID = id;
                Log.e("Sms", strDate+"---"+type+ "---" + dateFormat.format(new Date(nowdate))+"--"+cursor.getCount()+"--"+id);
		    	// For example, a row 3,000 ms old reaches the type switch, while one 15,000 ms old
		    	// reports 0 whatever its type.
		    	if ((nowdate - smsdate) > DELTA_TIME)//10s延时
		    	{
		    		mHandler.obtainMessage(0).sendToTarget();
                }else
		    	{
		    		switch (type) {
					case 4:
					case 6:
						break;
					case 3:
						mHandler.obtainMessage(0).sendToTarget();
						break;
					case 5:
						mHandler.obtainMessage(2).sendToTarget();
						break;
					default:
						mHandler.obtainMessage(1).sendToTarget();
					    break;
					}
		    	}
		    }else
            {
                mHandler.obtainMessage(0).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures such as a date string that cannot be parsed also report 2.
            mHandler.obtainMessage(2).sendToTarget();
        }finally
        {
            // Runs on the early return as well, so the cursor is released on every path.
            if(cursor!=null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

}
