/*
 * Builds a form of tag fields at run time from a remote panel description, and keeps the entered
 * values ready to send back. Once a non-empty panel code and a positive relate ID are set, the
 * values request (1301) goes out first. Its reply fills tagValues and then starts the
 * field-definition request (1300), whose reply fills tagList and drives generatelayout. Each
 * generated control writes edits into the shared tagValues map, keyed by TagID. submit checks that
 * map against the must-fill flags before sending request 1303. Network callbacks are posted to
 * responseHandler, and parseResponse or parseError take the outcome and close the progress dialog.
 */
package com.telvolia.ylcrmapp.component;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.db.TagDBProvider;
import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.http.IJson;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIRequestPack;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;
import com.telvolia.ylmc.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.ksoap2.serialization.SoapObject;

public class MC_TagView extends LinearLayout implements IJson {
    /**
     * Styled attributes from the DetailView styleable: index 0 is read as the panel code and index
     * 1 as the relate ID. The constructor recycles it, so it must not be read afterwards.
     */
    private final TypedArray typedArray;
    private Context mContext;
    private ProgressDialog progressDialog;
    private String AuthKey;
    /**
     * Field definitions from reply 1300, one string map per tag, with keys such as TagID,
     * LabelText, ControlType, ValueType, IsMustFill, Enable and Hint. It stays null until that
     * reply arrives.
     */
    private ArrayList<ArrayMap<String, String>> tagList;
    /**
     * Current value for each TagID, shared by every generated control. Multi-select values are
     * item values joined with '|'. The 1301 reply replaces the whole map.
     */
    private ArrayMap<String, String> tagValues = new ArrayMap<>();
    private String PanelCode = "";
    /**
     * Zero means unset; a panel loads only when RelateID is above zero and PanelCode is non-empty.
     */
    private int RelateID = 0;

    public MC_TagView(Context context) {
        this(context, null);
    }

    public MC_TagView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MC_TagView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // AuthKey is read once here, so later changes in the preferences do not reach this
        // instance.
        SharePreferenceUtil spu = new SharePreferenceUtil(context.getApplicationContext(), "MCSPreferences");
        AuthKey = spu.getStringValue("AuthKey");
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.DetailView);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // When the view is created from code, attrs is null, so getString(0) gives null and
        // getInt(1, 0) gives 0. No panel loads until setPanelCode supplies both values.
        PanelCode = typedArray.getString(0);
        RelateID = typedArray.getInt(1, 0);
        typedArray.recycle();
        if (!TextUtils.isEmpty(PanelCode) && RelateID > 0)
            initPanel();
    }

    private void initPanel() {
        // The handler must exist before the first request, because onParseResponse and onHttpError
        // post every reply to it.
        responseHandler = new RequestHandler(this);
        showProgress();
        // Values are fetched first. Definitions (1300) are requested from the 1301 reply, so
        // tagValues is ready to prefill the controls when they are built.
        sendRequest(this, 1301, 0);
    }

    /**
     * Every call with a valid code and ID starts a full reload, including a new progress dialog
     * and the 1301 then 1300 chain.
     */
    public void setPanelCode(String PanelCode, int RelateID) {
        this.PanelCode = PanelCode;
        this.RelateID = RelateID;
        if (!TextUtils.isEmpty(this.PanelCode) && this.RelateID > 0)
            initPanel();
    }

    /**
     * Returns the live map rather than a copy, so the caller sees later edits and its own changes
     * are what submit sends.
     */
    public ArrayMap<String, String> getData() {
        return tagValues;
    }

    public void submit() {
        // Nothing is sent until the definitions have loaded, or when no value has been loaded or
        // entered at all.
        if (tagList == null || tagValues == null || tagValues.size() == 0)
            return;
        //必填判断
        for (ArrayMap<String, String> map : tagList) {
            // Stops at the first required tag (IsMustFill "Y", any case) whose value is missing or
            // empty. It shows a toast naming that tag's label and sends nothing.
            if (map.get("IsMustFill").equalsIgnoreCase("Y")) {
                if (TextUtils.isEmpty(tagValues.get(map.get("TagID")))) {
                    MessageTools.showLongToast(mContext.getApplicationContext(), "请填写" + map.get("LabelText"));
                    return;
                }
            }
        }
        showProgress();
        sendRequest(this, 1303, 0);
    }

    @Override
    public RemoteProcessCall getRequestContent(int actionMode) {
        RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
        remoteProcessCall.REMOTE = "http://interface.example/crmif2/mcswsiapi.asmx";
        remoteProcessCall.Method = "Call";// service call name
        HashMap<String, Object> Params = new HashMap<String, Object>();// parameter
        Hashtable<String, Object> hs = new Hashtable<String, Object>();
        WSIRequestPack requestPack = new WSIRequestPack();
        // The action mode is also the pack sequence, and the same codes 1300, 1301 and 1303 choose
        // the branch in parseResponse.
        requestPack.setSequence(actionMode);
        requestPack.setAuthKey(AuthKey);
        // Any other mode leaves hs empty and skips setAll, so only the sequence and AuthKey are
        // packed.
        switch (actionMode) {
            case 1300:   //获取标签数据
                hs.put("PanelCode", PanelCode);
                requestPack.setAll("CRMIF.GetPanelModelFieldsJson", hs);
                break;
            case 1301:
                hs.put("PanelCode", PanelCode);
                hs.put("RelateID", RelateID);
                requestPack.setAll("CRMIF.GetPanelModelFieldsValueJson", hs);
                break;
            case 1303:
                hs.put("RelateID", RelateID);
                // The whole tagValues map goes as one JSON string, including empty values and tags
                // that were never shown.
                hs.put("TagValues", new Gson().toJson(tagValues));
                requestPack.setAll("CRMIF.AddUpdateTagValueJson", hs);
                break;
        }
        // The complete request pack travels as a single JSON string parameter named RequestPack.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }


    public synchronized void parseError(int sequence, String ErrorMsg) {
        // The plain text IOException is replaced by a network-timeout message before it is shown.
        if (ErrorMsg.equals("IOException"))
            ErrorMsg = "网络连接超时";
        MessageTools.showLongToast(mContext.getApplicationContext(), ErrorMsg);
        hideLoading();
    }

    public synchronized void parseResponse(int sequence, Object response) {
        if (response == null) {
            MessageTools.showLongToast(mContext.getApplicationContext(), "请求失败，请稍后再试");
            hideLoading();
            return;
        }
        WSIResultPack resultPack = new WSIResultPack();
        try {
            // The first property of the SOAP reply is a JSON string parsed into a result pack. A
            // wrong response type, a missing property or bad JSON all end as null and take the
            // failure path below.
            resultPack = new Gson().fromJson(((SoapObject) response).getPropertyAsString(0), new TypeToken<WSIResultPack>() {
            }.getType());
        } catch (Exception ex) {
            resultPack = null;
        }
        if (resultPack == null) {
            MessageTools.showLongToast(mContext.getApplicationContext(), "请求失败，请稍后再试");
            hideLoading();
            return;
        }
        // A negative Return code is a server refusal: its ReturnInfo is shown and no field is
        // changed.
        if (resultPack.getReturn() < 0) {
            hideLoading();
            MessageTools.showLongToast(mContext.getApplicationContext(), resultPack.getReturnInfo());
            return;
        }
        switch (sequence) {
            case 1300:  //获取标签数据
                hideLoading();
                // The result is decrypted with AESProvider before parsing, then the whole layout
                // is rebuilt from the new list.
                tagList = new Gson().fromJson(AESProvider.decrypt(resultPack.getResult()), new TypeToken<ArrayList<ArrayMap<String, String>>>() {
                }.getType());
                generatelayout();
                break;
            case 1301:
                // The progress dialog stays open here because request 1300 follows, and the 1300
                // branch closes it. A null parse result is replaced by an empty map, so the layout
                // code can call containsKey safely.
                tagValues = new Gson().fromJson(AESProvider.decrypt(resultPack.getResult()), new TypeToken<ArrayMap<String, String>>() {
                }.getType());
                if (tagValues == null)
                    tagValues = new ArrayMap<>();
                sendRequest(this, 1300, 0);
                break;
            case 1303:
                hideLoading();
                MessageTools.showLongToast(mContext.getApplicationContext(), "提交成功");
                break;
        }
    }


    /**
     * Each request gets a new HttpThread, and this view is passed as the IJson that builds the
     * request and receives the reply. RequestCode is always 0 from the callers here.
     */
    private void sendRequest(IJson json, int ActionMode, int RequestCode) {
        HttpThread httpThread = new HttpThread();
        httpThread.sendHttpRequest(json, ActionMode, RequestCode);
    }

    private void showProgress() {
        // The dialog is built lazily and rebuilt after each hideLoading, because hideLoading drops
        // the reference.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Clearing the field makes the next showProgress create a fresh dialog.
            progressDialog = null;
        }
    }

    //region 异步通信模块
    private RequestHandler responseHandler;

    @Override
    public void onParseResponse(int sequence, SoapObject response) {
        // Posts the reply as message what 1, with the sequence in arg1, so it is handled on the
        // handler's thread instead of the network thread.
        Message msg = Message.obtain(responseHandler, 1, sequence, 0, response);
        responseHandler.sendMessage(msg);
    }

    @Override
    public void onHttpError(String error) {
        // Errors go as message what 2 carrying the text; no sequence is known here, so arg1 is 0.
        Message msg = Message.obtain(responseHandler, 2, 0, 0, error);
        responseHandler.sendMessage(msg);
    }
    //endregion

    /**
     * 根据标签数据动态生成界面
     */
    private void generatelayout() {
        // Old controls are removed so that a reload replaces the panel instead of appending to it.
        removeAllViews();
        int ControlType = 2, ValueType = 1;
        for (ArrayMap<String, String> map : tagList) {
            // Defaults are reset for each tag: a missing or non-numeric ControlType falls back to
            // 2 (input box) and ValueType to 1. If ControlType parses but ValueType fails,
            // ControlType keeps its parsed value and ValueType stays 1.
            ControlType = 2;
            ValueType = 1;
            try {
                ControlType = Integer.parseInt(map.get("ControlType"));
                ValueType = Integer.parseInt(map.get("ValueType"));
            } catch (Exception ex) {

            }
            final String finalTagID = map.get("TagID");
            LinearLayout view;
            // Control types other than 1, 2, 3, 4, 5 and 8 build no view, so such a tag does not
            // appear.
            switch (ControlType) {
                case 1:     //文本
                    view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_label, this, false);
                    TextView tv_label = (TextView) view.findViewById(R.id.tv_label);
                    TextView tv_fillValue = (TextView) view.findViewById(R.id.tv_fillValue);
                    tv_label.setText(map.get("LabelText"));
                    // Type 1 only displays a value and attaches no listener, so this control never
                    // changes tagValues.
                    if (tagValues.containsKey(finalTagID))
                        tv_fillValue.setText(tagValues.get(finalTagID));
                    addView(view);
                    break;
                case 2:     //输入框
                case 5:
                    view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_editview, this, false);
                    TextView tv_etlabel = (TextView) view.findViewById(R.id.tv_label);
                    TextView tv_etmust = (TextView) view.findViewById(R.id.tv_must);
                    final EditText et_fillValue = (EditText) view.findViewById(R.id.et_fillValue);
                    tv_etlabel.setText(map.get("LabelText"));
                    tv_etmust.setVisibility(map.get("IsMustFill").equalsIgnoreCase("Y") ? VISIBLE : GONE);
                    et_fillValue.setTag(finalTagID);
                    et_fillValue.setHint(map.get("Hint"));
                    et_fillValue.setEnabled(map.get("Enable").equalsIgnoreCase("Y"));

                    if (tagValues.containsKey(finalTagID))
                        et_fillValue.setText(tagValues.get(finalTagID));
                    // Type 5 is multi-line text. The ValueType branches below skip the numeric
                    // input types for it, but ValueType 4 still turns it into a date field.
                    if (ControlType == 5)
                        et_fillValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    // ValueType 1 gives integer input and 2 gives decimal input. ValueType 4 gives
                    // a date field, and other values keep the layout's own input type.
                    switch (ValueType) {
                        case 1:
                            if (ControlType != 5)
                                et_fillValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                            break;
                        case 2:
                            if (ControlType != 5)
                                et_fillValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            break;
                        case 4:
                            // Making the field non-focusable keeps the keyboard closed, so the
                            // text changes only through the date dialog.
                            et_fillValue.setFocusable(false);
                            et_fillValue.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The picker always opens on the current date, not on the date
                                    // already in the field.
                                    Calendar cd = Calendar.getInstance();
                                    Date date = new Date(System.currentTimeMillis());
                                    cd.setTime(date);
                                    new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                            // The month is zero-based, so one is added, and month
                                            // and day are padded to two digits. For example,
                                            // monthOfYear 2 and dayOfMonth 5 give "-03-05" after
                                            // the year.
                                            String datestr = new StringBuilder().append(year).append("-")
                                                    .append(String.valueOf(monthOfYear + 1).length() == 1 ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1)).append("-")
                                                    .append(String.valueOf(dayOfMonth).length() == 1 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth)).toString();
                                            // Setting the text fires the watcher below, which
                                            // stores the date string in tagValues.
                                            et_fillValue.setText(datestr);
                                        }
                                    }, cd.get(Calendar.YEAR), cd.get(Calendar.MONTH), cd.get(Calendar.DAY_OF_MONTH)).show();
                                }
                            });
                            break;
                    }
                    // The watcher is attached after the prefill, so loading a value does not
                    // rewrite it. Each later edit stores the full current text under the tag's ID.
                    et_fillValue.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            tagValues.put(finalTagID, s.toString());
                        }
                    });
                    addView(view);
                    break;
                case 8:    //多选列表
                    view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_dropdown, this, false);
                    TextView tv_mdrlabel = (TextView) view.findViewById(R.id.tv_label);
                    TextView tv_mdrmust = (TextView) view.findViewById(R.id.tv_must);
                    final Button bt_mdrop = (Button) view.findViewById(R.id.bt_drop);
                    bt_mdrop.setTag(finalTagID);
                    bt_mdrop.setHint(map.get("Hint"));
                    bt_mdrop.setEnabled(map.get("Enable").equalsIgnoreCase("Y"));
                    tv_mdrlabel.setText(map.get("LabelText"));
                    tv_mdrmust.setVisibility(map.get("IsMustFill").equalsIgnoreCase("Y") ? VISIBLE : GONE);
                    final TagDBProvider DBProvider = new TagDBProvider(mContext.getApplicationContext());
                    // The choice items for this tag come from the local tag database, not from the
                    // server reply.
                    final ArrayList<DicDataItem> MultiList = DBProvider.queryByTagid(finalTagID);
                    if (tagValues.containsKey(finalTagID)) {
                        StringBuilder Names = new StringBuilder();
                        // The stored value is split on '|', and each part is matched against item
                        // values. Names of matches are joined one per line in stored order, and
                        // parts with no matching item are skipped. For example, "3|7" with items
                        // 3=A and 7=B shows A and B on two lines.
                        String[] tagIDs = tagValues.get(finalTagID).split("\\|");
                        for (String id : tagIDs) {
                            for (DicDataItem m : MultiList) {
                                if (id.equals(m.getValue())) {
                                    if (Names.length() > 0) {
                                        Names.append("\n");
                                    }
                                    Names.append(m.getName());
                                }
                            }
                        }
                        bt_mdrop.setText(Names);
                    }
                    // The items are already held in MultiList, so the database can close before
                    // any click uses them.
                    DBProvider.dbclose();
                    bt_mdrop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog clears every item's check mark when it is created, so
                            // earlier choices are not shown ticked when it opens.
                            MultiDropDownDialog dropDownDialog = new MultiDropDownDialog(mContext, "请选择", MultiList, new MultiDropDownDialog.SelectedListener() {
                                @Override
                                public void setSelect(String values, String Names) {
                                    // The '|'-joined values replace the stored value. An empty
                                    // selection stores an empty string, which submit treats as
                                    // missing for a required tag.
                                    tagValues.put(finalTagID, values);
                                    bt_mdrop.setText(Names);
                                }
                            });
                            dropDownDialog.show();
                        }
                    });
                    addView(view);
                    break;
                case 3:     //下拉框
                case 4:     //单选列表
                    view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_dropdown, this, false);
                    TextView tv_drlabel = (TextView) view.findViewById(R.id.tv_label);
                    TextView tv_drmust = (TextView) view.findViewById(R.id.tv_must);
                    final Button bt_drop = (Button) view.findViewById(R.id.bt_drop);
                    bt_drop.setTag(finalTagID);
                    bt_drop.setHint(map.get("Hint"));
                    bt_drop.setEnabled(map.get("Enable").equalsIgnoreCase("Y"));
                    tv_drlabel.setText(map.get("LabelText"));
                    tv_drmust.setVisibility(map.get("IsMustFill").equalsIgnoreCase("Y") ? VISIBLE : GONE);
                    final TagDBProvider tagDBProvider = new TagDBProvider(mContext.getApplicationContext());
                    final ArrayList<DicDataItem> singleList = tagDBProvider.queryByTagid(finalTagID);
                    if (tagValues.containsKey(finalTagID)) {
                        // The single stored value is looked up by tag ID and item value to show
                        // that item's name on the button.
                        DicDataItem item = tagDBProvider.queryByItemID(finalTagID, tagValues.get(finalTagID));
                        bt_drop.setText(item.getName());
                    }
                    bt_drop.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DropDownDialog dropDownDialog = new DropDownDialog(mContext, "请选择", "Name", singleList, new DropDownDialog.SelectedListener() {
                                @Override
                                public void setSelect(int position) {
                                    // A pick stores the item's value, not its position or display
                                    // name.
                                    tagValues.put(finalTagID, singleList.get(position).getValue());
                                    bt_drop.setText(singleList.get(position).getName());
                                }
                            });
                            dropDownDialog.show();
                        }
                    });
                    // Closed only after setup; the click handler uses singleList, which is already
                    // in memory.
                    tagDBProvider.dbclose();
                    addView(view);
                    break;
            }
        }
    }

}
