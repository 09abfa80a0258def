/*
 * Shows one member's profile and points, and lets the user edit the profile and send it back. The
 * customer comes either as the serialized mycustomer extra or is fetched by mobile number with
 * request 1035. fillFirstTabData then fills the read-only form and starts a chain of requests in
 * which each response in parseResponse sends the next one: the feed-mode dictionary (993), the
 * province list (996), the customer's current region (997), cities (995), areas (994) and finally
 * the points (REQUEST_GET_POINTS_INFO), which fillSecondTabData shows. getRequestContent builds
 * each request from shared fields such as customer, phoneNum and the selected province and city,
 * so those fields must be set before sendRequest is called with the matching code. Turning on
 * editCheckBox enables the fields; confirmCommit checks them, copies them into customer and sends
 * it encrypted as request 1037.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.component.DropDownDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.CustomerPointsInfo;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylcrmapp.util.Util;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * 会员查询
 * 
 */

public class MemberInfoActivity extends BaseActivity {
    private Button navBack;

    /**
     * Checking it puts the form in edit mode. Unchecking it, including the uncheck done in code
     * after a successful save, refills the form from customer and reloads the lookup lists.
     */
    private ToggleButton editCheckBox;

    /**
     * Visible only while editCheckBox is checked.
     */
    private Button confirmCommit;

    /**
     * 顾客信息
     */
    private Customer customer = null;
    private EditText customerNameET;
    private TextView familyRoleET;
    private TextView babyBirthdayET;
    /**
     * Holds the trimmed birthday text read in confirmCommit. fillFirstTabData uses a local
     * variable of the same name instead of this field.
     */
    private String babyBirthday;
    private EditText familyMobilET;
    private EditText familyAddrET;
    /**
     * Shows the customer's collect product name. It is disabled when the form is filled and
     * enabled in edit mode.
     */
    private TextView registerProductSpinner;
    private EditText EatQuantityOneMonthET;
    private EditText EatTimesOneDayET;
    /**
     * These two rows are visible only when the feed mode ID is above 1, both in fillFirstTabData
     * and in the feed-mode dialog.
     */
    private LinearLayout ll_EatTimesOneDay;
    private LinearLayout ll_EatQuantityOneMonth;
    /**
     * 通过手机获取顾客信息传递
     */
    private String phoneNum;
    /**
     * Read from the form in confirmCommit just before they are copied into customer.
     */
    private String customerName;
    private String familyRole;
    /**
     * Feed-mode dictionary entries. The 993 response replaces this list with the parsed one, and
     * the feed-mode dialog's click handler indexes it by the clicked position.
     */
    private ArrayList<DicDataItem> datalist = new ArrayList<DicDataItem>();
    /**
     * Selected feed mode ID, loaded from customer in fillFirstTabData. 0 means none is chosen and
     * blocks saving. Values above 1 also require a daily count and a monthly quantity before a
     * save.
     */
    private int FeeMode = 0;
    private TextView FeedModeSpinner;
    private RadioGroup isInterviewsRG;
    private RadioButton isInterviewsYRG;
    private RadioButton isInterviewsNRG;
    private RadioGroup isSmsRG;
    private RadioButton isSmsYRG;
    private RadioButton isSmsNRG;
    /**
     * Mirror the checked state of the interview and SMS radio groups. Their group listeners keep
     * them in step, and confirmCommit copies them to the customer's visit preferences.
     */
    private boolean isInterview = false;;
    private boolean isSmsview = false;
    private Button provinceSpiner;
    /**
     * Each label array is built from the matching OfficialCity list by Util.transOfficeCity. The
     * choice dialogs index the array and the list with the same position, so the two must keep the
     * same order and length.
     */
    private String[] provinceData;
    private Button citySpiner;
    private String[] cityData;
    private Button areaSpiner;
    private String[] areaData;
    List<OfficialCity> provinceList;
    /**
     * Current selection at each level. The province and city selections decide which children
     * requests 995 and 994 ask for. Only the area selection is written to the customer on save.
     */
    private OfficialCity provinceOfficialCity;
    List<OfficialCity> cityList;
    private OfficialCity cityOfficialCity;
    List<OfficialCity> areaList;
    private OfficialCity areaOfficialCity;
    /**
     * Ids passed to showDialog. Each must differ from the other dialog ids this activity uses,
     * including DIALOG_PROGRESS.
     */
    private static final int CHOICE_FAMILY_ROLE_DIALOG = 10;
    private static final int CHOICE_PROVINCE_DIALOG = 5;
    private static final int CHOICE_CITY_DIALOG = 6;
    private static final int CHOICE_AREA_DIALOG = 7;
    private static final int CHOICE_FEEDMODE_DIALOG = 19;

    /**
     * 积分收藏信息
     */
    private CustomerPointsInfo customerPointsInfo = new CustomerPointsInfo();
    private TextView balancePointsTV;
    private TextView totalAddUpPointsTV;
    private TextView thisMonthPointsTV;
    private TextView firstBuyDateTV;
    private TextView firstBuyProductTV;
    private TextView lastBuyDateTV;
    private TextView lastBuyProductTV;
    private TextView lastBuyQuantityTV;
    private TextView infoRegisterPersonTV;
    private Button intefralRechargeBtn;
    private Button intefralExchangeBtn;
    private Button intefralDetailBtn;
    private Button exchangeOrderBtn;
    private Button reciprocalServiceBtn;
    private Button returnProductBtn;

    /**
     * Request code for the points lookup. It ends every region-loading chain and is sent again
     * from onRestart.
     */
    private static final int REQUEST_GET_POINTS_INFO = 2;

    /**
     * Labels offered by the family-role dialog. The chosen text itself, not its index, becomes the
     * customer's home role.
     */
    private String[] familyRoleData = new String[] {
            "父亲", "母亲", "爷爷", "奶奶", "外公", "外婆", "其他"
    };
    /**
     * Managed-dialog id for the birthday picker. DATE_DIALOG_NEXT is the id of a second picker
     * backed by mNCalendar.
     */
    private static final int DATE_DIALOG_ID = 8;

    private static final int DATE_DIALOG_NEXT = 9;

    /**
     * Current birthday selection. fillFirstTabData sets it from the stored birthday, and it seeds
     * the birthday picker each time the picker opens.
     */
    private Calendar mCalendar;

    private Calendar mNCalendar;

    /**
     * Used both to parse the stored birthday and to format picked dates, so birthday text goes in
     * and out in yyyy-MM-dd form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 时间选择监听
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
                    // DatePicker months start at 0, as Calendar.MONTH does, so monthOfYear is set
                    // unchanged; month 0 formats as 01. Only the text field changes here. The
                    // customer gets the value when confirmCommit reads the field.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String dataString = sdf.format(mCalendar.getTime());
                    babyBirthdayET.setText(dataString);
                }
            };

    /**
     * 时间选择监听
     */
    private DatePickerDialog.OnDateSetListener mNDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                        int dayOfMonth) {
                    // Keeps mNCalendar on the picked day, so the next showing of DATE_DIALOG_NEXT
                    // opens there through onPrepareDialog.
                    mNCalendar.set(Calendar.YEAR, year);
                    mNCalendar.set(Calendar.MONTH, monthOfYear);
                    mNCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String dataString = sdf.format(mNCalendar.getTime());
                }
            };

    /**
     * 扩展功能
     */
    private ImageButton extraFunBtn;
    /**
     * Extra-function bar, shown and hidden by extraFunBtn with the in and out animations.
     */
    private View bottombar;

    private Animation funInAnimation;
    private Animation funOutAnimation;

    private Product choiceProduct;

    /**
     * initView must run first, because fillFirstTabData writes into the views it looks up. Both
     * calendars are created before the branch, because fillFirstTabData moves mCalendar to the
     * stored birthday.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberinfo);
        initView();
        mCalendar = Calendar.getInstance();
        mNCalendar = Calendar.getInstance();
        Intent thisIntent = getIntent();
        Serializable myCustomer = thisIntent.getSerializableExtra("mycustomer");

        // With no customer extra, the member is looked up by the phone number extra. The form is
        // filled only when the 1035 response arrives.
        if (myCustomer == null) {
            phoneNum = thisIntent.getStringExtra("customerphoneNum");
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 1035, 0);
        } else {
            customer = (Customer) myCustomer;
            fillFirstTabData();
            // This check runs only when the customer arrived as an extra. A customer loaded by
            // phone number never shows this source label.
            if (customer.getInfoSource().equals("40") || customer.getInfoSource().equals("41")) {
                findViewById(R.id.tv_mbsource).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reloads the points on return from another screen, such as recharge or exchange, so balances
     * changed there show here. Nothing is requested while the customer is still unknown.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (customer != null) {
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
        }
    }

    /**
     * Looks up every view and attaches listeners; the activity itself handles clicks through
     * onClick. The edit toggle's listener uses provinceSpiner and the radio buttons, which are
     * looked up further down. That order works because the listener runs only later, when the
     * toggle changes.
     */
    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("会员查询");
        navBack = (Button) findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        navBack.setVisibility(View.VISIBLE);

        confirmCommit = (Button) findViewById(R.id.confirmCommit);
        confirmCommit.setOnClickListener(this);

        registerProductSpinner = (TextView) findViewById(R.id.registerProductSpinner);
        registerProductSpinner.setOnClickListener(this);

        customerNameET = (EditText) findViewById(R.id.customerName);
        familyRoleET = (TextView) findViewById(R.id.familyRole);
        familyRoleET.setOnClickListener(this);
        babyBirthdayET = (TextView) findViewById(R.id.babyBirthday);
        babyBirthdayET.setOnClickListener(this);
        familyMobilET = (EditText) findViewById(R.id.familyMobil);
        familyAddrET = (EditText) findViewById(R.id.familyAddr);

        ll_EatTimesOneDay = (LinearLayout) findViewById(R.id.ll_EatTimesOneDay);
        ll_EatQuantityOneMonth = (LinearLayout) findViewById(R.id.ll_EatQuantityOneMonth);

        // 积分信息
        balancePointsTV = (TextView) findViewById(R.id.balancePoints);
        totalAddUpPointsTV = (TextView) findViewById(R.id.totalAddUpPoints);
        thisMonthPointsTV = (TextView) findViewById(R.id.thisMonthPoints);
        firstBuyDateTV = (TextView) findViewById(R.id.firstBuyDate);
        firstBuyProductTV = (TextView) findViewById(R.id.firstBuyProduct);
        lastBuyDateTV = (TextView) findViewById(R.id.lastBuyDate);
        lastBuyProductTV = (TextView) findViewById(R.id.lastBuyProduct);
        lastBuyQuantityTV = (TextView) findViewById(R.id.lastBuyQuantity);
        infoRegisterPersonTV = (TextView) findViewById(R.id.infoRegisterPerson);

        intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
        intefralRechargeBtn.setOnClickListener(this);
        intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
        intefralExchangeBtn.setOnClickListener(this);
        intefralDetailBtn = (Button) findViewById(R.id.intefralDetailBtn);
        intefralDetailBtn.setOnClickListener(this);
        exchangeOrderBtn = (Button) findViewById(R.id.exchangeOrderBtn);
        exchangeOrderBtn.setOnClickListener(this);
        reciprocalServiceBtn = (Button) findViewById(R.id.reciprocalServiceBtn);
        reciprocalServiceBtn.setOnClickListener(this);
        returnProductBtn = (Button) findViewById(R.id.returnProductBtn);
        returnProductBtn.setOnClickListener(this);

        extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
        extraFunBtn.setOnClickListener(this);

        bottombar = findViewById(R.id.bottombar);
        FeedModeSpinner = (TextView) findViewById(R.id.FeedModeSpinner);
        FeedModeSpinner.setOnClickListener(this);

        EatQuantityOneMonthET = (EditText) findViewById(R.id.EatQuantityOneMonthET);
        EatTimesOneDayET = (EditText) findViewById(R.id.EatTimesOneDayET);

        funInAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_in);
        funOutAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_out);

        editCheckBox = (ToggleButton) findViewById(R.id.editCheckBox);
        // Checking enables every editable field except the mobile number, which stays read-only.
        // Unchecking does more than disable the fields: fillFirstTabData restores the customer's
        // stored values, disables the fields again and resends requests 993 and 996.
        editCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    customerNameET.setEnabled(true);
                    familyRoleET.setEnabled(true);
                    familyAddrET.setEnabled(true);
                    babyBirthdayET.setEnabled(true);
                    provinceSpiner.setEnabled(true);
                    citySpiner.setEnabled(true);
                    areaSpiner.setEnabled(true);
                    isInterviewsYRG.setEnabled(true);
                    isInterviewsNRG.setEnabled(true);
                    isSmsNRG.setEnabled(true);
                    isSmsYRG.setEnabled(true);
                    FeedModeSpinner.setEnabled(true);
                    EatQuantityOneMonthET.setEnabled(true);
                    EatTimesOneDayET.setEnabled(true);
                    registerProductSpinner.setEnabled(true);
                    confirmCommit.setVisibility(View.VISIBLE);
                } else {
                    // customer is still null while the 1035 lookup is pending or after it found no
                    // member.
                    if (customer != null) fillFirstTabData();
                    confirmCommit.setVisibility(View.GONE);
                }
            }

        });

        provinceSpiner = (Button) findViewById(R.id.provinceSpiner);
        provinceSpiner.setOnClickListener(this);

        citySpiner = (Button) findViewById(R.id.citySpiner);
        citySpiner.setOnClickListener(this);

        areaSpiner = (Button) findViewById(R.id.areaSpiner);
        areaSpiner.setOnClickListener(this);

        isInterviewsRG = (RadioGroup) findViewById(R.id.isInterviewsRG);
        isInterviewsYRG = (RadioButton) findViewById(R.id.interviewYesNormal);
        isInterviewsNRG = (RadioButton) findViewById(R.id.interviewNoNormal);

        isSmsRG = (RadioGroup) findViewById(R.id.isSmsRG);
        isSmsYRG = (RadioButton) findViewById(R.id.smsYesNormal);
        isSmsNRG = (RadioButton) findViewById(R.id.smsNoNormal);

        // Keeps isInterview in step with the radio group. Any other id falls to the default case
        // and changes nothing.
        isInterviewsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.interviewYesNormal:
                        isInterview = true;
                        break;
                    case R.id.interviewNoNormal:
                        isInterview = false;
                        break;
                    default:
                        break;
                }
            }
        });

        isSmsRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.smsYesNormal:
                        isSmsview = true;
                        break;
                    case R.id.smsNoNormal:
                        isSmsview = false;
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * super.onClick runs first for every view, then this switch handles this screen's ids. Unknown
     * ids do nothing here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.provinceSpiner:

                showDialog(CHOICE_PROVINCE_DIALOG);
                break;
            case R.id.babyBirthday:
                showDialog(DATE_DIALOG_ID);
                break;
            case R.id.FeedModeSpinner:
                showDialog(CHOICE_FEEDMODE_DIALOG);
                break;
            case R.id.familyRole:
                showDialog(CHOICE_FAMILY_ROLE_DIALOG);
                break;
            case R.id.confirmCommit:
                confirmCommit();
                break;
            case R.id.extraFunBtn:
                // Visible means slide out and hide; hidden means slide in and show.
                if (bottombar.getVisibility() == View.VISIBLE) {
                    bottombar.startAnimation(funOutAnimation);
                    bottombar.setVisibility(View.GONE);
                } else {
                    bottombar.startAnimation(funInAnimation);
                    bottombar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.citySpiner:
                showDialog(CHOICE_CITY_DIALOG);
                break;
            case R.id.areaSpiner:
                showDialog(CHOICE_AREA_DIALOG);
                break;
            case R.id.intefralRechargeBtn:
                // Reuses the activity's own intent, so the next screen gets all its extras,
                // including the mycustomer extra stored after a phone lookup, plus the current
                // balance.
                Intent thisIntent = getIntent();
                thisIntent.setClass(this, IntefralRechargeActivity.class);
                thisIntent.putExtra("balancePoints", customerPointsInfo.getBalancePoints());
                startActivity(thisIntent);
                break;
            case R.id.returnProductBtn:
                // Only this entry hides the bar first, and it adds no balance extra.
                bottombar.setVisibility(View.GONE);
                Intent thisIntent6 = getIntent();
                thisIntent6.setClass(this, RetunProductActivity.class);
                startActivity(thisIntent6);
                break;
            case R.id.intefralExchangeBtn:
                Intent thisIntent2 = getIntent();
                thisIntent2.setClass(this, IntefralExchangeNActivity.class);
                thisIntent2.putExtra("balancePoints", customerPointsInfo.getBalancePoints());
                startActivity(thisIntent2);
                break;
            case R.id.intefralDetailBtn:
                Intent thisIntent3 = getIntent();
                thisIntent3.setClass(this, AssociatorIntegralDetailActivity.class);
                thisIntent3.putExtra("balancePoints", customerPointsInfo.getBalancePoints());
                startActivity(thisIntent3);
                break;
            case R.id.exchangeOrderBtn:
                Intent thisIntent4 = getIntent();
                thisIntent4.setClass(this, ExchangeOrderListActivity.class);
                thisIntent4.putExtra("balancePoints", customerPointsInfo.getBalancePoints());
                startActivity(thisIntent4);
                break;
            case R.id.reciprocalServiceBtn:
                Intent thisIntent5 = getIntent();
                thisIntent5.setClass(this, CustomerReciprocalServiceActivity.class);
                thisIntent5.putExtra("balancePoints", customerPointsInfo.getBalancePoints());
                startActivity(thisIntent5);
                break;
            case R.id.navBack:
                onBackPressed();
                break;

        }
    }

    /**
     * showDialog calls this once per id and caches the dialog, so data that changes between
     * showings must be pushed in onPrepareDialog. Ids not listed here fall through to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case CHOICE_PROVINCE_DIALOG:
                dialog = new ChoiceItemDialog(MemberInfoActivity.this, "请选择省份", provinceData,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                // Picking a province makes the chosen city and area invalid, so
                                // both selections and both label arrays are cleared before the new
                                // province's cities are requested with 995. Since cityOfficialCity
                                // is now null, the 995 response goes straight on to the points
                                // request instead of loading areas.
                                provinceSpiner.setText(provinceData[position]);
                                provinceOfficialCity = provinceList.get(position);
                                citySpiner.setText("");
                                areaSpiner.setText("");
                                cityOfficialCity = null;
                                areaOfficialCity = null;
                                cityData = null;
                                areaData = null;
                                dismissDialog(CHOICE_PROVINCE_DIALOG);
                                showProgress(null, getString(R.string.loading_data), null, null,
                                        true);
                                // 获取所选省份下的城市
                                sendRequest(MemberInfoActivity.this, 995, 0);
                            }
                        });
                break;
            case CHOICE_CITY_DIALOG:
                dialog = new ChoiceItemDialog(MemberInfoActivity.this, "请选择城市", cityData,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                // Picking a city clears only the area. The 994 response fills
                                // areaData and then reloads the points.
                                citySpiner.setText(cityData[position]);
                                cityOfficialCity = cityList.get(position);
                                areaSpiner.setText("");
                                areaOfficialCity = null;
                                areaData = null;
                                dismissDialog(CHOICE_CITY_DIALOG);
                                showProgress(null, getString(R.string.loading_data), null, null,
                                        true);
                                // 获取所选城市下的区县
                                sendRequest(MemberInfoActivity.this, 994, 0);
                            }
                        });
                break;
            case CHOICE_AREA_DIALOG:
                dialog = new ChoiceItemDialog(MemberInfoActivity.this, "请选择", areaData,
                        new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                // An area pick sends no request. It reaches the server only when
                                // confirmCommit saves.
                                areaSpiner.setText(areaData[position]);
                                areaOfficialCity = areaList.get(position);
                                dismissDialog(CHOICE_AREA_DIALOG);
                            }
                        });
                break;
            case DATE_DIALOG_ID:
                // Opens on mCalendar's date, which is the customer's parsed birthday or the time
                // the activity was created.
                dialog = new DatePickerDialog(this, mDateSetListener, mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case DATE_DIALOG_NEXT:
                dialog = new DatePickerDialog(this, mNDateSetListener, mNCalendar.get(Calendar.YEAR),
                        mNCalendar.get(Calendar.MONTH), mNCalendar.get(Calendar.DAY_OF_MONTH));
                break;

            case CHOICE_FAMILY_ROLE_DIALOG:
                dialog =
                        new ChoiceItemDialog(MemberInfoActivity.this, "请选择家庭角色",
                                familyRoleData,
                                new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                                        // The shown text is what confirmCommit later saves as the
                                        // home role.
                                        familyRoleET.setText(familyRoleData[position]);
                                        dismissDialog(CHOICE_FAMILY_ROLE_DIALOG);
                                    }
                                });
                break;
            case CHOICE_FEEDMODE_DIALOG:

                dialog =
                        new DropDownDialog<DicDataItem>(this, "请选择喂养方式", "Name", datalist,
                                new AdapterView.OnItemClickListener() {
                                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                                        // Feed mode IDs above 1 show the amount rows. Any other
                                        // choice at once zeroes both fields and the customer's
                                        // stored amounts. For example, mode 2 with 3 times a day,
                                        // then a pick of mode 1, leaves both at 0, and cancelling
                                        // the edit afterwards refills the form with those zeros.
                                        FeeMode = datalist.get(position).getID();
                                        FeedModeSpinner.setText(datalist.get(position).getName());
                                        dismissDialog(CHOICE_FEEDMODE_DIALOG);
                                        if (FeeMode > 1) {
                                            ll_EatTimesOneDay.setVisibility(View.VISIBLE);
                                            ll_EatQuantityOneMonth.setVisibility(View.VISIBLE);
                                        } else {
                                            EatTimesOneDayET.setText("0");
                                            EatQuantityOneMonthET.setText("0");
                                            customer.setEatTimesOneDay(0);
                                            customer.setEatQuantityOneMonth(0);
                                            ll_EatTimesOneDay.setVisibility(View.GONE);
                                            ll_EatQuantityOneMonth.setVisibility(View.GONE);
                                        }
                                    }
                                });
                break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Runs before every showing. The city and area arrays are pushed again because a province or
     * city pick replaces them after the dialog was first built. The date pickers are reset to
     * their calendars, so a dismissed picker reopens on the last set date, not where it was
     * scrolled.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case CHOICE_CITY_DIALOG:
                ChoiceItemDialog choiceItemDialog = (ChoiceItemDialog) dialog;
                choiceItemDialog.setData(cityData);
                break;
            case CHOICE_AREA_DIALOG:
                choiceItemDialog = (ChoiceItemDialog) dialog;
                choiceItemDialog.setData(areaData);
                break;
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
            case DATE_DIALOG_NEXT:
                ((DatePickerDialog) dialog).updateDate(mNCalendar.get(Calendar.YEAR),
                        mNCalendar.get(Calendar.MONTH), mNCalendar.get(Calendar.DAY_OF_MONTH));
                break;

        }
    }

    /**
     * The checks run in order: name, birthday, feed mode. The first failure shows a toast and
     * stops. The amounts are then parsed into customer before the amount check, so accepted values
     * stay on customer even when that check rejects the save.
     */
    private void confirmCommit() {
        customerName = customerNameET.getText().toString().trim();
        familyRole = familyRoleET.getText().toString().trim();
        babyBirthday = babyBirthdayET.getText().toString().trim();
        if (TextUtils.isEmpty(customerName)) {
            Toast.makeText(this, "请输入顾客姓名!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(babyBirthday)) {
            Toast.makeText(this, "请输入顾客宝宝生日!", Toast.LENGTH_SHORT).show();
        } else if (FeeMode == 0) {
            Toast.makeText(this, "请选择喂养方式!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Any parse failure, such as "abc", is swallowed and keeps the previous quantity;
                // "2.5" is stored as 2.5.
                if (!TextUtils.isEmpty(EatQuantityOneMonthET.getText().toString().trim())) {
                    customer.setEatQuantityOneMonth(Float.parseFloat(EatQuantityOneMonthET.getText()
                            .toString().trim()));
                }

            } catch (Exception e) {

            }
            // Times per day is taken only when every character is a digit. "2" is stored, while
            // "2.5" or "-1" keep the previous value. A digit run beyond int range also keeps the
            // previous value.
            if (!TextUtils.isEmpty(EatTimesOneDayET.getText().toString().trim())
                    && TextUtils.isDigitsOnly(EatTimesOneDayET.getText().toString().trim())) {
                try {
                    customer.setEatTimesOneDay(Integer.parseInt(EatTimesOneDayET.getText()
                            .toString().trim()));
                } catch (NumberFormatException e) {
                }
            }

            // For modes above 1, both stored amounts must be non-zero. Example: mode 2, times
            // field "3", quantity field empty and a stored quantity of 0 gives the amount toast.
            // With quantity "1.5" the save goes ahead.
            if (FeeMode == 0) {
                Toast.makeText(this, "请选择喂养方式!", Toast.LENGTH_SHORT).show();
            } else if (FeeMode > 1
                    && (customer.getEatTimesOneDay() == 0
                    || customer.getEatQuantityOneMonth() == 0)) {
                Toast.makeText(this, "请选择每月用量及每天食用次数!", Toast.LENGTH_SHORT).show();
            } else {
                // Only the form fields are copied over. Every other customer property, such as the
                // ID and mobile number, goes out as it was loaded.
                customer.setFeedMode(FeeMode > 0 ? FeeMode : customer.getFeedMode());
                customer.setRealName(customerName);
                customer.setHomeRole(familyRole);
                customer.setBirthday(babyBirthday);
                customer.setAddress(familyAddrET.getText().toString().trim());
                // The region is sent only when an area is selected. Choosing only a province or a
                // city leaves the stored region unchanged.
                if (areaOfficialCity != null) customer.setOfficialCity(areaOfficialCity.getID());

                customer.setVisitTeleLike(isInterview);
                customer.setVisitSMLike(isSmsview);

                showProgress(null, getString(R.string.loading_data), null, null, true);
                // 提交顾客资料修改
                sendRequest(this, 1037, 0);
            }
        }
    }

    /**
     * Fills the inherited hs map and requestPack for the given code, then packs requestPack as
     * Gson JSON into Params under RequestPack. The cases read shared fields, which must be set
     * first: 997 and the points request need customer, 995 needs provinceOfficialCity, 994 needs
     * cityOfficialCity, and 1035 needs phoneNum. A code with no case still goes through the final
     * packing step.
     */
    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        switch (requestCode) {
            case 997: // 上级行政区划
                hs.put("OfficialCity", customer.getOfficialCity());
                requestPack.setAll("CRMIF.GetSuperOfficialCityJson", hs);
                break;
            case 996: // 省份列表
                // The children of CityID 1 are loaded as the province list.
                hs.put("CityID", 1);
                requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
                break;
            case 995: // 省份下的城市
                hs.put("CityID", provinceOfficialCity.getID());
                requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
                break;
            case 994: // 城市下的区县
                hs.put("CityID", cityOfficialCity.getID());
                requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
                break;
            case 1035: // 按手机号查询顾客
                hs.put("Mobile", phoneNum);
                requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
                break;
            case 1037: // 更新顾客资料
                // The whole customer is sent as encrypted JSON in the params instead of through
                // hs, so every field on it goes out, including the values set in confirmCommit.
                Gson gson = new Gson();
                String customerStr = gson.toJson(customer);
                requestPack.setParams(AESProvider.encrypt(customerStr));
                requestPack.setServiceCode("CRMIF.CustomerUpdateJson");
                break;
            case REQUEST_GET_POINTS_INFO:
                hs.put("CustomerID", customer.getID());
                hs.put("AccountType", 1);

                requestPack.setAll("CRMIF.GetPointsInfoByCustomerIDJson", hs);
                break;

            case 993: // 喂养方式字典
                hs.put("TableName", "CU_FeedMode");
                requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
                break;
        }

        Gson gson = new Gson();
        Params.put("RequestPack", gson.toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    /**
     * Handles each response and starts the next request in the loading chain. It returns null for
     * every code. The progress dialog is removed at the start for each response, before any other
     * handling.
     */
    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        removeDialog(DIALOG_PROGRESS);
        // A negative return code stops all handling here and shows the server's text, except for
        // 1037, whose codes are handled below.
        if (resultPack.getReturn() < 0 && requestCode != 1037) {
            showError("提示", resultPack.getReturnInfo());
            return null;
        }
        String aesStr = "";
        Gson gson = null;
        Type type = null;
        String decryptStr = "";

        String pointsStr = "";
        switch (requestCode) {
            case REQUEST_GET_POINTS_INFO:
                // An empty result is treated as an invalid login. A decrypted "null" keeps the
                // previous points object, which starts as an empty CustomerPointsInfo, and the tab
                // is still refreshed.
                pointsStr = resultPack.getResult();
                if (TextUtils.isEmpty(pointsStr)) {
                    removeDialog(DIALOG_PROGRESS);
                    showError("提示", "非法，请重新登录");
                } else {
                    String decryptStr2 =
                            AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                    mcApplication.AESKeys.AESIV, pointsStr);
                    if (!"null".equalsIgnoreCase(decryptStr2)) {
                        Gson gson2 = new Gson();
                        Type type2 = new TypeToken<CustomerPointsInfo>() {
                        }.getType();
                        customerPointsInfo = gson2.fromJson(decryptStr2, type2);
                    }

                    fillSecondTabData();
                    removeDialog(DIALOG_PROGRESS);
                }
                break;
            case 1037:
                removeDialog(DIALOG_PROGRESS);
                // Success unchecks editCheckBox, whose listener refills the form from the saved
                // customer and reloads the lookups. Known codes get fixed messages, any other
                // negative code shows the server's text, and positive codes show nothing.
                switch (resultPack.getReturn()) {
                    case 0:
                        Toast.makeText(this, "会员资料修改成功!", Toast.LENGTH_SHORT).show();
                        editCheckBox.setChecked(false);
                        break;
                    case RESPONSE_SESSION_INVALID:// session failed
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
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
                    case -1507:
                        showError("提示", "VIP编码无效");
                        break;
                    case -1510:
                        showError("提示", "顾客ID不存在");
                        break;
                    case -1511:
                        showError("提示", "更新顾客资料失败");
                        break;
                    case -1512:
                        showError("提示", "更新顾客宝宝资料失败");
                        break;
                    case -1506:
                        showError("提示", "新增顾客宝宝资料失败");
                        break;
                    default:
                        if (resultPack.getReturn() < 0)
                            showError("提示", resultPack.getReturnInfo());
                        break;
                }
                break;

            case 993:
                removeDialog(DIALOG_PROGRESS);
                aesStr = resultPack.getResult();
                decryptStr =
                        AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                mcApplication.AESKeys.AESIV, aesStr);
                // A null result, a "null" body or an empty JSON array shows the toast and keeps
                // the old list.
                // Otherwise the label shows the entry whose ID equals the stored feed mode. If no
                // entry matches, the label stays as it was.
                if (decryptStr != null && !decryptStr.equals("[]")
                        && !"null".equalsIgnoreCase(decryptStr)) {
                    gson = new Gson();
                    type = new TypeToken<ArrayList<DicDataItem>>() {
                    }.getType();
                    datalist = gson.fromJson(decryptStr, type);
                    // The label is set here and not in fillFirstTabData because the mode names
                    // exist only once the dictionary arrives.
                    for (DicDataItem m : datalist) {
                        if (m.getID() == customer.getFeedMode()) {
                            FeedModeSpinner.setText(m.getName());
                            break;
                        }
                    }
                } else
                    showToast("未能获取喂养方式");
                break;
            case 997:
                // The positive return code picks which of Prov, City and Area are read: 1 sets the
                // province, 2 adds the city, and 3 or 4 set all three. Any other positive code
                // sets nothing new.
                int resultCode = resultPack.getReturn();
                if (resultCode > 0) {
                    gson = new Gson();
                    type = new TypeToken<OfficialCity>() {
                    }.getType();
                    aesStr = resultPack.getResult();
                    decryptStr = AESProvider.decrypt(aesStr);
                    Hashtable<String, Object> hscity =
                            Tools.JsonStrToHs(decryptStr,
                                    new String[] {
                                            "Prov", "City", "Area"
                                    });

                    switch (resultCode) {
                        case 1:
                            decryptStr = hscity.get("Prov").toString();
                            provinceOfficialCity = gson.fromJson(decryptStr, type);
                            provinceSpiner.setText(provinceOfficialCity.getName());
                            break;
                        case 2:
                            decryptStr = hscity.get("Prov").toString();
                            String cityDataStr = hscity.get("City").toString();
                            provinceOfficialCity = gson.fromJson(decryptStr, type);
                            cityOfficialCity = gson.fromJson(cityDataStr, type);
                            provinceSpiner.setText(provinceOfficialCity.getName());
                            citySpiner.setText(cityOfficialCity.getName());
                            break;
                        case 3:
                        case 4:
                            decryptStr = hscity.get("Prov").toString();
                            cityDataStr = hscity.get("City").toString();
                            String areaStr = hscity.get("Area").toString();
                            provinceOfficialCity = gson.fromJson(decryptStr, type);
                            cityOfficialCity = gson.fromJson(cityDataStr, type);
                            areaOfficialCity = gson.fromJson(areaStr, type);
                            provinceSpiner.setText(provinceOfficialCity.getName());
                            citySpiner.setText(cityOfficialCity.getName());
                            areaSpiner.setText(areaOfficialCity.getName());
                            break;

                        default:
                            break;
                    }
                    // The chain continues at the lowest known level: with a province, its cities
                    // load next; otherwise the points load directly.
                    if (provinceOfficialCity != null) {
                        sendRequest(this, 995, 0);
                    } else
                        sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
                } else {
                    // Reached only with return code 0, because negative codes returned earlier.
                    // The points still load.
                    removeDialog(DIALOG_PROGRESS);
                    sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
                }
                break;

            case 1035:
                aesStr = resultPack.getResult();
                // An empty result means an invalid login. A decrypted "null" means no member has
                // that number; customer then stays null, so onRestart and the edit toggle skip
                // their work.
                if (TextUtils.isEmpty(aesStr)) {
                    showError("提示", "非法，请重新登录");
                } else {
                    decryptStr =
                            AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                    mcApplication.AESKeys.AESIV, aesStr);
                    if ("null".equalsIgnoreCase(decryptStr)) {
                        Toast.makeText(this, "无会员信息!", Toast.LENGTH_SHORT).show();
                    } else {
                        gson = new Gson();
                        type = new TypeToken<Customer>() {
                        }.getType();
                        customer = gson.fromJson(decryptStr, type);
                        // Stores the fetched customer on the activity's intent. The next screens
                        // started from onClick reuse that intent, so they receive it as
                        // mycustomer.
                        if (getIntent().getSerializableExtra("mycustomer") == null)
                            getIntent().putExtra("mycustomer", customer);
                        fillFirstTabData();
                    }
                }
                break;
            case 996:
                pointsStr = resultPack.getResult();
                // Once the provinces are loaded, the chain goes on to 997 only if the customer has
                // a region; region 0 goes straight to the points. An empty or "null" result ends
                // the chain here, so no points request is sent.
                if (TextUtils.isEmpty(pointsStr)) {
                    removeDialog(DIALOG_PROGRESS);
                    showError("提示", "非法，请重新登录");
                } else {
                    decryptStr =
                            AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                    mcApplication.AESKeys.AESIV, pointsStr);
                    if ("null".equalsIgnoreCase(decryptStr)) {
                        removeDialog(DIALOG_PROGRESS);
                        Toast.makeText(this, "获取地址信息出错!", Toast.LENGTH_SHORT).show();
                    } else {
                        Gson gson2 = new Gson();
                        type = new TypeToken<ArrayList<OfficialCity>>() {
                        }.getType();
                        provinceList = gson2.fromJson(decryptStr, type);
                        provinceData = Util.transOfficeCity(provinceList);
                        if (customer.getOfficialCity() != 0)
                            sendRequest(this, 997, 0);
                        else {
                            sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
                        }
                    }
                }
                break;

            case 995:

                pointsStr = resultPack.getResult();
                if (TextUtils.isEmpty(pointsStr)) {
                    removeDialog(DIALOG_PROGRESS);
                    showError("提示", "非法，请重新登录");
                } else {
                    decryptStr =
                            AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                    mcApplication.AESKeys.AESIV, pointsStr);
                    if ("null".equalsIgnoreCase(decryptStr)) {
                        removeDialog(DIALOG_PROGRESS);
                        Toast.makeText(this, "获取地址信息出错!", Toast.LENGTH_SHORT).show();
                    } else {
                        gson = new Gson();
                        type = new TypeToken<ArrayList<OfficialCity>>() {
                        }.getType();
                        // Areas load next only when a city is selected, as after a 997 lookup.
                        // After a province pick the city is cleared, so the points follow
                        // directly.
                        cityList = gson.fromJson(decryptStr, type);
                        cityData = Util.transOfficeCity(cityList);
                        if (cityOfficialCity != null) {
                            sendRequest(this, 994, 0);
                        } else
                            sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
                    }
                }
                break;
            case 994:
                removeDialog(DIALOG_PROGRESS);
                pointsStr = resultPack.getResult();
                if (TextUtils.isEmpty(pointsStr)) {
                    removeDialog(DIALOG_PROGRESS);
                    showError("提示", "非法，请重新登录");
                } else {
                    decryptStr =
                            AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                                    mcApplication.AESKeys.AESIV, pointsStr);
                    if ("null".equalsIgnoreCase(decryptStr)) {
                        removeDialog(DIALOG_PROGRESS);
                        Toast.makeText(this, "获取地址信息出错!", Toast.LENGTH_SHORT).show();
                    } else {
                        gson = new Gson();
                        type = new TypeToken<ArrayList<OfficialCity>>() {
                        }.getType();
                        areaList = gson.fromJson(decryptStr, type);
                        areaData = Util.transOfficeCity(areaList);
                    }
                }
                // Sent whatever the outcome above, so this step always ends with the points
                // request, even when the area list could not be read.
                sendRequest(this, REQUEST_GET_POINTS_INFO, 0);
                break;
        }
        return null;
    }

    /*
     * 填充顾客资料
     */
    private void fillFirstTabData() {
        // Starts the dictionary (993) and province (996) loads, then writes the customer's values
        // into the form and disables every field, putting the screen back in read-only mode. It
        // runs after each successful lookup and each time edit mode is switched off.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 993, 0);
        sendRequest(this, 996, 0);
        // The category row appears only for a customer with a positive ID.
        if (customer.getID() > 0) {
            findViewById(R.id.ll_CategoryName).setVisibility(View.VISIBLE);
            TextView tv_CategoryName = (TextView) findViewById(R.id.tv_CategoryName);
            tv_CategoryName.setText(customer.getCategoryName());
        }
        customerNameET.setText(customer.getRealName());
        customerNameET.setEnabled(false);
        familyRoleET.setText(customer.getHomeRole());
        familyRoleET.setEnabled(false);
        familyMobilET.setText(customer.getMobile());
        familyMobilET.setEnabled(false);
        familyAddrET.setText(customer.getAddress());
        familyAddrET.setEnabled(false);

        EatQuantityOneMonthET.setText(String.valueOf(customer.getEatQuantityOneMonth()));
        EatTimesOneDayET.setText(String.valueOf(customer.getEatTimesOneDay()));
        EatQuantityOneMonthET.setEnabled(false);
        EatTimesOneDayET.setEnabled(false);
        registerProductSpinner.setEnabled(false);
        registerProductSpinner.setText(customer.getCollectProductName());
        String babyBirthday = customer.getBirthday();
        FeeMode = customer.getFeedMode();
        // The birthday is shown only if it parses as yyyy-MM-dd, which also moves mCalendar to
        // that day. Otherwise the field keeps its previous text and enabled state.
        if (!TextUtils.isEmpty(babyBirthday)) {
            try {
                Date date = sdf.parse(babyBirthday);
                babyBirthdayET.setText(babyBirthday);
                babyBirthdayET.setEnabled(false);
                mCalendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        provinceSpiner.setEnabled(false);
        citySpiner.setEnabled(false);
        areaSpiner.setEnabled(false);
        FeedModeSpinner.setEnabled(false);
        // Checking a button in the group changes its checked id, and the group listener then sets
        // the flag to match. The No branch relies on that listener to set the flag false.
        if (customer.isVisitTeleLike()) {
            isInterviewsYRG.setChecked(true);
            isInterview = true;
        } else {
            isInterviewsNRG.setChecked(true);
        }
        if (customer.isVisitSMLike()) {
            isSmsYRG.setChecked(true);
            isSmsview = true;
        } else {
            isSmsNRG.setChecked(true);
        }
        isInterviewsYRG.setEnabled(false);
        isInterviewsNRG.setEnabled(false);
        isSmsNRG.setEnabled(false);
        isSmsYRG.setEnabled(false);
        // Same rule as the feed-mode dialog: the amount rows show only for modes above 1.
        if (customer.getFeedMode() > 1) {
            ll_EatTimesOneDay.setVisibility(View.VISIBLE);
            ll_EatQuantityOneMonth.setVisibility(View.VISIBLE);
        } else {
            ll_EatTimesOneDay.setVisibility(View.GONE);
            ll_EatQuantityOneMonth.setVisibility(View.GONE);
        }
    }

    /**
     * 填充积分信息
     */
    private void fillSecondTabData() {
        // Shows points from customerPointsInfo and purchase history from customer, so both must be
        // loaded. It runs only from the points response.
        balancePointsTV.setText(customerPointsInfo.getBalancePoints());
        totalAddUpPointsTV.setText(customerPointsInfo.getTotalAddUpPoints());
        // Adding the number to an empty string turns it into text. Passing an int to setText would
        // look it up as a string resource.
        thisMonthPointsTV.setText("" + customerPointsInfo.getThisMonthPoints());
        firstBuyDateTV.setText(customer.getFirstBuyDate());
        firstBuyProductTV.setText(customer.getFirstBuyProductName());
        lastBuyDateTV.setText(customer.getLastBuyDate());
        lastBuyProductTV.setText(customer.getLastBuyProductName());
        lastBuyQuantityTV.setText(customer.getLastBuyQuantity() + "");
        infoRegisterPersonTV.setText(customer.getServicePromotorName());
    }
}
