package com.telvolia.ylcrmapp.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver实现监听短信发送结果
 */
public class SMSSendResultReceiver extends BroadcastReceiver {
    public static final String SENT_SMS_ACTION = "SMS_SEND_ACTIOIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        //判断是否是Action发送过来的Intent
        String phoneNum = "";
        // Only broadcasts whose action is SENT_SMS_ACTION are acted on;
        // every other action returns without logging anything.
        if (intent.getAction().equals(SENT_SMS_ACTION)) {
            //返回给程序的Result Code
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    System.out.println("Send Message to " + phoneNum + " success!");
                    break;

                // Any result code other than RESULT_OK is logged as a failure.
                default:
                    //发送失败
                    System.err.println("Send Message to " + phoneNum + " fail!");
                    break;
            }
        }

    }
}
