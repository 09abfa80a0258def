/*
 * Shows one follow-up visit record passed in through the launching Intent and lets the user
 * complete or cancel it. initView fills the read-only fields from the record and the customer. For
 * a record in state 1 it also enables the inputs and chains two list loads: the unused-reason list
 * first, then the brand list once the first one parses. Clicks go through onClick to the two
 * choice dialogs, the commit checks or the cancel confirmation, and each path ends in sendRequest
 * with a page code. getRequestContent turns that page code into a service call and parseResponse
 * handles the matching reply, sharing the picked IDs, the isUsed flag and the parsed lists through
 * fields.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ReciprocalRecord;
import com.telvolia.ylcrmapp.model.UnUseReason;
import com.telvolia.ylcrmapp.model.UseBrand;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 回访详情
 */
public class CustomerReciprocalDetail extends BaseActivity {
    /**
     * Dialog IDs given to showDialog and removeDialog; each must match a case in onCreateDialog or
     * the superclass handles it instead.
     */
    private static final int CHOICE_UNUSEREASON_DIALOG_ID = 3;// 选择未使用原因
    private static final int CHOICE_CURUSEBRAND_DIALOG_ID = 4;// 选择当前品牌


    private TextView unUseReasonET;// 未使用原因
    /**
     * Holds the ID of the picked UnUseReason, not its list position; -1 means nothing picked,
     * which commitReciprocal rejects when isUsed is "N".
     */
    private int unUseReason = -1;

    private TextView curUseBrandET;// 当前品牌
    /**
     * Holds the ID of the picked UseBrand; -1 means nothing picked, which commitReciprocal rejects
     * when isUsed is "N".
     */
    private int curUseBrand = -1;

    private TextView topicET;// 回访主题
    private EditText disposeContentET;// 回访内容
    private String disposeContent;
    private RadioGroup isNormalRG;// 是否正常使用人群
    /**
     * Set first from the record, then by the radio listener; commitReciprocal treats "N" as the
     * strict case and any other non-empty value as the plain case.
     */
    private String isUsed;
    private RadioButton yesNormalRB, noNormalRB;// 正常使用RadioButton
    private Button cancelBtn, commitBtn;// 取消回访 完成回访
    private TextView memberNameTV, memberMobilTV, classifyTV,
            preCompleteDateTV;// 登记人、回访者电话、回访类别、预计回访时间
    /**
     * The record taken from the Intent; its ID is sent as ServiceID by both the commit and the
     * cancel request.
     */
    ReciprocalRecord mReciprocalRecord;
    private LinearLayout unUseReasonLL;// 未使用原因
    private LinearLayout curUseBrandLL;// 当前使用品牌
    private TextView actCompleteDateTV;// 完成时间
    private LinearLayout actCompleteDateLL;// 完成时间


    /**
     * Index i here and index i in unUseReasonData describe the same entry, because parseResponse
     * fills both from one loop; the brand pair below follows the same rule.
     */
    private List<UnUseReason> unUseReasonList = new ArrayList<UnUseReason>();
    private List<UseBrand> curUseBrandList = new ArrayList<UseBrand>();

    /**
     * Empty until the list is parsed, so a choice dialog opened before then has no items to show.
     */
    private String[] unUseReasonData = new String[0];
    private String[] curUseBrandData = new String[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customerreciprocaldetail);
        initView();
    }

    /**
     * Views must be bound before the record's values are written into them, and the record must be
     * read before anything else.
     */
    private void initView() {
        ((TextView) this.findViewById(R.id.txtTitle)).setText("回访详情");
        this.findViewById(R.id.navBack).setOnClickListener(this);
        Intent intent = getIntent();
        Serializable mycusrec_ser = intent
                .getSerializableExtra("reciprocalRecord");
        // Nothing can be filled without a record, so the method returns right after finish();
        // finish() on its own does not stop the rest of the method.
        if (null == mycusrec_ser) {
            this.finish();
            return;
        } else {
            mReciprocalRecord = (ReciprocalRecord) mycusrec_ser;
        }
        unUseReasonLL = (LinearLayout) findViewById(R.id.unUseReasonLL);
        curUseBrandLL = (LinearLayout) findViewById(R.id.curUseBrandLL);
        actCompleteDateLL = (LinearLayout) findViewById(R.id.actCompleteDateLL);

        memberNameTV = (TextView) findViewById(R.id.memberName);// 登记人
        memberMobilTV = (TextView) findViewById(R.id.memberMobil);// 登记人手机号
        preCompleteDateTV = (TextView) findViewById(R.id.preCompleteDate);// 预计回访时间
        classifyTV = (TextView) findViewById(R.id.classify);// 回访类别
        topicET = (TextView) findViewById(R.id.topic);// 回访主题

        preCompleteDateTV.setText(mReciprocalRecord.getPreCompleteDate());
        classifyTV.setText(mReciprocalRecord.getClassifyName());
        topicET.setText(mReciprocalRecord.getTopic());

        Serializable mycustomer_ser = intent
                .getSerializableExtra("mycustomer");
        // finish() only schedules the close, so the lines after it in this method still run on the
        // views bound above.
        if (null == mycustomer_ser) {
            this.finish();
        } else {
            Customer customer = (Customer) mycustomer_ser;
            String memberName = customer.getRealName();
            int customerId = customer.getID();
            if (customerId == 0) {
                this.finish();
            }
            memberNameTV.setText(memberName);
            memberMobilTV.setText(customer.getMobile());
        }

        // ------正常使用和未使用人群
        isNormalRG = (RadioGroup) this.findViewById(R.id.isNormalRG);
        // The listener is registered before the initial setChecked calls below, so those calls
        // also fire it and set isUsed and the section visibility the same way.
        isNormalRG
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.yesNormal:
                                isUsed = "Y";
                                unUseReasonLL.setVisibility(View.GONE);// 不使用原因
                                curUseBrandLL.setVisibility(View.GONE);// 当前使用品牌
                                break;
                            case R.id.noNormal:
                                isUsed = "N";
                                unUseReasonLL.setVisibility(View.VISIBLE);// 不使用原因
                                curUseBrandLL.setVisibility(View.VISIBLE);// 当前使用品牌
                                break;
                        }
                    }
                });

        yesNormalRB = (RadioButton) findViewById(R.id.yesNormal);
        noNormalRB = (RadioButton) findViewById(R.id.noNormal);

        // -----------------未使用原因
        unUseReasonET = (TextView) findViewById(R.id.unUseReason);
        unUseReasonET.setOnClickListener(this);

        // ---------------当前品牌
        curUseBrandET = (TextView) findViewById(R.id.curUseBrand);
        curUseBrandET.setOnClickListener(this);

        disposeContentET = (EditText) findViewById(R.id.disposeContent);// 回访内容
        actCompleteDateTV = (TextView) findViewById(R.id.actCompleteDate);// 完成时间

        // If the record holds an empty value or anything other than Y or N, no button is checked
        // and both sections keep their layout visibility.
        isUsed = mReciprocalRecord.getIsUsed();// 是否使用 Y 使用 N 不使用
        if (!TextUtils.isEmpty(isUsed)) {
            if (isUsed.equals("Y")) {//使用Y
                yesNormalRB.setChecked(true);
                unUseReasonLL.setVisibility(View.GONE);// 不使用原因
                curUseBrandLL.setVisibility(View.GONE);// 当前使用品牌
            } else if (isUsed.equals("N")) {//使用N
                noNormalRB.setChecked(true);
                unUseReasonLL.setVisibility(View.VISIBLE);// 不使用原因
                curUseBrandLL.setVisibility(View.VISIBLE);// 当前使用品牌
            }
        }

        unUseReasonET.setText(mReciprocalRecord.getUnUseReasonName());
        curUseBrandET.setText(mReciprocalRecord.getCurUseBrandName());
        disposeContentET.setText(mReciprocalRecord.getDisposeContent());

        cancelBtn = (Button) findViewById(R.id.cancelBtn);// 取消回访
        cancelBtn.setOnClickListener(this);
        commitBtn = (Button) findViewById(R.id.commitBtn);// 完成回访
        commitBtn.setOnClickListener(this);

        // States other than 1 and 3 leave the inputs and buttons as the layout defines them.
        int disposeState = mReciprocalRecord.getDisposeState();
        switch (disposeState) {
            case 1:// 未回访
                yesNormalRB.setEnabled(true);
                noNormalRB.setEnabled(true);
                unUseReasonET.setEnabled(true);
                curUseBrandET.setEnabled(true);
                disposeContentET.setEnabled(true);
                cancelBtn.setVisibility(View.VISIBLE);
                commitBtn.setVisibility(View.VISIBLE);
                // This progress dialog is closed in parseResponse: by the reason reply if it is
                // empty or "null", otherwise by the brand reply.
                showProgress(null, getString(R.string.loading_data), null,
                        null, true);
                // 取未使用原因清单
                this.sendRequest(this, 988, 0);
                break;
            case 3:// 已回访
                actCompleteDateLL.setVisibility(View.VISIBLE);
                actCompleteDateTV.setText(mReciprocalRecord
                        .getActCompleteDate());
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // showDialog caches a dialog after it is first created. The names array passed in is
            // the one present at that first opening, so the cached dialog is removed whenever its
            // list loads.
            case CHOICE_UNUSEREASON_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择未使用原因",
                        unUseReasonData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        unUseReasonET.setText(unUseReasonData[arg2]);
                        // For example, picking the third entry sets the text to unUseReasonData[2]
                        // and unUseReason to unUseReasonList.get(2).getID().
                        unUseReason = unUseReasonList.get(arg2).getID();
                        dismissDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                    }
                });
                break;
            case CHOICE_CURUSEBRAND_DIALOG_ID:
                dialog = new ChoiceItemDialog(this, "请选择当前使用品牌",
                        curUseBrandData, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        curUseBrandET.setText(curUseBrandData[arg2]);
                        curUseBrand = curUseBrandList.get(arg2).getID();
                        dismissDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                    }
                });
                break;
            default:
                // Any other ID, such as the progress dialog, is created by the superclass.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The superclass runs first, so it also sees the click before the cases here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.commitBtn:// 完成回访
                this.commitReciprocal();
                break;
            case R.id.unUseReason:// 选择未使用原因
                this.showDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                break;
            case R.id.curUseBrand:// 选择当前品牌
                this.showDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                break;
            case R.id.cancelBtn:// 取消回访
                this.cancelReciprocal();
                break;
            case R.id.navBack:
                this.onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Only the positive button sends the cancel request (page 1075); the negative button just
     * closes the prompt.
     */
    private void cancelReciprocal() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定取消回访吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgress(null, getString(R.string.loading_data), null,
                        null, true);
                sendRequest(CustomerReciprocalDetail.this, 1075, 0);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * ----------------------------------------完成回访
     */
    private void commitReciprocal() {
        // The trimmed text is stored in a field because getRequestContent reads it later when it
        // builds the request.
        disposeContent = disposeContentET.getText().toString().trim();

        // With no choice made, only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(isUsed)) {
            this.showToast("请选择是否正常使用");
        } else if ("N".equals(isUsed)) {
            // For "N" the checks run in the order reason, brand, content; the first missing one
            // shows its toast and stops the commit.
            if (unUseReason == -1) {
                this.showToast("请选择未使用原因");
                return;
            }
            if (curUseBrand == -1) {
                this.showToast("请选择当前使用品牌");
                return;
            }
            if (TextUtils.isEmpty(disposeContent)) {
                this.showToast("请填写回访内容");
            } else {
                showProgress(null, getString(R.string.loading_data), null,
                        null, true);
                this.sendRequest(this, 1074, 0);
            }
        } else {
            // Any other non-empty value, including "Y", needs only the content; the reason and
            // brand IDs are still sent as they stand, -1 if never picked.
            if (TextUtils.isEmpty(disposeContent)) {
                this.showToast("请填写回访内容");
            } else {
                showProgress(null, getString(R.string.loading_data), null,
                        null, true);
                this.sendRequest(this, 1074, 0);
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int page) {
        // The superclass call comes first to prepare remoteProcess; hs, requestPack and Params are
        // not declared in this class and are filled here before being serialized.
        RemoteProcessCall remoteProcess = super.getRequestContent(page);
        if (page == 1075) {// -----------------------------------------------取消回访
            // Cancelling needs only the visit ID.
            hs.put("ServiceID", mReciprocalRecord.getID());
            requestPack.setAll("CRMIF.SV_CancelServiceJson", hs);
        } else if (page == 1074) {// --------------------------------完成回访
            hs.put("ServiceID", mReciprocalRecord.getID());// 回访Id
            hs.put("DisposeContent", disposeContent);// 回访内容
            hs.put("IsUsed", isUsed);
            // These are the IDs from the choice dialogs, or -1 when nothing was picked.
            hs.put("UnUseReason", unUseReason);
            hs.put("CurUseBrand", curUseBrand);
            hs.put("ContinuePush", "");
            requestPack.setAll("CRMIF.SV_DisposeServiceJson", hs);
        } else if (page == 988) {
            // The two list requests set only a service code and add no parameters.
            requestPack.setServiceCode("CRMIF.SV_GetUnUseReasonListJson");
        } else if (page == 1072) {
            requestPack.setServiceCode("CRMIF.SV_GetOppBrandJson");
        }
        // requestPack is turned into a JSON string and sent as the single RequestPack parameter,
        // whatever the page code.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcess.Params = Params;
        return remoteProcess;
    }

    @Override
    public WSIResultPack parseResponse(int page, Object response) {
        // Always returns null; the work for each page is done in place here.
        WSIResultPack res = super.parseResponse(page, response);
        if (page == 1075) {// ---------------------取消回访
            // The progress dialog is closed before the result code is checked; a code not listed
            // below closes it and shows nothing else.
            removeDialog(DIALOG_PROGRESS);
            int ret = res.getReturn();
            switch (ret) {
                case -1616:
                    showError("提示", "取消回访失败");
                    break;
                case -1610:
                    showError("提示", "回访单不存在或已完成");
                    break;
                case RESPONSE_SESSION_INVALID:
                    showError("提示", "用户SESSION非法，需重新登录");
                    // After the error is shown, the user is sent back to log in.
                    this.toLogin();
                    break;
                case 0:
                    showToast("回访取消成功!");
                    this.finish();
                    break;
            }
        } else if (page == 1074) {// -------------------完成回访
            removeDialog(DIALOG_PROGRESS);
            int ret = res.getReturn();
            switch (ret) {
                case -1611:
                    showError("提示", "完成回访失败");
                    break;
                case -1610:
                    showError("提示", "回访单不存在或已完成");
                    break;
                case RESPONSE_SESSION_INVALID:
                    showError("提示", "用户SESSION非法，需重新登录");
                    this.toLogin();
                    break;
                case 0:
                    showToast("已完成回访!");
                    this.finish();
                    break;
            }
        } else if (page == 988) {//未使用原因清单
            // The result arrives as an encrypted string; an empty one closes the progress dialog
            // and shows an error instead of decrypting.
            String classifyStr = res.getResult();
            if (TextUtils.isEmpty(classifyStr)) {
                removeDialog(DIALOG_PROGRESS);
                showError("提示", "非法，请重新登录");
            } else {
                // Decrypted with the key and IV held on mcApplication, then read as JSON.
                classifyStr = AESProvider.decrypt(
                        mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV, classifyStr);
                // Gson turns the JSON text "null" into null, so this check prevents a call to
                // size() on it; the progress closes and the brand list is never requested.
                if ("null".equalsIgnoreCase(classifyStr)) {
                    removeDialog(DIALOG_PROGRESS);
                } else {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<UnUseReason>>() {
                    }.getType();
                    // The list and its name array are rebuilt together so positions stay aligned
                    // for the choice dialog.
                    unUseReasonList = gson.fromJson(classifyStr, type);
                    int len = unUseReasonList.size();
                    unUseReasonData = new String[len];
                    for (int i = 0; i < len; i++) {
                        UnUseReason unUseReason = unUseReasonList.get(i);
                        unUseReasonData[i] = unUseReason.getName();
                    }
                    // The brand request goes out only from here, so brands load only after the
                    // reason list has parsed.
                    removeDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                    //取机构品牌清单
                    this.sendRequest(this, 1072, 0);
                }
            }
        } else if (page == 1072) {// -----------------机构品牌清单
            // As the last step of the loading chain, this reply closes the progress dialog before
            // its result is checked.
            removeDialog(DIALOG_PROGRESS);
            String classifyStr = res.getResult();
            if (TextUtils.isEmpty(classifyStr)) {
                showError("提示", "非法，请重新登录");
            } else {
                classifyStr = AESProvider.decrypt(
                        mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV, classifyStr);
                // A "null" body keeps the earlier brand list and its name array, which are empty
                // by default.
                if (!"null".equalsIgnoreCase(classifyStr)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<UseBrand>>() {
                    }.getType();
                    curUseBrandList = gson.fromJson(classifyStr, type);
                    int len = curUseBrandList.size();
                    curUseBrandData = new String[len];
                    for (int i = 0; i < len; i++) {
                        UseBrand useBrand = curUseBrandList.get(i);
                        curUseBrandData[i] = useBrand.getName();
                    }
                    removeDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                }
            }
        }
        return null;
    }
}
