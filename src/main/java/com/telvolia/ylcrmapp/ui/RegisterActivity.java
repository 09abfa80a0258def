/*
 * Completes staff registration once the phone number has been verified. The launching Intent
 * supplies the mobile number, real name, login name and email, and these prefill the form. The
 * submit button validates the input and then starts a server round trip through the inherited
 * sendRequest, which gets each call from getRequestContent and passes each reply to parseResponse.
 * A successful login-name check in parseResponse sends the registration request, and a successful
 * registration opens LoginActivity with the mobile number and password. The login and current-user
 * branches decrypt server results with AESProvider and, for an allowed account type, store the
 * user and open the main tab screen.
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
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;

public class RegisterActivity extends BaseActivity {
    /**
     * Request type codes that are passed to sendRequest and switched on in both getRequestContent
     * and parseResponse, so each code pairs a request with the handling of its reply.
     */
    private static final int CHECKUSERNAME = 1007;
    private static final int REGISTER = 1012;
    private static final int DIRECTLOGIN = 1003;
    private static final int GETCURRENTUSER = 1004;
    /**
     * The registration request sends the mobile number, and the login request uses it as the user
     * name. The screen calls finish() when the Intent carries no mobile number.
     */
    private String mobile;// 登陆账号
    private String realName;
    private String loginName;
    /**
     * userPwd and userEmail are overwritten by register() with the trimmed form input before any
     * request is built, so requests send what was on screen at submit time.
     */
    private String userPwd;// 登陆密码
    private String userEmail;

    private TextView registerPhoneTV;
    /**
     * The real name is only displayed, and no request in this class sends it.
     */
    private TextView realNameET;
    private TextView loginNameET;
    private EditText userPwdET;// 用户密码输入框
    private EditText confirmUserPwdET;// 确认密码输入框
    private EditText userEmailET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // These extra keys match the ones RegisterCheckCodeActivity puts on the Intent after a
        // successful code check.
        mobile = getIntent().getStringExtra("Mobile");
        realName = getIntent().getStringExtra("RealName");
        loginName = getIntent().getStringExtra("LoginName");
        userEmail = getIntent().getStringExtra("Email");

        if (TextUtils.isEmpty(mobile)) finish();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("注册");
        // This activity is the listener for both controls, and onClick dispatches on the view id.
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setOnClickListener(this);

        registerPhoneTV = (TextView) findViewById(R.id.registerPhone);
        registerPhoneTV.setText(mobile);
        realNameET = (TextView) findViewById(R.id.realName);
        realNameET.setText(realName);
        loginNameET = (TextView) findViewById(R.id.loginName);
        loginNameET.setText(loginName);
        userPwdET = (EditText) findViewById(R.id.userPwd);
        confirmUserPwdET = (EditText) findViewById(R.id.confirmUserPwd);
        userEmailET = (EditText) findViewById(R.id.userEmail);
        userEmailET.setText(userEmail);
    }

    /**
     * 视图点击监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.funBtn:
                register();
                break;
        }
    }

    /**
     * 注册
     */
    private void register() {
        // The fields are read again at submit time, so edits made after the prefill are what get
        // sent. Because of trim, an all-space password counts as empty.
        loginName = loginNameET.getText().toString().trim();
        userPwd = userPwdET.getText().toString().trim();
        String confirmUserPwd = confirmUserPwdET.getText().toString().trim();
        userEmail = userEmailET.getText().toString().trim();

        // The checks run in order, and only the first failure is shown as a toast. Nothing is sent
        // until all checks pass.
        if (TextUtils.isEmpty(loginName)) {
            Toast.makeText(this, "请输入登陆用户名!", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(userPwd)) {
            Toast.makeText(this, "请输入登陆密码!", Toast.LENGTH_SHORT).show();

        } else if (userPwd.length() < 6) {
            Toast.makeText(this, "请输入至少六位密码!", Toast.LENGTH_SHORT).show();

        } else if (TextUtils.isEmpty(confirmUserPwd)) {
            Toast.makeText(this, "请输入确认密码!", Toast.LENGTH_SHORT).show();

        } else if (!userPwd.equals(confirmUserPwd)) {
            Toast.makeText(this, "密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();

        } else if (!TextUtils.isEmpty(userEmail) && !Tools.emailFormat(userEmail)) {
            Toast.makeText(this, "邮箱格式不正确，请重新输入!", Toast.LENGTH_SHORT).show();

        } else {
            // parseResponse removes this progress dialog when the reply arrives.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(RegisterActivity.this, CHECKUSERNAME, 0);
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The super call runs first so the inherited request state is prepared. Each case then
        // adds its parameters and sets the service name on requestPack.
        RemoteProcessCall call = super.getRequestContent(type);
        switch (type) {
            case CHECKUSERNAME:
                hs.put("LoginName", loginName);
                requestPack.setAll("CRMIF.CheckUsernameJson", hs);
                break;
            case REGISTER: {
                hs.put("Mobile", mobile);
                hs.put("LoginName", loginName);
                hs.put("Password", userPwd);
                hs.put("Email", userEmail);
                requestPack.setAll("CRMIF.StaffRegisterJson", hs);
                break;
            }
            case DIRECTLOGIN:
                hs.put("UserName", mobile);
                hs.put("Password", userPwd);
                hs.put("ExtPropertys", "");
                // Only the login request attaches the device id.
                requestPack.setDeviceCode(Tools.getDeviceId(RegisterActivity.this));
                requestPack.setAll("CRMIF.LoginEx", hs);
                break;
            case GETCURRENTUSER:
                requestPack.setAll("CRMIF.Login_GetCurrentUserJson", hs);
                break;
        }
        // Serialization happens after the switch so the JSON carries the service name and
        // parameters set above.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        call.Params = Params;
        return call;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object object) {
        WSIResultPack responsePack = super.parseResponse(type, object);
        // The dialog is dismissed before any branching, so a reply of any kind closes it.
        removeDialog(DIALOG_PROGRESS);
        // A negative return shows the server's message and skips all per-type handling below, so
        // those branches only see zero or positive returns.
        if (responsePack.getReturn() < 0) {
            showError("提示", responsePack.getReturnInfo());
        } else {
            switch (type) {
                case CHECKUSERNAME://验证登陆名称
                    // A positive return chains straight into the registration request, and zero
                    // reports that the name is taken. For example, a return of 1 sends REGISTER,
                    // and a return of 0 shows the message.
                    if (responsePack.getReturn() > 0) {
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(RegisterActivity.this, REGISTER, 0);
                    } else {
                        showError("提示", "登陆名已注册，请重新填写");
                    }
                    break;
                case REGISTER: {//注册逻辑
                    int error = responsePack.getReturn();
                    switch (error) {
                        case 0:
                            //注册成功后，直接跳转界面到登陆界面
                            Toast.makeText(this, "注册成功!", Toast.LENGTH_SHORT).show();

                            // The mobile number, not the login name, is passed as userName,
                            // matching the login request below, which logs in with the mobile
                            // number.
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", mobile);
                            bundle.putString("userPwd", userPwd);
                            openActivity(LoginActivity.class, bundle);
                            break;
                        case -1045:
                            showError("提示", "用户名重复");
                            break;
                        case -1046:
                            showError("提示", "创建用户登录账户失败");
                            break;
                        case -1047:
                            showError("提示", "用户账户关联员工信息时失败");
                            break;
                    }
                }
                break;
                case DIRECTLOGIN: {
                    int error = responsePack.getReturn();
                    switch (error) {
                        case 0:
                            // The decrypted key is kept in the inherited AuthKey field and saved
                            // under "AuthKey" before the current-user request is sent.
                            AuthKey = AESProvider.decrypt(responsePack.getResult());
                            util.setStringValue("AuthKey", AuthKey);
                            showProgress(null, getString(R.string.loading_data), null, null, true);
                            sendRequest(RegisterActivity.this, GETCURRENTUSER, 0);
                            break;
                        case -1001:
                            showError("提示", "登录失败");
                            util.setStringValue("Password", "");
                            util.setStringValue("AuthKey", "");
                            break;
                        case -1005:
                            showError("提示", "用户名或密码错误");
                            util.setStringValue("Password", "");
                            util.setStringValue("AuthKey", "");
                            break;
                    }
                }
                break;
                case GETCURRENTUSER: {
                    String RSAData = responsePack.getResult();
                    if (TextUtils.isEmpty(RSAData)) {
                        showError("提示", "非法，请重新登录");
                    } else {
                        // The result is decrypted with the application-wide AES key and IV set
                        // during the key exchange in RegisterCheckCodeActivity.
                        String dataStr = AESProvider.decrypt(
                                mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
                                RSAData);
                        LoginUser Member = new LoginUser();
                        Gson gs = new Gson();
                        Type type1 = new TypeToken<LoginUser>() {
                        }.getType();
                        Member = gs.fromJson(dataStr, type1);

                        // An account type other than 3 returns to LoginActivity with CLEAR_TOP and
                        // returns early, so the user is never stored.
                        if (Member.getAccountType() != 3) {
                            showToast("您不能登录此APP！");

                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            return null;
                        }

                        // The user is stored under "ui" before the main tab screen opens, and the
                        // "show" extra is set to 1.
                        util.setObjectValue("ui", Member);

                        Intent intent = new Intent(RegisterActivity.this, HY_MainTabActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("show", 1);
                        startActivity(intent);
                        finish();
                    }
                }
                break;
            }
        }
        // Every path returns null, so callers get no result pack back from this override.
        return null;

    }
}
