/*
 * Shows the "More" screen: depending on whether AuthKey is empty it offers either a login shortcut
 * or an exit button, and it routes taps to other screens, the phone dialer, an update check or a
 * logout call. iniView binds the views in onCreate, and onStart relies on those bindings when it
 * sets visibility on each return to the screen. Logout and the update check show a progress dialog
 * and call sendRequest with a request code; the overrides getRequestContent and parseResponse fill
 * the request and handle the reply for each code.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylmc.R;

public class MoreActivity extends BaseActivity {
    private static final String TAG = "MoreActivity";
    private Button btnExit;
    private Button funBtn;
    private LinearLayout rightFunLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        // 初始化视图
        iniView();
    }
    /**
     * This runs on every start, not only on creation, so the panels follow the current AuthKey
     * after coming back from another screen. An empty key also starts the login flow straight
     * away.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(AuthKey)) {
            rightFunLL.setVisibility(View.VISIBLE);
            btnExit.setVisibility(View.GONE);
            Toast.makeText(this,"请先登录",Toast.LENGTH_SHORT).show();
            toLogin();
        } else {
            rightFunLL.setVisibility(View.GONE);
            btnExit.setVisibility(View.VISIBLE);
        }
    }
    /**
     * btnExit and rightFunLL are kept in fields because onStart changes their visibility later.
     */
    private void iniView() {
        rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("更多");
        funBtn=(Button) findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);

        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.contactBtn).setOnClickListener(this);
        findViewById(R.id.modifypwBtn).setOnClickListener(this);
        findViewById(R.id.aboutBtn).setOnClickListener(this);
        findViewById(R.id.checkUpdateBtn).setOnClickListener(this);
        btnExit=(Button) findViewById(R.id.btnExit);
        btnExit.setOnClickListener(this);
    }

    /**
     * Modify-password and update check do nothing while AuthKey is empty. Exit calls the server
     * logout only when a key exists and otherwise just finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                exit();
                break;
            case R.id.funBtn:
                Intent intent3 = new Intent(this,LoginActivity.class);
                startActivity(intent3);
                break;
            case R.id.contactBtn:
                // ACTION_DIAL opens the dialer with the number filled in and places no call
                // itself.
                Intent intent= new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.btnExit:
                if (!TextUtils.isEmpty(AuthKey))
                    logout();
                else
                    exitFinish();
                break;
            case R.id.modifypwBtn:
                if (!TextUtils.isEmpty(AuthKey)){
                    Intent modifyPw=new Intent();
                    modifyPw.setClass(this, PassWordModifyActivity.class);
                    startActivity(modifyPw);
                }
                break;
            case R.id.aboutBtn:
                Intent aboutintent=new Intent(this, AboutActivity.class);
                startActivity(aboutintent);
                break;
            case R.id.checkUpdateBtn:
                if (!TextUtils.isEmpty(AuthKey))
                    checkversion();
                break;
        }
    }


    /**
     * getRequestContent has no case for 999, so the request carries only what the base class set,
     * and parseResponse just closes the dialog.
     */
    public void checkversion(){
        this.showProgress(null, getString(R.string.loading_data), null, null, true);
        this.sendRequest(MoreActivity.this, 999, 0);
    }

    private void logout() {
        this.showProgress(null, getString(R.string.loading_data), null, null, true);
        this.sendRequest(MoreActivity.this, 984, 0);
    }

    /**
     * The service code is set only for 984. The shared requestPack is then serialized to JSON
     * under the RequestPack key and attached to the call as its Params.
     */
    @Override
    public RemoteProcessCall getRequestContent(int what) {
        RemoteProcessCall call = super.getRequestContent(what);
        switch (what) {
            case 984:
                requestPack.setServiceCode("CRMIF.LogoutEx");
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        call.Params = Params;
        return call;
    }

    /**
     * Every reply first closes the progress dialog. For 984, a return value of 0 clears the stored
     * UserName and AuthKey and finishes; other values and codes fall through to null.
     */
    @Override
    public WSIResultPack parseResponse(int what, Object response) {
        WSIResultPack pack = super.parseResponse(what, response);
        removeDialog(DIALOG_PROGRESS);
        switch (what) {
            case 984: {
                int retVal = pack.getReturn();
                switch (retVal) {
                    case 0: {
                        util.setStringValue("UserName", "");
                        util.setStringValue("AuthKey", "");
                        exitFinish();
                        return null;
                    }
                }
                break;
            }
        }
        return null;
    }

}
