/*
 * Registers a new member on another person's behalf, after checking the mobile number and a
 * verification code. onCreate reads options from the "Params" extra, and initView wires the
 * buttons. Tapping verifyCodeBtn first looks up whether a customer exists for the number (request
 * 1035), whose reply either chains the send-code request (1016) or offers to open that member's
 * details. A positive 1016 reply stores VerifyID and starts a 60-second countdown. funBtn sends
 * request 1019 with VerifyID, the typed code and the number, and success forwards to
 * AddMemberActivity. getRequestContent reads the phoneNum, checkCode and VerifyID fields, so they
 * must be set before each sendRequest call.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ActivityUtils;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class AddMemberCheckCodeActivity extends BaseActivity {
    private Chronometer verifyCodeBtn;
    private EditText phoneNumET, checkCodeET;
    private Button navBack, btn_getvoicecode;
    private String phoneNum = "";
    /**
     * Taken from the positive return of request 1016 and sent back with 1019; it stays 0 until a
     * code has been sent.
     */
    private int VerifyID = 0;
    private String checkCode = "";
    private int FromStaffID = 0;
    /**
     * Seconds left in the resend countdown, reset to 60 when a code is sent and lowered by one on
     * each chronometer tick.
     */
    private int downtime = 60;
    private boolean AutoClose = false;
    /**
     * Passed on unchanged to AddMemberActivity; it stays null when Params has no CallBack entry.
     */
    private String CallBack;

    /**
     * Request id for the voice-code call, kept apart from the numeric ids 1016, 1019 and 1035
     * handled below.
     */
    private static final int EXTCALLVERIFYCODEJSON = 21;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inputcheckcode);
        String Params = getIntent().getStringExtra("Params");
        if (Params != null) {
            try {
                if (!TextUtils.isEmpty(Params)) {
                    // Params is a comma-separated list of key:value pairs. For example,
                    // "FromStaffID:5,AutoClose:true" gives FromStaffID 5 and AutoClose true. A key
                    // is found by substring, so the value after the first colon is taken from any
                    // item that contains it. A pair without a colon or a non-numeric staff id
                    // throws, and the empty catch then stops the loop, keeping the fields already
                    // parsed.
                    String[] values = Params.split(",");
                    for (String param : values) {
                        if (param.contains("FromStaffID")) {
                            FromStaffID = Integer.parseInt(param.split(":")[1]);
                        }
                        if (param.contains("Mobile")) {
                            phoneNum = param.split(":")[1];
                        }
                        if (param.contains("AutoClose")) {
                            AutoClose = param.split(":")[1].equalsIgnoreCase("true");
                        }
                        if (param.contains("CallBack")) {
                            CallBack = param.split(":")[1];
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("帮注册");
        navBack = (Button) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        navBack.setVisibility(View.VISIBLE);
        phoneNumET = (EditText) findViewById(R.id.phoneNumET);
        checkCodeET = (EditText) findViewById(R.id.checkCodeET);
        btn_getvoicecode = (Button) findViewById(R.id.btn_getvoicecode);
        btn_getvoicecode.setOnClickListener(this);
        verifyCodeBtn = (Chronometer) findViewById(R.id.verifyCodeBtn);
        verifyCodeBtn.setOnClickListener(this);
        verifyCodeBtn.setText("发送验证码");
        phoneNumET.setText(phoneNum);

        // The chronometer ticks about once a second and writes its elapsed time. This listener
        // then overwrites that text with the countdown. At 30 seconds left it reveals the
        // voice-code button, and at 0 it stops and re-enables the button for another send.
        verifyCodeBtn.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                if (downtime <= 0) {
                    verifyCodeBtn.stop();
                    verifyCodeBtn.setText("再次获取");
                    verifyCodeBtn.setEnabled(true);
                } else {
                    downtime--;
                    if (downtime == 30) {
                        btn_getvoicecode.setVisibility(View.VISIBLE);
                    }
                    verifyCodeBtn.setText("已发送(" + downtime + ")");
                }
            }
        });

        Button funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);
        funBtn.setText("下一步");

        phoneNumET.requestFocus();
        // The keyboard is toggled on after a 500 ms delay on the timer's thread, and the timer
        // cancels itself after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) AddMemberCheckCodeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }

        }, 500);

        // Users whose role list contains the no-code role text skip verification entirely. This
        // intent is reused, so its original extras go along to AddMemberActivity. The match is
        // made against the joined Arrays.toString text, so it also hits a longer role name
        // containing that phrase.
        LoginUser user = (LoginUser) util.GetObjectValue("ui");
        if (user.getUserInRoles().length > 0 && Arrays.toString(user.getUserInRoles()).contains("无验证码注册顾问")) {
            Intent thisIntent = this.getIntent();
            thisIntent.setClass(this, AddMemberActivity.class);
            if (FromStaffID > 0) {
                thisIntent.putExtra("FromStaffID", FromStaffID);
            }
            startActivity(thisIntent);
            this.finish();
            // Besides finishing, the activity is also dropped from the ActivityUtils registry
            // under its local class name.
            ActivityUtils.getInstance().FinishActivity(getLocalClassName());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.verifyCodeBtn:
                checkMoble();
                break;
            case R.id.btn_getvoicecode:
                // The voice code goes to the phoneNum field, which only checkMoble updates, so it
                // targets the number last checked rather than whatever is typed now.
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, EXTCALLVERIFYCODEJSON, 0);
                break;
            case R.id.funBtn:
                verifyCode();
                break;
            case R.id.navBack:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    private void verifyCode() {
        // The code is stored in a field before the request because getRequestContent reads it from
        // there. The empty check is on the text box, but the request carries phoneNum from the
        // last checkMoble call.
        checkCode = checkCodeET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumET.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this, "请先输入验证码!", Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 1019, 0);
    }

    private void checkMoble() {
        // The trimmed number is saved to phoneNum first, so requests 1035 and the chained 1016
        // both use it.
        phoneNum = phoneNumET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 1035, 0);
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int RequestID) {
        // Each case puts its arguments into the inherited hs map and names the remote method with
        // setAll. The whole request pack is then serialized to JSON under the "RequestPack" key.
        // An unknown id adds no arguments or method of its own here.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(RequestID);
        switch (RequestID) {
            case EXTCALLVERIFYCODEJSON:
                hs.put("Mobile", phoneNum);
                this.requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
                break;
            //*****验证手机号是否已经注册成了为会员
            case 1035:
                hs.put("Mobile", phoneNum);
                this.requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
                break;

            //************发送验证码
            case 1016:
                hs.put("Classify", "12");//注册验证码为12
                hs.put("Mobile", phoneNum);
                this.requestPack.setAll("CRMIF.SendVerifyCodeJson", hs);
                break;
            //校验验证码是否正确
            case 1019:
                // VerifyID is 0 here if no code was sent in this screen's lifetime.
                hs.put("VerifyID", VerifyID);
                hs.put("Code", checkCode);
                hs.put("Mobile", phoneNum);
                this.requestPack.setAll("CRMIF.VerifyCodeJson", hs);
                break;
            default:
                break;
        }
        Params.put("RequestPack", new Gson().toJson(this.requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int RequestID, Object SoapResult) {
        // Every branch works only through dialogs, toasts and navigation, and the method always
        // returns null.
        WSIResultPack wsiResultPack = super.parseResponse(RequestID, SoapResult);
        switch (RequestID) {
            case EXTCALLVERIFYCODEJSON:
                removeDialog(DIALOG_PROGRESS);
                // A return of 0 means the voice call was placed. Otherwise the server's return
                // info is shown.
                if (wsiResultPack.getReturn() == 0) {
                    MessageTools.showLongToast(getApplicationContext(), getResources().getString(R.string.msg_voicecode));
                } else {
                    MessageTools.showLongToast(getApplicationContext(), wsiResultPack.getReturnInfo());
                }
                break;
            //****验证手机号是否已经注册成了为会员
            case 1035:
                // A negative return or a decrypted "null" means the number has no member yet, so the
                // send-code request is chained straight on. The dialog is only removed in the other branch.
                if (wsiResultPack.getReturn() < 0 || "null".equalsIgnoreCase(AESProvider.decrypt(wsiResultPack.getResult()))) {
                    // The progress dialog stays up, and is shown again, while the send-code
                    // request runs.
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1016, 0);
                } else {
                    removeDialog(DIALOG_PROGRESS);
                    MessageTools.ShowmessageDialog(this, "提示", "该手机号码已经注册为会员了，是否显示该会员的详细资料？", new MyAlertDialog.SureClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = getIntent();
                            // The detail page URL is the stored "ws" base with PageID=28, the
                            // number and AuthKey. This screen then finishes so back does not
                            // return to it.
                            intent.putExtra("TOURL", util.getStringValue("ws") + "?PageID=28&mobile=" + phoneNum + "&AuthKey=" + AuthKey);
                            intent.setClass(AddMemberCheckCodeActivity.this, LoadURLActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
                break;

            case 1016:
                //发送验证码后回写验证码
                removeDialog(DIALOG_PROGRESS);
                // A positive return is the id of the sent code. Zero or a negative value is shown
                // as an error with the server's text.
                int tempID = wsiResultPack.getReturn();
                if (tempID > 0) {
                    VerifyID = tempID;
                    // The button stays disabled until the tick listener counts downtime down to 0.
                    verifyCodeBtn.setEnabled(false);
                    verifyCodeBtn.start();
                    downtime = 60;
                    showToast("已发送校验码，请查收短信!");
                    //那么接下来就需要校验验证码是否正确  还需要进行倒计时   倒计时是60秒
                } else {
                    showError("提示", wsiResultPack.getReturnInfo());
                }
                break;
            //校验码校验输入的验证码是否正确  如果正确进入添加会员页面  不正确则提示输入有误
            case 1019:
                //return -100 session非法
                //return -1115 验证码错误
                removeDialog(DIALOG_PROGRESS);
                int vResult = wsiResultPack.getReturn();
                // Only 0 is success. The number, AutoClose, CallBack and a positive FromStaffID
                // are added to this activity's intent before it is redirected.
                if (vResult == 0) {
                    Intent thisIntent = this.getIntent();
                    thisIntent.setClass(this, AddMemberActivity.class);
                    if (FromStaffID > 0) {
                        thisIntent.putExtra("FromStaffID", FromStaffID);
                    }
                    thisIntent.putExtra("Mobile", phoneNum);
                    thisIntent.putExtra("AutoClose", AutoClose);
                    thisIntent.putExtra("CallBack", CallBack);

                    startActivity(thisIntent);

                    this.finish();
                    ActivityUtils.getInstance().FinishActivity(getLocalClassName());
                } else if (vResult == -1115) {
                    showError("提示", "验证码错误");
                } else if (vResult == RESPONSE_SESSION_INVALID) {
                    showError("提示", "用户SESSION非法，需重新登录");
                    toLogin();
                }
                break;
            default:
                break;
        }
        return null;
    }
}
