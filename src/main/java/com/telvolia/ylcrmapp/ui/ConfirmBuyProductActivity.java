/*
 * Confirms a product purchase for a customer by sending a scanned product code and a VIP code to a
 * remote service. onCreate reads the "doctorCode" and "customerID" extras, and initView wires the
 * views. The radio group picks points-code or barcode mode, which sets the request type buyProduct
 * passes to sendRequest: 990 or 989. getRequestContent and parseResponse switch on that same type
 * to build the call and to handle its result codes. buyProduct fills the productCode and
 * doctorCode fields, which getRequestContent reads afterwards, so validation must run before the
 * request is built.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylmc.R;

/**
 * 扫码购买产品绑定Activity
 */
public class ConfirmBuyProductActivity extends BaseActivity {
    /**
     * 扫码请求码
     */
    private final static int TYPE_REQUEST_CODE = 0;
    /**
     * 气泡提示标签
     */
    private TextView choiceTipsLabel;
    /**
     * 编号标签
     */
    private TextView productCodeLabel;
    /**
     * 选择产品类型 单选按钮组
     */
    private RadioGroup productType;
    /**
     * 默认为积分产品
     */
    private boolean isPointType = true;
    private Button buyBtn, scanProductCode;
    private TextView productCodeTV, doctorCodeET;
    private EditText confirmCodeET;
    /**
     * productCode, doctorCode and confirmCode are filled by buyProduct and read by
     * getRequestContent. customerID comes from the intent and is forwarded to
     * LoveCardExchangeActivity on success.
     */
    private String productCode, doctorCode, confirmCode, customerID;
    /**
     * VIP code handed in by the caller. When it is empty, the user must type the code and confirm
     * it.
     */
    private String doctorCodeP;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirmbuyproduct);
        // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null as
        // empty, so the confirmation flow also runs in that case.
        doctorCodeP = getIntent().getStringExtra("doctorCode");
        customerID = getIntent().getStringExtra("customerID");
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("确认购买产品");
        findViewById(R.id.navBack).setOnClickListener(this);
        buyBtn = (Button) findViewById(R.id.buyBtn);
        scanProductCode = (Button) findViewById(R.id.scanProductCode);
        buyBtn.setOnClickListener(this);
        scanProductCode.setOnClickListener(this);
        productCodeTV = (TextView) findViewById(R.id.productCode);
        doctorCodeET = (TextView) findViewById(R.id.doctorCode);
        confirmCodeET = (EditText) findViewById(R.id.confirmCode);
        // Without a passed-in VIP code, the confirmation row is shown so the code is entered
        // twice. Otherwise the field is prefilled and disabled, and buyProduct skips the
        // double-entry checks.
        if(TextUtils.isEmpty(doctorCodeP)){
            findViewById(R.id.confirmCodeLL).setVisibility(View.VISIBLE);
        }else{
            doctorCodeET.setText(doctorCodeP);
            doctorCodeET.setEnabled(false);
        }

        choiceTipsLabel = (TextView) findViewById(R.id.choiceTipsLabel);
        productCodeLabel = (TextView) findViewById(R.id.productCodeLabel);
        productType = (RadioGroup) findViewById(R.id.productType);
        productType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves isPointType and both labels unchanged.
                switch (checkedId) {
                    case R.id.pointProduct://积分产品
                        isPointType = true;
                        choiceTipsLabel.setText("请扫描产品积分标签上的积分二维码标签");
                        productCodeLabel.setText("积分码：");
                        break;
                    case R.id.barProduct://商品条形码产品
                        isPointType = false;
                        choiceTipsLabel.setText("请扫描产品上的商品条形码");
                        productCodeLabel.setText("商品码：");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.scanProductCode://扫描产品积分码
                Intent iscan = new Intent(ConfirmBuyProductActivity.this, CaptureActivity.class);
                // The scanner's answer returns through onActivityResult under this same request
                // code.
                startActivityForResult(iscan, TYPE_REQUEST_CODE);
                break;
            case R.id.buyBtn://立即购买
                buyProduct();
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, or one with another request code, leaves the shown product code as it
        // was.
        if (requestCode == TYPE_REQUEST_CODE && resultCode == RESULT_OK) {
            // The key must match, spelling included, the one CaptureActivity uses when it returns
            // its result.
            String code = data.getExtras().getString("ponitcode");
            Log.d("cody", "scan code:" + code);
            productCodeTV.setText(code);
        }

    }

    /**
     * 购买产品-积分产品-商品码产品
     */
    private void buyProduct() {
        // Values are trimmed, so " A12 " is sent as "A12" and a field of only spaces counts as
        // empty.
        productCode = productCodeTV.getText().toString().trim();
        doctorCode = doctorCodeET.getText().toString().trim();
        confirmCode = confirmCodeET.getText().toString().trim();
        if (TextUtils.isEmpty(productCode)) {
            Toast.makeText(ConfirmBuyProductActivity.this, "请输入产品编码!", Toast.LENGTH_SHORT).show();
        } else {
            // With a passed-in VIP code these checks are skipped, and doctorCode is still read
            // from the disabled, prefilled field.
            if(TextUtils.isEmpty(doctorCodeP)){
            if (TextUtils.isEmpty(doctorCode)) {
                Toast.makeText(ConfirmBuyProductActivity.this, "请输入VIP编码!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(confirmCode)) {
                Toast.makeText(ConfirmBuyProductActivity.this, "请确认VIP编码!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Exact, case-sensitive comparison after trimming, so "ab1" and "AB1" are rejected as
            // different.
            if(!confirmCode.equals(doctorCode)){
                Toast.makeText(ConfirmBuyProductActivity.this, "您输入的VIP编码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            }
            // Points mode sends request 990 and barcode mode sends 989. Both show a progress
            // dialog that parseResponse removes.
            if (isPointType) {//积分产品
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, 990, 0);
            } else {//商品码产品
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, 989, 0);
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The base call from BaseActivity is filled in through the inherited hs, requestPack and
        // Params before being returned.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            // Both request types send the same three fields and differ only in the service name.
            // The product code goes under "ProductPointsCode" even in barcode mode.
            case 989:
                hs.put("CustomerID", customerID);
                hs.put("DoctorCode", doctorCode);
                hs.put("ProductPointsCode", productCode);
                requestPack.setAll("CRMIF.ConfirmPurchaseProductByProductBarCode", hs);
                break;
            case 990:
                hs.put("CustomerID", customerID);
                hs.put("DoctorCode", doctorCode);
                hs.put("ProductPointsCode", productCode);
                requestPack.setAll("CRMIF.ConfirmPurchaseProductByProductPointsCode", hs);
                break;
        }
        // The whole request pack is serialized with Gson into one JSON string under "RequestPack".
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        // The progress dialog is removed before any result code is examined, so it closes whatever
        // the outcome.
        removeDialog(DIALOG_PROGRESS);
        switch (type) {
            case 989:
                // Return codes not listed in this switch produce no message, and the screen stays
                // as it is.
                int result = resultPack.getReturn();
                switch (result) {
                    case 0:
                        showToast("成功确认新客户");
                        Intent i = new Intent(this, LoveCardExchangeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above
                        // LoveCardExchangeActivity, this one included, when it is already on the
                        // back stack.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("customerID", customerID);
                        startActivity(i);
                        break;
                    case -1537:
                        showError("提示", "确认新客失败");
                        break;
                    case -1536:
                        showError("提示", "该顾客已有同段位的已核实推荐记录，确认新客失败");
                        break;
                    case -1535:
                        showError("提示", "该条形码无效或已经被积过分，请更换条形码再试！");
                        break;
                    case -1521:
                        showError("提示", "VIP编码不能为空 ");
                        break;
                    case -1507:
                        showError("提示", "VIP编码无效");
                        break;
                    // After the error is shown, toLogin is called so the user signs in again.
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                }
                break;
            case 990:
                // The points flow has extra outcomes. -1532 and -1531 mean the points were added
                // even though confirming the new customer failed.
                result = resultPack.getReturn();
                switch (result) {
                    case 0:
                        // A long toast is used here, whereas the barcode branch's showToast gives
                        // no duration visible in this code.
                        Toast toast = Toast.makeText(ConfirmBuyProductActivity.this, "成功确认新客户并成功帮助客户积分", Toast.LENGTH_LONG);
                        toast.show();
                        Intent i = new Intent(this, LoveCardExchangeActivity.class);
                        i.putExtra("customerID", customerID);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        break;
                    case -1521:
                        showError("提示", "VIP编码不能为空");
                        break;
                    case -1507:
                        showError("提示", "VIP编码无效");
                        break;
                    case -1224:
                        showError("提示", "增加积分出错");
                        break;
                    case -1223:
                        showError("提示", "该产品无积分");
                        break;
                    case -1222:
                        showError("提示", "该积分码无效或已经被积过分，请更换积分码再试！");
                        break;
                    case -1221:
                        showError("提示", "无适用的积分规则 ");
                        break;
                    case -1532:
                        showError("提示", "确认新客失败，但成功帮助客户积分");
                        break;
                    case -1531:
                        showError("提示", "该顾客已有同段位的已核实推荐记录，确认新客失败，但成功帮助客户积分");
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                }
                break;
        }
        // null is always returned, even though the parsed pack is held in resultPack.
        return null;
    }
}
