/*
 * Lets a user set a new password for the mobile number checked on the previous screen, then hands
 * off to login. The mobile number and verify ID arrive as intent extras. The form checks the typed
 * code and new password locally before sending request 1013, and request 21 asks for the code to
 * be delivered by voice call. getRequestContent builds each request and parseResponse handles its
 * reply, both keyed by the function ID given to sendRequest. Cases 974 and 1004 form a login
 * chain: a successful 974 stores the credentials and auth key, then requests 1004 to load the
 * current user and open the main tabs.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPWActivity extends BaseActivity {

    // request code of the voice verification code call
    private static final int EXTCALLVERIFYCODEJSON = 21;

    /**
     * Phone number being reset; it comes from the "mobile" extra and is sent as mobile, Mobile or
     * UserName in the requests below.
     */
    private String mobile;
    /**
     * ID of the verification code requested on the previous screen; -1 marks a missing extra.
     */
    private int VerifyID;
    /**
     * verifyCode and userPwd are filled by confirmReset and read later by getRequestContent and
     * the success dialog, so they hold the last submitted values.
     */
    private String verifyCode;
    private String userPwd;

    // ui
    private TextView registerPhoneTV;
    private EditText verifyCodeET;
    private EditText userPwdET;
    private EditText confirmUserPwdET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpw);
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        VerifyID = intent.getIntExtra("verifyID", -1);
        // Without a phone number or verify ID the reset request cannot be built, so the screen
        // closes; finish() only schedules the close, so initView below still runs for this call.
        if (TextUtils.isEmpty(mobile) || VerifyID == -1) {
            finish();
        }
        initView();
    }

    private void initView() {
        TextView tttle = (TextView) findViewById(R.id.txtTitle);
        tttle.setText("重置密码");


        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setOnClickListener(this);

        registerPhoneTV = (TextView) findViewById(R.id.registerPhone);
        registerPhoneTV.setText(mobile);

        verifyCodeET = (EditText) findViewById(R.id.verifyCode);
        userPwdET = (EditText) findViewById(R.id.userPwd);
        confirmUserPwdET = (EditText) findViewById(R.id.confirmUserPwd);

        findViewById(R.id.btn_getvoicecode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.funBtn:
                confirmReset();
                break;
            case R.id.btn_getvoicecode:
                // This progress dialog is removed in parseResponse when the reply to request 21
                // arrives.
                showProgress(null, this.getString(R.string.loading_data), null, null, true);
                sendRequest(this, EXTCALLVERIFYCODEJSON, 0);
                break;
            default:
                break;
        }
    }

    // reset password
    private void confirmReset() {
        // Input is trimmed, so leading or trailing spaces never become part of the code or
        // password.
        verifyCode = verifyCodeET.getText().toString().trim();
        userPwd = userPwdET.getText().toString().trim();
        String confirmUserPwd = confirmUserPwdET.getText().toString().trim();

        // Checks run in this order and stop at the first failure; for example "abc12" is rejected
        // for length before the confirm field is looked at, and only input that passes every
        // check, including Tools.CheckPassWordStrong, is sent.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(this, "请输入短信验证码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(userPwd)) {
            Toast.makeText(this, "请输入密码!", Toast.LENGTH_SHORT).show();
        } else if (userPwd.length() < 6) {
            Toast.makeText(this, "密码长度必须大于等于六位!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmUserPwd)) {
            Toast.makeText(this, "请输入确认密码!", Toast.LENGTH_SHORT).show();
        } else if (!userPwd.equals(confirmUserPwd)) {
            Toast.makeText(this, "密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
        } else if (!Tools.CheckPassWordStrong(userPwd)) {
            Toast.makeText(this, "密码设置过于简单!", Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, this.getString(R.string.loading_data), null, null, true);
            // Function 1013 is the reset call; its payload is built from the fields just stored.
            sendRequest(this, 1013, 0);
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int functionID) {
        // hs, requestPack and Params are inherited from BaseActivity; each case fills hs and names
        // the service, then the whole pack is serialised as JSON under RequestPack.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(functionID);
        switch (functionID) {
            case 1013:
                hs.put("mobile", mobile);
                hs.put("newpwd", userPwd);
                // The ID from the previous screen is sent alongside the code the user typed.
                hs.put("VerifyID", VerifyID);
                hs.put("VerifyCode", verifyCode);
                requestPack.setAll("CRMIF.ResetPasswordJson", hs);
                break;
            case EXTCALLVERIFYCODEJSON:
                hs.put("Mobile", mobile);
                requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
                break;
            case 974:
                hs.put("UserName", mobile);
                hs.put("Password", userPwd);
                hs.put("ExtPropertys", "");
                // In this file only the login call sets the device code on the pack.
                requestPack.setDeviceCode(Tools.getDeviceId(this));
                requestPack.setAll("CRMIF.LoginEx", hs);
                break;
            case 1004:
                requestPack.setAll("CRMIF.Login_GetCurrentUserJson", hs);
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
        // Each branch removes the progress dialog itself, except the 974 success path, which keeps
        // it shown until the 1004 reply arrives.
        WSIResultPack rs = super.parseResponse(functionID, data);
        switch (functionID) {
            case EXTCALLVERIFYCODEJSON:
                removeDialog(DIALOG_PROGRESS);
                if (rs.getReturn() == 0) {
                    MessageTools.showLongToast(getApplicationContext(), getResources().getString(R.string.msg_voicecode));
                } else {
                    MessageTools.showLongToast(getApplicationContext(), rs.getReturnInfo());
                }
                break;

            case 1013:
                removeDialog(DIALOG_PROGRESS);
                int returnCode = rs.getReturn();
                if (returnCode == 0) {
                    try {
                        // On success the result is decrypted and parsed; a JSONException is only
                        // logged and the dialog below still appears.
                        JSONObject jsonpack = new JSONObject(AESProvider.decrypt(rs.getResult()));
                        jsonpack.getString("username");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // success
                    // open login page
                    MyAlertDialog alertDialogTwo = new MyAlertDialog(this, "提示", "您已经重置密码", new MyAlertDialog.SureClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", mobile);
                            bundle.putString("userPwd", userPwd);
                            openActivity(LoginActivity.class, bundle);
                            finish();
                        }
                    });
                    alertDialogTwo.show();
                } else if (returnCode == -1020) {
                    Toast.makeText(this, "没有与该手机号码匹配的登录账户!", Toast.LENGTH_SHORT).show();
                } else if (returnCode == -1021){
                    Toast.makeText(this, "新密码长度不能小于6位!", Toast.LENGTH_SHORT).show();
                } else if (returnCode == -1023) {
                    Toast.makeText(this, "短信验证码错误!", Toast.LENGTH_SHORT).show();
                } else if (returnCode == -1024) {
                    Toast.makeText(this, "密码解密失败!", Toast.LENGTH_SHORT).show();
                }
                break;
            case 974:
                switch (rs.getReturn()) {
                    case 0:
                        // The decrypted result becomes the session auth key, and it is saved with
                        // the user name and password before 1004 is requested.
                        AuthKey = AESProvider.decrypt(rs.getResult());
                        util.setStringValue("UserName", String.valueOf(mobile));
                        util.setStringValue("AuthKey", AuthKey);
                        util.setStringValue("Password", userPwd);
                        sendRequest(this, 1004, 0);
                        break;
                    // -1001 and every other failure just remove the dialog without a message.
                    case -1001:
                        removeDialog(DIALOG_PROGRESS);
                        break;
                    default:
                        removeDialog(DIALOG_PROGRESS);
                        //login failure
                }
                break;
            case 1004:
                removeDialog(DIALOG_PROGRESS);
                String registerUser = rs.getResult();
                // An empty result leaves the user on this screen with only the dialog removed.
                if (!TextUtils.isEmpty(registerUser)) {
                    // The user record is decrypted with the AES key and IV held by the application
                    // object, then mapped onto LoginUser.
                    String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, registerUser);
                    Gson gson = new Gson();
                    java.lang.reflect.Type TypeToken = new com.google.gson.reflect.TypeToken<LoginUser>() {
                    }.getType();
                    LoginUser member = gson.fromJson(decryptStr, TypeToken);

                    util.setObjectValue("ui", member);

                    Intent i = new Intent(this, HY_MainTabActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes any screens above an existing main-tab
                    // activity, and finish() drops this one.
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }
                break;
            default:
                break;
        }
        return null;
    }
}
