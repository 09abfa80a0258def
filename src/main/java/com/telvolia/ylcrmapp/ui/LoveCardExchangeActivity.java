/*
 * Exchanges a love card, with an optional gift code, for the customer whose ID arrives in the
 * "customerID" intent extra. Pressing exchange reads and trims both fields and stops with a toast
 * if the card code is blank. Otherwise it shows a progress dialog and sends request 973.
 * getRequestContent then fills the inherited hs map and requestPack for service
 * CRMIF.CustomerExchangeCouponWithGift and serialises them with Gson into Params. parseResponse
 * maps known negative return codes to error dialogs and sends the user to login on an invalid
 * session. On 0 it shows a toast and returns to HY_MainTabActivity with activities above it
 * cleared.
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
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylmc.R;

public class LoveCardExchangeActivity extends BaseActivity {
    //顾客ID
    private String customerID;
    private Button exchangeBtn;
    private EditText lovecardCodeEV,giftCodeET;
    /**
     * Trimmed inputs are stored here by exchangeLoveCard so that getRequestContent can read them
     * when building request 973.
     */
    private String lovecardCode,giftCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovecardexchange);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("爱心卡兑换");
        // The customer ID is read once at setup and sent unchanged with every exchange request.
        customerID = getIntent().getStringExtra("customerID");
        findViewById(R.id.navBack).setOnClickListener(this);
        exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
        exchangeBtn.setOnClickListener(this);
        lovecardCodeEV = (EditText) findViewById(R.id.lovecardCode);
        giftCodeET = (EditText)findViewById(R.id.giftCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exchangeBtn:
                exchangeLoveCard();
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the main tab screen is started with
        // FLAG_ACTIVITY_CLEAR_TOP so an existing instance comes forward and screens above it are
        // removed.
        super.onBackPressed();
        Intent i = new Intent(LoveCardExchangeActivity.this, HY_MainTabActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

    }

    private void exchangeLoveCard() {
        lovecardCode = lovecardCodeEV.getText().toString().trim();
        giftCode = giftCodeET.getText().toString().trim();
        // Only the card code is required; an empty gift code is still sent as an empty string.
        if (TextUtils.isEmpty(lovecardCode)) {
            Toast.makeText(this,"请输入爱心卡编码!",Toast.LENGTH_SHORT).show();
        }else{
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 973, 0);
      }
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        // The base call runs first and supplies the call object; hs, requestPack and Params are
        // inherited fields filled in here.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        switch (requestCode) {
            case 973:
                hs.put("CustomerID",customerID);
                hs.put("ConponCode",lovecardCode);
                hs.put("GiftCode",giftCode);
                requestPack.setAll("CRMIF.CustomerExchangeCouponWithGift", hs);
                break;
        }
        // This runs for any request code, so Params always receives the JSON of whatever
        // requestPack holds at that moment.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        // The dialog is removed after the base parse, whatever the return code.
        removeDialog(DIALOG_PROGRESS);
        switch (requestCode) {
            case 973:
                int result1 = resultPack.getReturn();
                // Return codes not listed below get no message and leave the user on this screen
                // with the inputs intact.
                switch (result1) {
                    case -1565:
                        showError("提示", "优惠券兑换失败");
                        break;
                    case -1561:
                        showError("提示", "不符合兑换优惠券的条件");
                        break;
                    case -1560:
                        showError("提示", "手机号码无效");
                        break;
                    case -1555:
                        showError("提示", "该客户已达到允许的最大活动参加次数");
                        break;
                    case -1554:
                        showError("提示", "优惠券已兑换");
                        break;
                    case -1553:
                        showError("提示", "优惠券非本人使用");
                        break;
                    case -1552:
                        showError("提示", "优惠券已过期");
                        break;
                    case -1551:
                        showError("提示", "优惠券编码不存在");
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        // The error is shown first, then toLogin runs for the session failure.
                        toLogin();
                        break;
                    case 0:
                        Toast mToast = Toast.makeText(LoveCardExchangeActivity.this, "爱心卡兑换成功！", Toast.LENGTH_LONG);
                        mToast.show();
                        // Navigation matches the back path, so a successful exchange also clears
                        // this screen if HY_MainTabActivity sits below it in the task.
                        Intent i = new Intent(LoveCardExchangeActivity.this, HY_MainTabActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;
                }
                break;
        }
        // Callers get null rather than the parsed pack once the reply has been handled here.
        return null;
    }
}
