/*
 * Shows the current promoter's QR code and lets them share it. The code image URL comes from the
 * "QRTOURL" intent extra, or, if that is empty, from request 16001, whose result is AES-decrypted.
 * When an "AutoRebindURL" extra is present, a second QR code is drawn from that URL on a
 * background thread, written to a timestamped file on external storage, shown, and deleted in
 * onDestroy. Each request runs through BaseActivity as sendRequest(type), then
 * getRequestContent(type) builds the call, then parseResponse(type) handles the reply under the
 * same type code.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ShareDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.qcode.QRCodeUtil;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;

public class PromotorQRCodeActivity extends BaseActivity {
    ImageView iv_cucode;


    /**
     * Set from the intent or from the decrypted 16001 result, and also passed to ShareDialog as
     * the image to share.
     */
    String TOURL = "";//二维码url
    /**
     * Null unless the extra was supplied; when not null it switches on the second code, hides the
     * share button and keeps the register footer hidden.
     */
    String AutoRebindURL = "";
    /**
     * Pixel size for both QR images, set once from 300 dp in initView before any image load or the
     * generator thread reads it.
     */
    int width =0;
    /**
     * Stays empty unless the AutoRebindURL branch sets it, so onDestroy only deletes a file this
     * screen created.
     */
    String filePath = "";
    /**
     * Cached after the first successful 811 reply; while it is empty, each tap on the share button
     * sends the request again.
     */
    String MyScanCodeURL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotorqrcode);
        initView();
    }

    private void initView() {
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.bt_register).setOnClickListener(this);
        Button funBtn = (Button) findViewById(R.id.funBtn);
        // The text is cleared so the share_bg drawable alone acts as the button face.
        funBtn.setText("");
        funBtn.setBackgroundResource(R.drawable.share_bg);
        findViewById(R.id.funBtn).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtTitle)).setText("我的微信名片");

        TOURL = getIntent().getStringExtra("QRTOURL");
        AutoRebindURL = getIntent().getStringExtra("AutoRebindURL");

        // The footer with the register button shows only when IsMain is false or absent and there
        // is no AutoRebindURL.
        if(!getIntent().getBooleanExtra("IsMain",false)&&AutoRebindURL==null){
            findViewById(R.id.ll_footer).setVisibility(View.VISIBLE);
        }

        width= Tools.dip2px(this, 300);
        if(TOURL!=null&&!TextUtils.isEmpty(TOURL)){
            loadURL(TOURL);
        }else {
            // No URL was passed, so it is fetched; the progress dialog is closed in parseResponse.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 16001, 0);
        }

        // 初始化SDK
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        if (AutoRebindURL!=null){
            findViewById(R.id.tv_pmcode).setVisibility(View.VISIBLE);

            findViewById(R.id.tv_cucode).setVisibility(View.VISIBLE);
            funBtn.setVisibility(View.GONE);

            iv_cucode = (ImageView) findViewById(R.id.iv_cucode);
            iv_cucode.setVisibility(View.VISIBLE);
            String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.LOWImagePath);
            // The millisecond timestamp gives each screen instance its own file name.
            filePath = imageDir + File.separator + "cuqr_" + System.currentTimeMillis() + ".jpg";

            // The QR code is built off the main thread; the image is set on the UI thread only if
            // createQRImage reports success, otherwise iv_cucode stays empty.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isCreated = QRCodeUtil.createQRImage(AutoRebindURL, width, width, null, filePath);
                    if(isCreated){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageTool.setGifImage(filePath, iv_cucode, width, width);
                            }
                        });

                    }
                }
            }).start();
        }
    }

    /**
     * The parameter shadows the field; the null/empty check keeps an empty 16001 result from
     * starting a load.
     */
    private void loadURL(String TOURL) {
        if(TOURL!=null&&!TextUtils.isEmpty(TOURL)){
            ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
            String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getResources().getString(R.string.HDImagePath);
            ImageTool.setURLImage(imageDir, TOURL, iv_qrcode, width, width);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.funBtn:
                // Example: a cached value "X" with PromotorID 42 gives the shared link
                // "X?PromotorID=42".
                if(!TextUtils.isEmpty(MyScanCodeURL)){
                    LoginUser mbr = (LoginUser) util.GetObjectValue("ui");
                    new ShareDialog(this, "示例会员中心邀您关注","扫描二维码，立享六大权益喽~", TOURL, MyScanCodeURL+"?PromotorID="+mbr.getPromotorID()).show();
                }else {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 811, 0);
                }
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.bt_register:
                openActivity(AddMemberCheckCodeActivity.class);
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The base call supplies the inherited requestPack, hs and Params that the cases below
        // fill in: 16001 sets only a service code, and 811 adds the config key to look up.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 16001:
                requestPack.setServiceCode("CRMIF.GetPromotorQRCodeJson");
                break;
            case 811:
                hs.put("key", "MyScanCodeURL");
                requestPack.setAll("CRMIF.GetConfigValueJson", hs);
                break;
        }
        // The pack is serialized after the switch, so every type, including ones not handled here,
        // is sent as RequestPack JSON.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object json) {
        WSIResultPack resultPack = super.parseResponse(type, json);
        // The dialog is closed before the return code is checked, so failed replies also end the
        // spinner.
        removeDialog(DIALOG_PROGRESS);
        // A negative return code means failure; the error is shown and TOURL and MyScanCodeURL
        // keep their values.
        if (resultPack.getReturn() < 0) {
            showError("提示", resultPack.getReturnInfo());
        } else {
            switch (type) {
                case 16001:
                    TOURL = AESProvider.decrypt(resultPack.getResult());
                    loadURL(TOURL);
                    break;
                case 811:
                    removeDialog(DIALOG_PROGRESS);
                    MyScanCodeURL = AESProvider.decrypt(resultPack.getResult());
                    // An empty decrypted value leaves MyScanCodeURL empty, so the next share tap
                    // requests it again.
                    if(!TextUtils.isEmpty(MyScanCodeURL)){
                        LoginUser mbr = (LoginUser) util.GetObjectValue("ui");
                        new ShareDialog(this, "示例会员中心邀您关注","扫描二维码，立享六大权益喽~", TOURL, MyScanCodeURL+"?PromotorID="+mbr.getPromotorID()).show();
                    }else {
                        MessageTools.showLongToast(getApplicationContext(), "未能获取到分享所需信息");
                    }
                    break;
            }
        }
        // Always returns null; results are applied here directly.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from deleting is caught so that destruction still completes.
        try{
            // 删除生成的二维码图片
            if(AutoRebindURL!=null&&!TextUtils.isEmpty(filePath)){
                File file = new File(filePath);
                file.delete();
            }
        }catch (Exception e){}

    }
}
