/*
 * Startup screen that clears stored session values and, when a network is available, checks
 * whether the offline web package needs updating before moving on to LoginActivity. The check is a
 * chain of two requests: code 1200 fetches the server's package version, and parseResponse
 * compares it with the stored "OL" value and the presence of offline.zip under dir. Only when an
 * update is needed does it send code 1201, whose reply supplies the download target that
 * MCSWebDownLoad fetches and FileUtil unzips. CurOffVersion carries the version from the first
 * reply into the download callback. Without a network, a 2.5 second timer opens the login screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.MCSWebDownLoad;
import com.telvolia.ylcrmapp.http.MODCallback;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Attachment;
import com.telvolia.ylcrmapp.util.FileUtil;
import com.telvolia.ylmc.R;

import java.io.File;
import java.io.IOException;

public class InitActivity extends BaseActivity {
    /**
     * Absolute path of the web folder on external storage; both the offline.zip existence check
     * and the unzip target use it.
     */
    private String dir;

    /**
     * Server version scaled by 10, set in the 1200 reply and written to "OL" only after a
     * successful unzip.
     */
    private int CurOffVersion = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        // Clears the stored activity time and auth key and drops the "WillLost" and "CU" entries,
        // so each launch starts from an empty session before any request is sent.
        util.setLongValue("LastActiveTime", 0);
        util.setStringValue("AuthKey", "");
        util.RemoveKey("WillLost");
        util.RemoveKey("CU");

        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.WebPath);

        if (isConnectInternet()) {
            // Starts the request chain with code 1200; its reply is handled in parseResponse.
            sendRequest(this, 1200, 0);
        } else {
            // Interval equals the total time, so the timer runs once for 2500 ms and only onFinish
            // does work.
            CountDownTimer timer = new CountDownTimer(2500, 2500) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    Intent i = new Intent();
                    i.setClass(InitActivity.this, LoginActivity.class);
                    startActivity(i);
                    // Passing 0 for both animations switches off the screen transition.
                    overridePendingTransition(0, 0);
                    finish();
                }
            };
            timer.start();
        }

    }

    @Override
    public void onHttpError(String errorMsg) {
        // Any HTTP error in either request of the chain falls through to the login screen, so
        // startup never stops on a network failure.
        openActivity(LoginActivity.class);
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        RemoteProcessCall result = super.getRequestContent(requestCode);
        switch (requestCode) {
            // Both service codes are set on the shared requestPack, then the pack is serialised as
            // JSON under "RequestPack".
            case 1200://获取离线包最新软件版本号
                requestPack.setServiceCode("CRMIF.GetOffLineVersionJson");
                break;
            case 1201://获取下载离线包的URL
                requestPack.setServiceCode("CRMIF.GetOffLineUpdateURLJson");
                break;
        }
        Gson gson = new Gson();
        String request = gson.toJson(requestPack);
        Params.put("RequestPack", request);
        result.Params = Params;
        return result;
    }

    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack result = super.parseResponse(requestCode, response);
        switch (requestCode) {
            case 1200://获取离线包最新软件版本号
                // An empty result is treated as version "0", so parseFloat does not throw.
                if (TextUtils.isEmpty(result.getResult()))
                    result.setResult("0");
                // Example: result "1.5" gives 1.5 × 10 = 15 after rounding, which is then compared
                // as an int with the stored "OL".
                CurOffVersion = Math.round(Float.parseFloat(result.getResult()) * 10);
                File zip = new File(dir + File.separator + "offline.zip");
                // Downloads when the server version is newer than the stored one, or when the zip
                // is missing even if the versions match; with no stored "OL" the default 0 makes
                // any positive version count as newer.
                if (CurOffVersion > util.getIntValue("OL", 0) || !zip.exists()) {
                    sendRequest(this, 1201, 0);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case 1201://下载离线包
                // A negative return code skips the update and goes straight to login.
                if (result.getReturn() >= 0) {
                    showProgress(null, "离线包更新中...", null, null, false);
                    Attachment w = new Attachment();
                    w.setAttName(result.getResult());
                    w.setGUID("offline");
                    w.setExtName("zip");
                    MCSWebDownLoad.getInstatince().DownLoadFile(dir, w, new MODCallback() {
                        @Override
                        public void execute(DONERESULT.ERRORCODE err, Object data) {
                            if (err == DONERESULT.ERRORCODE.SUCCESS) {
                                File zip = new File(data.toString());
                                try {
                                    FileUtil.upZipFile(zip, dir);
                                    // "OL" advances only after the unzip succeeds; an IOException
                                    // leaves it at the old value, so a newer server version is
                                    // still seen as pending on the next launch.
                                    util.setIntValue("OL", CurOffVersion);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog is closed and login opened whether the download and unzip
                            // succeeded or not.
                            removeDialog(DIALOG_PROGRESS);
                            openActivity(LoginActivity.class);
                        }

                        @Override
                        public void onDownloadSize(int reveivesize) {

                        }
                    });
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
        }
        // All handling happens inside this method; it returns null for both request codes.
        return null;
    }


}
