/*
 * Verifies a phone number by SMS code before handing off to RegisterActivity. On creation it
 * generates an RSA key pair and starts a chain of requests, each sent from parseResponse on the
 * previous reply: fetch the download URL, send the public key and receive an AES key and IV
 * encrypted with it, then log in anonymously and store the returned auth key. The user then asks
 * for a code; the reply carries a verify ID and starts a 60-tick countdown on the send button,
 * with a voice-call option revealed halfway. Submitting the code sends it with that ID. On
 * success, the activity opens RegisterActivity with the mobile number, name, login name and email
 * from the reply. getRequestContent and parseResponse share the type codes and the fields filled
 * from the form.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.CrashHandler;
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.RSAProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.security.PrivateKey;
import java.util.Hashtable;

import org.json.JSONObject;

public class RegisterCheckCodeActivity extends BaseActivity {
    private EditText userNameET;
    private EditText phoneNumET;
    private EditText checksumET;
    /**
     * This Chronometer acts as the send-code button. It is disabled while counting down and
     * re-enabled when the count reaches zero.
     */
    private Chronometer verifyCodeBtn;
    private Button btn_getvoicecode;
    private String userName;
    private String phoneNum;
    private String checkCode;
    /**
     * The verify ID is returned by the send-code request and also saved under "VD", so the check
     * request can recover it when this field is still 0.
     */
    private int VerifyID;
    /**
     * These keys are generated in onCreate. The modulus and exponent go out in the key request,
     * and the private key later decrypts the AES key and IV in the reply.
     */
    private RSAProvider.RSAKeys RSAKeys;

    /**
     * This countdown counter drops by one per tick and is reset to 60 each time a code is sent.
     */
    private int downtime = 60;
    private static final int EXTCALLVERIFYCODEJSON = 21;
    private static final int LOGINEX = 972;
    private static final int GETCHECKCODEJSON = 1010;
    private static final int CHECKCHECKCODEJSON = 1011;
    private static final int APPLYRSAENCRYPTKEYJSON = 1015;
    private static final int GETANONYMOUSATTACHMENTSURL = 1020;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registercheckcode);
        initView();
        try {
            RSAKeys = RSAProvider.initKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgress(null, getString(R.string.loading_data), null, null, false);
        // This request starts the startup chain; the next step is sent from parseResponse when
        // this reply arrives.
        sendRequest(this, GETANONYMOUSATTACHMENTSURL, 0);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("注册");
        findViewById(R.id.navBack).setOnClickListener(this);

        userNameET = (EditText) findViewById(R.id.userNameET);
        phoneNumET = (EditText) findViewById(R.id.phoneNumET);
        checksumET = (EditText) findViewById(R.id.checksumET);

        btn_getvoicecode = (Button) findViewById(R.id.btn_getvoicecode);
        btn_getvoicecode.setOnClickListener(this);

        verifyCodeBtn = (Chronometer) findViewById(R.id.verifyCodeBtn);
        verifyCodeBtn.setOnClickListener(this);
        verifyCodeBtn.setText("发送验证码");
        verifyCodeBtn.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer c) {
                // Trace from 60: each tick lowers the count and shows it, down to "已发送(0)". The
                // following tick finds 0, stops the chronometer and re-enables it with "再次获取".
                if (downtime <= 0) {
                    verifyCodeBtn.stop();
                    verifyCodeBtn.setText("再次获取");
                    verifyCodeBtn.setEnabled(true);
                } else {
                    downtime--;
                    // The count reaches 30 after 30 ticks, at which point the voice-code button is
                    // shown.
                    if (downtime == 30) {
                        btn_getvoicecode.setVisibility(View.VISIBLE);
                    }
                    verifyCodeBtn.setText("已发送(" + downtime + ")");
                }
            }
        });
        findViewById(R.id.funBtn).setOnClickListener(this);
    }

    /**
     * 视图点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifyCodeBtn:
                getCheckCode();
                break;
            case R.id.btn_getvoicecode:
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // The voice-code request uses phoneNum as last stored by getCheckCode or
                // verifyCode, not the current field text.
                sendRequest(RegisterCheckCodeActivity.this, EXTCALLVERIFYCODEJSON, 0);
                break;
            case R.id.funBtn:
                verifyCode();
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCheckCode() {
        // 获取文本框内容
        userName = userNameET.getText().toString().trim();
        // 当用户名或手机号为空时提示"(Toast:一般用来消息提示)"
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请先输入用户名!", Toast.LENGTH_SHORT).show();

        } else {
            // The phone number is read only after the user name passes, so an empty name leaves
            // phoneNum unchanged.
            phoneNum = phoneNumET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, "请先输入手机号!", Toast.LENGTH_SHORT).show();
            } else {
                // 发送获取验证码请求
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(RegisterCheckCodeActivity.this, GETCHECKCODEJSON, 0);
            }
        }
    }

    /**
     * 验证验证码
     */
    private void verifyCode() {
        // 获取文本框内容
        userName = userNameET.getText().toString().trim();
        // 当用户名、手机号或验证码为空时提示"(Toast:一般用来消息提示)"
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "请先输入用户名!", Toast.LENGTH_SHORT).show();

        } else {
            phoneNum = phoneNumET.getText().toString().trim();
            if (TextUtils.isEmpty(phoneNum)) {
                Toast.makeText(this, "请先输入手机号!", Toast.LENGTH_SHORT).show();

            } else {
                // The code is read last, after both the name and phone checks have passed.
                checkCode = checksumET.getText().toString().trim();
                if (TextUtils.isEmpty(checkCode)) {
                    Toast.makeText(this, "请先输入验证码!", Toast.LENGTH_SHORT).show();
                } else {
                    // 发送校验验证码请求
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    // The check request needs VerifyID, which is set by a successful send-code
                    // reply or recovered from "VD".
                    sendRequest(RegisterCheckCodeActivity.this, CHECKCHECKCODEJSON, 0);
                }
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall call = super.getRequestContent(type);
        switch (type) {
            case GETANONYMOUSATTACHMENTSURL:
                hs.put("Guid", "");
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.GetAttachmentDownloadURLJson");
                break;
            case APPLYRSAENCRYPTKEYJSON://开始访问之前先用RSA公钥申请AES密钥
                // Only the public modulus and exponent are sent; the private key never leaves the
                // RSAKeys field.
                hs.put("Modulus", RSAKeys.Modulus);
                hs.put("Exponent", RSAKeys.Exponent);
                requestPack.setDeviceCode(Tools.getDeviceId(RegisterCheckCodeActivity.this));
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.ApplyAESEncryptKeyJson");
                break;
            case LOGINEX:
                // The anonymous login uses fixed "anonymity" credentials rather than any form
                // input.
                hs.put("UserName", "anonymity");
                hs.put("Password", "anonymity");
                hs.put("ExtPropertys", "");
                requestPack.setDeviceCode(Tools.getDeviceId(RegisterCheckCodeActivity.this));
                requestPack.setAll("CRMIF.LoginEx", hs);
                break;
            case GETCHECKCODEJSON:
                hs.put("StaffName", userName);
                // Mobile is taken from the field when the request is built, so it reflects the
                // current text even if phoneNum is older.
                hs.put("Mobile", phoneNumET.getText().toString().trim());
                requestPack.setAll("CRMIF.StaffRegister_SendVerifyCodeJson", hs);
                break;
            case CHECKCHECKCODEJSON:
                // A VerifyID of 0 means no send-code reply was handled by this instance, so the
                // value saved under "VD" is used.
                if (0 == VerifyID) VerifyID = util.getIntValue("VD");
                hs.put("Mobile", phoneNumET.getText().toString().trim());
                hs.put("VerifyID", VerifyID);
                hs.put("Code", checkCode);
                requestPack.setAll("CRMIF.StaffRegister_CheckVerifyCodeJson", hs);
                break;

            case EXTCALLVERIFYCODEJSON:
                hs.put("Mobile", phoneNum);
                requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        call.Params = Params;
        return call;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object object) {
        WSIResultPack responsePack = super.parseResponse(type, object);

        switch (type) {
            case GETANONYMOUSATTACHMENTSURL:
                // The URL is stored on the application singleton, and the key request is sent
                // next. The progress dialog stays up until the key reply arrives.
                MCApplication.getInstance().DownURL = responsePack.getResult();
                sendRequest(this, APPLYRSAENCRYPTKEYJSON, 0);
                break;
            case APPLYRSAENCRYPTKEYJSON://加密秘钥的返回
                removeDialog(DIALOG_PROGRESS);
                // A negative return shows the server's message and ends the chain with no anonymous
                // login.
                if (responsePack.getReturn() >= 0) {
                    try {
                        JSONObject jsonpack = new JSONObject(responsePack.getResult());
                        PrivateKey privatekey = RSAProvider.getPrivateKey(RSAKeys.RSAPrivateKey);
                        AESProvider.AESKeys keys = new AESProvider.AESKeys();
                        // The server sends the key and IV encrypted with the public key sent
                        // above. The matching private key decrypts them, and only then do they
                        // become the application-wide keys that later decrypts rely on.
                        keys.AESKey = RSAProvider.decryptByPrivateKey(privatekey, jsonpack.getString("CryptAESKey"));
                        keys.AESIV = RSAProvider.decryptByPrivateKey(privatekey, jsonpack.getString("CryptAESIV"));
                        // The keys are assigned through both the inherited mcApplication reference
                        // and MCApplication.getInstance(). RegisterActivity later reads them
                        // through mcApplication.AESKeys.
                        mcApplication.AESKeys = keys;
                        MCApplication.getInstance().AESKeys = keys;
                        // Type 999 has no case in getRequestContent, so it carries only the base
                        // request content. Its reply triggers the anonymous login.
                        sendRequest(this, 999, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortToast("获取密钥失败!");
                    }
                } else {
                    showError("提示", responsePack.getReturnInfo());
                }
                break;
            case LOGINEX:
                removeDialog(DIALOG_PROGRESS);
                if (responsePack.getReturn() == 0) {
                    // The decrypted anonymous key becomes the inherited AuthKey and is saved under
                    // "AuthKey". A nonzero return shows the server's message instead.
                    AnonymousAuthKey = AESProvider.decrypt(responsePack.getResult());
                    AuthKey = AnonymousAuthKey;
                    util.setStringValue("AuthKey", AnonymousAuthKey);
                } else
                    MessageTools.showLongToast(getApplicationContext(), responsePack.getReturnInfo());
                break;
            case GETCHECKCODEJSON:
                removeDialog(DIALOG_PROGRESS);
                int VerifyIDRe = responsePack.getReturn();
                // A positive return is the verify ID, and zero or negative counts as a failure.
                if (VerifyIDRe > 0) {
                    VerifyID = VerifyIDRe;
                    verifyCodeBtn.setEnabled(false);
                    verifyCodeBtn.start();
                    // The count is reset after start() but before the next tick, so a resend
                    // counts down again from 60.
                    downtime = 60;
                    util.setIntValue("VD", VerifyID);
                    Toast.makeText(this, "短信已发送，请查收!", Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, device info and the raw reply are written to the crash log file
                    // before the server's message is shown.
                    CrashHandler carsh = CrashHandler.getInstance();
                    carsh.collectDeviceInfo(RegisterCheckCodeActivity.this);
                    carsh.saveCrashInfo2File(object.toString());
                    MessageTools.showLongToast(getApplicationContext(), responsePack.getReturnInfo());
                }

                break;
            case CHECKCHECKCODEJSON:
                removeDialog(DIALOG_PROGRESS);
                int re = responsePack.getReturn();
                switch (re) {
                    case 0://验证码正确.
                        String ResultJson = AESProvider.decrypt(responsePack.getResult());
                        Hashtable<String, Object> re_hs;
                        // Only the LoginName and Email keys are extracted from the decrypted JSON,
                        // and each value is turned into a string.
                        re_hs = Tools.JsonStrToHs(ResultJson, new String[]{"LoginName", "Email"});
                        String LoginName = re_hs.get("LoginName").toString();
                        String Email = re_hs.get("Email").toString();

                        Intent thisIntent = new Intent(RegisterCheckCodeActivity.this, RegisterActivity.class);
                        thisIntent.putExtra("LoginName", LoginName);
                        thisIntent.putExtra("Mobile", phoneNum);
                        thisIntent.putExtra("RealName", userName);
                        // An "anyType{}" email, compared case-insensitively, is passed as an empty
                        // string. This lets RegisterActivity show a blank field and skip its
                        // optional email format check.
                        if (!"anyType{}".equalsIgnoreCase(Email)) {
                            thisIntent.putExtra("Email", Email);
                        } else {
                            thisIntent.putExtra("Email", "");
                        }
                        // This activity is not finished here, so pressing back from the
                        // registration form returns to this screen.
                        startActivity(thisIntent);
                        break;

                    default://验证码错误.
                        showError("提示", responsePack.getReturnInfo());
                        break;
                }

                break;
            case 999:
                // This reply is only checked for null before the anonymous login is sent, and the
                // progress dialog stays until the LOGINEX reply removes it.
                if (responsePack != null)
                    sendRequest(this, LOGINEX, 0);
                break;
            case EXTCALLVERIFYCODEJSON:
                removeDialog(DIALOG_PROGRESS);
                if (responsePack.getReturn() == 0) {
                    MessageTools.showLongToast(getApplicationContext(), getResources()
                            .getString(R.string.msg_voicecode));
                } else
                    MessageTools.showLongToast(getApplicationContext(), responsePack.getReturnInfo());
                break;
            default:
                break;
        }
        // Every branch returns null after its side effects.
        return null;
    }
}
