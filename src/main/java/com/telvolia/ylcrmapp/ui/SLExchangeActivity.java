/*
 * Drives a three-step claim flow for a customer's trial pack: look up the customer by mobile
 * number (1035), ask the server to send a verification code (1046), then confirm the claim with
 * that code (1047). Each button in onClick starts one step through the inherited sendRequest with
 * a method index, getRequestContent builds the matching request, and parseResponse handles the
 * reply under the same index. Steps share state: the lookup stores member, whose ID the later two
 * requests send, and the send-code reply stores VerifyID, which the confirm request sends back.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;

public class SLExchangeActivity extends BaseActivity {
    private EditText ev_searchTele, tv_VerifyCode;
    private TextView tv_promotorname;
    private LinearLayout ll_SL;
    private Button bt_SL;
    /**
     * Set by the 1035 lookup reply; both 1046 and 1047 read its ID, so a successful lookup must
     * come before either.
     */
    private Customer member;
    /**
     * Return value of the send-code call; a positive value shows the claim button and is sent as
     * "Code" when confirming.
     */
    private int VerifyID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slexchange);
        initView();
    }

    private void initView() {
        ev_searchTele = findViewById(R.id.ev_searchTele);

        tv_VerifyCode = findViewById(R.id.tv_VerifyCode);
        tv_promotorname = findViewById(R.id.tv_promotorname);
        ll_SL = findViewById(R.id.ll_SL);
        // The activity itself is the click listener for every button here, and onClick dispatches
        // on the view ID.
        findViewById(R.id.bt_Find).setOnClickListener(this);
        findViewById(R.id.bt_getVerify).setOnClickListener(this);
        findViewById(R.id.funBtn).setVisibility(View.GONE);
        bt_SL = findViewById(R.id.bt_SL);
        bt_SL.setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
        ((TextView) findViewById(R.id.txtTitle)).setText("珍护试用装申领");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.bt_Find:
                // Hides and clears what an earlier lookup or code request showed before a new
                // search runs.
                ll_SL.setVisibility(View.GONE);
                bt_SL.setVisibility(View.GONE);
                tv_promotorname.setText("");
                tv_VerifyCode.setText("");
                // With an empty number nothing is sent and no progress dialog appears.
                if (!TextUtils.isEmpty(ev_searchTele.getText())) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1035, 0);
                }
                break;
            case R.id.bt_getVerify:
                // The claim button stays hidden until this request returns a positive VerifyID.
                bt_SL.setVisibility(View.GONE);
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, 1046, 0);
                break;
            case R.id.bt_SL:
                // An empty code only flags the field; no request is sent.
                if (TextUtils.isEmpty(tv_VerifyCode.getText())) {
                    tv_VerifyCode.setError("请输入验证码!");
                } else {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1047, 0);
                }
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int methodIndex) {
        // The base call supplies the RemoteProcessCall; the inherited hs, requestPack and Params
        // are filled below for the given index.
        RemoteProcessCall RemoteProcess = super.getRequestContent(methodIndex);
        switch (methodIndex) {
            case 1035:
                hs.put("Mobile", ev_searchTele.getText().toString().trim());
                requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
                break;

            case 1046:
                hs.put("CustomerID", member.getID());
                requestPack.setAll("CRMIF.SLExchange_SendVerifyCodeJson", hs);
                break;
            case 1047:
                hs.put("CustomerID", member.getID());
                // GiftCode is always sent as an empty string.
                hs.put("GiftCode", "");
                // Sends back the value returned by the 1046 request.
                hs.put("Code", VerifyID);
                hs.put("VerifyCode", tv_VerifyCode.getText().toString());
                requestPack.setAll("CRMIF.SLExchange_ConfirmJson", hs);
                break;
            default:
                break;
        }
        // The whole request pack goes to the server as one JSON string under "RequestPack".
        Params.put("RequestPack", new Gson().toJson(requestPack));
        RemoteProcess.Params = Params;
        return RemoteProcess;
    }

    @Override
    public WSIResultPack parseResponse(int methodIndex, Object data) {
        WSIResultPack resultpack = super.parseResponse(methodIndex, data);
        // Runs for every reply, so each step's progress dialog is closed however the reply is
        // handled.
        removeDialog(DIALOG_PROGRESS);
        Gson gson = new Gson();
        switch (methodIndex) {

            case 1035:
                Type typeCustomer = new TypeToken<Customer>() {
                }.getType();
                // The lookup result arrives encrypted; it is decrypted with the app's AES key and
                // IV, then parsed as a Customer.
                String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultpack.getResult());
                this.member = gson.fromJson(Aesvalue, typeCustomer);
                // A null Customer means no registered customer matched the number, so the
                // not-registered dialog is shown and the method returns early.
                if (member != null) {
                    tv_promotorname.setText("会员姓名:" + member.getRealName());
                    ll_SL.setVisibility(View.VISIBLE);
                } else {
                    removeDialog(DIALOG_PROGRESS);
                    MessageTools.ShowmessageDialog(this, "提示", "您好，" + ev_searchTele.getText().toString() + "尚未进行注册，请先替消费者注册，再申领金领冠珍护新客礼包，谢谢。");
                    return null;
                }
                break;
            case 1046:
                // For example, a return of 1234 shows the claim button, while -1703 shows its
                // mapped message; 0 or any unlisted negative value falls to the generic failure
                // text.
                VerifyID = resultpack.getReturn();
                if (VerifyID > 0)
                    bt_SL.setVisibility(View.VISIBLE);
                else {
                    String message = "";
                    switch (VerifyID) {
                        case -1701:
                            message = "会员无效";
                            break;
                        case -1702:
                            message = "无资格领取新客礼包";
                            break;
                        case -1703:
                            message = "已申领过新客礼包";
                            break;
                        default:
                            message = "验证码获取失败";
                            break;
                    }
                    MessageTools.ShowmessageDialog(this, "提示", message);
                }
                break;
            case 1047:
                int result = resultpack.getReturn();
                // The success text is the default; only a negative result replaces it, so a result
                // of 0 counts as success.
                String slmessage = "恭喜您替" + ev_searchTele.getText().toString() + "成功申领金领冠珍护新客礼包一份，现可给消费者发放新客礼包，谢谢。";
                if (result < 0) {
                    switch (result) {
                        // -1706 and -1707 get the same text as the default branch; only -1115 gets
                        // wording about a wrong SMS code.
                        case -1706:
                        case -1707:
                            slmessage = "对不起,您替" + ev_searchTele.getText().toString() + "申领的金领冠珍护新客礼包失败，请不要给消费者发放新客礼包，谢谢。";
                            break;
                        case -1115:
                            slmessage = "对不起,短信验证码错误,您替" + ev_searchTele.getText().toString() + "申领的金领冠珍护新客礼包失败，请不要给消费者发放新客礼包，谢谢。";
                            break;
                        default:
                            slmessage = "对不起,您替" + ev_searchTele.getText().toString() + "申领的金领冠珍护新客礼包失败，请不要给消费者发放新客礼包，谢谢。";
                            break;
                    }
                } else {
                    // On success the claim section is hidden and the code and name fields are
                    // cleared for the next customer.
                    ll_SL.setVisibility(View.GONE);
                    tv_VerifyCode.setText("");
                    tv_promotorname.setText("");
                }
                MessageTools.ShowmessageDialog(this, "提示", slmessage);
                break;
            default:
                break;
        }

        // Always returns null after handling the reply.
        return null;
    }


}
