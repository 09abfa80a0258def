/*
 * Collects a new customer's details on a form, checks them and submits them to the CRM service as
 * one encrypted customer record. On start it reads the phone, staff ID, auto-close flag and
 * callback name from the Intent, then loads the product list and the feed-mode list. The role and
 * previous-brand lists load only on the first tap. Picker dialogs write chosen IDs into fields
 * such as FeeMode, role, prebrand, OfficialCity and choiceProduct, which confirmCommit copies into
 * customer. getRequestContent builds each request by function number and parseResponse handles
 * each reply, so every numbered call runs as a request/response pair.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.component.Dialog_City;
import com.telvolia.ylcrmapp.component.DropDownDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Util;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加新客户界面
 */
public class AddMemberActivity extends BaseActivity {

    /**
     * Holds the last picked birthday, so the date picker reopens on that date instead of today.
     */
    private Calendar mCalendar;

    private static final int DATE_DIALOG_ID = 3;//设置生日的对话框
    private static final int CHOICE_PROVINCE_DIALOG = 5;
    /**
     * Ids for Activity-managed dialogs; showDialog builds one dialog per id through onCreateDialog
     * and caches it, so each id must be distinct.
     */
    private static final int CHOICE_PRODUCT_DIALOG = 8;

    private static final int CHOICE_FEEDMODE_DIALOG = 9;
    private static final int CHOICE_Role_DIALOG = 10;
    private static final int CHOICE_Brand_DIALOG = 11;
    private static final int CHOICE_FAMILY_ROLE_DIALOG = 4;
    /**
     * 孩子名字
     */
    private EditText babyName;
    /**
     * 顾客姓名
     */
    private EditText customerNameET;
    /**
     * 孩子生日
     */
    private TextView babyBirthdayET;
    /**
     * 电话号码
     */
    private EditText customerPhoneTV;
    /**
     * 食用量
     */
    private EditText EatQuantityOneMonthET;

    /**
     * 食用次数
     */
    private EditText EatTimesOneDayET;

    private LinearLayout ll_EatTimesOneDay;
    private LinearLayout ll_EatQuantityOneMonth;

    /**
     * 备注
     */
    private EditText RemarkET;

    /**
     * 顾客姓名
     */
    private String customerName;
    /**
     * 孩子生日
     */
    private String babyBirthday;
    /**
     * 是否接受电话回访
     */
    private boolean isInterview = true;
    /**
     * 是否接受短信回访
     */
    private boolean isSmsview = true;
    /**
     * 是否自动关闭该界面
     */
    private boolean AutoClose = false;
    /**
     * 回调JS方法，自动设置页面的执行结果
     */
    private String CallBack = "";
    /**
     * 电话号码
     */
    private String mobile;
    /**
     * 选择的注册产品
     */
    private Product choiceProduct;
    /**
     * 注册产品下列列表信息
     */
    private String productData[];


    /**
     * Parallel to productData: the dialog's clicked position indexes both, so the two must keep
     * the same order and length.
     */
    List<Product> mostlyProductList;
    /**
     * 之前使用的品牌
     */
    private int prebrand;
    /**
     * ID of the chosen membership role; it stays 0 until a role is picked and is sent as 0
     * otherwise.
     */
    private int role;
    /**
     * 待提交的客户信息
     */
    private Customer customer = new Customer();
    /**
     * Staff ID passed in the Intent, defaulting to 0 when absent, and copied into the submitted
     * customer unchanged.
     */
    private int FromStaffID = 0;

    /**
     * Formats the birthday as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, and this text is what gets submitted.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Reads the launch extras before initView, because initView uses mobile to decide whether the
     * phone field can be edited.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmember);

        mobile = getIntent().getStringExtra("Mobile");
        mCalendar = Calendar.getInstance();
        FromStaffID = getIntent().getIntExtra("FromStaffID", 0);
        AutoClose = getIntent().getBooleanExtra("AutoClose", false);
        CallBack = getIntent().getStringExtra("CallBack");
        initView();
        // 获取可选择列表数据
        sendRequest(AddMemberActivity.this, 1022, 0);
        // Feed modes are fetched up front without a progress dialog, while role and brand lists
        // wait for their first tap.
        sendRequest(AddMemberActivity.this, 993, 0);
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored without an
                // offset. The field text is then rebuilt from mCalendar.
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String dataString = sdf.format(mCalendar.getTime());//将Date转换成String
                    babyBirthdayET.setText(dataString);//更新生日文本
                }
            };

    private void initView() {
        // The login user cached under "ui" seeds OfficialCity and the city button label. The city
        // dialog can later replace both.
        LoginUser user = (LoginUser) util.GetObjectValue("ui");
        OfficialCity = user.getOfficialCity();
        ((TextView) findViewById(R.id.txtTitle)).setText("帮注册");
        findViewById(R.id.navBack).setOnClickListener(this);
        funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setText("提交");
        funBtn.setOnClickListener(this);

        ll_EatTimesOneDay = (LinearLayout) findViewById(R.id.ll_EatTimesOneDay);
        ll_EatQuantityOneMonth = (LinearLayout) findViewById(R.id.ll_EatQuantityOneMonth);

        // 电话号码
        customerPhoneTV = (EditText) findViewById(R.id.customerPhone);
        // With no Mobile extra the phone field stays editable and starts empty; with one, it is
        // shown locked so the given number is submitted.
        if (mobile == null) {
            customerPhoneTV.setEnabled(true);
            mobile = "";
        } else {
            customerPhoneTV.setEnabled(false);
        }
        customerPhoneTV.setText(mobile);

        customerNameET = (EditText) findViewById(R.id.customerName);
        babyName = (EditText) findViewById(R.id.babyName);
        babyBirthdayET = (TextView) findViewById(R.id.babyBirthday);
        babyBirthdayET.setOnClickListener(this);

        EatQuantityOneMonthET = (EditText) findViewById(R.id.EatQuantityOneMonthET);
        EatTimesOneDayET = (EditText) findViewById(R.id.EatTimesOneDayET);
        RemarkET = (EditText) findViewById(R.id.RemarkET);

        // 注册产品
        registerProductSpinner = (TextView) findViewById(R.id.registerProductSpinner);
        registerProductSpinner.setOnClickListener(this);

        FeedModeSpinner = (TextView) findViewById(R.id.FeedModeSpinner);
        FeedModeSpinner.setOnClickListener(this);
        // 省份
        provinceSpiner = (Button) findViewById(R.id.provinceSpiner);
        btn_prebrand = (Button) findViewById(R.id.btn_prebrand);
        btn_role = (Button) findViewById(R.id.btn_role);
        provinceSpiner.setOnClickListener(this);
        btn_prebrand.setOnClickListener(this);
        btn_role.setOnClickListener(this);
        provinceSpiner.setText(user.getOfficialCityName());
    }

    /**
     * Runs once per dialog id; later showDialog calls reuse the cached dialog until removeDialog
     * drops it, so data bound here is fixed at first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;
        switch (id) {
            // 设置生日
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this,
                        mDateSetListener,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case CHOICE_PRODUCT_DIALOG: //选择注册的产品
                // productData is read at creation, which is why onClick opens this dialog only
                // once productData is non-null.
                dialog = new ChoiceItemDialog(AddMemberActivity.this, "注册产品选择", productData,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                registerProductSpinner.setText(productData[arg2]);
                                choiceProduct = mostlyProductList.get(arg2);
                                dismissDialog(CHOICE_PRODUCT_DIALOG);
                            }
                        });
                break;
            case CHOICE_FEEDMODE_DIALOG: //选择喂养方式
                dialog = new DropDownDialog<DicDataItem>(AddMemberActivity.this, "请选择喂养方式", "Name", datalist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        FeeMode = datalist.get(position).getID();
                        FeedModeSpinner.setText(datalist.get(position).getName());
                        dismissDialog(CHOICE_FEEDMODE_DIALOG);
                        // Feed-mode IDs above 1 show the daily-times and monthly-quantity rows.
                        // For 0 or 1 both values are zeroed in the fields and in customer, so
                        // stale amounts are not sent.
                        if (FeeMode > 1) {
                            ll_EatTimesOneDay.setVisibility(View.VISIBLE);
                            ll_EatQuantityOneMonth.setVisibility(View.VISIBLE);
                        } else {
                            customer.setEatTimesOneDay(0);
                            customer.setEatQuantityOneMonth(0);
                            EatTimesOneDayET.setText("0");
                            EatQuantityOneMonthET.setText("0");
                            ll_EatTimesOneDay.setVisibility(View.GONE);
                            ll_EatQuantityOneMonth.setVisibility(View.GONE);

                        }
                    }
                });
                break;

            case CHOICE_Role_DIALOG: //选择角色
                // Created only after rolelist has data, because onClick and the 1023 response call
                // showDialog only when the list is non-empty.
                dialog = new DropDownDialog<DicDataItem>(AddMemberActivity.this, "请选择会员身份", "Name", rolelist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        role = rolelist.get(position).getID();
                        btn_role.setText(rolelist.get(position).getName());
                        dismissDialog(CHOICE_Role_DIALOG);
                    }
                });
                break;
            case CHOICE_Brand_DIALOG: //选择品牌
                dialog = new DropDownDialog<DicDataItem>(AddMemberActivity.this, "请选择之前使用品牌", "Name", brandlist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        prebrand = brandlist.get(position).getID();
                        btn_prebrand.setText(brandlist.get(position).getName());
                        dismissDialog(CHOICE_Brand_DIALOG);
                    }
                });
                break;
            default:
                return super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Managed dialogs are reused, so before each display the date picker is reset to mCalendar,
     * the last picked date.
     */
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
     * The role, brand and product choices load their data lazily: the first tap sends the request
     * behind a progress dialog, and later taps open the cached list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.provinceSpiner:
                // Each tap builds a new city dialog from the current OfficialCity and AuthKey, and
                // the callback stores the chosen city ID for submission.
                new Dialog_City(AddMemberActivity.this, new Dialog_City.OnCityListener() {
                    @Override
                    public void onCitySet(String cityfullname, int city) {
                        provinceSpiner.setText(cityfullname);
                        OfficialCity = city;
                    }
                }, AuthKey, OfficialCity).show();
                break;
            case R.id.babyBirthday:
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.btn_role:
                // The 1023 response opens the role dialog itself once the list arrives, so the
                // user needs only one tap.
                if (rolelist.size() == 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1023, 0);
                } else
                    showDialog(CHOICE_Role_DIALOG);
                break;
            case R.id.btn_prebrand:
                if (brandlist.size() == 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 3300, 0);
                } else
                    showDialog(CHOICE_Brand_DIALOG);
                break;
            case R.id.registerProductSpinner: //选择注册产品
                // The 1022 response only fills productData and does not open the dialog, so the
                // list appears on a later tap.
                if (productData == null) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1022, 0);
                } else
                    showDialog(CHOICE_PRODUCT_DIALOG);
                break;
            case R.id.FeedModeSpinner: //选择喂养方式
                showDialog(CHOICE_FEEDMODE_DIALOG);
                break;
            case R.id.funBtn: //提交
                confirmCommit();
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    /**
     * 处理提交请求
     */
    private void confirmCommit() {
        // Parses the numeric fields into customer first, since the validation below reads them
        // back from customer rather than from the text.
        customerName = customerNameET.getText().toString().trim();
        babyBirthday = babyBirthdayET.getText().toString().trim();
        int oneProdcutEatDays = 0;
        // Blank or unparsable input becomes 0. For example "2.5" gives 2.5f, while "abc" throws
        // and is caught as 0.
        try {
            if (!TextUtils.isEmpty(EatQuantityOneMonthET.getText().toString().trim()))
                customer.setEatQuantityOneMonth(Float.parseFloat(EatQuantityOneMonthET.getText().toString().trim()));
            else
                customer.setEatQuantityOneMonth(0);
        } catch (Exception e) {
            customer.setEatQuantityOneMonth(0);
        }
        // Integer.parseInt rejects decimals, so "2.5" throws and becomes 0, and the check below
        // then reports missing amounts for feed modes above 1.
        try {
            if (!TextUtils.isEmpty(EatTimesOneDayET.getText().toString().trim()))
                customer.setEatTimesOneDay(Integer.parseInt(EatTimesOneDayET.getText().toString().trim()));
            else
                customer.setEatTimesOneDay(0);

        } catch (Exception e) {
            customer.setEatTimesOneDay(0);
        }
        // Checks run in order and only the first failure is shown. Example: FeeMode 2, times "3",
        // quantity blank gives a quantity of 0, so the amounts message appears.
        if (TextUtils.isEmpty(babyName.getText().toString().trim()))
            Toast.makeText(this, "请输入宝宝姓名!", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(customerName))
            Toast.makeText(this, "请输入顾客姓名!", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(babyBirthday))
            Toast.makeText(this, "请输入顾客宝宝生日!", Toast.LENGTH_SHORT).show();
        else if (choiceProduct == null)
            Toast.makeText(this, "请选择注册产品!", Toast.LENGTH_SHORT).show();
        else if (FeeMode == 0)
            Toast.makeText(this, "请选择喂养方式!", Toast.LENGTH_SHORT).show();
        else if (FeeMode > 1 && (customer.getEatTimesOneDay() == 0 || customer.getEatQuantityOneMonth() == 0))
            Toast.makeText(this, "请选择每月用量及每天食用次数!", Toast.LENGTH_SHORT).show();
        else {

            // A blank phone field leaves customer's mobile as it was, so only a non-empty number
            // is set.
            if (!TextUtils.isEmpty(customerPhoneTV.getText().toString().trim())) {
                mobile = customerPhoneTV.getText().toString().trim();
                customer.setMobile(customerPhoneTV.getText().toString().trim());
            }

            customer.setFeedMode(FeeMode);
            customer.setInfoSource("41");
            customer.setRealName(customerName);
            customer.setBirthday(babyBirthday);
            customer.setBabyName(babyName.getText().toString());
            customer.setCollectProduct(choiceProduct.getID());
            customer.setVisitTeleLike(isInterview);
            customer.setOfficialCity(OfficialCity);
            customer.setRole(role);
            customer.setPreBrand(prebrand);
            customer.setFromStaffID(FromStaffID);
            customer.setVisitSMLike(isSmsview);
            // oneProdcutEatDays is always 0 here, because nothing above changes it.
            customer.setOneProdcutEatDays(oneProdcutEatDays);
            customer.setRemark(RemarkET.getText().toString());

            // The progress dialog stays up through the 1036 reply. On success it is removed by the
            // 1037 handler or by leaving the screen.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(AddMemberActivity.this, 1036, 0);
        }
    }

    /**
     * The super call prepares the base request. Each case then sets the service code and, where
     * needed, parameters in the inherited hs map on the inherited requestPack.
     */
    @Override
    public RemoteProcessCall getRequestContent(int iFuncNo) {
        RemoteProcessCall result = super.getRequestContent(iFuncNo);
        switch (iFuncNo) {
            case 1022: // 获取最常用的产品列表
                requestPack.setServiceCode("CRMIF.GetMostlyProductListJson");
                break;
            case 992: // 获取用户的办公地
                requestPack.setServiceCode("CRMIF.GetUserOfficialCity");
                break;
            case 997: // 获取指定的区域的上级
                hs.put("OfficialCity", customer.getOfficialCity());
                requestPack.setAll("CRMIF.GetSuperOfficialCityJson", hs);
                break;
            case 996: // 获取区域下面的所有子区域
                hs.put("CityID", 1);
                requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
                break;
            default:
                break;
            // The default label's position does not affect matching: every case ends in break, so
            // only the matching function number's code runs.
            case 1036:
                // The whole customer object is serialized with Gson and AES-encrypted with the
                // application's key and IV, so the server receives one encrypted JSON string as
                // its parameters.
                Gson gson = new Gson();
                String json = gson.toJson(customer);
                String enCryptstr = AESProvider.encrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, json);
                requestPack.setParams(enCryptstr);
                requestPack.setServiceCode("CRMIF.CustomerAddJson");
                break;
            case 993:
                hs.put("TableName", "CU_FeedMode");
                requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
                break;
            case 1023:
                hs.put("TableName", "CU_Role");
                requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
                break;
            case 3300:
                hs.put("TableName", "GetOppBrand");
                requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
                break;
            case 1037:
                requestPack.setServiceCode("CRMIF.GetWechatAutoRebindURL");
                break;
        }
        // Serializing requestPack after the switch captures whatever each case set. Unlisted
        // function numbers send the pack as the super call left it.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        result.Params = Params;
        return result;
    }

    /**
     * Replies are handled in place and null is returned. For example, a 1036 reply with a positive
     * return is kept as the new customer's ID.
     */
    @Override
    public WSIResultPack parseResponse(int functionNo, Object response) {
        WSIResultPack resultPack = super.parseResponse(functionNo, response);
        // A negative return shows the server's message, and no function-specific handling runs,
        // except for 1036, whose codes are handled below.
        if (resultPack.getReturn() < 0 && functionNo != 1036) {
            removeDialog(DIALOG_PROGRESS);
            showError("提示", resultPack.getReturnInfo());
        } else {
            switch (functionNo) {
                case 1022: {
                    removeDialog(DIALOG_PROGRESS);
                    // An empty result is treated as a session problem and the user is told to log
                    // in again. Products stay unloaded, so the next product tap retries.
                    String mostlyProductListStr = resultPack.getResult();
                    if (TextUtils.isEmpty(mostlyProductListStr)) {
                        showError("提示", "非法，请重新登录");
                        break;
                    }
                    String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, mostlyProductListStr);
                    Log.d("cody", "decryptStr:" + decryptStr);
                    // A decrypted literal "null" is skipped, leaving productData as before: null
                    // on first load, which keeps the load-on-tap path in onClick.
                    if (!"null".equalsIgnoreCase(decryptStr)) {
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<ArrayList<Product>>() {
                        }.getType();
                        mostlyProductList = gson.fromJson(decryptStr, typeToken);
                        productData = Util.transProduct(mostlyProductList);
                    }
                    break;
                }
                case 1037: {
                    removeDialog(DIALOG_PROGRESS);
                    // Uses the single-argument decrypt overload, unlike the other cases that pass
                    // the application key and IV.
                    String AutoRebindURL = AESProvider.decrypt(resultPack.getResult());
                    if (!TextUtils.isEmpty(AutoRebindURL)) {
                        Bundle bundle = new Bundle();
                        // Appends the submitted mobile as a query parameter. The screen then
                        // closes whether or not a URL came back.
                        bundle.putString("AutoRebindURL", AutoRebindURL + "?mobile=" + customer.Mobile);
                        openActivity(PromotorQRCodeActivity.class, bundle);
                    }
                    finish();
                    break;
                }

                case 1036: {
                    // Only 1036 reaches here with a negative return, so failure codes such as an
                    // invalid session are handled in the else branch instead of by the generic
                    // error above.
                    int result = resultPack.getReturn();
                    if (result > 0) {
                        Toast.makeText(AddMemberActivity.this, "增加新客户成功!", Toast.LENGTH_SHORT)
                                .show();
                        customer.setID(result);
                        // Stores the script text under "CB". For CallBack "done" it stores
                        // "javascript:done(1)".
                        if (!TextUtils.isEmpty(CallBack))
                            util.setStringValue("CB", "javascript:" + CallBack + "(1)");
                        // With AutoClose the screen leaves right after saving. Otherwise it chains
                        // request 1037 and leaves once that reply arrives.
                        if (AutoClose)
                            AddMemberActivity.this.onBackPressed();
                        else
                            sendRequest(this, 1037, 0);
                    } else {
                        removeDialog(DIALOG_PROGRESS);
                        switch (result) {
                            case RESPONSE_SESSION_INVALID:
                                showError("提示", "用户SESSION非法，需重新登录");
                                toLogin();
                                break;
                            default:
                                showError("提示", resultPack.getReturnInfo());

                        }
                    }
                    break;
                }
                case 993: { //获取喂养方式
                    removeDialog(DIALOG_PROGRESS);
                    String aesstr = resultPack.getResult();
                    String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, aesstr);
                    // A null or empty-array result keeps the previous datalist and shows a toast
                    // instead.
                    if (decryptStr == null || decryptStr.equals("[]")) {
                        showToast("未能获取喂养方式");
                    } else {
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<ArrayList<DicDataItem>>() {
                        }.getType();
                        datalist = gson.fromJson(decryptStr, typeToken);
                        // Drops the cached feed-mode dialog so the next showDialog rebuilds it
                        // with the new list instead of the one bound at first creation.
                        removeDialog(CHOICE_FEEDMODE_DIALOG);
                    }
                    break;
                }
                case 992:
                    removeDialog(DIALOG_PROGRESS);
                    // For 992 the return code itself is the office city ID, and only a positive
                    // value leads to request 997.
                    loginUserCity = resultPack.getReturn();
                    if (loginUserCity > 0)//有办公地
                        sendRequest(AddMemberActivity.this, 997, 0);
                    break;
                case 1023: { //获取会员身份
                    removeDialog(DIALOG_PROGRESS);
                    String decryptStrrole = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
                    if (decryptStrrole == null || decryptStrrole.equals("[]")) {
                        showToast("未能获取会员身份");
                    } else {
                        Gson gsonrole = new Gson();
                        rolelist = gsonrole.fromJson(decryptStrrole, new TypeToken<ArrayList<DicDataItem>>() {
                        }.getType());
                        // Role and brand replies open their dialog directly, so the tap that
                        // started the load ends in the picker.
                        showDialog(CHOICE_Role_DIALOG);
                    }
                    break;
                }
                case 3300: { //获取之前使用的品牌
                    removeDialog(DIALOG_PROGRESS);
                    String decryptStrbrand = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
                    if (decryptStrbrand == null || decryptStrbrand.equals("[]")) {
                        showToast("未能获取品牌信息");
                    } else {
                        Gson gsonbrand = new Gson();
                        brandlist = gsonbrand.fromJson(decryptStrbrand, new TypeToken<ArrayList<DicDataItem>>() {
                        }.getType());
                        showDialog(CHOICE_Brand_DIALOG);
                    }
                    break;
                }
            }
        }

        // Every reply is handled inside this method, so the caller gets no result pack.
        return null;
    }

    private TextView FeedModeSpinner;
    private Button provinceSpiner;
    private Button btn_prebrand;
    private Button btn_role;
    private Button funBtn;
    List<OfficialCity> provinceList;
    List<OfficialCity> areaList;

    /**
     * All three lists start empty, not null. onClick uses size() == 0 to decide whether the role
     * and brand lists still need loading.
     */
    private ArrayList<DicDataItem> datalist = new ArrayList<>();
    private ArrayList<DicDataItem> rolelist = new ArrayList<>();
    private ArrayList<DicDataItem> brandlist = new ArrayList<>();
    /**
     * 喂养方式ID
     */
    private int FeeMode = 0;
    /**
     * 注册产品
     */
    private TextView registerProductSpinner;

    /**
     * Set only by the 992 reply, and it decides whether 997 is sent.
     */
    private int loginUserCity = 0;
    /**
     * 选择的办公地点
     */
    private int OfficialCity = 0;
    List<OfficialCity> cityList;
}
