/*
 * Shows one customer follow-up record passed in through the intent, lets the user record whether a
 * privilege was given and why, and submits the outcome to the server. Each numbered request sent
 * with sendRequest is turned into a remote call by getRequestContent, and its reply is handled by
 * parseResponse. That reply handling either decodes a list into the fields behind the choice
 * dialogs or sends the next request. A commit first runs commitReciprocal to validate, then sends
 * 1042, 1052 or 1041; a reply to 1042, or a positive reply to 1052 or 1041, sends 1074, which
 * files the visit result. The reason, brand, quantity and day fields are shared by the dialogs,
 * the validation and the request builder, with -1 meaning nothing chosen.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.component.DropDownDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.model.ReciprocalRecord;
import com.telvolia.ylcrmapp.model.Service;
import com.telvolia.ylcrmapp.model.UnUseReason;
import com.telvolia.ylcrmapp.model.UseBrand;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Reciprocal526DetailActivity extends BaseActivity {
    /**
     * Set once in initView from the "reciprocalRecord" extra; its ID, customer ID and phone feed
     * every request and the member-info screen.
     */
    ReciprocalRecord mReciprocalRecord;
    /**
     * Holds "Y" or "N"; it starts from the record, is changed by the radio group, and is
     * overwritten to "Y" while building request 1074 unless the no-privilege reason is 3.
     */
    private String isUsed;
    /**
     * The selected IDs here, and noprivilege and BuyBeforDay below, use -1 for "not chosen".
     * getRequestContent sends such a value as 0.
     */
    private int unUseReason=-1;
    private int UseReason=-1;
    private int curUseBrand=-1;
    private Button commitBtn, cancelBtn,ToCOPBtn, ToBankBtn;
    private TextView memberNameTV, memberMobilTV;
    private TextView preCompleteDateTV;
    private TextView actCompleteDateTV;
    private TextView classifyTV;
    private TextView topicET;
    private EditText disposeContentET,et_BuyBeforDay,et_RemainQuantity;
    private TextView unUseReasonET;
    private TextView curUseBrandET;
    private TextView UseReasonET;
    private RadioGroup isNormalRG;
    private RadioButton yesNormalRB;
    private RadioButton noNormalRB;
    private LinearLayout unUseReasonLL, curUseBrandLL, actCompleteDateLL,UseReasonLL,ll_noprivilege,ll_RemainQuantity,ll_BuyBeforDay;
    private LinearLayout ll_lastvisit;
    private TextView tv_VisitDate,tv_VisitTopic,tv_VisitPerson;
    /**
     * Managed dialog ids: showDialog builds each one through onCreateDialog the first time and
     * reuses it until removeDialog is called for that id.
     */
    private final static int CHOICE_UNUSEREASON_DIALOG_ID = 3;
    private final static int CHOICE_CURUSEBRAND_DIALOG_ID = 4;
    private final static int CHOICE_NOPRIVILEGE_DIALOG_ID = 5;
    private final static int CHOICE_USEREASON_DIALOG_ID = 6;
    private List<UnUseReason> unUseReasonList = new ArrayList<>();
    private List<UseBrand> curUseBrandList = new ArrayList<>();
    private ArrayList<DicDataItem> UseReasonList = new ArrayList<>();
    /**
     * These name arrays run parallel to unUseReasonList and curUseBrandList, so a dialog position
     * picks both the shown name and the ID at the same index.
     */
    private String[] unUseReasonData = new String[0];
    private String[] curUseBrandData = new String[0];
    private ArrayList<DicDataItem> noprivilegelist=new ArrayList<>();
    private TextView noprivilegespinner;
    private int noprivilege=-1;
    /**
     * Zero means no remaining quantity was entered; commitReciprocal rejects it for no-privilege
     * reason 1.
     */
    private float RemainQuantity=0;
    private int BuyBeforDay=-1;
    private String disposeContent;

    /**
     * 初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerreciprocaldetail526);
        initView();
        // initView calls finish and returns before setting the record when the extra is absent, so
        // this return keeps the request below from running then.
        if (mReciprocalRecord == null) return;
        //获取不给特权原因
        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Request 1045 fills noprivilegelist, which the no-privilege dialog lists.
        sendRequest(Reciprocal526DetailActivity.this, 1045, 0);
    }

    private void initView() {
        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText("回访详情");
        findViewById(R.id.navBack).setOnClickListener(this);
        UseReasonLL = (LinearLayout) findViewById(R.id.UseReasonLL);

        Intent intent = getIntent();
        // The record is required; without it the screen closes before any view is filled.
        Serializable re = intent.getSerializableExtra("reciprocalRecord");
        if (re == null) {
            finish();
            return;
        } else {
            mReciprocalRecord = (ReciprocalRecord) re;
        }
        tv_VisitDate =findViewById(R.id.tv_VisitDate);
        tv_VisitTopic=findViewById(R.id.tv_VisitTopic);
        tv_VisitPerson=findViewById(R.id.tv_VisitPerson);
        memberNameTV = (TextView)findViewById(R.id.memberName);
        memberMobilTV = (TextView)findViewById(R.id.memberMobil);
        preCompleteDateTV = (TextView)findViewById(R.id.preCompleteDate);
        classifyTV = (TextView)findViewById(R.id.classify);
        topicET = (TextView)findViewById(R.id.topic);

        memberNameTV.setText(mReciprocalRecord.getCustomerName());
        memberMobilTV.setText(mReciprocalRecord.getCustomerTele());

        // A customer passed alongside the record replaces the shown name and mobile. An ID of 0
        // calls finish, but the lines after it still run because finish only schedules the close.
        re = intent.getSerializableExtra("mycustomer");
        if(re != null) {
            Customer customer = (Customer)re;
            String realName=customer.getRealName();
            int id= customer.getID();
            if(id==0){
                finish();
            }
            memberNameTV.setText(realName);
            memberMobilTV.setText(customer.getMobile());
        }
        preCompleteDateTV.setText(mReciprocalRecord.getPreCompleteDate());
        classifyTV.setText(mReciprocalRecord.getClassifyName());
        topicET.setText(mReciprocalRecord.getTopic());

        UseReasonET= (TextView)findViewById(R.id.tv_UseReason);
        UseReasonET.setOnClickListener(this);

        isNormalRG = (RadioGroup)findViewById(R.id.isNormalRG);
        // The listener uses panels that are assigned further down; the setChecked calls below run
        // after those assignments, so the listener already finds the panels set when they trigger
        // it.
        isNormalRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of the radio choice clears the no-privilege reason. "N" also empties
                // its text and shows the no-privilege row, and the rows that depend on it appear
                // only after a reason is picked in that dialog.
                noprivilege=-1;
                switch(checkedId){
                    case R.id.yesNormal:
                        isUsed = "Y";
                        ll_noprivilege.setVisibility(View.GONE);
                        unUseReasonLL.setVisibility(View.GONE);
                        curUseBrandLL.setVisibility(View.GONE);
                        UseReasonLL.setVisibility(View.VISIBLE);
                        ll_RemainQuantity.setVisibility(View.GONE);
                        ll_BuyBeforDay.setVisibility(View.GONE);
                        break;

                    case R.id.noNormal:
                        isUsed = "N";
                        noprivilege=-1;
                        noprivilegespinner.setText("");
                        UseReasonLL.setVisibility(View.GONE);
                        ll_noprivilege.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        unUseReasonLL = (LinearLayout)findViewById(R.id.unUseReasonLL);
        curUseBrandLL = (LinearLayout)findViewById(R.id.curUseBrandLL);
        actCompleteDateLL = (LinearLayout)findViewById(R.id.actCompleteDateLL);
        ll_noprivilege=(LinearLayout)findViewById(R.id.ll_noprivilege);
        ll_RemainQuantity=(LinearLayout)findViewById(R.id.ll_RemainQuantity);
        ll_BuyBeforDay=(LinearLayout)findViewById(R.id.ll_BuyBeforDay);
        ll_lastvisit=(LinearLayout)findViewById(R.id.ll_lastvisit);

        yesNormalRB = (RadioButton)findViewById(R.id.yesNormal);
        noNormalRB = (RadioButton)findViewById(R.id.noNormal);
        unUseReasonET = (TextView) findViewById(R.id.unUseReason);
        unUseReasonET.setOnClickListener(this);
        curUseBrandET = (TextView) findViewById(R.id.curUseBrand);
        curUseBrandET.setOnClickListener(this);
        noprivilegespinner=(TextView)findViewById(R.id.noprivilegespinner);
        noprivilegespinner.setOnClickListener(this);
        disposeContentET = (EditText)findViewById(R.id.disposeContent);
        et_BuyBeforDay = (EditText)findViewById(R.id.et_BuyBeforDay);
        et_RemainQuantity = (EditText)findViewById(R.id.et_RemainQuantity);
        isUsed = mReciprocalRecord.getIsUsed();
        actCompleteDateTV = (TextView)findViewById(R.id.actCompleteDate);
        // Setting the radio here also fires the listener above, and the visibility lines then
        // adjust the rows. A value other than "Y" or "N", including empty, leaves both radios
        // unchecked; commitReciprocal rejects an empty isUsed.
        if(!TextUtils.isEmpty(isUsed)) {
            if(isUsed.equals("Y")) {
                yesNormalRB.setChecked(true);
                UseReasonLL.setVisibility(View.VISIBLE);
                unUseReasonLL.setVisibility(View.GONE);
                curUseBrandLL.setVisibility(View.GONE);
            } else if(isUsed.equals("N")) {
                noNormalRB.setChecked(true);
                unUseReasonLL.setVisibility(View.VISIBLE);
                UseReasonLL.setVisibility(View.GONE);
                curUseBrandLL.setVisibility(View.VISIBLE);
            }
        }
        // Both reason views start from the record's unuse-reason name, while the matching IDs stay
        // -1 until the user picks from a dialog. So the prefilled text alone does not pass
        // validation.
        unUseReasonET.setText(mReciprocalRecord.getUnUseReasonName());
        UseReasonET.setText(mReciprocalRecord.getUnUseReasonName());
        curUseBrandET.setText(mReciprocalRecord.getCurUseBrandName());
        disposeContentET.setText(mReciprocalRecord.getDisposeContent());

        cancelBtn = (Button)findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(this);
        commitBtn = (Button)findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
         ToCOPBtn = (Button)findViewById(R.id.ToCOPBtn);
         ToCOPBtn.setOnClickListener(this);
         ToBankBtn = (Button)findViewById(R.id.ToBankBtn);
         ToBankBtn.setOnClickListener(this);
        // State 1 is the editable case: inputs are enabled, the last visit is shown, and commit
        // appears only for classify 526. Requests 988 (unuse reasons, whose reply chains 1072 for
        // brands) and 1082 (last visit) are sent. State 3 only shows the actual completion date;
        // other states leave the layout as inflated.
        int disposeState = mReciprocalRecord.getDisposeState();
        switch(disposeState) {
            case 1:
                //编辑
                yesNormalRB.setEnabled(true);
                noNormalRB.setEnabled(true);
                UseReasonET.setEnabled(true);
                unUseReasonET.setEnabled(true);
                curUseBrandET.setEnabled(true);
                disposeContentET.setEnabled(true);
                noprivilegespinner.setEnabled(true);
                ll_lastvisit.setVisibility(View.VISIBLE);
                 switch (mReciprocalRecord.getClassify()){
                     case 526:
                         commitBtn.setVisibility(View.VISIBLE);
                        break;
                     default:
                         break;
                 }
                // One progress dialog covers both requests; parseResponse removes it when the
                // first reply arrives.
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(Reciprocal526DetailActivity.this, 988, 0);
                sendRequest(Reciprocal526DetailActivity.this, 1082, 0);

                break;
            case 3:
                actCompleteDateLL.setVisibility(View.VISIBLE);
                actCompleteDateTV.setText(mReciprocalRecord.getActCompleteDate());
                break;
        }

        // The extra top-right button opens the member information screen for this customer.
        findViewById(R.id.rightFunLL).setVisibility(View.VISIBLE);
        Button funBtn = (Button)findViewById(R.id.funBtn);
        funBtn.setText("会员信息");
        funBtn.setOnClickListener(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case CHOICE_UNUSEREASON_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择未使用原因", unUseReasonData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        unUseReasonET.setText(unUseReasonData[pos]);
                        // The position indexes both the name array and the list, so the shown text
                        // and the stored ID match.
                        unUseReason = unUseReasonList.get(pos).getID();
                        dismissDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                    }
                });
                break;
            case CHOICE_CURUSEBRAND_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择当前使用品牌", curUseBrandData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        curUseBrandET.setText(curUseBrandData[pos]);
                        curUseBrand = curUseBrandList.get(pos).getID();
                        dismissDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                    }
                });
                break;

            case CHOICE_NOPRIVILEGE_DIALOG_ID:
                dialog = new DropDownDialog<>(this, "请选择不给特权原因", "Name", noprivilegelist, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Picking a no-privilege reason first resets every dependent row, ID and
                        // text field, then shows only what that reason needs. ID 1 asks for the
                        // remaining quantity, ID 2 for days since purchase, and ID 3 for an unuse
                        // reason and the current brand; other IDs show none. For example,
                        // switching from 3 to 1 sets unUseReason and curUseBrand back to -1, so
                        // values from the earlier choice are not sent.
                        noprivilege=noprivilegelist.get(pos).getID();
                        noprivilegespinner.setText(noprivilegelist.get(pos).getName());
                        unUseReasonLL.setVisibility(View.GONE);
                        curUseBrandLL.setVisibility(View.GONE);
                        ll_RemainQuantity.setVisibility(View.GONE);
                        ll_BuyBeforDay.setVisibility(View.GONE);

                        unUseReason=-1;
                        curUseBrand=-1;
                        BuyBeforDay=-1;
                        et_BuyBeforDay.setText("");
                        et_RemainQuantity.setText("");
                        switch (noprivilege){
                            case 1:
                                ll_RemainQuantity.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                ll_BuyBeforDay.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                unUseReasonLL.setVisibility(View.VISIBLE);
                                curUseBrandLL.setVisibility(View.VISIBLE);
                                break;

                        }

                        dismissDialog(CHOICE_NOPRIVILEGE_DIALOG_ID);
                    }
                });
                break;

            case CHOICE_USEREASON_DIALOG_ID:
                dialog = new DropDownDialog<>(this, "请选择使用原因", "Name",UseReasonList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // The stored ID is what request 1074 sends under UnUseReason when isUsed
                        // is "Y".
                        UseReason=UseReasonList.get(pos).getID();
                        UseReasonET.setText(UseReasonList.get(pos).getName());
                        dismissDialog(CHOICE_USEREASON_DIALOG_ID);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onBackPressed, which just finishes. Other keys return false without
        // reaching the superclass handler.
        boolean processed = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            processed = true;
        }
        return processed;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()) {
            case R.id.commitBtn:
                // After validation, "N" sends 1042 to add the client to the bank with the reason
                // details; anything else sends 1052 to invite the client to the COP activity. Both
                // replies can lead on to 1074.
                if(commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                   if(isUsed.equals("N")){
                       sendRequest(this, 1042, 0);
                   }else{
                       sendRequest(this, 1052, 0);
                   }

                }
                break;
            case R.id.tv_UseReason:
                // The use-reason list loads lazily. The first tap sends 978, and its reply opens
                // the dialog; later taps open it directly.
                if (UseReasonList.size()==0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(Reciprocal526DetailActivity.this, 978, 0);
                    return;
                }else {
                    showDialog(CHOICE_USEREASON_DIALOG_ID);
                }

                break;
            case R.id.unUseReason:
                showDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                break;
            case R.id.curUseBrand:
                showDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                break;
            case R.id.cancelBtn:
                cancelReciprocal();
                break;
            case R.id.ToCOPBtn:
                // The COP and bank buttons run the same validation but pick their request
                // regardless of isUsed.
                if(commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1052, 0);

                }
                break;
            case R.id.ToBankBtn:
                if(commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1041, 0);
                }
                break;
            case R.id.noprivilegespinner:
                showDialog(CHOICE_NOPRIVILEGE_DIALOG_ID);
                break;
            case R.id.funBtn:
                // CLEAR_TOP brings back an existing member info screen above which this one sits,
                // instead of stacking a new copy.
                Intent thisIntent =new Intent(this,MemberInfoActivity.class);
                thisIntent.putExtra("customerphoneNum",mReciprocalRecord.getCustomerTele());
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }
    /**
     * Asks the user to confirm cancelling the visit. Only the confirm button sends 1075; its reply
     * code 0 closes this screen.
     */
    private void cancelReciprocal() {

        AlertDialog.Builder alter = new AlertDialog.Builder(this);
        alter.setMessage("确定取消回访吗？");
        alter.setTitle("提示");
        alter.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(Reciprocal526DetailActivity.this, 1075, 0);
            }
        });
        alter.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alter.create().show();
    }

    /**
     * Checks the inputs in order and shows a toast for the first missing one, returning false. As
     * a side effect it stores disposeContent, RemainQuantity and BuyBeforDay, which
     * getRequestContent later reads.
     */
    private Boolean commitReciprocal() {


        disposeContent = disposeContentET.getText().toString().trim();
        if (TextUtils.isEmpty(isUsed)) {
            showToast("请选择是否发送特权");
            return false;
        }
        // Parse failures, including empty text, are swallowed, so the field keeps its previous
        // value. For example, "2.5" sets 2.5, while "" leaves RemainQuantity as it was.
        try {
            RemainQuantity = Float.parseFloat(et_RemainQuantity.getText().toString().trim());
        }catch (Exception e){

        }
        try {
            BuyBeforDay = Integer.parseInt(et_BuyBeforDay.getText().toString().trim());
        }catch (Exception e){

        }
        // For "N", reason 1 needs a non-zero quantity, and reason 2 needs days other than -1, so
        // "0" is accepted. Reason 3 needs both an unuse reason and a brand, and other reason IDs
        // need nothing more. Any other isUsed needs a use-reason ID.
        if("N".equals(isUsed)) {
            if (noprivilege==-1) {
                showToast("请选择未使用原因");
                return false;
            }else {
                switch (noprivilege){
                    case 1:
                        if(RemainQuantity==0){  showToast("请填写剩余听数");
                            return false; }
                        break;
                    case 2:
                        if(BuyBeforDay==-1){ showToast("请填写几天前购买");
                            return false; }
                        break;
                    case 3:
                        if(unUseReason==-1){ showToast("请选择转牌原因");
                            return false; }else if(curUseBrand==-1){
                            showToast("请选择当前使用品牌");
                            return false;
                        }
                        break;
                }
            }

        }else{
            if (UseReason==-1) {
                showToast("请选择使用原因");
                return false;
            }
        }

        // The visit content is checked last, so it is required on both branches.
        if (TextUtils.isEmpty(disposeContent)) {
            showToast("请填写回访内容");
            return false;
        }

        return true;
    }


    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall vEntry = super.getRequestContent(type);
        if (type == 1082) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            requestPack.setAll("CRMIF.SV_GetLastServiceByClientJson", hs);
        }else if (type == 1045) {
            requestPack.setAll("CRMIF.MyBank_GetReasonListJson", hs);
        }else if (type == 1075) {
            hs.put("ServiceID", mReciprocalRecord.getID());
            requestPack.setAll("CRMIF.SV_CancelServiceJson", hs);
        } else if (type == 1074) {
            hs.put("ServiceID", mReciprocalRecord.getID());
            // Only no-privilege reason 3 keeps "N". Any other value, including -1 on the "Y" path,
            // sends "Y" and also rewrites the field. For example, "N" with reason 1 goes out as
            // IsUsed "Y", and UnUseReason then carries the use-reason ID, which is 0 if none was
            // picked.
            if(noprivilege!=3){
                isUsed="Y";
            }
            hs.put("IsUsed", isUsed);
            // When isUsed is "Y", the next put on the same key replaces this value with the
            // use-reason ID.
            hs.put("UnUseReason", unUseReason == -1 ? 0 : unUseReason);
            //有使用时传 使用原因
            if(isUsed.equals("Y")){
                hs.put("UnUseReason", UseReason == -1 ? 0 : UseReason);
            }
            hs.put("CurUseBrand", curUseBrand == -1 ? 0 : curUseBrand);
            hs.put("DisposeContent", disposeContent);
            requestPack.setAll("CRMIF.SV_DisposeServiceJson", hs);
        } else if (type == 988) {
            requestPack.setAll("CRMIF.SV_GetUnUseReasonListJson", hs);
        } else if (type == 1072) {
            requestPack.setAll("CRMIF.SV_GetOppBrandJson", hs);
        } else if (type == 1052) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            requestPack.setAll("CRMIF.InviteClientToCOPActivityJson", hs);
        }else if (type == 1041) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            hs.put("Remark","");
            requestPack.setAll("CRMIF.MyBank_AddClientToBankJson", hs);
        }else if (type == 1042) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            hs.put("Remark","");
            // Sentinels become 0 here too; the remaining quantity is sent as text, so 0 goes out
            // as "0.0".
            hs.put("Reason",noprivilege== -1 ? 0 : noprivilege );
            hs.put("RemainQuantity",String.valueOf(RemainQuantity));
            hs.put("BuyBeforDay",BuyBeforDay== -1 ? 0 : BuyBeforDay);
            hs.put("OppBrand", curUseBrand == -1 ? 0 : curUseBrand);
            requestPack.setAll("CRMIF.MyBank_AddClientToBankExJson", hs);
        }else if (type == 978) {
            // 根据表名获取字典
            hs.put("TableName", "SVT_UseReason");
            requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        vEntry.Params=Params;
        return vEntry;
    }
    @Override
    public WSIResultPack parseResponse(int type, Object rst) {
        // Every reply first drops the progress dialog. Branches that send a follow-up request show
        // it again. Any exception while decrypting or parsing ends handling of that reply without
        // a message, and the method returns null in every case.
        WSIResultPack result = super.parseResponse(type, rst);
        removeDialog(DIALOG_PROGRESS);

        try {
            if (type == 1082) {
                removeDialog(DIALOG_PROGRESS);
                String realRst = result.getResult();
                String realRst1 = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, realRst);
                // Results are decrypted with the application keys. Empty-array and "null" bodies
                // leave the last-visit views blank; otherwise the first service in the list is
                // shown as the last visit.
                if (realRst1 != null && !realRst1.equals("[]")&& !realRst1.equals("null")) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<Service>>() {}.getType();
                    ArrayList<Service> services = gson.fromJson(realRst1, listType);
                    if (services != null && !services.isEmpty()) {
                        Service lastService = services.get(0);
                        tv_VisitDate.setText(lastService.getActCompleteDate());
                        tv_VisitTopic.setText(lastService.getTopic());
                        tv_VisitPerson.setText(lastService.getTrackStaffName());
                    }
                }
            }else if (type == 1045) {
                removeDialog(DIALOG_PROGRESS);
                String realRst = result.getResult();
                String realRst1 = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, realRst);
                // The list is replaced by reference; the no-privilege dialog reads noprivilegelist
                // when it is built.
                if (realRst1 != null && !realRst1.equals("[]")) {
                    Gson gson = new Gson();
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<DicDataItem>>() {}.getType();
                    noprivilegelist = gson.fromJson(realRst1, listType);
                } else {
                    showToast("未能获取不给特权原因");
                }
            }else if (type == 1075) {
                removeDialog(DIALOG_PROGRESS);
                int resultCode = result.getReturn();
                // Code 0 means cancelled and closes the screen, and an invalid session sends the
                // user to login. -1616 and -1610 show failure or already-finished messages, and
                // other codes show nothing.
                switch (resultCode) {
                    case 0:
                        showToast("回访取消成功!");
                        finish();
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                    case -1616:
                        showError("提示", "取消回访失败");
                        break;
                    case -1610:
                        showError("提示", "回访单不存在或已完成");
                        break;
                }
            }
            else if (type == 1074) {
                removeDialog(DIALOG_PROGRESS);
                int resultCode = result.getReturn();
                // Same pattern as cancelling, with -1611 as the completion failure; only code 0
                // closes the screen.
                switch (resultCode) {
                    case 0:
                        showToast("已完成回访!");
                        finish();
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                    case -1611:
                        showError("提示", "完成回访失败");
                        break;
                    case -1610:
                        showError("提示", "回访单不存在或已完成");
                        break;
                }
            } else if (type == 988) {
                String realRst = result.getResult();
                // An empty body is treated as an invalid session, and a "null" body leaves the
                // lists unchanged. Otherwise the names are rebuilt in list order and the brand
                // request 1072 follows.
                if(TextUtils.isEmpty(realRst)) {
                    removeDialog(DIALOG_PROGRESS);
                    showError("提示", "非法，请重新登录");
                } else {
                    realRst = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, realRst);
                    if("null".equalsIgnoreCase(realRst)) {
                        removeDialog(DIALOG_PROGRESS);
                    } else {
                        Gson gson = new Gson();
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<UnUseReason>>() {
                        }.getType();
                        unUseReasonList = gson.fromJson(realRst, listType);
                        int len = unUseReasonList.size();
                        unUseReasonData = new String[len];
                        for(int i = 0; i < len; i++) {
                            UnUseReason unUseReason = unUseReasonList.get(i);
                            unUseReasonData[i] = unUseReason.getName();
                        }
                        // Dropping the managed dialog makes the next showDialog rebuild it from
                        // the new names.
                        removeDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                        //GetOppBrandList
                        sendRequest(this, 1072, 0);
                    }
                }
            } else if (type == 1072) {
                removeDialog(DIALOG_PROGRESS);
                String realRst = result.getResult();
                if(TextUtils.isEmpty(realRst)) {
                    showError("提示", "非法，请重新登录");
                } else {
                    realRst = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, realRst);
                    // A "null" body keeps the previous brand list and the already built dialog.
                    if(!"null".equalsIgnoreCase(realRst)) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<UseBrand>>() {
                        }.getType();
                        curUseBrandList = gson.fromJson(realRst, listType);
                        int len = curUseBrandList.size();
                        curUseBrandData = new String[len];
                        for(int i = 0; i < len; i++) {
                            UseBrand useBrand = curUseBrandList.get(i);
                            curUseBrandData[i] = useBrand.getName();
                        }
                        removeDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                    }
                }
            } else if (type == 1052) {
                int resultCode = result.getReturn();
                // A positive code means the invite succeeded and the visit result 1074 is sent.
                // -10 reports a failed invite, -1 and -2 report no double-points activity, and any
                // other code reports a generic submit failure.
                if (resultCode > 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1074, 0);
                } else {
                    removeDialog(DIALOG_PROGRESS);
                    switch (resultCode) {
                        case -10:
                            showToast("邀请失败");
                            break;
                        case -2:
                        case -1:
                            showToast("当前无双倍积分活动 ");
                            break;
                        default:
                            showToast("提交失败");
                            break;
                    }
                }
            }
            //MyBank_AddClientToBank
            else if(type == 1041){
                int resultCode = result.getReturn();
                // A positive code sends 1074. -10 means the client is already in the bank, -1
                // means the account is not a shopping-guide account, and other codes are generic
                // failures.
                if (resultCode > 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1074, 0);
                } else {
                    removeDialog(DIALOG_PROGRESS);
                    switch (resultCode) {
                        case -10:
                            showToast("该客户已在我的银行中");
                            break;
                        case -1:
                            showToast("非导购账户不可使用");
                            break;
                        default:
                            showToast("提交失败");
                            break;
                    }
                }
            }else if (type == 1042) {
                // 更新拜访总结
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, 1074, 0);
            }else
            if (type == 978) {
                String realRst = result.getResult();
                // 需要先隐藏进度条
                removeDialog(DIALOG_PROGRESS);
                if(TextUtils.isEmpty(realRst)) {
                    showError("提示", "非法，请重新登录");
                } else {
                    realRst = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, realRst);
                    if("null".equalsIgnoreCase(realRst)) {
                        removeDialog(DIALOG_PROGRESS);
                    } else {
                        Gson gson = new Gson();
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<DicDataItem>>() {
                        }.getType();
                        // The dialog is shown right after loading, so the first tap on the
                        // use-reason field ends with the choice list open.
                        UseReasonList = gson.fromJson(realRst, listType);
                        showDialog(CHOICE_USEREASON_DIALOG_ID);
                    }
                }
            }
        } catch (Exception e) {

        }

        // Callers get null rather than the parsed pack; all effects happen through the fields and
        // views above.
        return null;
    }
}
