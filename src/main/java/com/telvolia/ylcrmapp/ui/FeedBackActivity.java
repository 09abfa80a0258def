/*
 * Shows a feedback form where the user picks a first-level category, then a sub-category, types
 * text and submits it. onCreate starts request 1023, and parseResponse decrypts its reply into
 * datalist. Items with an empty Remark become the first-level choices in datalist1, and
 * getSubClassify finds the children whose Remark equals a parent ID. onClick sets the chosen IDs
 * in Classify and Classify2 from drop-down dialogs, and getRequestContent reads them to build
 * request 1150, whose successful reply closes the screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.DropDownDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {
    private EditText et_feedback;
    private TextView classify ;
    private TextView tv_classify2 ;
    /**
     * ID of the chosen first-level category. It stays 0 until the user picks one, and
     * getSubClassify uses its string form as the parent key.
     */
    private int Classify ;
    /**
     * ID of the chosen sub-category. A value of 0 means none is chosen and blocks submission, and
     * it is reset to 0 whenever the first level changes.
     */
    private int Classify2 ;
    /**
     * Every dictionary item from the 1023 reply, first and second level together.
     */
    private ArrayList<DicDataItem> datalist ;
    private ArrayList<DicDataItem> datalist1 ;
    /**
     * Cache of child lists keyed by parent ID string, filled lazily by getSubClassify.
     */
    private Map<String, ArrayList<DicDataItem>> subClassify = new HashMap<>();

    private DropDownDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        initView();
        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Request 1023 asks for the PM_AdviceClassify dictionary; parseResponse removes the
        // progress dialog opened above.
        sendRequest(this, 1023,0);
    }
    private void initView(){
        findViewById(R.id.funBtn).setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.ll_classify).setOnClickListener(this);
        findViewById(R.id.ll_classify2).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        classify = (TextView) findViewById(R.id.classify);

        tv_classify2 = (TextView) findViewById(R.id.classify2);
        ((TextView)findViewById(R.id.txtTitle)).setText("意见反馈");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_classify:
                // Nothing opens until the dictionary reply has produced at least one first-level
                // item.
                if(datalist1 != null && datalist1.size() > 0) {
                    dialog = new DropDownDialog<DicDataItem>(this, "请选择意见类别", "Name", datalist1,
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Classify = datalist1.get(position).getID();
                                    classify.setText(datalist1.get(position).getName());
                                    // Clearing the sub-category forces a fresh pick that belongs
                                    // to the new parent.
                                    Classify2 = 0;
                                    tv_classify2.setText("");
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.ll_classify2:
                // With Classify still 0 this looks up items whose Remark is "0"; with Classify 5
                // it lists items whose Remark is "5".
                if(getSubClassify(Classify + "").size() > 0) {
                    dialog = new DropDownDialog<DicDataItem>(this, "请选择意见类别", "Name", getSubClassify(Classify + ""),
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Classify2 = getSubClassify(Classify + "").get(position).getID();
                                    tv_classify2.setText(getSubClassify(Classify + "").get(position).getName());
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                }
                break;
            case R.id.ll_feedback:
                et_feedback.requestFocus();
                // The keyboard toggle runs 100 ms after focus on a Timer thread, and the task
                // cancels its own timer so the thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        timer.cancel();
                    }
                }, 100);
                break;
            case R.id.funBtn:
                // Only the sub-category is checked, because a sub-category can only be picked from
                // a first-level choice.
                if(!TextUtils.isEmpty(et_feedback.getText()) && Classify2 != 0) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1150, 0);
                }else{
                    MessageTools.showLongToast(getApplicationContext(), "请选择意见类型或填入正确内容");
                }
                break;
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int methodID) {
        RemoteProcessCall call =  super.getRequestContent(methodID);
        switch (methodID) {
            case 1150:
                // The server field Classify receives the sub-category ID, not the first-level one.
                hs.put("Classify",Classify2);
                hs.put("AdviceContent",et_feedback.getText().toString());
                requestPack.setAll("CRMIF.AdviceAddJson", hs);
                break;
            case 1023:
                hs.put("TableName","PM_AdviceClassify");
                requestPack.setAll("CRMIF.GetDicByTableNameJson", hs);
                break;
        }
        // The switch fills hs and requestPack, which come from the base class, and that pack is
        // serialised to JSON under RequestPack.
        Params.put("RequestPack",  new  Gson().toJson(requestPack));
        call.Params = Params;
        return call;
    }

    @Override
    public WSIResultPack parseResponse(int methodID, Object response) {
        String aesstr = "";
        String decryptStr ="";
        WSIResultPack resultPack =super.parseResponse(methodID, response);
        // The progress dialog is removed before any outcome is handled, so an error or an empty
        // result does not leave it showing.
        removeDialog(DIALOG_PROGRESS);
        if (resultPack.getReturn() < 0) {
            showError("提示", resultPack.getReturnInfo());
            return null;
        }
        switch (methodID) {
            case 1150:
                MessageTools.showLongToast(getApplicationContext(), "您已成功提交反馈");
                finish();
                break;
            case 1023://"CRMIF.GetDicByTableNameJson"
                aesstr = resultPack.getResult();
                // The result arrives AES-encrypted and is decrypted with the key and IV held by
                // the application object.
                decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, aesstr);
                if(decryptStr==null || decryptStr.equals("[]")){
                    showToast("未能意见类别");
                    return null;
                }
                else{
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<DicDataItem>>() {
                    }.getType();
                    datalist = gson.fromJson(decryptStr, type);
                    datalist1 = new ArrayList<>();
                    // An item with no Remark has no parent, so it is a first-level category.
                    for (DicDataItem m : datalist) {
                        if(TextUtils.isEmpty(m.getRemark())) {
                            datalist1.add(m);
                        }
                    }
                }
                break;
        }
        return null;
    }
    /**
     * Returns the items whose Remark equals SuperID and caches the list, so later calls with the
     * same key return the same object. If datalist is still null, an empty list is stored under
     * that key.
     */
    public ArrayList<DicDataItem> getSubClassify(String SuperID) {
        if (subClassify.containsKey(SuperID))
            return subClassify.get(SuperID);
        else {
            ArrayList<DicDataItem> sublist = new ArrayList<>();
            // the category list may not be loaded yet
            if (datalist != null) {
                for (DicDataItem m : datalist) {
                    if(SuperID.equals(m.getRemark()))
                    {sublist.add(m);}
                }
            }
            subClassify.put(SuperID, sublist);
            return subClassify.get(SuperID);
        }
    }
}
