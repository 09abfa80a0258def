/*
 * Home screen after login. On every start it requests the home notice (985), and only when that
 * reply is accepted does it request the notice list (986), so the two calls run in sequence. Both
 * replies are decrypted with the application's AES key and IV and parsed with Gson into Notice
 * objects. The home notice's HTML replaces the top image in a WebView, and the list drives an
 * unread-count banner that opens HY_MainTabActivity. Buttons launch member, points, product, stamp
 * and password screens, and logout sends 984, whose success clears the stored UserName and
 * AuthKey. A negative return code from any of the three requests shows the server's return info
 * instead.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Notice;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainInfoActivity extends BaseActivity {
    private Button logoutBtn,addMemberBtn,intefralRechargeBtn
            ,returnProductBtn,intefralExchangeBtn,memberQueryBtn,verifyproductBtn;
    private TextView userName,noticeMsg;
    private WebView topNoticeTV;
    private ImageView topIV;
    private List<Notice> noticelist;

    /**
     * Holds the last home notice parsed from reply 985; its content is what the WebView shows.
     */
    private Notice appHomeNotice;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maininfo);
        initView();

        // A true SimplePWD extra sends the user straight on to the password change screen on top
        // of this one.
        Boolean issimplepwd = getIntent().getBooleanExtra("SimplePWD",false);
         if (issimplepwd) {
             // The launching intent is reused with only its class changed, so any extras it
             // carried go along to PassWordModifyActivity.
             Intent intent = getIntent();
             intent.setClass(this, PassWordModifyActivity.class);
             startActivity(intent);
          }


    }

    private void initView() {
        topIV = (ImageView) findViewById(R.id.topIV);
        topNoticeTV = (WebView) findViewById(R.id.topNoticeTV);
        userName = (TextView) findViewById(R.id.userName);
        noticeMsg = (TextView) findViewById(R.id.noticeMsg);
        addMemberBtn = (Button) findViewById(R.id.addMemberBtn);
        intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
        memberQueryBtn = (Button) findViewById(R.id.memberQueryBtn);
        intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
        returnProductBtn = (Button) findViewById(R.id.returnProductBtn);
        logoutBtn = (Button) findViewById(R.id.logoutBtn);
        addMemberBtn.setOnClickListener(this);
        intefralRechargeBtn.setOnClickListener(this);
        memberQueryBtn.setOnClickListener(this);
        intefralExchangeBtn.setOnClickListener(this);
        returnProductBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        findViewById(R.id.verifyproductBtn).setOnClickListener(this);
        findViewById(R.id.bt_changepassword).setOnClickListener(this);
        findViewById(R.id.bt_Stamp).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever this screen returns to view, so the notices are fetched anew
        // each time.
        sendRequest(this, 985, 0);
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        // These three requests set only a service code on requestPack; nothing is put into hs
        // here.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        switch (requestCode) {
            case 984:
                requestPack.setServiceCode("CRMIF.LogoutEx");
                break;
            case 985:
                requestPack.setServiceCode("CRMIF.GetAppHomeNoticeJson");
                break;
            case 986:
                requestPack.setServiceCode("CRMIF.GetMyNoticeListJson");
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }


    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        // Checked before the switch, so a failed 985 shows the message and never sends 986, ending
        // the chain.
        if (resultPack.getReturn() < 0) {
            removeDialog(DIALOG_PROGRESS);
            showError("提示", resultPack.getReturnInfo());
        } else {
            switch (requestCode) {
                case 984:
                    // Stored credentials are blanked before exitFinish, only after the server
                    // accepted the logout.
                    util.setStringValue("UserName", "");
                    util.setStringValue("AuthKey", "");
                    exitFinish();
                    break;
                case 985:
                    // String.valueOf turns a null result into the text "null", which isEmpty does
                    // not count as empty, so only an empty string takes the error branch.
                    String homeNoticeStr = String.valueOf(resultPack.getResult());
                    if (TextUtils.isEmpty(homeNoticeStr)) {
                        removeDialog(DIALOG_PROGRESS);
                        showError("提示", "非法，请重新登录");
                    } else {
                        homeNoticeStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, homeNoticeStr);
                        // Both the text "null" in any case and a Java null after decryption fall
                        // to the else branch, which shows the static top image instead.
                        if (!"null".equalsIgnoreCase(homeNoticeStr) && homeNoticeStr != null) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<Notice>() {
                            }.getType();
                            appHomeNotice = gson.fromJson(homeNoticeStr, type);
                            topIV.setVisibility(View.GONE);
                            // Colour 0 is fully transparent, so the layout behind shows through
                            // the page.
                            topNoticeTV.setBackgroundColor(0);
                            topNoticeTV.setVisibility(View.VISIBLE);
                            // The notice content is loaded as an HTML string in UTF-8 with no base
                            // URL or history URL.
                            topNoticeTV.loadDataWithBaseURL(null, appHomeNotice.getContent(), "text/html", "utf-8", null);
                        } else {
                            topIV.setVisibility(View.VISIBLE);
                            topNoticeTV.setVisibility(View.GONE);
                        }

                        // Sent from both branches, so the list is fetched whether or not a home
                        // notice exists.
                        sendRequest(this, 986, 0);
                    }
                    break;
                case 986:
                    // 986 is the last step of the chain, so the progress dialog is removed here.
                    removeDialog(DIALOG_PROGRESS);
                    String noticeListStr = String.valueOf(resultPack.getResult());
                    noticeListStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, noticeListStr);
                    // A decrypted "null" leaves noticelist and the banner as they were from the
                    // last refresh.
                    if (!"null".equalsIgnoreCase(noticeListStr)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<Notice>>() {
                        }.getType();
                        noticelist = gson.fromJson(noticeListStr, type);
                        fillNoticeMsg();
                    }
                    break;
            }
        }
        return null;
    }

    private void fillNoticeMsg() {
        int unreadSize = 0;
        // Counts notices whose isHasRead is false; three notices with one read give 2, shown as
        // "您有2条通知未读！".
        for (Notice notice : noticelist) {
            if (notice.isHasRead() == false) {
                unreadSize++;
            }
        }
        if (unreadSize != 0) {
            noticeMsg.setVisibility(View.VISIBLE);
            noticeMsg.setText("您有" + unreadSize + "条通知未读！");
            noticeMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The banner opens the main tab screen with CLEAR_TOP and the extra "show" set
                    // to 4, replacing any earlier listener on each refresh.
                    Intent thisIntent = new Intent(MainInfoActivity.this, HY_MainTabActivity.class);
                    thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    thisIntent.putExtra("show",4);
                    startActivity(thisIntent);
                }
            });
        } else {
            noticeMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.logoutBtn:
                // With an AuthKey, logout goes through request 984 and exitFinish waits for a
                // non-negative reply; without one, exitFinish runs at once.
                if (!TextUtils.isEmpty(AuthKey)) {
                    logout();
                }else{
                    exitFinish();
                }
                break;
            case R.id.addMemberBtn:
                Intent addMemberIntent = new Intent(MainInfoActivity.this, AddMemberCheckCodeActivity.class);
                // The four business screens opened from here receive the extra "isB" set to true;
                // the others get no extras.
                addMemberIntent.putExtra("isB",true);
                startActivity(addMemberIntent);
                break;
            case R.id.intefralRechargeBtn:
                Intent interfralRechargeIntent = new Intent(MainInfoActivity.this, IntefralRechargeActivity.class);
                interfralRechargeIntent.putExtra("isB",true);
                startActivity(interfralRechargeIntent);
                break;
            case R.id.verifyproductBtn:
                Intent thisIntent = new Intent(MainInfoActivity.this, QueryProductCodeStatusActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.returnProductBtn:
                Intent returnProductIntent = new Intent(MainInfoActivity.this, RetunProductActivity.class);
                returnProductIntent.putExtra("isB",true);
                startActivity(returnProductIntent);
                break;
            case R.id.intefralExchangeBtn:
                Intent intefralExchangeIntent = new Intent(MainInfoActivity.this, IntefralExchangeNActivity.class);
                intefralExchangeIntent.putExtra("isB",true);
                startActivity(intefralExchangeIntent);
                break;
            case R.id.memberQueryBtn:
                Intent memberQueryIntent = new Intent(MainInfoActivity.this, MemberQueryActivity.class);
                startActivity(memberQueryIntent);
                break;
            case R.id.bt_Stamp:
                openActivity(Stamp_GetGiftActivity.class);
                break;
            case R.id.bt_changepassword://修改密码
                // The password screen opens only when an AuthKey exists; otherwise the click does
                // nothing.
                if (!TextUtils.isEmpty(AuthKey)) {
                    Intent intent = new Intent();
                    intent.setClass(this, PassWordModifyActivity.class);
                    startActivity(intent);
                }
                break;

        }
    }

    private void logout() {
        // The progress dialog is shown before request 984 is sent.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 984, 0);
    }

    /**
     * Back calls exit() instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        // 还是退出
        exit();
    }


}
