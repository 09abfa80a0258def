/*
 * Collects a customer's name, family role, baby birthday and, for new customers, a VIP code, then
 * adds or updates that customer through remote calls. Control runs from getCustomerData, which
 * sends request 1035 for the current mobile; parseResponse reads the reply and sets isAddCustomer,
 * shows the VIP fields or fills the form. confirmCommit validates the form, copies it into the
 * shared customer object and sends 1036 (add) or 1037 (update). getRequestContent builds each
 * request from the same fields, and parseResponse turns each reply's return code into a message,
 * or opens ConfirmBuyProductActivity after a successful add.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for one customer, looked up by the mobile number passed in the "Mobile" extra, or typed
 * when started without it. The lookup reply decides whether committing adds a new customer or
 * updates the loaded one.
 */
public class AddOrUpdateCustomerActivity extends BaseActivity {
    /**
     * Managed dialog ids, passed to showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int DATE_DIALOG_ID = 3;
    private static final int CHOICE_FAMILY_ROLE_DIALOG = 4;

    private Button confirmCommit, confirmBuy;
    private EditText customerNameET, vipCodeET, confirmVIPCodeET;
    private TextView customerPhoneTV, familyRoleET, babyBirthdayET;
    /**
     * Starts empty; the lookup replaces it with the decoded server record, confirmCommit writes
     * the form into it, and requests 1036 and 1037 serialize it whole.
     */
    private Customer customer = new Customer();
    /**
     * Choice list for the family-role dialog; the chosen entry's text goes into the role field and
     * later into the customer's home role.
     */
    private String[] familyRoleData = {"父亲", "母亲", "爷爷", "奶奶", "外公", "外婆", "其他"};

    /**
     * Shared date for the birthday picker: starts at the current time, then is moved by the picker
     * and by fillData, so the picker reopens on the last chosen or loaded birthday.
     */
    private Calendar mCalendar;
    /**
     * One pattern for both writing the picked birthday and parsing a loaded one, so both sides use
     * the same text form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * mobile is the lookup key sent with request 1035; the others are snapshots of the form taken
     * in confirmCommit.
     */
    private String mobile, customerName, familyRole, babyBirthday, vipCode;
    /**
     * True until a lookup returns an existing customer; it picks between request 1036 (add) and
     * 1037 (update).
     */
    private boolean isAddCustomer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addorupdatecustomer);
        // The extra, when present, fixes the phone number and also disables the typing lookup in
        // initView.
        mobile = getIntent().getStringExtra("Mobile");
        if (mobile == null) mobile = ""; // a module start carries no Mobile; the phone is then typed
        mCalendar = Calendar.getInstance();
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("新增对接名单");
        findViewById(R.id.navBack).setOnClickListener(this);

        confirmCommit = (Button) findViewById(R.id.confirmCommit);
        confirmCommit.setOnClickListener(this);
        confirmBuy = (Button) findViewById(R.id.confirmBuy);
        confirmBuy.setOnClickListener(this);

        customerPhoneTV = (TextView) findViewById(R.id.customerPhone);
        customerPhoneTV.setText(mobile);
        // without the extra, the typed phone is looked up once it holds a whole mobile
        if (TextUtils.isEmpty(mobile)) customerPhoneTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only at the moment the text length is exactly 11: typing a twelfth digit
                // triggers nothing, while deleting back to 11 sends the lookup again with the new
                // text.
                if (s.length() == 11) {
                    mobile = s.toString();
                    getCustomerData();
                }
            }
        });
        customerNameET = (EditText) findViewById(R.id.customerName);
        familyRoleET = (TextView) findViewById(R.id.familyRole);
        familyRoleET.setOnClickListener(this);
        babyBirthdayET = (TextView) findViewById(R.id.babyBirthday);
        babyBirthdayET.setOnClickListener(this);
        vipCodeET = (EditText) findViewById(R.id.vipCode);
        confirmVIPCodeET = (EditText) findViewById(R.id.confirmVIPCode);

        // The first lookup runs at once with whatever mobile holds, which is the empty string when
        // no extra came.
        getCustomerData();
    }

    /**
     * Called once per id, since managed dialogs are cached and reused; per-show state is reset in
     * onPrepareDialog instead.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, mDateSetListener,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CHOICE_FAMILY_ROLE_DIALOG:
                dialog = new ChoiceItemDialog(AddOrUpdateCustomerActivity.this, "请选择家庭角色", familyRoleData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        familyRoleET.setText(familyRoleData[position]);
                        // Dismissing rather than removing keeps the cached dialog for the next
                        // showDialog.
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

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, monthOfYear);
            mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // monthOfYear is zero-based like Calendar.MONTH, while the pattern prints months from
            // one, so a picked month index of 0 is written as "01".
            String dataString = sdf.format(mCalendar.getTime());
            babyBirthdayET.setText(dataString);
        }
    };

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
    }

    /**
     * Shows the progress dialog, which parseResponse removes when the reply arrives, then sends
     * request 1035 built in getRequestContent.
     */
    private void getCustomerData() {
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(AddOrUpdateCustomerActivity.this, 1035, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.babyBirthday:
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.familyRole:
                showDialog(CHOICE_FAMILY_ROLE_DIALOG);
                break;
            case R.id.confirmCommit:
                confirmCommit();
                break;
            case R.id.confirmBuy:
                // The button is made visible only after the lookup finds an existing customer, so
                // the ID passed here is the loaded one; no doctor code is passed on this path.
                Intent thisIntent = new Intent(this, ConfirmBuyProductActivity.class);
                thisIntent.putExtra("doctorCode", "");
                thisIntent.putExtra("customerID", customer.getID() + "");
                startActivity(thisIntent);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, role and birthday in that order and shows a toast for the first empty one; the
     * VIP code and its confirmation are checked only when adding.
     */
    private void confirmCommit() {
        customerName = customerNameET.getText().toString().trim();
        familyRole = familyRoleET.getText().toString().trim();
        babyBirthday = babyBirthdayET.getText().toString().trim();
        vipCode = vipCodeET.getText().toString().trim();
        String confirmVIPCode = confirmVIPCodeET.getText().toString().trim();

        if (TextUtils.isEmpty(customerName)) {
            Toast.makeText(this, "请输入顾客姓名!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(familyRole)) {
            Toast.makeText(this, "请选择顾客家庭角色!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(babyBirthday)) {
            Toast.makeText(this, "请输入顾客宝宝生日!", Toast.LENGTH_SHORT).show();
        } else {
            // The form values are copied into customer before the VIP checks, so they stay set
            // even when a VIP error stops the request.
            customer.setRealName(customerName);
            customer.setHomeRole(familyRole);
            customer.setBirthday(babyBirthday);
            // The mobile is taken from the phone view's current text rather than from the mobile
            // field.
            customer.setMobile(customerPhoneTV.getText().toString().trim());
            if (isAddCustomer) {
                if (TextUtils.isEmpty(vipCode)) {
                    Toast.makeText(this, "请输入VIP编码!", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(confirmVIPCode)) {
                    Toast.makeText(this, "请输入确认VIP编码!", Toast.LENGTH_SHORT).show();
                } else if (!vipCode.equals(confirmVIPCode)) {
                    Toast.makeText(this, "VIP编码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
                } else {
                    // The VIP code is stored as the customer's doctor code, which the add reply
                    // later forwards to ConfirmBuyProductActivity.
                    customer.setDoctorCode(vipCode);
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(AddOrUpdateCustomerActivity.this, 1036, 0);
                }
            } else {
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(AddOrUpdateCustomerActivity.this, 1037, 0);
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 1035:
                hs.put("Mobile", mobile);
                requestPack.setParams(new Gson().toJson(hs));
                requestPack.setServiceCode("CRMIF.GetCustomerByMobileJson");
                break;

            case 1036:
                Gson gson = new Gson();
                String customerStr = gson.toJson(customer);
                String encryptStr = AESProvider.encrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, customerStr);
                requestPack.setParams(encryptStr);
                requestPack.setServiceCode("CRMIF.CustomerAddJson");
                break;

            case 1037:
                gson = new Gson();
                customerStr = gson.toJson(customer);
                encryptStr = AESProvider.encrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, customerStr);
                requestPack.setParams(encryptStr);
                requestPack.setServiceCode("CRMIF.CustomerUpdateJson");
                break;

            default:
                break;
        }
        // Every type ends here: the request pack itself is serialized to JSON and placed under
        // "RequestPack" in the call's params.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        String customerStr;
        removeDialog(DIALOG_PROGRESS);
        switch (type) {
            case 1035:
                customerStr = resultPack.getResult();
                // An empty result is shown as an error and leaves isAddCustomer and the form
                // unchanged.
                if (TextUtils.isEmpty(customerStr)) {
                    showError("提示", "非法，请重新登录");
                } else {
                    customerStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                            mcApplication.AESKeys.AESIV, customerStr);
                    // "null" means no customer exists for this mobile yet
                    if ("null".equalsIgnoreCase(customerStr)) {
                        isAddCustomer = true;
                        findViewById(R.id.vipCodeLL).setVisibility(View.VISIBLE);
                        findViewById(R.id.confirmVIPCodeLL).setVisibility(View.VISIBLE);
                    } else {
                        Gson gson = new Gson();
                        Type customerType = new TypeToken<Customer>() {
                        }.getType();
                        // The decoded record replaces the local customer object, so its ID and any
                        // other server fields travel with a later update request.
                        customer = gson.fromJson(customerStr, customerType);
                        isAddCustomer = false;
                        confirmBuy.setVisibility(View.VISIBLE);
                        fillData();
                    }
                }
                break;

            case 1036:
                int resultValue = resultPack.getReturn();
                // A positive return is the new customer's ID; for example a return of 42 is stored
                // on customer and passed on as the string "42".
                if (resultValue > 0) {
                    Toast.makeText(AddOrUpdateCustomerActivity.this, "增加新客户成功!", Toast.LENGTH_SHORT).show();
                    customer.setID(resultValue);
                    Intent thisIntent = new Intent(this, ConfirmBuyProductActivity.class);
                    thisIntent.putExtra("doctorCode", customer.getDoctorCode());
                    thisIntent.putExtra("customerID", customer.getID() + "");
                    startActivity(thisIntent);
                } else {
                    // Negative codes map to fixed messages, and a session error also sends the
                    // user to login; zero or any code not listed shows no message.
                    switch (resultValue) {
                        case RESPONSE_SESSION_INVALID:
                            showError("提示", "用户SESSION非法，需重新登录");
                            toLogin();
                            break;

                        case -1507:
                            showError("提示", "VIP编码无效");
                            break;
                        case -1506:
                            showError("提示", "新增顾客宝宝资料失败");
                            break;
                        case -1505:
                            showError("提示", "新增顾客资料失败");
                            break;
                        case -1504:
                            showError("提示", "已存在指定手机号码的顾客资料");
                            break;
                        case -1503:
                            showError("提示", "已存在指定家庭电话的顾客资料");
                            break;
                        case -1502:
                            showError("提示", "手机号码格式不正确，必须以1开始且长度为11位");
                            break;
                        case -1501:
                            showError("提示", "家庭电话格式不正确，必须以0开始且长度在11位在13位之间");
                            break;
                        case -1500:
                            showError("提示", "电话号码为空");
                            break;
                    }
                }
                break;

            case 1037:
                resultValue = resultPack.getReturn();
                // Only zero counts as success for an update; listed negative codes show their
                // message and any other value shows nothing.
                switch (resultValue) {
                    case 0:
                        Toast.makeText(AddOrUpdateCustomerActivity.this, "会员资料修改成功!", Toast.LENGTH_SHORT).show();
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;

                    case -1512:
                        showError("提示", "更新顾客宝宝资料失败");
                        break;
                    case -1511:
                        showError("提示", "更新顾客资料失败");
                        break;
                    case -1510:
                        showError("提示", "顾客ID不存在");
                        break;

                    case -1507:
                        showError("提示", "VIP编码无效");
                        break;

                    case -1506:
                        showError("提示", "新增顾客宝宝资料失败");
                        break;
                    case -1504:
                        showError("提示", "已存在指定手机号码的顾客资料");
                        break;
                    case -1503:
                        showError("提示", "已存在指定家庭电话的顾客资料");
                        break;
                    case -1502:
                        showError("提示", "手机号码格式不正确，必须以1开始且长度为11位");
                        break;
                    case -1501:
                        showError("提示", "家庭电话格式不正确，必须以0开始且长度在11位在13位之间");
                        break;
                    case -1500:
                        showError("提示", "电话号码为空");
                        break;
                }
                break;
        }
        return null;
    }

    /**
     * Copies the loaded customer into the form; the VIP fields are not filled and stay hidden on
     * this path.
     */
    private void fillData() {
        customer.getActiveFlag();
        customerNameET.setText(customer.getRealName());
        familyRoleET.setText(customer.getHomeRole());

        String babyBirthday = customer.getBirthday();
        if (!TextUtils.isEmpty(babyBirthday)) {
            try {
                // The parse only checks the text against the date pattern: on failure the birthday
                // field stays blank and mCalendar keeps its previous date.
                Date date = sdf.parse(babyBirthday);
                babyBirthdayET.setText(babyBirthday);
                mCalendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
