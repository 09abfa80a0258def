/*
 * Collects a phone number and runs a chain of server calls that ends with a verification code
 * being sent and the reset screen opened. The Next button starts function 1020, and each reply
 * handled in parseResponse triggers the next request. 1020 stores a download URL, 1015 trades an
 * RSA public key for an AES key and IV, 999 follows, 972 logs in anonymously for an auth key, and
 * 1016 sends the code. getRequestContent builds each request by the same function ID. The RSA key
 * pair is created in onCreate and must exist before 1015 is built.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.RSAProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.security.PrivateKey;

import org.json.JSONObject;

/**
 * 获取重置密码的验证码
 */
public class ResetPWGetCheckCodeActivity extends BaseActivity {
    // RSA key pair used to obtain the AES keys
    private RSAProvider.RSAKeys RSAKeys;
    /**
     * ID returned by 1016 and passed on as the verifyID extra.
     */
    private int VerifyID;
    /**
     * Set in getChecksum and read later when 1016 is built and when the next screen is opened.
     */
    private String phoneNum;

    //ui

    private EditText phoneNumET;
    private Button navBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpwgetcheckcode);

        initView();
        try {
            // Generated once per screen; its public Modulus and Exponent go out in 1015 and its
            // private key decrypts the reply. If generation throws, the error is only logged and
            // RSAKeys stays null.
            RSAKeys = RSAProvider.initKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initView() {
        // title
        TextView title = ((TextView) findViewById(R.id.txtTitle));
        title.setText("忘记密码");
        // An optional Title extra replaces the default title.
        if (getIntent().getStringExtra("Title") != null) {
            title.setText(getIntent().getStringExtra("Title"));
        }

        navBack = (Button) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        navBack.setVisibility(View.VISIBLE);
        Button funbtn = (Button) findViewById(R.id.funBtn);
        funbtn.setText("下一步");
        funbtn.setOnClickListener(this);

        phoneNumET = (EditText) findViewById(R.id.phoneNumET);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.funBtn:
                getChecksum();
                break;
            default:
                break;
        }
    }

    // get the verification code
    private void getChecksum() {
        phoneNum = phoneNumET.getText().toString().trim();

        // Only emptiness is checked before the chain starts.
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
        } else {
            // The progress dialog is removed when the 1015 reply arrives, and 972 on failure and
            // 1016 remove it again.
            showProgress(null, this.getString(R.string.loading_data), null, null, true);
            sendRequest(ResetPWGetCheckCodeActivity.this, 1020, 0);

        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int functionID) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(functionID);
        switch (functionID) {
            case 1020:
                // An empty Guid is sent; the result is kept as the app-wide download URL.
                hs.put("Guid", "");
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.GetAttachmentDownloadURLJson");
                break;
            case 1015:
                // Sending the public half of the RSA pair lets the reply carry the AES key and IV
                // encrypted with it.
                hs.put("Modulus", RSAKeys.Modulus);
                hs.put("Exponent", RSAKeys.Exponent);
                requestPack.setDeviceCode(Tools.getDeviceId(this));
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.ApplyAESEncryptKeyJson");
                break;

            case 972:
                // Logs in with the fixed anonymous account name and password.
                hs.put("UserName", "anonymity");
                hs.put("Password", "anonymity");
                hs.put("ExtPropertys", "");
                requestPack.setDeviceCode(Tools.getDeviceId(this));
                requestPack.setAll("CRMIF.LoginEx", hs);
                break;
            case 1016:
                hs.put("Classify", "3");
                hs.put("Mobile", phoneNum);
                requestPack.setAll("CRMIF.SendVerifyCodeJson", hs);
                break;
            default:
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int functionID, Object data) {
        WSIResultPack rs = super.parseResponse(functionID, data);
        switch (functionID) {
            case 1020:
                String ResultStr = rs.getResult();
                // Stored on the application instance before moving on to the key exchange.
                MCApplication.getInstance().DownURL = ResultStr;
                sendRequest(this, 1015, 0);
                break;
            case 1015:
                removeDialog(DIALOG_PROGRESS);
                // Any non-negative return is treated as success.
                if (rs.getReturn() >= 0) {
                    try {
                        JSONObject jsonpack = new JSONObject(rs.getResult());
                        PrivateKey privatekey = RSAProvider.getPrivateKey(RSAKeys.RSAPrivateKey);
                        AESProvider.AESKeys keys = new AESProvider.AESKeys();
                        keys.AESKey = RSAProvider.decryptByPrivateKey(privatekey, jsonpack.getString("CryptAESKey"));
                        keys.AESIV = RSAProvider.decryptByPrivateKey(privatekey, jsonpack.getString("CryptAESIV"));
                        // The keys are written to both the inherited mcApplication reference and
                        // MCApplication.getInstance(), so later AES calls, such as decrypting the
                        // user record in ResetPWActivity, can read them.
                        mcApplication.AESKeys = keys;
                        MCApplication.getInstance().AESKeys = keys;
                        sendRequest(this, 999, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("获取密钥失败!");
                    }

                } else {
                    showError("提示", rs.getReturnInfo());
                }
                break;

            case 972:
                if (rs.getReturn() == 0) {
                    String ss = rs.getResult();
                    // The auth key is decrypted, kept as both the anonymous and the current key,
                    // and saved before 1016 is sent.
                    AnonymousAuthKey = AESProvider.decrypt(ss);
                    AuthKey = AnonymousAuthKey;
                    util.setStringValue("AuthKey", AnonymousAuthKey);
                    sendRequest(ResetPWGetCheckCodeActivity.this, 1016, 0);
                } else {
                    MessageTools.showLongToast(getApplicationContext(), rs.getReturnInfo());
                    removeDialog(DIALOG_PROGRESS);
                }
                break;

            case 1016:
                removeDialog(DIALOG_PROGRESS);
                // 1016 returns the verify ID as its return code; only a positive value counts as
                // sent. For example, 57 becomes the verifyID extra, while 0 or a negative value
                // shows the server's message.
                int verifyId = rs.getReturn();
                if (verifyId > 0) {
                    VerifyID = verifyId;
                    showToast("已发送校验码，请查收短信!");

                    Intent thisIntent = new Intent(this, ResetPWActivity.class);
                    thisIntent.putExtra("mobile", phoneNum);
                    thisIntent.putExtra("verifyID", VerifyID);
                    // This screen is not finished, so going back from the reset screen returns
                    // here.
                    startActivity(thisIntent);
                } else {
                    showError("提示", rs.getReturnInfo());
                }
                break;

            case 999:
                // 999 has no case in getRequestContent here, so its request is whatever the base
                // class builds; any non-null reply moves on to the anonymous login.
                if (rs != null) {
                    sendRequest(ResetPWGetCheckCodeActivity.this, 972, 0);
                }
                break;
            default:
                break;
        }
        return null;
    }
}
