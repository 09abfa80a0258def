/*
 * Shows one follow-up record handed over in the launching Intent and lets the user complete it,
 * cancel it, or forward the customer to COP or the member bank before completing it. initView
 * fills the screen from the record and, for an open record, unlocks the inputs and starts loading
 * the reason lists. Clicks are checked by commitReciprocal and then start numbered requests.
 * getRequestContent builds the payload for each request id, and parseResponse handles its reply,
 * sometimes starting the next request. The isUsed flag, the selected ids and the loaded lists are
 * shared fields, written by dialogs and replies and read by the payload builder.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses members it does not declare, so they come from BaseActivity or above it: hs, requestPack,
 * Params, mcApplication, DIALOG_PROGRESS and RESPONSE_SESSION_INVALID, plus showProgress,
 * sendRequest, showToast and showError.
 */
public class ReciprocalDetailActivity extends BaseActivity {
    /**
     * Ids for the Activity's managed dialogs. Android builds a dialog once per id and reuses it,
     * so the reply handlers call removeDialog after loading new data to force a rebuild.
     */
    private static final int CHOICE_UNUSEREASON_DIALOG_ID = 3;

    private static final int CHOICE_CURUSEBRAND_DIALOG_ID = 4;
    private static final int CHOICE_USEREASON_DIALOG_ID = 5;
    private EditText disposeContentET;
    private TextView memberNameTV;
    private TextView memberMobilTV;
    private TextView preCompleteDateTV;
    private TextView classifyTV;
    private TextView topicET;
    private LinearLayout ll_lastvisit;
    private TextView tv_VisitDate;
    private TextView tv_VisitTopic;
    private TextView tv_VisitPerson;
    private LinearLayout UseReasonLL;
    private RadioGroup isNormalRG;
    private RadioButton yesNormalRB;
    private RadioButton noNormalRB;
    private LinearLayout unUseReasonLL;
    private LinearLayout curUseBrandLL;
    private TextView unUseReasonET;
    private TextView UseReasonET;
    private TextView curUseBrandET;
    private LinearLayout actCompleteDateLL;
    private TextView actCompleteDateTV;
    private Button cancelBtn;
    private Button commitBtn;
    private Button ToCOPBtn;
    private Button ToBankBtn;

    /**
     * Trimmed text of the content box, stored by commitReciprocal and then sent by request 1074.
     */
    private String disposeContent;

    /**
     * "Y" or "N", taken from the record and then from the radio group. Empty or null means no
     * choice yet, and commitReciprocal refuses that.
     */
    private String isUsed;
    /**
     * The value -1 means nothing has been picked. commitReciprocal rejects -1 only for the fields
     * that the current isUsed value needs.
     */
    private int unUseReason = -1;
    private int curUseBrand = -1;
    private int UseReason = -1;

    /**
     * Filled by reply 988. Its order matches unUseReasonData, so a dialog position indexes both.
     */
    private List<UnUseReason> unUseReasonList = new ArrayList<UnUseReason>();
    /**
     * Filled by reply 1072, in the same order as curUseBrandData.
     */
    private List<UseBrand> curUseBrandList = new ArrayList<UseBrand>();
    /**
     * Loaded on demand by request 978 the first time the use-reason field is tapped while the list
     * is still empty.
     */
    private ArrayList<DicDataItem> UseReasonList = new ArrayList<>();

    /**
     * These start empty, so a choice dialog opened before its reply arrives shows no rows. The
     * later removeDialog then lets the next open build a dialog with the real names.
     */
    private String unUseReasonData[] = {};
    private String curUseBrandData[] = {};



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerreciprocaldetail);
        initView();
        // initView calls finish and returns early when the Intent has no record, which leaves this
        // field null. The last-service request is then skipped, because its payload needs the
        // customer id.
        if (mReciprocalRecord == null) return;

        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Request 1082 loads the customer's last service. Its reply fills the date, topic and
        // staff rows.
        sendRequest(this, 1082, 0);

    }

    /**
     * Set only from the "reciprocalRecord" Intent extra. The payload builder and the member-info
     * button both read it.
     */
    ReciprocalRecord mReciprocalRecord;

    private void initView() {
        Intent intent;

        ((TextView) findViewById(R.id.txtTitle)).setText("回访详情");
        findViewById(R.id.navBack).setOnClickListener(this);
        intent = this.getIntent();
        Serializable serializableExtra = intent.getSerializableExtra("reciprocalRecord");
        // Without the record nothing can be shown, so the Activity finishes before it touches any
        // view.
        if (serializableExtra == null) {
            this.finish();
            return;
        } else {
            mReciprocalRecord = (ReciprocalRecord) serializableExtra;
        }

        ll_lastvisit = (LinearLayout) findViewById(R.id.ll_lastvisit);
        UseReasonLL = (LinearLayout) findViewById(R.id.UseReasonLL);
        memberNameTV = (TextView) findViewById(R.id.memberName);
        memberMobilTV = (TextView) findViewById(R.id.memberMobil);
        preCompleteDateTV = (TextView) findViewById(R.id.preCompleteDate);
        classifyTV = (TextView) findViewById(R.id.classify);
        topicET = (TextView) findViewById(R.id.topic);

        memberNameTV.setText(mReciprocalRecord.getCustomerName());
        memberMobilTV.setText(mReciprocalRecord.getCustomerTele());
        tv_VisitDate = (TextView) findViewById(R.id.tv_VisitDate);
        tv_VisitTopic = (TextView) findViewById(R.id.tv_VisitTopic);
        tv_VisitPerson = (TextView) findViewById(R.id.tv_VisitPerson);


        // When a "mycustomer" extra is present, its name and mobile replace the values just taken
        // from the record.
        Serializable customerSerializableExtra = intent.getSerializableExtra("mycustomer");
        if (customerSerializableExtra != null) {
            Customer mCustomer = (Customer) customerSerializableExtra;
            // This local string has the same name as the field, which is why the field is written
            // through this. below.
            String memberNameTV = mCustomer.getRealName();
            int memberID = mCustomer.getID();
            if (memberID == 0) {
                this.finish();
            }
            this.memberNameTV.setText(memberNameTV);
            this.memberMobilTV.setText(mCustomer.getMobile());
        }

        preCompleteDateTV.setText(mReciprocalRecord.getPreCompleteDate());
        classifyTV.setText(mReciprocalRecord.getClassifyName());
        topicET.setText(mReciprocalRecord.getTopic());

        isNormalRG = (RadioGroup) this.findViewById(R.id.isNormalRG);
        // The listener is registered before unUseReasonLL and curUseBrandLL are assigned. That
        // works because the first setChecked call comes only after those assignments. Choosing yes
        // shows the use-reason row, and choosing no shows the unused-reason and brand rows.
        isNormalRG
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        switch (checkedId) {
                            case R.id.yesNormal:
                                isUsed = "Y";
                                UseReasonLL.setVisibility(View.VISIBLE);
                                unUseReasonLL.setVisibility(View.GONE);
                                curUseBrandLL.setVisibility(View.GONE);

                                break;
                            case R.id.noNormal:
                                isUsed = "N";
                                UseReasonLL.setVisibility(View.GONE);
                                unUseReasonLL.setVisibility(View.VISIBLE);
                                curUseBrandLL.setVisibility(View.VISIBLE);

                                break;
                            default:
                                break;
                        }
                    }
                });

        unUseReasonLL = (LinearLayout) this.findViewById(R.id.unUseReasonLL);
        curUseBrandLL = (LinearLayout) this.findViewById(R.id.curUseBrandLL);
        actCompleteDateLL = (LinearLayout) this
                .findViewById(R.id.actCompleteDateLL);
        yesNormalRB = (RadioButton) this.findViewById(R.id.yesNormal);
        noNormalRB = (RadioButton) this.findViewById(R.id.noNormal);
        unUseReasonET = (TextView) this.findViewById(R.id.unUseReason);
        unUseReasonET.setOnClickListener(this);
        UseReasonET = (TextView) this.findViewById(R.id.tv_UseReason);
        UseReasonET.setOnClickListener(this);
        curUseBrandET = (TextView) this.findViewById(R.id.curUseBrand);
        curUseBrandET.setOnClickListener(this);
        disposeContentET = (EditText) this.findViewById(R.id.disposeContent);

        // The record's isUsed seeds the shared flag. Calling setChecked below also fires the group
        // listener, which sets the same flag and visibility again.
        isUsed = mReciprocalRecord.getIsUsed();
        actCompleteDateTV = (TextView) this.findViewById(R.id.actCompleteDate);
        // A value other than "Y" or "N" checks no button but stays in isUsed. commitReciprocal
        // treats any non-"N" value as the used branch.
        if (!TextUtils.isEmpty(isUsed)) {
            if (isUsed.equals("Y")) {
                yesNormalRB.setChecked(true);

                UseReasonLL.setVisibility(View.VISIBLE);
                unUseReasonLL.setVisibility(View.GONE);
                curUseBrandLL.setVisibility(View.GONE);
            } else if (isUsed.equals("N")) {
                noNormalRB.setChecked(true);

                UseReasonLL.setVisibility(View.GONE);
                unUseReasonLL.setVisibility(View.VISIBLE);
                curUseBrandLL.setVisibility(View.VISIBLE);
            }

        }


        // Shows the names stored on the record. The numeric ids stay at -1 until a dialog choice
        // is made, so a commit without a new choice is refused.
        unUseReasonET.setText(mReciprocalRecord.getUnUseReasonName());
        UseReasonET.setText(mReciprocalRecord.getUnUseReasonName());
        curUseBrandET.setText(mReciprocalRecord.getCurUseBrandName());
        disposeContentET.setText(mReciprocalRecord.getDisposeContent());
        cancelBtn = (Button) this.findViewById(R.id.cancelBtn); // 取消回访
        cancelBtn.setOnClickListener(this);
        commitBtn = (Button) this.findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);

        ToCOPBtn = (Button) this.findViewById(R.id.ToCOPBtn); // 转COP
        ToCOPBtn.setOnClickListener(this);
        ToBankBtn = (Button) this.findViewById(R.id.ToBankBtn); // 转会员银行
        ToBankBtn.setOnClickListener(this);

        // Dispose state 1 makes the record editable and loads the reason lists. State 3 only shows
        // the actual completion date. Any other state leaves the inputs as the layout defines
        // them.
        int disposeState = mReciprocalRecord.getDisposeState();
        switch (disposeState) {
            case 1:
                ll_lastvisit.setVisibility(View.VISIBLE);
                yesNormalRB.setEnabled(true);
                noNormalRB.setEnabled(true);
                unUseReasonET.setEnabled(true);
                UseReasonET.setEnabled(true);
                curUseBrandET.setEnabled(true);
                disposeContentET.setEnabled(true);

                // For classify 526 the COP and bank buttons are shown in place of cancel and
                // commit. Both of those buttons still end in request 1074 once their own request
                // succeeds.
                if (mReciprocalRecord.getClassify() == 526) {
                    ToCOPBtn.setVisibility(View.VISIBLE); // 转COP
                    ToBankBtn.setVisibility(View.VISIBLE);// 转会员银行
                } else {
                    cancelBtn.setVisibility(View.VISIBLE); // 取消回访
                    commitBtn.setVisibility(View.VISIBLE);
                }

                // Starts the chain in which reply 988 fills the unused reasons and then sends
                // request 1072 for the brand list.
                showProgress(null, getString(R.string.loading_data), null, null, true);
                sendRequest(this, 988, 0);
                break;
            case 3:
                actCompleteDateLL.setVisibility(View.VISIBLE);
                actCompleteDateTV.setText(mReciprocalRecord
                        .getActCompleteDate());
                break;
            default:
                break;
        }

        // The title-bar function button opens the member information screen for this customer's
        // phone number.
        View rightFunLL = findViewById(R.id.rightFunLL);
        rightFunLL.setVisibility(View.VISIBLE);
        Button msgBtn = (Button) findViewById(R.id.funBtn);
        msgBtn.setText("会员信息");
        msgBtn.setOnClickListener(this);
    }

    /**
     * Called once per id by showDialog. The two array-based dialogs keep the arrays that existed
     * when they were built, which is why the reply handlers call removeDialog after replacing
     * them.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case CHOICE_UNUSEREASON_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择未使用原因", unUseReasonData,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                                    View view, int position, long id) {
                                unUseReasonET
                                        .setText(unUseReasonData[position]);
                                // The same position indexes the names array and the list, because
                                // reply 988 builds the array from the list in order.
                                unUseReason = unUseReasonList.get(position)
                                        .getID();
                                dismissDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                            }
                        });
                break;
            case CHOICE_CURUSEBRAND_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择当前使用品牌",
                        curUseBrandData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View view, int position, long id) {
                        curUseBrandET
                                .setText(curUseBrandData[position]);
                        curUseBrand = curUseBrandList.get(position).getID();
                        dismissDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                    }
                });
                break;
            case CHOICE_USEREASON_DIALOG_ID:
                // The DropDownDialog shows the "Name" property of each DicDataItem. The click
                // reads the current UseReasonList field, so a later reload of the list is picked
                // up.
                dialog = new DropDownDialog<>(this, "请选择使用原因", "Name", UseReasonList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        UseReason = UseReasonList.get(position).getID();
                        UseReasonET.setText(UseReasonList.get(position).getName());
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

    /**
     * The back key finishes the Activity at once. Other keys return false without passing the
     * event to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs first for every view, then the id switch below.
        super.onClick(v);
        switch (v.getId()) {
            // A commit is sent only when the checks pass. Failed checks have already shown their
            // toast.
            case R.id.commitBtn: {
                if (commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1074, 0);
                }
                break;
            }
            case R.id.tv_UseReason: {
                // While the list is empty, the tap sends request 978 instead, and its reply opens
                // the dialog. For example, the first tap sends 978, and later taps open the dialog
                // directly.
                if (UseReasonList.size() == 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(ReciprocalDetailActivity.this, 978, 0);
                } else {
                    showDialog(CHOICE_USEREASON_DIALOG_ID);
                }
                break;
             }
            // This dialog opens without a load check, because its data arrives through the 988
            // chain when the screen starts.
            case R.id.unUseReason:

                showDialog(CHOICE_UNUSEREASON_DIALOG_ID);

                break;
            case R.id.curUseBrand:
                showDialog(CHOICE_CURUSEBRAND_DIALOG_ID);

                break;
            case R.id.cancelBtn:
                cancelReciprocal();
                break;
            // COP and bank forwarding run the same checks as commit first. This is because their
            // successful replies send request 1074 using the fields stored here.
            case R.id.ToCOPBtn:
                if(commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(ReciprocalDetailActivity.this, 1052, 0);
                }
                break;
            case R.id.ToBankBtn:
                if (commitReciprocal()) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(ReciprocalDetailActivity.this, 1041, 0);
                }
                break;
            case R.id.funBtn: {
                Intent intent = new Intent(ReciprocalDetailActivity.this, MemberInfoActivity.class);
                intent.putExtra("customerphoneNum", mReciprocalRecord.getCustomerTele());
                // With CLEAR_TOP, if MemberInfoActivity is already in the task, the activities
                // above it are removed and that instance is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }

            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 取消回访
     */
    private void cancelReciprocal() {
        // Asks for confirmation. Only the positive button sends request 1075, and its reply closes
        // this screen on success.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定取消回访吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgress(null,
                                getString(R.string.loading_data),
                                null, null, true);
                        sendRequest(ReciprocalDetailActivity.this,
                                1075, 0);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * 提交
     */
    private Boolean commitReciprocal() {

        boolean flag = true;
        disposeContent = disposeContentET.getText().toString().trim();

        // Without a choice no reason check is possible, so the content check is skipped as well.
        if (TextUtils.isEmpty(isUsed)) {
            showToast("请选择是否正常使用");
            flag = false;
        } else {
            // The "N" branch needs both the unused reason and the brand. Every other value needs
            // only the use reason.
            if ("N".equals(isUsed)) {
                if (unUseReason == -1) {
                    showToast("请选择未使用原因");
                    return false;
                } else if (curUseBrand == -1) {
                    showToast("请选择当前使用品牌");
                    return false;
                }
            } else {
                if (UseReason == -1) {
                    showToast("请选择使用原因");
                    return false;
                }
            }

            // Reached only after the reason checks pass. An empty or whitespace-only content then
            // blocks sending.
            if (TextUtils.isEmpty(disposeContent)) {
                showToast("请填写回访内容");
                flag = false;
            }
        }

        return flag;
    }

    @Override
    public RemoteProcessCall getRequestContent(int reqId) {
        // The superclass call comes first. The branches below then add entries to the inherited hs
        // map and name the remote method on requestPack.
        RemoteProcessCall requestContent = super.getRequestContent(reqId);
        // Each request id maps to one remote method. An id not listed here still serialises
        // whatever requestPack already holds.
        if (reqId == 1082) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            requestPack.setAll("CRMIF.SV_GetLastServiceByClientJson", hs);
        } else if (reqId == 1075) {
            hs.put("ServiceID", mReciprocalRecord.getID());
            requestPack.setAll("CRMIF.SV_CancelServiceJson", hs);
        } else if (reqId == 1074) {
            hs.put("ServiceID", mReciprocalRecord.getID());
            hs.put("DisposeContent", disposeContent);
            hs.put("IsUsed", isUsed);
            // With "N", the unused-reason and brand ids are both sent. Otherwise the chosen
            // use-reason id is sent under the "UnUseReason" key and no brand entry is added.
            if ("N".equals(isUsed)) {
                hs.put("UnUseReason", unUseReason);
                hs.put("CurUseBrand", curUseBrand);
            } else {
                hs.put("UnUseReason", UseReason);
            }
            hs.put("ContinuePush", "");
            requestPack.setAll("CRMIF.SV_DisposeServiceJson", hs);
        } else if (reqId == 988) {
            requestPack.setAll("CRMIF.SV_GetUnUseReasonListJson", hs);
        } else if (reqId == 1072) {
            requestPack.setAll("CRMIF.SV_GetOppBrandJson", hs);
        } else if (reqId == 1052) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            requestPack.setAll("CRMIF.InviteClientToCOPActivityJson", hs);
        } else if (reqId == 1041) {
            hs.put("ClientID", mReciprocalRecord.getCustomerID());
            hs.put("Remark", "");
            requestPack.setAll("CRMIF.MyBank_AddClientToBankJson", hs);
        } else if (reqId == 978){
            requestPack.setAll("CRMIF.SV_GetUseReasonListJson", hs);
        }
        // The whole pack is sent as one JSON string under the "RequestPack" parameter.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        requestContent.Params = Params;
        return requestContent;
    }

    /**
     * Dispatches each reply by request id. A negative return shows the server's ReturnInfo, and
     * none of the branches below run, except for 1074 and 1075, whose codes are handled there.
     * Always returns null.
     */
    @Override
    public WSIResultPack parseResponse(int reqId, Object boby) {
        // The progress dialog is closed for every reply. The chained branches below reopen it when
        // they send another request.
        WSIResultPack resultPack = super.parseResponse(reqId, boby);
        removeDialog(DIALOG_PROGRESS);
        // A negative code from 1052 or 1041 is shown here, so inside their branches a return of
        // zero is what reaches the default toast.
        if (resultPack.getReturn() < 0 && reqId != 1074 && reqId != 1075) {
            showError("提示", resultPack.getReturnInfo());
        } else {
            try {
                if (reqId == 1082) {
                    removeDialog(DIALOG_PROGRESS);
                    String AESstringService = resultPack.getResult();
                    // The result is AES-decrypted with the application's key and IV before it is
                    // parsed as JSON.
                    String encodedServiceStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, AESstringService);

                    // The rows are filled only when the decrypted text is a real object. A null
                    // result, "[]" or "null" leaves the last-visit rows unchanged.
                    if (encodedServiceStr != null
                            && !encodedServiceStr.equals("[]")
                            && !encodedServiceStr.equals("null")) {
                        Gson gson = new Gson();

                        Type objectType = new TypeToken<Service>() {
                        }.getType();
                        Service followInfo =  gson.fromJson(encodedServiceStr,objectType);
                        tv_VisitDate.setText(followInfo.getActCompleteDate());
                        tv_VisitTopic.setText(followInfo.getTopic());
                        tv_VisitPerson.setText(followInfo.getTrackStaffName());
                    }
                }else if (reqId == 1075) { // 取消回访
                    removeDialog(DIALOG_PROGRESS);
                    int ret = resultPack.getReturn();
                    // A return of 0 means the cancel succeeded and the screen closes. Known
                    // negative codes get fixed messages, and any other negative code shows the
                    // server text.
                    switch (ret) {
                        case 0:
                            showToast("回访取消成功!");
                            this.finish();
                            break;
                        case -1616:
                            showError("提示","取消回访失败");
                            break;
                        case -1610:
                            showError("提示","回访单不存在或已完成");
                            break;
                        case RESPONSE_SESSION_INVALID:
                            showError("提示",
                                    "用户SESSION非法，需重新登录");
                            toLogin();
                            break;
                        // A positive code matches no case, so it shows nothing and leaves the
                        // screen open.
                        default:
                            if (ret < 0)
                                showError("提示", resultPack.getReturnInfo());
                            break;
                    }

                } else if (reqId == 1074) {
                    removeDialog(DIALOG_PROGRESS);
                    int ret = resultPack.getReturn();
                    switch (ret) {
                        case 0:
                            showToast("已完成回访!");
                            this.finish();
                            break;
                        case -1611:
                            showError("提示","完成回访失败");
                            break;
                        case -1610:
                            showError("提示","回访单不存在或已完成");
                            break;
                        case RESPONSE_SESSION_INVALID:
                            showError("提示",
                                    "用户SESSION非法，需重新登录");
                            toLogin();
                            break;
                        default:
                            if (ret < 0)
                                showError("提示", resultPack.getReturnInfo());
                            break;
                    }

                } else if (reqId == 988) {
                    String encodedServiceStr = resultPack.getResult();
                    // An empty result is reported as an illegal session. The brand request is then
                    // not sent.
                    if (TextUtils.isEmpty(encodedServiceStr)) {
                        removeDialog(DIALOG_PROGRESS);
                        showError("提示", "非法，请重新登录");
                    }else {
                        encodedServiceStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey,mcApplication.AESKeys.AESIV,encodedServiceStr);
                        // A decrypted "null" only closes the progress dialog. The reason list and
                        // the brand list both stay as they were.
                        if ("null".equalsIgnoreCase(encodedServiceStr)) {
                            removeDialog(DIALOG_PROGRESS);
                        }else {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<UnUseReason>>() {}.getType();
                            // The reply replaces the list, and the names array is rebuilt from it
                            // with the same length and order.
                            unUseReasonList = gson.fromJson(encodedServiceStr, listType);
                            int len = unUseReasonList.size();
                            unUseReasonData = new String[len];
                            for (int i = 0; i < len; i++) {
                                UnUseReason unUseReason = unUseReasonList.get(i);
                                unUseReasonData[i] = unUseReason.getName();
                            }
                            // This discards any cached unused-reason dialog, so the next open
                            // shows the new names.
                            removeDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                            // The brand list loads only after the unused reasons arrive, so a
                            // failed 988 also leaves the brands empty.
                            sendRequest(this, 1072, 0);
                        }
                    }
                } else if (reqId == 978) {
                    String encodedServiceStr = resultPack.getResult();
                    removeDialog(DIALOG_PROGRESS);
                    if (TextUtils.isEmpty(encodedServiceStr)) {
                        showError("提示", "非法，请重新登录");
                    } else {
                        encodedServiceStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, encodedServiceStr);
                        if ("null".equalsIgnoreCase(encodedServiceStr)) {
                            removeDialog(DIALOG_PROGRESS);
                        } else {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<DicDataItem>>() {
                            }.getType();
                            // The list is replaced and the dialog is opened straight away. That is
                            // possible because this request is sent only from a tap on the
                            // use-reason field.
                            UseReasonList = gson.fromJson(encodedServiceStr, listType);
                            showDialog(CHOICE_USEREASON_DIALOG_ID);
                        }
                    }
                } else if (reqId == 1072) {
                    removeDialog(DIALOG_PROGRESS);
                    String encodedServiceStr = resultPack.getResult();
                    if (TextUtils.isEmpty(encodedServiceStr)) {
                        showError("提示", "非法，请重新登录");
                    }else {
                        encodedServiceStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey,mcApplication.AESKeys.AESIV, encodedServiceStr);
                        // Any decrypted text other than "null" is parsed as a brand array.
                        if (!"null".equalsIgnoreCase(encodedServiceStr)) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<UseBrand>>() {}.getType();
                            curUseBrandList = gson.fromJson(encodedServiceStr, listType);
                            int len = curUseBrandList.size();
                            curUseBrandData = new String[len];
                            for (int i = 0; i < len; i++) {
                                UseBrand useBrand = curUseBrandList.get(i);
                                curUseBrandData[i] = useBrand.getName();
                            }
                            // This discards a brand dialog built earlier from the empty array, so
                            // the brands appear on the next open.
                            removeDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                        }
                    }
                } else if (reqId == 1052) {
                    int ret = resultPack.getReturn();
                    // A positive return means the customer was invited. The follow-up record is
                    // then completed through request 1074, whose reply finishes the screen on
                    // success.
                    if (ret > 0) {
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(this, 1074, 0);
                    } else {
                        removeDialog(DIALOG_PROGRESS);
                        switch (ret) {
                            case -10:
                                showToast("邀请失败");
                                break;
                            case -1:
                            case -2:
                                showToast("当前无双倍积分活动 ");
                                break;
                            // A return of zero lands here, because the negative codes were already
                            // handled before this branch.
                            default:
                                showToast("提交失败");
                                break;
                        }
                    }
                }else if (reqId == 1041) {
                    int ret = resultPack.getReturn();
                    // A positive return means the customer was added to the bank, and the record
                    // is then completed with 1074. A zero shows the generic failure toast.
                    if (ret > 0) {
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(this, 1074, 0);
                    } else {
                        removeDialog(DIALOG_PROGRESS);
                        switch (ret) {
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

                }

            } catch (Exception e) {
            }
        }
        return null;

    }
}
