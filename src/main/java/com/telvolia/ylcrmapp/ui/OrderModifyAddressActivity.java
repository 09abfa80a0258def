/*
 * Lets a user change the delivery address of an exchange order once they confirm a verification
 * code sent to the customer's registered mobile. On start it fills the form from the order. It
 * also asks the server (request 997) for the province, city and area names of the order's city,
 * which become the label of the city button. Sending a code (1016) stores the returned VerifyID
 * and starts a 60-second countdown on the chronometer. Committing validates the form and checks
 * the code (1019), and only when that check passes does it send the address change (1064).
 * getRequestContent builds each request from fields set earlier, and parseResponse routes each
 * reply by the same type number.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Dialog;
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
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.Dialog_City;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ExchangeOrder;
import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Hashtable;

public class OrderModifyAddressActivity extends BaseActivity {
    private TextView registerMobileTV;
    private EditText phoneNumET, deliveryPersonET, detailAddressET, remarkET, checkCodeET;
    private ExchangeOrder mExchangeOrder;
    /**
     * Apart from customerPhone, which comes from the intent's customer, these are copies of the
     * form taken by commitAddress. getRequestContent reads them later to build the 1019 and 1064
     * requests, so they must be filled before those requests go out.
     */
    private String customerPhone, detailAddress, phoneNum, deliveryPerson, remark,checkCode;
    /**
     * Selected city id. It starts as the order's city and changes when the city dialog reports a
     * new one. It must be above zero for commitAddress to go on.
     */
    private int city01;
    private Button commitAddress, provinceSpiner, funBtn, btn_getvoicecode;
    private Chronometer verifyCodeBtn;
    /**
     * Positive id from a successful send-code reply (1016), sent back with the code in the 1019
     * check. It stays 0 until a code has been sent.
     */
    private int VerifyID;
    /**
     * Seconds left in the resend countdown. Each chronometer tick lowers it by one, and every
     * successful send resets it to 60.
     */
    private int downtime = 60;
    /**
     * Request type for the voice-call code. It only selects the matching branches in
     * getRequestContent and parseResponse.
     */
    private static final int EXTCALLVERIFYCODEJSON=21;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyaddress);
        Intent thisIntent = getIntent();
        // The intent must carry the order under "order", because fillData reads its fields
        // directly.
        mExchangeOrder = (ExchangeOrder) thisIntent.getSerializableExtra("order");
        Serializable myCustomer = thisIntent.getSerializableExtra("mycustomer");
        if(myCustomer==null){
            finish();
        }else{
            Customer customer = (Customer)myCustomer;
            customerPhone = customer.getMobile();
        }
        initView();
        fillData();
    }
    private void initView(){
        ((TextView)findViewById(R.id.txtTitle)).setText("修改信息");
        findViewById(R.id.navBack).setOnClickListener(this);
        registerMobileTV = ((TextView)findViewById(R.id.registerMobile));
        registerMobileTV.setText(customerPhone);
        checkCodeET= (EditText) findViewById(R.id.checkCodeET);
        detailAddressET = ((EditText)findViewById(R.id.detailAddress));
        phoneNumET = ((EditText)findViewById(R.id.phoneNum));
        deliveryPersonET = ((EditText)findViewById(R.id.deliveryPerson));
        remarkET = ((EditText)findViewById(R.id.remark));
        btn_getvoicecode=(Button)findViewById(R.id.btn_getvoicecode);
        btn_getvoicecode.setOnClickListener(this);
        verifyCodeBtn = (Chronometer)findViewById(R.id.verifyCodeBtn);
        verifyCodeBtn.setOnClickListener(this);
        verifyCodeBtn.setText("发送验证码");

        verifyCodeBtn.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {

                // The chronometer ticks about once a second while it runs. Example: after a send,
                // downtime is 60. The 30th tick takes it to 30 and reveals the voice-code button,
                // and the 60th shows "已发送(0)". The 61st tick sees 0, stops the timer and enables
                // the button again.
                if (downtime <= 0) {
                    verifyCodeBtn.stop();
                    verifyCodeBtn.setText("再次获取");
                    verifyCodeBtn.setEnabled(true);
                } else {
                    downtime--;
                    if(downtime==30){
                       btn_getvoicecode.setVisibility(View.VISIBLE);
                    }
                    verifyCodeBtn.setText("已发送(" + downtime + ")");
                }
            }
        });
        commitAddress = (Button)findViewById(R.id.commitAddress);
        commitAddress.setOnClickListener(this);

        provinceSpiner = (Button) findViewById(R.id.provinceSpiner);
        provinceSpiner.setOnClickListener(this);

        funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);
        funBtn.setVisibility(View.GONE);
    }
    private void fillData(){
        detailAddressET.setText(mExchangeOrder.getAddress());
        phoneNumET.setText(mExchangeOrder.getMobile());
        deliveryPersonET.setText(mExchangeOrder.getConsignee());
        remarkET.setText(mExchangeOrder.getAcceptRemark());
        city01 = mExchangeOrder.getOfficialCity();
        // The progress dialog opened here is closed in the 997 reply branch.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 997, 0);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.provinceSpiner:
                // The dialog gets the current city01 as its starting choice, plus AuthKey from the
                // base activity. Its callback updates both the button label and city01, which the
                // 1064 request sends.
                new Dialog_City(this, new Dialog_City.OnCityListener() {
                    @Override
                    public void onCitySet(String cityfullname, int city) {
                        provinceSpiner.setText(cityfullname);
                        city01 = city;
                    }
                },AuthKey,city01).show();
                break;
            case R.id.verifyCodeBtn:
                sendVerifyCode();
                break;
            case R.id.btn_getvoicecode:
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // The voice call goes to customerPhone, the same number as the SMS code.
                sendRequest(this,EXTCALLVERIFYCODEJSON,0);
                break;
            case R.id.commitAddress:
                commitAddress();
                if(verifyCodeBtn.isActivated()){verifyCodeBtn.stop();}
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }
    /** 发送校验码 **/
    private void sendVerifyCode()
    {
        showProgress(null, getString(R.string.loading_data),  null, null, true);
        sendRequest(this, 1016, 0);
    }
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }
    /**
     * The checks run in order: city, address, contact phone, consignee, then code. The first
     * failure shows a toast and returns, so no request is sent. The address fields are stored
     * untrimmed, while the code is trimmed.
     */
    private void commitAddress(){
        detailAddress = detailAddressET.getText().toString();
        phoneNum = phoneNumET.getText().toString();
        deliveryPerson = deliveryPersonET.getText().toString();
        remark = remarkET.getText().toString();
        if(city01<=0){
            Toast.makeText(this,"请输入收货城市!",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(detailAddress)){
            Toast.makeText(this,"请输入收货详细地址!",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this,"请输入收货人联系方式!",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(deliveryPerson)){
            Toast.makeText(this,"请输入收货人姓名!",Toast.LENGTH_SHORT).show();
            return;
        }
        checkCode=checkCodeET.getText().toString().trim();
        if(TextUtils.isEmpty(checkCode))
        {
            Toast.makeText(this,"请先输入验证码!",Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Only the code check is sent here. The address change itself (1064) is sent from
        // parseResponse once 1019 returns 0, so the address request never goes out without a
        // passed check.
        sendRequest(this,1019,0);
    }
    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        if (type == 1016) {
            hs.put("Classify", "14");
            hs.put("Mobile", customerPhone);
            requestPack.setAll("CRMIF.SendVerifyCodeJson", hs);
        } else if (type == 1019) {
            hs.put("Mobile", customerPhone);
            // VerifyID is whatever the last successful send returned, or 0 if no send has
            // succeeded yet.
            hs.put("VerifyID", VerifyID);
            hs.put("Code", checkCode);
            requestPack.setAll("CRMIF.VerifyCodeJson", hs);
        }else if(type==1064){
            // These are the values captured by commitAddress, not the live text fields.
            hs.put("OrderID", mExchangeOrder.getOrderID());
            hs.put("OfficialCity", city01);
            hs.put("Consignee", deliveryPerson);
            hs.put("Address", detailAddress);
            hs.put("Mobile", phoneNum);
            hs.put("AcceptRemark", remark);
            requestPack.setAll("CRMIF.ChangeExchangeOrderAddressJson", hs);
        }else if(type==997){
            // This uses the order's stored city rather than city01, so the label describes the
            // city the order came with.
            hs.put("OfficialCity", mExchangeOrder.getOfficialCity());
            requestPack.setAll("CRMIF.GetSuperOfficialCityJson", hs);
        }else if( type ==EXTCALLVERIFYCODEJSON){
            hs.put("Mobile",customerPhone);
            requestPack.setAll("CRMIF.ExtCallVerifyCodeJson", hs);
        }
        // The filled pack is serialized with Gson into the single RequestPack parameter.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        // A negative Return for types other than 1016, 1019 and 1064 is shown here with the
        // server's ReturnInfo, before the per-type branches run.
        if (resultPack.getReturn()<0 && type != 1016 && type != 1019 && type != 1064) {
            removeDialog(DIALOG_PROGRESS);
            showError("提示", resultPack.getReturnInfo());
        } else if (type == 1016) {
            removeDialog(DIALOG_PROGRESS);
            int result1 = resultPack.getReturn();
            // A positive Return is the verification id, and zero or negative values fall into the
            // error switch. Example: a Return of 5123 sets VerifyID to 5123, disables the button
            // and starts the countdown.
            if (result1 > 0) {
                VerifyID = result1;
                verifyCodeBtn.setEnabled(false);
                verifyCodeBtn.start();
                // The countdown restarts from 60 on every successful send. The first tick only
                // runs after this handler returns, so it sees the reset value.
                downtime = 60;
                showToast("已发送校验码，请查收短信!");
            } else {
                switch (result1) {
                    case -1100:
                        showError("提示", "短信发送失败");
                        break;
                    case -1101:
                        showError("提示", "无验证码模板");
                        break;
                    case -1102:
                        showError("提示", "短信模板内容为空");
                        break;
                    case -1103:
                        showError("提示", "手机号码格式错误");
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                    default:
                        showError("提示", resultPack.getReturnInfo());
                        break;
                }
            }
        } else if (type == 1019) {
            int result3 = resultPack.getReturn();
            // On success the progress dialog from commitAddress stays open and is shown again for
            // the 1064 request. Every other result closes it.
            if (result3 == 0) {
                // 说明验证码校验通过
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this,1064,0);
            } else if (result3 == -1115) {
                removeDialog(DIALOG_PROGRESS);
                showError("提示", "验证码错误");
            }else if(result3== RESPONSE_SESSION_INVALID){
                removeDialog(DIALOG_PROGRESS);
                showError("提示", "用户SESSION非法，需重新登录");
                toLogin();
            }else{
                removeDialog(DIALOG_PROGRESS);
                showError("提示", resultPack.getReturnInfo());
            }
        } else if(type == 1064){
            removeDialog(DIALOG_PROGRESS);
            int resultCode = resultPack.getReturn();
            switch(resultCode){
                case 0:
                    Toast.makeText(this,"地址修改成功!",Toast.LENGTH_SHORT).show();
                    // The incoming intent is reused, with its order and customer extras, to go
                    // back to the order list. CLEAR_TOP removes any activities above an existing
                    // list instance.
                    Intent i = getIntent();
                    i.setClass(this,ExchangeOrderListActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                    break;
                case -1581:
                    Toast.makeText(this,"订单ID号无效!",Toast.LENGTH_SHORT).show();
                    break;
                case -1582:
                    Toast.makeText(this,"订单状态已不允许修改地址!",Toast.LENGTH_SHORT).show();
                    break;
                case RESPONSE_SESSION_INVALID:
                    showError("提示", "用户SESSION非法，需重新登录");
                    toLogin();
                    break;
                default:
                    // Positive codes not listed above end quietly with no message.
                    if (resultCode < 0)
                        showError("提示", resultPack.getReturnInfo());
                    break;
            }
        } else if (type == 997) {
            int resultCode = resultPack.getReturn();
            removeDialog(DIALOG_PROGRESS);
            Gson gson = new Gson();
            Type officialCityType = new TypeToken<OfficialCity>() {}.getType();
            // The result is AES-decrypted, then split into its Prov, City and Area JSON values,
            // and each one is parsed below as an OfficialCity.
            Hashtable<String, Object> re_hs = Tools.JsonStrToHs(AESProvider.decrypt(resultPack.getResult()), new String[] { "Prov",
                    "City", "Area" });
            OfficialCity provinceOfficialCity, cityOfficialCity, areaOfficialCity;
            // Return gives how many levels to show. 1 shows the province, 2 adds the city, and 3
            // or 4 show all three joined with no separator. Any other value leaves the button text
            // unchanged.
            switch (resultCode) {
                case 1:
                    provinceOfficialCity = gson.fromJson(re_hs.get("Prov").toString(), officialCityType);
                    provinceSpiner.setText(provinceOfficialCity.getName());
                    break;
                case 2:
                    provinceOfficialCity = gson.fromJson(re_hs.get("Prov").toString(), officialCityType);
                    cityOfficialCity = gson.fromJson(re_hs.get("City").toString(), officialCityType);
                    provinceSpiner.setText(provinceOfficialCity.getName() + cityOfficialCity.getName());
                    break;
                case 3:
                case 4:
                    provinceOfficialCity = gson.fromJson(re_hs.get("Prov").toString(), officialCityType);
                    cityOfficialCity = gson.fromJson(re_hs.get("City").toString(), officialCityType);
                    areaOfficialCity = gson.fromJson(re_hs.get("Area").toString(), officialCityType);
                    provinceSpiner.setText(provinceOfficialCity.getName() + cityOfficialCity.getName()
                            + areaOfficialCity.getName());
                    break;
                default:
                    break;
            }
        }
        else if(type==EXTCALLVERIFYCODEJSON)
        {
            removeDialog(DIALOG_PROGRESS);
            // The first branch already handles negative results. So the else here only sees
            // positive returns, which it shows using the server's ReturnInfo.
            if(resultPack.getReturn()==0){
                MessageTools.showLongToast(getApplicationContext(),
                        getResources().getString(R.string.msg_voicecode));
            }else{
                MessageTools.showLongToast(getApplicationContext()
                        , resultPack.getReturnInfo());
            }
        }
        return null;
    }
}
