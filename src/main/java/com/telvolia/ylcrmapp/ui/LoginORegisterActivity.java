/*
 * Landing screen that offers login, registration, password reset, a version check and a dial
 * button, each wired to this activity's onClick. Three buttons open their own activities and the
 * dial button opens the phone dialer. The version check shows a progress dialog and sends request
 * 999 through the inherited sendRequest. The reply comes back through parseResponse, which closes
 * that dialog. On creation, a newer server version on the application object triggers
 * getUpdateLink at once, and the back key calls exit() instead of returning to an earlier screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylmc.R;

public class LoginORegisterActivity extends BaseActivity {
    private Button mainLogin;
    private Button mainRegister;
    private Button mainForgetPasswd;
    private ImageButton contactBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginorregister);
        initView();
        // Only a strictly greater server version fetches the update link, so equal versions skip
        // it.
        if(mcApplication.serverVersion>mcApplication.localVersion){
            getUpdateLink();
        }
    }

    private void initView() {
        mainLogin = (Button) findViewById(R.id.mainLogin);
        mainRegister = (Button) findViewById(R.id.mainRegister);
        mainForgetPasswd = (Button) findViewById(R.id.mainForgetPasswd);
        contactBtn = (ImageButton) findViewById(R.id.contactBtn);
        // The check-update view is not kept in a field; only its click listener is registered,
        // routing to onClick.
        findViewById(R.id.mainCheckUpdate).setOnClickListener(this);
        mainLogin.setOnClickListener(this);
        mainRegister.setOnClickListener(this);
        mainForgetPasswd.setOnClickListener(this);
        contactBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity sees the click before the switch below picks the screen to open.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mainLogin:
                Intent thisIntent1 = new Intent(LoginORegisterActivity.this, LoginActivity.class);
                startActivity(thisIntent1);
                break;
            case R.id.mainRegister:
                Intent thisIntent3 = new Intent(LoginORegisterActivity.this, RegisterCheckCodeActivity.class);
                startActivity(thisIntent3);
                break;
            case R.id.mainForgetPasswd:
                Intent thisIntent4 = new Intent(LoginORegisterActivity.this, ResetPWGetCheckCodeActivity.class);
                startActivity(thisIntent4);
                break;
            case R.id.mainCheckUpdate:
                checkversion();
                break;
            case R.id.contactBtn:
                // ACTION_DIAL only fills the number into the dialer and does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    public void checkversion() {
        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Code 999 is not handled by a getRequestContent override in this class, so the inherited
        // one builds the request.
        sendRequest(this, 999, 0);
    }

    @Override
    public WSIResultPack parseResponse(int what, Object response) {
        // The dialog from checkversion is removed before delegating, so it closes whatever the
        // reply holds.
        removeDialog(DIALOG_PROGRESS);
        return super.parseResponse(what, response);
    }

    /**
     * Back is overridden to call exit() rather than popping this screen off the stack.
     */
    @Override
    public void onBackPressed() {
        // 还是退出
        exit();
    }
}
