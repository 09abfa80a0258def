/*
 * Collects a new customer entry and submits it to the server. On create and whenever the
 * offer-mode radio changes, request 982 loads the products for the current offerMode into
 * productList and the parallel productData names. Family role, birthday and product are chosen
 * through managed dialogs built in onCreateDialog and refreshed in onPrepareDialog. confirmCommit
 * validates the form, fills the customer field and sends request 983; getRequestContent serializes
 * that customer. parseResponse then either clears the form on success or maps the server's error
 * code to a message.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewCustomerInputActivity extends BaseActivity {

    private TextView familyRoleTV;
    private TextView babyBirthdayET;
    private EditText familyMobilET;
    private EditText vipCodeET;
    private RadioGroup xwType;
    private Button confirmCommit;
    private EditText customerNameET;
    private EditText confirmVIPCodeET;
    private TextView productListTV;

    private static final int CHOICE_PRODUCT_LIST = 3;
    private static final int DATE_DIALOG_ID = 4;
    private static final int CHOICE_FAMILY_ROLE_DIALOG = 5;
    /**
     * Trimmed form values, copied from the views at commit time.
     */
    private String customerName;
    private String familyRole;
    private String babyBirthday;
    private String vipCode;
    private String teleNum;
    /**
     * The one Customer that confirmCommit fills and request 983 serializes; clearData replaces it
     * after a successful add, so the next entry starts without the returned ID.
     */
    private Customer customer = new Customer();
    /**
     * Fixed choices for the family-role dialog; the picked string itself is sent as the home role.
     */
    private String[] familyRoleData = new String[]{"父亲", "母亲", "爷爷", "奶奶", "外公", "外婆", "其他"};
    /**
     * Formats the picked birthday as yyyy-MM-dd for display and submission.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Holds the last picked date and starts at the current date, so the date dialog reopens on it.
     */
    private Calendar mCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newcustomer_input);
        // mCalendar must exist before any date dialog is created or prepared; fillProductList then
        // sends the first product request with the default offerMode.
        mCalendar = Calendar.getInstance();
        initView();
        fillProductList();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("新增名单");
        findViewById(R.id.navBack).setOnClickListener(this);

        confirmCommit = (Button) findViewById(R.id.confirmCommit);
        confirmCommit.setOnClickListener(this);
        customerNameET = (EditText) findViewById(R.id.customerName);
        familyRoleTV = (TextView) findViewById(R.id.familyRole);
        familyRoleTV.setOnClickListener(this);
        productListTV = (TextView) findViewById(R.id.productList);
        productListTV.setOnClickListener(this);
        babyBirthdayET = (TextView) findViewById(R.id.babyBirthday);
        babyBirthdayET.setOnClickListener(this);
        familyMobilET = (EditText) findViewById(R.id.familyMobil);
        vipCodeET = (EditText) findViewById(R.id.vipCode);
        confirmVIPCodeET = (EditText) findViewById(R.id.confirmVIPCode);
        xwType = (RadioGroup) findViewById(R.id.xwType);
        xwType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A chosen product belongs to the previous mode's list, so the choice and its
                // label are cleared before the list for the new mode is requested.
                choiceProduct = null;
                productListTV.setText("");
                switch (checkedId) {
                    case R.id.recommendRB:
                        offerMode = 2;
                        fillProductList();
                        break;
                    case R.id.distributionRB:
                        offerMode = 1;
                        fillProductList();
                        break;
                }
            }
        });

    }

    /**
     * Offer mode sent with both requests: 2 is used for the initial load, recommendRB sets 2 and
     * distributionRB sets 1.
     */
    private int offerMode = 2;
    /**
     * productList and productData are parallel: productData[i] is the short name of
     * productList.get(i), so a dialog position indexes both.
     */
    private List<Product> productList = new ArrayList<>();
    private String[] productData = new String[0];
    /**
     * Null means no product is chosen, which request 983 sends as Product 0.
     */
    private Product choiceProduct = null;

    private void fillProductList() {
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 982, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Managed dialogs are built once per id, so the product dialog gets productData here
            // only on its first show; onPrepareDialog supplies the current array on each later
            // show.
            case CHOICE_PRODUCT_LIST:
                dialog = new ChoiceItemDialog(this, "产品列表", productData, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        productListTV.setText(productData[position]);
                        choiceProduct = productList.get(position);
                        dismissDialog(CHOICE_PRODUCT_LIST);
                    }
                });
                break;
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(
                        this,
                        mDateSetListener,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CHOICE_FAMILY_ROLE_DIALOG:
                dialog = new ChoiceItemDialog(this, "请选择家庭角色", familyRoleData, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The role is kept only as the TextView's text, which confirmCommit reads
                        // back.
                        familyRoleTV.setText(familyRoleData[position]);
                        dismissDialog(CHOICE_FAMILY_ROLE_DIALOG);
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            // Pushes the latest product names, which may have been reloaded after a mode change
            // since the dialog was built.
            case CHOICE_PRODUCT_LIST:
                ((ChoiceItemDialog) dialog).setData(productData);
                break;
            // Resets the picker to mCalendar so it shows the last picked date rather than the date
            // it was built with.
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is; for
                    // example monthOfYear 2 is formatted as month 03.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String dataString = sdf.format(mCalendar.getTime());
                    babyBirthdayET.setText(dataString);
                }
            };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmCommit:
                confirmCommit();
                break;
            case R.id.familyRole:
                showDialog(CHOICE_FAMILY_ROLE_DIALOG);
                break;
            case R.id.babyBirthday:
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.productList:
                showDialog(CHOICE_PRODUCT_LIST);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    private void confirmCommit() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        customerName = customerNameET.getText().toString().trim();
        familyRole = familyRoleTV.getText().toString().trim();
        babyBirthday = babyBirthdayET.getText().toString().trim();
        vipCode = vipCodeET.getText().toString().trim();
        teleNum = familyMobilET.getText().toString().trim();
        String confirmVIPCode = confirmVIPCodeET.getText().toString().trim();
        // Checks run in this order and only the first failure is reported, by a short toast;
        // nothing is sent until every field is filled and the VIP code equals its confirmation
        // exactly.
        if (TextUtils.isEmpty(customerName)) {
            Toast.makeText(this, "请输入顾客姓名!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(familyRole)) {
            Toast.makeText(this, "请选择顾客家庭角色!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(babyBirthday)) {
            Toast.makeText(this, "请输入顾客宝宝生日!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(teleNum)) {
            Toast.makeText(this, "请输入联系电话!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(vipCode)) {
            Toast.makeText(this, "请输入VIP编码!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(confirmVIPCode)) {
            Toast.makeText(this, "请输入确认VIP编码!", Toast.LENGTH_SHORT).show();
        } else if (!vipCode.equals(confirmVIPCode)) {
            Toast.makeText(this, "VIP编码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
        } else {
            // The customer must be filled before sendRequest, since getRequestContent for 983
            // serializes this field; the VIP code is stored as the doctor code and the info source
            // is set to "40".
            customer.setRealName(customerName);
            customer.setHomeRole(familyRole);
            customer.setBirthday(babyBirthday);
            customer.setTeleNum(teleNum);
            customer.setDoctorCode(vipCode);
            customer.setInfoSource("40");
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 983, 0);
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int action) {
        // The base call supplies requestPack, the hs parameter map and Params; each action adds
        // its parameters to hs and sets the service code with setAll, then requestPack is sent as
        // JSON under RequestPack.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(action);
        switch (action) {
            case 982:
                hs.put("OfferMode", offerMode);
                requestPack.setAll("CRMIF.GetProductListInHPJson", hs);
                break;
            case 983:
                Gson gson = new Gson();
                String customerInfoStr = gson.toJson(customer);
                // Product defaults to 0 and is overwritten with the chosen product's ID when there
                // is one; the customer is sent as a JSON string nested inside the request JSON.
                hs.put("OfferMode", offerMode);
                hs.put("Product", 0);
                if (choiceProduct != null) {
                    hs.put("Product", choiceProduct.getID());
                }
                hs.put("CustomerInfo", customerInfoStr);
                requestPack.setAll("CRMIF.CustomerAddFromHPJson", hs);
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int action, Object response) {
        WSIResultPack resultPack = super.parseResponse(action, response);
        // The progress dialog is removed for both actions before the result is examined.
        removeDialog(DIALOG_PROGRESS);
        switch (action) {
            case 982:
                String customerStr = resultPack.getResult();
                // An empty result is reported as an invalid login.
                if (TextUtils.isEmpty(customerStr)) {
                    showError("提示", "非法，请重新登录");
                    return null;
                }
                customerStr = AESProvider.decrypt(
                        mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV, customerStr);
                // After AES decryption with the application's key and IV, the literal text null
                // leaves productList and productData as they were; otherwise the parsed products
                // replace both, and productData is rebuilt from their short names.
                if (!"null".equalsIgnoreCase(customerStr)) {
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<Product>>() {
                    }.getType();
                    productList = gson.fromJson(customerStr, typeToken);
                    int len = productList.size();
                    productData = new String[len];
                    for (int i = 0; i < len; i++) {
                        Product product = productList.get(i);
                        productData[i] = product.getShortName();

                    }
                }
                break;
            case 983:
                // A positive return is the new customer's ID: it is stored on customer, a success
                // toast is shown and the form is cleared.
                int result = resultPack.getReturn();
                if (result > 0) {
                    Toast.makeText(this, "增加名单成功!", Toast.LENGTH_SHORT).show();
                    customer.setID(result);
                    clearData();
                } else {
                    // Non-positive codes map to specific error dialogs, and a session-invalid code
                    // also sends the user to login; any code not listed, including 0, shows
                    // nothing.
                    switch (result) {
                        case RESPONSE_SESSION_INVALID:
                            showError("提示", "用户SESSION非法，需重新登录");
                            toLogin();
                            break;
                        case -1522:
                            showError("提示", "无效的产品ID");
                            break;
                        case -1500:
                            showError("提示", "电话号码为空");
                            break;
                        case -1501:
                            showError("提示", "家庭电话格式不正确，必须以0开始且长度在11位在13位之间");
                            break;
                        case -1502:
                            showError("提示", "手机号码格式不正确，必须以1开始且长度为11位");
                            break;
                        case -1503:
                            showError("提示", "已存在指定家庭电话的顾客资料");
                            break;
                        case -1504:
                            showError("提示", "已存在指定手机号码的顾客资料");
                            break;
                        case -1505:
                            showError("提示", "新增顾客资料失败");
                            break;
                        case -1506:
                            showError("提示", "新增顾客宝宝资料失败");
                            break;
                        case -1507:
                            showError("提示", "VIP编码无效");
                            break;
                    }
                }
                break;
        }

        return null;
    }

    /**
     * Starts a fresh Customer and blanks name, role, birthday and phone; the VIP code fields,
     * product choice and offer mode stay as they are for the next entry.
     */
    private void clearData() {
        customer = new Customer();
        customerNameET.setText("");
        familyRoleTV.setText("");
        babyBirthdayET.setText("");
        familyMobilET.setText("");
    }
}
