/*
 * Runs the login screen by chaining numbered requests through the sendRequest, getRequestContent
 * and parseResponse methods that BaseActivity provides. A login starts in initRSA, which the login
 * button, auto-login with stored credentials, or credentials passed in the intent can all trigger.
 * The chain is 1020 (attachment download URL), 1015 (exchange an RSA public key for an AES key and
 * IV), 999, 1002, 1003 (login, giving AuthKey), 1000, 1001, 16002 (cache-clear flag) and 1004
 * (current user), ending at the main tab. getRequestContent fills the shared hs, requestPack and
 * Params fields for each call type. parseResponse sends the next request only when the current one
 * succeeds.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.RSAProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;
import java.lang.reflect.Type;
import java.security.PrivateKey;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText etUsername, etPassword;// 用户名、密码
    private CheckBox cbKeepPWD, cbshowpwd, cb_loginauto;// 保存密码、显示密码、自动登录
    private Button btnLogin, btnRegister, btnResetPW;// 登录、注册、重置密码

    /**
     * Generated again on every initRSA call. Its public parts go out in request 1015, and its
     * private key decrypts the AES key and IV that come back.
     */
    private RSAProvider.RSAKeys RSAKeys;
    private String userName;// 用户名
    private String password;// 密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        initView();// 初始化界面控件

        // 1 means the session timed out. A missing extra gives -1 and no message.
        int loginReason = getIntent().getIntExtra("LOGIN_REASON", -1);
        // 1：登录超时
        if (loginReason == 1) {
            Toast.makeText(LoginActivity.this, "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
        }

        btnLogin.requestFocus();// 设置登录为获得焦点的按钮

        // 获取intent，判断是否带有用户名密码，带有则直接登录
        if (getIntent().getStringExtra("userName") == null) {
            userName = util.getStringValue("UserName");
            password = util.getStringValue("Password");
            boolean autologin = util.getBooleanValue("AL", false);
            if (autologin && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                etUsername.setText(userName);
                etPassword.setText(password);
                cb_loginauto.setChecked(true);
                initRSA();
            }
        } else {
            // 初始化用户名密码
            userName = getIntent().getStringExtra("userName");
            password = getIntent().getStringExtra("userPwd");
            etUsername.setText(userName);
            etPassword.setText(password);

            // 初始化RSA密钥并开始登录
            initRSA();
        }

        // 检测是否安装了旧版本
        if (Tools.checkPackage("com.telvolia.ylpmapp", LoginActivity.this)) {
            final MyAlertDialog mydialog = new MyAlertDialog(LoginActivity.this, "检测到老版本", "旧版本伊利会员中心已停用，请卸载。",
                    new MyAlertDialog.SureClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 打开卸载旧版本应用的界面
                            Intent intent = new Intent(Intent.ACTION_DELETE);
                            intent.setData(Uri.parse("package:com.telvolia.ylpmapp"));
                            startActivity(intent);
                        }
                    });
            mydialog.show();
            // Setting this after show still takes effect, so the back key cannot dismiss the
            // dialog.
            mydialog.setCancelable(false);
        }
    }

    // 初始化RSA密钥并开始登录请求
    private void initRSA() {
        try {
            RSAKeys = RSAProvider.initKey();// 初始化RSA加密算法的key
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This progress dialog is closed only on failure branches in parseResponse or after
        // request 1004 has been handled.
        showProgress(null, "正在登录，请稍等...", null, null, true);
        // 1020：获取附件下载地址
        sendRequest(LoginActivity.this, 1020, 0);
    }

    // 初始化控件方法
    private void initView() {
        etUsername = (EditText) findViewById(R.id.user_name);
        etPassword = (EditText) findViewById(R.id.user_pwd);
        cbKeepPWD = (CheckBox) findViewById(R.id.cb_keepPwd);
        cbshowpwd = (CheckBox) findViewById(R.id.cb_showPwd);
        cb_loginauto = (CheckBox) findViewById(R.id.cb_loginauto);
        btnLogin = (Button) findViewById(R.id.login);
        btnRegister = (Button) findViewById(R.id.register);
        btnResetPW = (Button) findViewById(R.id.btnResetPW);
        // Prefills from stored values. Password is stored as empty when "keep password" was off at
        // the last successful login.
        etUsername.setText(util.getStringValue("UserName"));
        etPassword.setText(util.getStringValue("Password"));
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnResetPW.setOnClickListener(this);
        findViewById(R.id.bt_offline).setOnClickListener(this);// 离线包
        cbshowpwd.setOnCheckedChangeListener(changlistener); // 显示密码的状态改变监听
    }

    public CompoundButton.OnCheckedChangeListener changlistener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CheckBox chk = (CheckBox) buttonView;
            switch (chk.getId()) {
                case R.id.cb_showPwd:
                    if (isChecked) {
                        // Switching the input type between visible and masked password text shows
                        // or hides the characters already typed.
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        String dir = "";
        String URL = "";
        Bundle bundle;
        switch (v.getId()) {
            case R.id.register:
            // The funBtn ID is handled the same way as the register button.
            case R.id.funBtn:
                // 注册
                toRegister();
                break;
            case R.id.login:
                // 登录
                login();
                break;
            case R.id.btnResetPW:
                // 重置密码
                Intent thisIntent = new Intent(this, ResetPWGetCheckCodeActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.bt_offline:
                // 离线包
                dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + getResources().getString(R.string.WebPath);
                URL = "file://" + dir + "offline/index.html";
                bundle = new Bundle();
                bundle.putString("TOURL", URL);
                openActivity(OffilineLoadURLActivity.class, bundle);
                break;
            case R.id.navBack:
                // 退出按钮
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the login screen exits the app through exit() instead of returning to an earlier
        // screen.
        exit();
    }

    // 注册
    private void toRegister() {
        Intent thisIntent = new Intent(this, RegisterCheckCodeActivity.class);
        startActivity(thisIntent);
    }

    // 登录
    private void login() {
        // Trimmed values are validated here and then used both by request 1003 and by the values
        // stored after a successful login.
        userName = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showToast("请先输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
        } else {
            initRSA();
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int callType) {
        // hs, requestPack and Params are fields shared with BaseActivity. Each case adds its own
        // entries, and the whole requestPack is then serialised as JSON into
        // Params["RequestPack"].
        RemoteProcessCall remoteProcessCall = super.getRequestContent(callType);
        switch (callType) {
            case 1015:
                // 申请AES加密密钥
                hs.put("Modulus", RSAKeys.Modulus);
                hs.put("Exponent", RSAKeys.Exponent);
                requestPack.setDeviceCode(Tools.getDeviceId(this));
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.ApplyAESEncryptKeyJson");
                break;
            case 1003:
                // 登录
                hs.put("UserName", userName);
                hs.put("Password", password);
                hs.put("ExtPropertys", "");
                requestPack.setAll("CRMIF.LoginEx", hs);
                break;
            case 1004:
                // 获取当前用户
                requestPack.setServiceCode("CRMIF.Login_GetCurrentUserJson");
                break;
            case 1020: {
                // 获取附件下载地址
                hs.put("Guid", "");
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.GetAttachmentDownloadURLJson");
            }
            break;
            case 16002: {
                // 浏览器缓存清除
                requestPack.setServiceCode("CRMIF.CacheBrowserRemoveJson");
            }
            break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int callType, Object resultObj) {
        WSIResultPack resultPack = super.parseResponse(callType, resultObj);
        // A null result only closes the progress dialog, and the chain stops.
        if (resultPack == null) {
            removeDialog(DIALOG_PROGRESS);
        } else if (resultPack.getReturn() == -1002) {
            // 密钥失效，重新申请
            initRSA();
        } else if (resultPack.getReturn() == -1109) {
            // 更换了设备，需验证手机
            removeDialog(DIALOG_PROGRESS);
            // Opens LoadURLActivity on the ws address with AppSwitch.aspx replaced by
            // DeviceCodeChangeVerify.aspx, followed by a literal titleinfo JSON that
            // LoadURLActivity reads for its title and right-button text. Because this screen's own
            // intent is reused, any userName and userPwd extras go with it.
            MessageTools.ShowmessageDialog(this, "提示", "系统检测到你在一台新设备上登录，请验证手机", new MyAlertDialog.SureClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intents = getIntent();
                    intents.putExtra("TOURL", util.getStringValue("ws").replace("AppSwitch.aspx", "DeviceCodeChangeVerify.aspx")
                            + "?titleinfo={'MiddleTitle':'手机验证','RightTitle':''}&DeviceCode=" + Tools.getDeviceId(LoginActivity.this)
                            + "&Mobile=" + userName);
                    intents.setClass(LoginActivity.this, LoadURLActivity.class);
                    startActivity(intents);
                }
            });
        } else if (resultPack.getReturn() < 0) {
            // Any other negative code shows the server's ReturnInfo and closes the progress
            // dialog, which ends the chain.
            MessageTools.showLongToast(getApplicationContext(), resultPack.getReturnInfo());
            removeDialog(DIALOG_PROGRESS);
        } else {
            switch (callType) {
                case 1020: {
                    // Stores the download URL on the application instance before starting the key
                    // exchange.
                    MCApplication.getInstance().DownURL = resultPack.getResult();
                    sendRequest(LoginActivity.this, 1015, 0);
                }
                break;
                case 1015:
                    if (resultPack.getReturn() >= 0) {
                        try {
                            // The result JSON carries CryptAESKey and CryptAESIV, each decrypted
                            // with the private key from initRSA. On failure, a toast is shown and
                            // no further request is sent.
                            JSONObject jsonpack = new JSONObject(resultPack.getResult());
                            PrivateKey privatekey = RSAProvider.getPrivateKey(RSAKeys.RSAPrivateKey);
                            AESProvider.AESKeys keys = new AESProvider.AESKeys();
                            keys.AESKey = RSAProvider.decryptByPrivateKey(privatekey,
                                    jsonpack.getString("CryptAESKey"));
                            keys.AESIV = RSAProvider.decryptByPrivateKey(privatekey,
                                    jsonpack.getString("CryptAESIV"));
                            // 将AES加密解密用的KEY和IV保存到全局的AESKey里，用于后面的请求获取数据解密用
                            mcApplication.AESKeys = keys;
                            MCApplication.getInstance().AESKeys = keys;

                            sendRequest(LoginActivity.this, 999, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showShortToast("获取密钥失败!");
                        }
                    }
                    break;
                case 1003:
                    // Decrypted with the AES keys set in request 1015, so login depends on that
                    // exchange having succeeded earlier in the same chain.
                    AuthKey = AESProvider.decrypt(resultPack.getResult());
                    // 登录成功后，将用户名和登录授权码输入xml文件
                    util.setStringValue("UserName", userName + "");
                    util.setStringValue("AuthKey", AuthKey);
                    // 按保存密码选项保存密码
                    util.setStringValue("Password", cbKeepPWD.isChecked() ? (password + "") : "");
                    // 保存自动登录选项
                    util.setBooleanValue("AL", cb_loginauto.isChecked());

                    mcApplication.getNewMsg(false);
                    // After login, the chain continues with 1000, 1001, 16002 and 1004.
                    sendRequest(LoginActivity.this, 1000, 0);
                    break;
                case 16002:
                    // 清空客户端缓存
                    if (resultPack.getResult().equalsIgnoreCase("Y")) {
                        util.setBooleanValue("cc", true);
                        util.setBooleanValue("ccm", true);
                    }
                    sendRequest(LoginActivity.this, 1004, 0);
                    break;
                case 1004:
                    // 登录成功，获取个人资料
                    String registerUser = AESProvider.decrypt(resultPack.getResult());
                    // An empty decrypted profile is treated as an invalid login and shows an
                    // error.
                    if (TextUtils.isEmpty(registerUser)) {
                        // 空
                        showError("提示", "非法，请重新登录");
                    } else {
                        LoginUser member = new LoginUser();
                        Gson gson = new Gson();
                        Type TypeToken = new TypeToken<LoginUser>() {
                        }.getType();
                        member = gson.fromJson(registerUser, TypeToken);

                        // Only account type 3 may use the app. The profile is stored under "ui"
                        // for other screens.
                        if (member.getAccountType() != 3) {
                            showError("提示", "系统未维护您的信息,您不能登录此APP！");
                        } else {
                            util.setObjectValue("ui", member);

                            // 标记是否为简单密码
                            Intent i = new Intent(LoginActivity.this, HY_MainTabActivity.class);
                            // Clears any activities above an existing main tab instead of stacking
                            // a new one on top.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("show", 1);
                            // SimplePWD is true when the password text currently in the field
                            // fails CheckPassWordStrong.
                            i.putExtra("SimplePWD",
                                    !Tools.CheckPassWordStrong(etPassword.getText().toString().trim()));
                            startActivity(i);
                            finish();
                        }
                    }
                    // Closes the progress dialog for both the error and the success path of 1004.
                    removeDialog(DIALOG_PROGRESS);
                    break;
                case 999:
                    if (resultPack != null) {
                        // The login request 1003 goes out only after 999 and then 1002 have
                        // succeeded.
                        sendRequest(LoginActivity.this, 1002, 0);
                    }
                    break;
                case 1000:
                    if (resultPack.getReturn() >= 0) {
                        sendRequest(LoginActivity.this, 1001, 0);
                    }
                    break;
                case 1001:
                    if (resultPack.getReturn() < 0)
                        break;

                    sendRequest(LoginActivity.this, 16002, 0);
                    break;
                case 1002:
                    if (resultPack.getReturn() < 0)
                        break;

                    sendRequest(LoginActivity.this, 1003, 0);
                    break;
                default:
                    break;
            }
        }
        // Returns null in every case, because the response is fully handled here.
        return null;
    }
}
