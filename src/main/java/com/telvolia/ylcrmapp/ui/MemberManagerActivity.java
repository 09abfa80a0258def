/*
 * Member management menu that routes each button to its own screen, either with an explicit intent
 * through startActivity or through the inherited openActivity. On every start it checks the
 * inherited AuthKey. When it is empty, it shows rightFunLL, toasts a login prompt and calls
 * toLogin; when it is set, it hides that layout. Unlike the other screens in this package, onClick
 * does not call super.onClick, so clicks go only to the switch here.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylmc.R;

public class MemberManagerActivity extends BaseActivity implements View.OnClickListener {
    private Button mymemberBtn, mynmemberBtn, mynamemberBtn,
            myrnmemberBtn, memberRankingBtn, btn_searchproducstatus;
    /**
     * Filled in iniView during onCreate, which runs before onStart reads it.
     */
    private LinearLayout rightFunLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membermanager);
        iniView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in onStart rather than onCreate, so coming back after logging in runs the check
        // again and hides the layout once AuthKey is set.
        if (TextUtils.isEmpty(AuthKey)) {
            rightFunLL.setVisibility(View.VISIBLE);
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            // toLogin is called right after the toast, so the prompt appears as the login screen
            // opens.
            toLogin();
        } else {
            rightFunLL.setVisibility(View.GONE);
        }
    }

    private void iniView() {
        rightFunLL = (LinearLayout) findViewById(R.id.rightFunLL);
        ((TextView) findViewById(R.id.txtTitle)).setText("会员管理");
        // Back from the title bar goes through onBackPressed, which this class does not override,
        // so the inherited back behaviour applies.
        findViewById(R.id.navBack).setOnClickListener(this);
        mymemberBtn = (Button) findViewById(R.id.mymemberBtn);
        mymemberBtn.setOnClickListener(this);
        mynmemberBtn = (Button) findViewById(R.id.mynmemberBtn);
        mynmemberBtn.setOnClickListener(this);
        mynamemberBtn = (Button) findViewById(R.id.mynamemberBtn);
        mynamemberBtn.setOnClickListener(this);
        myrnmemberBtn = (Button) findViewById(R.id.myrnmemberBtn);
        myrnmemberBtn.setOnClickListener(this);
        memberRankingBtn = (Button) findViewById(R.id.memberRankingBtn);
        memberRankingBtn.setOnClickListener(this);
        btn_searchproducstatus = (Button) findViewById(R.id.btn_searchproducstatus);
        btn_searchproducstatus.setOnClickListener(this);
        findViewById(R.id.bt_getgift).setOnClickListener(this);
        // The stamp-gift and exchange buttons are not kept in fields; only their listeners are
        // set.
        findViewById(R.id.memberSLBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every listed ID opens one screen; clicks on any other view with this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.mymemberBtn:
                Intent thisIntent1 = new Intent(MemberManagerActivity.this, MyMemberActivity.class);
                startActivity(thisIntent1);
                break;
            case R.id.myrnmemberBtn:
                Intent thisIntent8 = new Intent(MemberManagerActivity.this, MyRNMemberActivity.class);
                startActivity(thisIntent8);
                break;
            case R.id.mynmemberBtn:
                Intent thisIntent5 = new Intent(MemberManagerActivity.this, MyNMemberActivity.class);
                startActivity(thisIntent5);
                break;
            case R.id.mynamemberBtn:
                Intent thisIntent6 = new Intent(MemberManagerActivity.this, MyNAMemberActivity.class);
                startActivity(thisIntent6);
                break;
            case R.id.memberRankingBtn:
                Intent thisIntent7 = new Intent(MemberManagerActivity.this, MemberRankingActivity.class);
                startActivity(thisIntent7);
                break;
            case R.id.btn_searchproducstatus:
                Intent thisIntent10 = new Intent(MemberManagerActivity.this, QueryProductCodeStatusActivity.class);
                startActivity(thisIntent10);
                break;
            case R.id.memberSLBtn:
                // These two screens open through the inherited openActivity rather than a locally
                // built intent.
                openActivity(SLExchangeActivity.class);
                break;
            case R.id.bt_getgift:
                openActivity(Stamp_GetGiftActivity.class);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }
}
