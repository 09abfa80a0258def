/*
 * Records a follow-up visit for a member looked up by mobile number. Creation starts a chain of
 * three dictionary loads: request 1071 returns the visit topics, whose handler sends 988 for the
 * not-used reasons, whose handler sends 1072 for the brands. Each response fills a model list and
 * a parallel string array that a choice dialog displays. Request 976 decrypts the customer for the
 * typed number and reveals the form. Committing validates the selections and sends 1076, and on
 * success the form is reset. getRequestContent builds every request body from the inherited hs,
 * requestPack and Params, and parseResponse routes each reply by its request code.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Dialog;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ReciprocalClassify;
import com.telvolia.ylcrmapp.model.UnUseReason;
import com.telvolia.ylcrmapp.model.UseBrand;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Every server call goes through the inherited sendRequest, which calls back into
 * getRequestContent for the body and into parseResponse for the reply.
 */
public class ReciprocalNewActivity extends BaseActivity {

    private static final String LOG_TAG = ReciprocalNewActivity.class.getSimpleName();
    private EditText phoneNumET;
    private Button queryBtn;
    private LinearLayout contentLL;
    private LinearLayout unUseReasonLL;
    private LinearLayout curUseBrandLL;
     //会员信息
     private TextView memberNameTV;
     private TextView memberMobilTV;
     private TextView babyBirthdayTV;

    private String phoneNum;

    private TextView classifyTV;
    private RadioGroup isNormalRG;
    private RadioButton yesNormalRB;
    private RadioButton noNormalRB;
    private TextView unUseReasonET;
    private TextView curUseBrandET;
    private EditText disposeContentET;
    private Button commitBtn;
    /**
     * These three lists run in step with the three arrays below: entry i of an array is the name
     * of entry i of its list, so a dialog position can be used to fetch the ID.
     */
    private List<UnUseReason> unUseReasonList = new ArrayList<UnUseReason>();
    private List<UseBrand> curUseBrandList = new ArrayList<UseBrand>();
    private List<ReciprocalClassify> classifyList = new ArrayList<ReciprocalClassify>();

    /**
     * These start empty, so a choice dialog opened before its data arrives lists no items.
     */
    private String[] classifyData = new String[0];
    private String[] unUseReasonData = new String[0];
    private String[] curUseBrandData = new String[0];


    // 选择未使用原因对话框
    private static final int CHOICE_UNUSEREASON_DIALOG_ID = 3;
    // 选择当前使用品牌对话框
    private static final int CHOICE_CURUSEBRAND_DIALOG_ID = 4;
    // 选择回访主题对话框
    private static final int CHOICE_CLASSIFY_DIALOG_ID = 5;

    /**
     * Stays 0 until request 976 returns a customer with a nonzero ID, and is sent unchanged as
     * CustomerID on commit.
     */
    private int customerID = 0;
    /**
     * A value of 0 means no topic has been picked yet, and commitReciprocal refuses to submit in
     * that state.
     */
    private int classify = 0;//回访主题
    /**
     * Only the radio group listener and clearData change this, always to either "Y" or "N".
     */
    private String isUsed = "Y";//是否正常使用，For Y=是
    /**
     * -1 is the not-chosen sentinel for both IDs. They are only required when isUsed is "N", and
     * otherwise they are sent as -1.
     */
    private int unUseReason = -1;
    private int curUseBrand = -1;
    /**
     * Captured from the edit box only when commit is pressed, so it always holds the trimmed text
     * of the latest attempt.
     */
    private String disposeContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reciprocalnew);
        initView();
        // The progress dialog stays up through the whole 1071, 988, 1072 chain and is removed when
        // the chain ends or fails.
        showProgress(null, getString(R.string.loading_data), null,null,true);
        sendRequest(this,1071,0);

    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("新增回访");
        findViewById(R.id.navBack).setOnClickListener(this);
        contentLL= (LinearLayout) this.findViewById(R.id.contentLL);
        unUseReasonLL= (LinearLayout) this.findViewById(R.id.unUseReasonLL);
        curUseBrandLL= (LinearLayout) this.findViewById(R.id.curUseBrandLL);

        memberNameTV= (TextView) this.findViewById(R.id.memberName);
        memberMobilTV= (TextView) this.findViewById(R.id.memberMobil);
        babyBirthdayTV= (TextView) this.findViewById(R.id.babyBirthday);
        classifyTV= (TextView) this.findViewById(R.id.classify);
        classifyTV.setOnClickListener(this);
        isNormalRG= (RadioGroup) this.findViewById(R.id.isNormalRG);
        // Switching to yes wipes both selections and hides their rows, so IDs picked earlier are
        // not sent with a "Y" answer. Switching to no only reveals the rows and leaves both IDs at
        // -1 until the user picks them.
        isNormalRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.yesNormal:
                        isUsed="Y";
                        unUseReason=-1;
                        curUseBrand=-1;
                        unUseReasonET.setText("");
                        curUseBrandET.setText("");
                        unUseReasonLL.setVisibility(View.GONE);
                        curUseBrandLL.setVisibility(View.GONE);

                        break;
                    case R.id.noNormal:
                        isUsed="N";

                        unUseReasonLL.setVisibility(View.VISIBLE);
                        curUseBrandLL.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });

        yesNormalRB= (RadioButton) this.findViewById(R.id.yesNormal);
        noNormalRB= (RadioButton) this.findViewById(R.id.noNormal);
        unUseReasonET= (TextView) this.findViewById(R.id.unUseReason);
        unUseReasonET.setOnClickListener(this);
        curUseBrandET= (TextView) this.findViewById(R.id.curUseBrand);
        curUseBrandET.setOnClickListener(this);
        disposeContentET= (EditText) this.findViewById(R.id.disposeContent);
        commitBtn= (Button) this.findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(this);
        phoneNumET= (EditText) this.findViewById(R.id.phoneNumET);
        queryBtn= (Button) this.findViewById(R.id.queryBtn);
        queryBtn.setOnClickListener(this);
    }


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case CHOICE_UNUSEREASON_DIALOG_ID :
                dialog = new ChoiceItemDialog(this, "请选择未使用原因", unUseReasonData,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                // arg2 is the clicked position, and it indexes both the name array
                                // and the matching list.
                                unUseReasonET.setText(unUseReasonData[arg2]);
                                unUseReason=unUseReasonList.get(arg2).getID();
                                dismissDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                            }
                        });
                break;

            case CHOICE_CURUSEBRAND_DIALOG_ID :
                dialog = new ChoiceItemDialog(this, "请选择当前使用品牌", curUseBrandData,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                curUseBrandET.setText(curUseBrandData[arg2]);
                                curUseBrand=curUseBrandList.get(arg2).getID();
                                dismissDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                            }
                        });
                break;
            case CHOICE_CLASSIFY_DIALOG_ID :
                dialog = new ChoiceItemDialog(this, "请选择回访主题", classifyData,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                classifyTV.setText(classifyData[arg2]);
                                classify=classifyList.get(arg2).getID();
                                dismissDialog(CHOICE_CLASSIFY_DIALOG_ID);
                            }
                        });
                break;
            default :
                // Any other ID, such as the progress dialog, is built by BaseActivity.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles this screen's own
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.classify:
                showDialog(CHOICE_CLASSIFY_DIALOG_ID);
                break;
            case R.id.commitBtn:
                commitReciprocal();
                break;
            case R.id.queryBtn:
                queryMemberInfo();
                break;
            case R.id.unUseReason:
                showDialog(CHOICE_UNUSEREASON_DIALOG_ID);
                break;
            case R.id.curUseBrand:
                showDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void queryMemberInfo() {
        // Trimming makes a number made only of spaces count as empty, so it is rejected without a
        // request being sent.
        phoneNum=phoneNumET.getText().toString().trim();

        // The entered number is stored in phoneNum because getRequestContent reads it from there
        // when building request 976.
        if(TextUtils.isEmpty(phoneNum)){
            Toast.makeText(this,"请输入手机号!",Toast.LENGTH_SHORT).show();
        }else {
            showProgress(null, getString(R.string.loading_data), null,null, true);
            sendRequest(this,976,0);
        }
    }

    private void commitReciprocal() {

        disposeContent=disposeContentET.getText().toString().trim();


        // The checks run in a fixed order: topic, usage answer, the reason and brand (only for
        // "N"), then the content text. Only the first failing check shows a message.
        if (classify==0) {
            showToast("请选择回访主题");
        }else if (TextUtils.isEmpty(isUsed)) {
            showToast("请选择是否正常使用");
        }else {
            if("N".equals(isUsed)) {
                // These early returns skip the content check, so a missing reason or brand is
                // reported before empty content.
                if (unUseReason == -1) {
                    showToast("请选择未使用原因");
                    return;
                }
                if (curUseBrand == -1) {
                    showToast("请选择当前使用品牌");
                    return;
                }
            }

            if (TextUtils.isEmpty(disposeContent)) {
                showToast("请填写回访内容");
            }else {
                showProgress(null, getString(R.string.loading_data), null,null, true);
                sendRequest(this,1076,0);
            }
        }

    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        // The base call supplies the RPC object. Each branch below adds its own fields to hs, and
        // the chosen server method and hs are then stored in requestPack.
        RemoteProcessCall rpc = super.getRequestContent(requestCode);

        if (requestCode == 1076) {
            // For example, a "Y" answer with topic 5 sends Classify 5, IsUsed "Y", UnUseReason -1
            // and CurUseBrand -1, together with the trimmed DisposeContent.
            hs.put("CustomerID",customerID);
            hs.put("Classify",classify);
            hs.put("IsUsed",isUsed);
            hs.put("UnUseReason",unUseReason);
            hs.put("CurUseBrand",curUseBrand);
            hs.put("DisposeContent",disposeContent);
            requestPack.setAll("CRMIF.SV_AddCompletekServiceJson",hs);
        }else if (requestCode == 976) {
            hs.put("Mobile",phoneNum);
            requestPack.setAll("CRMIF.GetCustomerByMobileJson",hs);

        }else if (requestCode == 1071) {
            // Loading the topics needs no fields beyond what the base class supplies.
            requestPack.setAll("CRMIF.SV_GetAppServiceClassifyJson",hs);

        }else if (requestCode == 988) {
            // The not-used reasons come from a generic dictionary lookup that is selected by table
            // name.
            hs.put("TableName","SVT_UnUseReason");
            requestPack.setAll("CRMIF.GetDicByTableNameJson",hs);

        }else if (requestCode == 1072) {
            requestPack.setAll("CRMIF.SV_GetOppBrandJson",hs);

        }

        // The whole pack is serialized with Gson into a single "RequestPack" parameter, so any
        // code without a branch above still sends whatever requestPack already holds.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        rpc.Params = Params;
        return rpc;
    }

    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        // The progress dialog is removed here for every request code, so the later removeDialog
        // calls for the same ID repeat this step.
        removeDialog(DIALOG_PROGRESS);

		if (requestCode == 1076) {
            removeDialog(DIALOG_PROGRESS);

            // A session-invalid result sends the user to login, 0 clears the form and confirms
            // success, and -1611 shows a failure message. Any other code produces no message at
            // all.
            int result = resultPack.getReturn();
            switch (result) {
                case RESPONSE_SESSION_INVALID:
                    showError("提示", "用户SESSION非法，需重新登录");
                    toLogin();
                    break;
                case 0:
                    clearData();
                    showToast("回访成功!");
                    break;
                case -1611:
                    showError("提示", "完成回访失败");
                    break;

            }
        }else if (requestCode == 976) {
            removeDialog(DIALOG_PROGRESS);

            // The result is an encrypted string. If it is empty, an error is shown and the form's
            // visibility stays as it was.
            String customerStr = resultPack.getResult();
            if (TextUtils.isEmpty(customerStr)) {
                showError("提示", "非法，请重新登录");
            } else {
                // Every reply on this screen is decrypted with the application-wide AES key and IV
                // before it is parsed as JSON.
                String customerjson = AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV,customerStr);

                // If the decrypted text is the literal "null", no member exists for the number.
                // customerID is reset, so the hidden form cannot be submitted against the previous
                // member.
                if("null".equalsIgnoreCase(customerjson)){
                    customerID=0;
                    contentLL.setVisibility(View.GONE);
                    Toast.makeText(this,"无会员信息!",Toast.LENGTH_SHORT).show();
                }else {
                    Gson gson = new Gson();
                    Type TypeToken = new TypeToken<Customer>() {
                    }.getType();
                    Customer customer = gson.fromJson(customerjson, TypeToken);
                    customerID=customer.getID();
                    // A parsed customer whose ID is 0 is treated as not found: the form is hidden
                    // and no toast is shown.
                    if (customerID != 0) {
                        memberNameTV.setText(customer.getRealName());
                        memberMobilTV.setText(customer.getMobile());
                        babyBirthdayTV.setText(customer.getBirthday());
                        contentLL.setVisibility(View.VISIBLE);
                    } else {
                        contentLL.setVisibility(View.GONE);
                    }
                }
            }
        }else if (requestCode == 1071) {

            String materialstr = resultPack.getResult();
            if (TextUtils.isEmpty(materialstr)) {
                removeDialog(DIALOG_PROGRESS);
                showError("提示", "非法，请重新登录");
            } else {
                String industryjson = AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV,materialstr);

                if("null".equalsIgnoreCase(industryjson)){
                    removeDialog(DIALOG_PROGRESS);
                }else {
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<ReciprocalClassify>>() {
                    }.getType();
                    // Both the list and the array are replaced whole. For example, three topics
                    // from the server give a classifyData of length 3, with positions 0 to 2
                    // matching classifyList.
                    classifyList = gson.fromJson(industryjson, typeToken);
                    int len=classifyList.size();
                    classifyData=new String[len];
                    for (int i = 0; i < len; i++) {
                        ReciprocalClassify reciprocalClassify=classifyList.get(i);
                        classifyData[i]=reciprocalClassify.getName();
                    }
                    // This drops any cached topic dialog, so the next tap shows the freshly loaded
                    // names.
                    removeDialog(CHOICE_CLASSIFY_DIALOG_ID);

                    // The next load is only sent on success. An empty or "null" reply ends the
                    // chain, which leaves the reasons and brands empty and the progress dialog
                    // removed.
                    sendRequest(this,988,0);
                }
            }

        }else if (requestCode == 988) {
            String tablestr = resultPack.getResult();
            if (TextUtils.isEmpty(tablestr)) {
                removeDialog(DIALOG_PROGRESS);
                showError("提示", "非法，请重新登录");
            } else {
                String tablejson = AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV,tablestr);

                if("null".equalsIgnoreCase(tablejson)){
                    removeDialog(DIALOG_PROGRESS);
                }else {
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<UnUseReason>>() {
                    }.getType();
                    // The local variable named unUseReason inside the loop below shadows the field
                    // of the same name only within that loop.
                    unUseReasonList = gson.fromJson(tablejson, typeToken);
                    int len=unUseReasonList.size();
                    unUseReasonData=new String[len];
                    for (int i = 0; i < len; i++) {
                        UnUseReason unUseReason=unUseReasonList.get(i);
                        unUseReasonData[i]=unUseReason.getName();
                    }
                    removeDialog(CHOICE_UNUSEREASON_DIALOG_ID);

                    // Loading the brands is the last step of the chain that onCreate starts.
                    sendRequest(this,1072,0);
                }
            }

        }else if (requestCode == 1072) {
            // As the last link in the chain, this step removes the progress dialog whether or not
            // any brands came back.
            removeDialog(DIALOG_PROGRESS);
            String materialstr = resultPack.getResult();
            if (TextUtils.isEmpty(materialstr)) {
                showError("提示", "非法，请重新登录");
            } else {
                String materialjson = AESProvider.decrypt(mcApplication.AESKeys.AESKey,
                        mcApplication.AESKeys.AESIV,materialstr);

                // A "null" reply here leaves the previous brand list and array in place, with no
                // message.
                if(!"null".equalsIgnoreCase(materialjson)){
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<UseBrand>>() {
                    }.getType();
                    curUseBrandList = gson.fromJson(materialjson,typeToken);

                    int len=curUseBrandList.size();
                    curUseBrandData=new String[len];
                    for (int i = 0; i < len; i++) {
                        UseBrand useBrand=curUseBrandList.get(i);
                        curUseBrandData[i]=useBrand.getName();
                    }
                    removeDialog(CHOICE_CURUSEBRAND_DIALOG_ID);
                }
            }
        }
        // The caller receives null for every request code, even after a reply has been handled
        // here.
        return null;
    }

    /**
     * Called after a successful commit to return the form to its starting state. It keeps the
     * loaded dictionary lists and arrays and the typed phone number, so the user must query a
     * member again before the next visit.
     */
    private void clearData() {
        contentLL.setVisibility(View.GONE);
        customerID=0;
        // Resetting the topic to 0 makes the next commit require a fresh topic pick.
        classify=0;//回访主题
        isUsed="Y";//正常使用
        unUseReasonLL.setVisibility(View.GONE);
        curUseBrandLL.setVisibility(View.GONE);
        unUseReason=-1;
        curUseBrand=-1;
        disposeContent="";
        classifyTV.setText("");
        // Checking yes fires the radio listener only when the checked button actually changes.
        // Because of that, the fields are also reset directly above rather than relying on the
        // listener.
        yesNormalRB.setChecked(true);
        unUseReasonET.setText("");
        curUseBrandET.setText("");
        disposeContentET.setText("");
    }

}
