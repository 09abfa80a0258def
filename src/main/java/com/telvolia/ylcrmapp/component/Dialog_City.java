/*
 * Dialog that lets the user pick a province, city and area in turn from three spinners, each list
 * fetched from a remote CRM interface, and for the plain constructor also collects a recipient,
 * phone and detailed address. onCreate asks for the province list, onParseResponse decrypts each
 * answer and stores it in provinceList, cityList or areaList, and messageHandler binds the list to
 * its spinner. Selecting a province or city in itemselect requests the next level down, so the
 * three lists fill in a chain. When a preset city ID is given, a 997 request first loads that
 * city's parent levels into the three OfficialCity fields, and the spinners then select those
 * entries as each list arrives. The OK button passes the chosen name and ID to whichever listener
 * the constructor received.
 */
package com.telvolia.ylcrmapp.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.http.IJson;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIRequestPack;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.OfficialCity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * 选择地址的Dialog
 *
 */
public class Dialog_City extends Dialog implements View.OnClickListener, IJson {
    /**
     * Used only when flag is 1; receives the address name and ID without contact details.
     */
    private OnCityListener mCityListener;
    /**
     * Used when flag is not 1; receives the address together with the recipient, phone and
     * detailed address.
     */
    private OnMySetListener mListener;
    private String AuthKey;
    private Context context;
    private Spinner provinceSpiner, citySpiner, areaSpiner;
    /**
     * ll_progress is shown while a request is pending; ll_flag holds the contact fields and is
     * hidden when flag is 1.
     */
    private LinearLayout ll_progress, ll_flag;
    /**
     * 选择地址的标志
     * 如果flag=1，只有三级地址
     * 如果flag=0，则有所有地址信息；
     */
    private int flag = 0;
    private int city;//用于预选的地址ID，0表示不预选
    private EditText deliveryPerson, phoneNum, detailAddress;
    /**
     * The currently chosen entry at each level; they are filled either by the 997 preselection
     * response or by spinner selection, and they supply the IDs for the 995 and 994 requests.
     */
    private OfficialCity provinceOfficialCity, cityOfficialCity, areaOfficialCity;
    /**
     * Space-separated names of the chosen levels, such as province, city and area; it becomes two
     * names when the city has no areas.
     */
    private String cityfullname;
    MCApplication mcApplication;
    private boolean isfirst = true;

    public Dialog_City(Context context) {
        super(context);
    }

    /**
     * Sets flag to 1, so the contact fields are hidden and OK only reports the address through
     * OnCityListener.
     */
    public Dialog_City(Context context, OnCityListener listener, String _AuthKey, int _city) {
        super(context);
        this.context = context;
        this.mCityListener = listener;
        this.AuthKey = _AuthKey;
        this.city = _city;
        flag = 1;
    }

    /**
     * Leaves flag at 0, so OK also requires recipient, phone and detailed address and reports them
     * through OnMySetListener.
     */
    public Dialog_City(Context context, OnMySetListener listener, String _AuthKey, int _city) {
        super(context);
        this.context = context;
        this.mListener = listener;
        this.AuthKey = _AuthKey;
        this.city = _city;
    }

    /**
     * All spinners start disabled; each is enabled only after messageHandler has given it a list.
     * Their enabled state later tells itemselect whether a selection came from the user or from a
     * preselection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_city, null);
        mcApplication = (MCApplication) ((Activity) context).getApplication();
        setContentView(contentView);
        provinceSpiner = (Spinner) contentView.findViewById(R.id.provinceSpiner);
        citySpiner = (Spinner) contentView.findViewById(R.id.citySpiner);
        areaSpiner = (Spinner) contentView.findViewById(R.id.areaSpiner);
        deliveryPerson = (EditText) contentView.findViewById(R.id.deliveryPerson);
        phoneNum = (EditText) contentView.findViewById(R.id.phoneNum);
        detailAddress = (EditText) contentView.findViewById(R.id.detailAddress);
        ll_progress = (LinearLayout) contentView.findViewById(R.id.ll_progress);
        ll_flag = (LinearLayout) contentView.findViewById(R.id.ll_flag);

        if (flag == 1) {
            ll_flag.setVisibility(View.GONE);
        }
        provinceSpiner.setEnabled(false);
        citySpiner.setEnabled(false);
        areaSpiner.setEnabled(false);

        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
        provinceSpiner.setOnItemSelectedListener(itemselect);
        citySpiner.setOnItemSelectedListener(itemselect);
        areaSpiner.setOnItemSelectedListener(itemselect);
        // Starts the chain with a 996 request; the rest of the loading continues in
        // onParseResponse.
        ll_progress.setVisibility(View.VISIBLE);
        //获取所有省列表
        sendRequest(this, 996, 0);
    }

    // 获得http请求内容列表
    public RemoteProcessCall getRequestContent(int type) {
        // Builds one web-service call whose request pack carries the type as its sequence, the
        // auth key, a method name and a parameter table. Type 997 looks up the parents of the
        // preset city, 996 asks for the children of a fixed CityID of 1, 995 for the children of
        // the chosen province, and 994 for the children of the chosen city. The pack is serialised
        // with Gson under the key RequestPack.
        RemoteProcessCall remoteProcessCall = new RemoteProcessCall();
        remoteProcessCall.REMOTE = "http://interface.crm-service.example/crmif2/mcswsiapi.asmx";
        remoteProcessCall.Method = "Call";
        HashMap<String, Object> Params = new HashMap<String, Object>();
        Hashtable<String, Object> hs = new Hashtable<String, Object>();
        WSIRequestPack requestPack = new WSIRequestPack();
        requestPack.setSequence(type);
        requestPack.setAuthKey(AuthKey);
        if (type == 997) {
            hs.put("OfficialCity", city);
            requestPack.setAll("CRMIF.GetSuperOfficialCityJson", hs);
        } else if (type == 996) {
            hs.put("CityID", 1);
            requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
        } else if (type == 995) {
            // Needs provinceOfficialCity to be set already, which itemselect does before sending
            // 995; 994 likewise needs cityOfficialCity.
            hs.put("CityID", provinceOfficialCity.getID());
            requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
        } else if (type == 994) {
            hs.put("CityID", cityOfficialCity.getID());
            requestPack.setAll("CRMIF.GetSubCitysBySuperJson", hs);
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    /**
     * 发送http请求
     *
     * @param json
     * @param type
     * @param explain
     */
    private void sendRequest(IJson json, int type, int explain) {
        // Each request gets its own HttpThread, and the answer comes back through this dialog's
        // onParseResponse or onHttpError.
        HttpThread httpThread = new HttpThread();
        httpThread.sendHttpRequest(json, type, explain);
    }

    /**
     * A null response, a first property of "null" or an empty "anyType{}" all count as errors.
     * Otherwise the result string is decrypted with the application's AES key and IV, parsed as
     * JSON, and stored according to the request type. Each branch ends by sending a message to
     * messageHandler or by starting the next request.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onParseResponse(int type, SoapObject response) {
        int errcode = 0;
        if (null == response) {
            errcode = -100;
        } else {
            SoapObject soapObject = response;
            String res = soapObject.getProperty(0).toString();
            if (res.equals("null") || soapObject.getProperty(0).toString().equals("anyType{}")) {
                errcode = -100;
            }
        }
        if (errcode != 0) {
            onHttpError(null);
            return;
        }
        // The first SOAP property is a JSON WSIResultPack; its Result field holds the encrypted
        // payload and its Return field is read by the 997 branch.
        WSIResultPack resultPack = new Gson().fromJson(response.getPropertyAsString(0), new TypeToken<WSIResultPack>() {
        }.getType());
        String proStr = resultPack.getResult();
        if (TextUtils.isEmpty(proStr)) {
            onHttpError(null);
        } else {
            String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, proStr);
            // A payload that decrypts to null or "null" disables all three spinners on the UI
            // thread and reports an error.
            if ("null".equalsIgnoreCase(decryptStr) || decryptStr == null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        provinceSpiner.setEnabled(false);
                        citySpiner.setEnabled(false);
                        areaSpiner.setEnabled(false);
                    }
                });
                onHttpError(null);
            } else {
                Gson gson = new Gson();
                Type TypeToken = new TypeToken<ArrayList<OfficialCity>>() {
                }.getType();
                switch (errcode) {
                    case 0:
                        switch (type) {
                            //获取所有地址信息方法
                            case 997:
                                TypeToken = new TypeToken<OfficialCity>() {
                                }.getType();
                                Hashtable<String, Object> hs;
                                // The return code says how many levels the preset city has. Code 1
                                // gives only Prov, 2 gives Prov and City, and 3 or 4 give Prov,
                                // City and Area. Levels that are not returned keep their current
                                // values.
                                int resultCode = resultPack.getReturn();
                                switch (resultCode) {
                                    case 1:
                                        hs = Tools.JsonStrToHs(decryptStr, new String[]{"Prov"});
                                        provinceOfficialCity = gson.fromJson(hs.get("Prov").toString(), TypeToken);
                                        break;
                                    case 2:
                                        hs = Tools.JsonStrToHs(decryptStr, new String[]{"Prov", "City"});
                                        provinceOfficialCity = gson.fromJson(hs.get("Prov").toString(), TypeToken);
                                        cityOfficialCity = gson.fromJson(hs.get("City").toString(), TypeToken);
                                        break;
                                    case 3:
                                    case 4:
                                        hs = Tools.JsonStrToHs(decryptStr, new String[]{"Prov", "City", "Area"});
                                        provinceOfficialCity = gson.fromJson(hs.get("Prov").toString(), TypeToken);
                                        cityOfficialCity = gson.fromJson(hs.get("City").toString(), TypeToken);
                                        areaOfficialCity = gson.fromJson(hs.get("Area").toString(), TypeToken);
                                        break;
                                }
                                // Binds the province list already stored by the 996 response; its
                                // selection then selects the preset province.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = "";
                                messageHandler.sendMessage(msg);
                                break;
                            //获取所有省列表方法
                            case 996:
                                provinceList = (List<OfficialCity>) gson.fromJson(decryptStr, TypeToken);
                                // With no preset city the province list is shown at once;
                                // otherwise the 997 lookup runs first, so the preselection targets
                                // are known before any list is bound.
                                if (city == 0) {
                                    msg = new Message();
                                    msg.what = 0;
                                    msg.obj = "";
                                    messageHandler.sendMessage(msg);
                                } else {
                                    sendRequest(this, 997, 0);
                                }
                                break;
                            //获取所有市列表方法
                            case 995:
                                // Each level's message code is 0 for provinces, 1 for cities and 2
                                // for areas, matching the cases in messageHandler.
                                cityList = (List<OfficialCity>) gson.fromJson(decryptStr, TypeToken);
                                Message msgcity = new Message();
                                msgcity.what = 1;
                                msgcity.obj = "";
                                messageHandler.sendMessage(msgcity);
                                break;
                            //获取所有区域列表方法
                            case 994:
                                areaList = (List<OfficialCity>) gson.fromJson(decryptStr, TypeToken);
                                Message msgarea = new Message();
                                msgarea.what = 2;
                                msgarea.obj = "";
                                messageHandler.sendMessage(msgarea);
                                break;
                        }
                        break;
                }
            }
        }
    }

    /**
     * 异常处理
     */
    @Override
    public void onHttpError(String error) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_progress.setVisibility(View.GONE);
                Toast.makeText(context, "城市信息获取错误", Toast.LENGTH_LONG).show();
            }
        });
    }

    // 省列表信息
    List<OfficialCity> provinceList;
    // 市列表信息
    List<OfficialCity> cityList;
    // 区域列表信息
    List<OfficialCity> areaList;
    /**
     * Binds a stored list to its spinner and selects the entry whose ID matches the chosen
     * OfficialCity, or the first entry when none is chosen. The selection fires itemselect, which
     * requests the next level, so binding provinces leads to cities and then to areas. For
     * example, with a preset area, message 0 selects the preset province, 995 loads its cities,
     * message 1 selects the preset city, 994 loads its areas, and message 2 selects the preset
     * area.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        //显示省列表信息
                        provinceSpiner.setAdapter(getAdapter(provinceList));
                        // If the ID is not in the list, no setSelection call is made here.
                        if (provinceOfficialCity != null) {
                            for (int i = 0; i < provinceList.size(); i++) {
                                if (provinceOfficialCity.getID() == provinceList.get(i).getID()) {
                                    provinceSpiner.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            provinceSpiner.setSelection(0);
                        }
                        // The province spinner is enabled only after its first selection is set.
                        // The city spinner is therefore still disabled when that selection fires,
                        // so itemselect keeps the preselected city and area.
                        provinceSpiner.setEnabled(true);
                    } catch (Exception e) {
                        onHttpError(null);
                    }
                    break;
                case 1:
                    try {
                        //显示市列表信息
                        citySpiner.setAdapter(getAdapter(cityList));
                        if (cityOfficialCity != null) {
                            for (int i = 0; i < cityList.size(); i++) {
                                if (cityOfficialCity.getID() == cityList.get(i).getID()) {
                                    citySpiner.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            citySpiner.setSelection(0);
                        }
                        citySpiner.setEnabled(true);
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    try {
                        //显示区域列表信息
                        areaSpiner.setAdapter(getAdapter(areaList));
                        if (areaOfficialCity != null) {
                            for (int i = 0; i < areaList.size(); i++) {
                                if (areaOfficialCity.getID() == areaList.get(i).getID()) {
                                    areaSpiner.setSelection(i);
                                    break;
                                }
                            }
                        } else {
                            areaSpiner.setSelection(0);
                        }
                        // The area level ends the chain, so the progress view is hidden here and
                        // not after the province or city levels.
                        ll_progress.setVisibility(View.GONE);
                        areaSpiner.setEnabled(true);
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示列表信息
     *
     * @param citylist
     * @return
     */
    private SimpleAdapter getAdapter(List<OfficialCity> citylist) {
        // Wraps each OfficialCity name in a one-key map so the SimpleAdapter can show it in
        // tv_itemname; list positions match the OfficialCity list, so itemselect can index the
        // list directly.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (OfficialCity m : citylist) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("Name", m.getName());
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.tvitem, new String[]{"Name"}, new int[]{R.id.tv_itemname});
        return adapter;
    }

    /**
     * OK first settles the area. When no areas are loaded, the city stands in as the area and the
     * name has two parts. The contact fields are then checked unless flag is 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                dismiss();
                break;
            case R.id.btn_OK://确定
                // areaList is empty either for a city without areas or while the 994 answer is
                // still pending, because itemselect clears it before each request.
                if (areaList == null || areaList.size() == 0) {
                    if (provinceOfficialCity == null || cityOfficialCity == null) {
                        Toast.makeText(context, "请选择完整的地址！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    areaOfficialCity = cityOfficialCity;
                    cityfullname = provinceOfficialCity.getName() + " " + cityOfficialCity.getName();
                }
                // With flag 0, OK also needs a name and non-empty detailed address, recipient and
                // phone; a failed check shows a message and keeps the dialog open.
                if (flag != 1 && (TextUtils.isEmpty(cityfullname) || TextUtils.isEmpty(detailAddress.getText()) || TextUtils.isEmpty(deliveryPerson.getText()) || TextUtils.isEmpty(phoneNum.getText()))) {
                    Toast.makeText(context, "请填写完整的收货人信息！", Toast.LENGTH_LONG).show();
                    break;
                } else if (flag != 1) {
                    mListener.onCitySet(cityfullname, areaOfficialCity.getID(), detailAddress.getText().toString(), deliveryPerson.getText().toString(), phoneNum.getText().toString());
                } else {
                    // The reported ID is the area's, or the city's when the area fell back to it.
                    mCityListener.onCitySet(cityfullname, areaOfficialCity.getID());
                }
                dismiss();
                break;
        }
    }

    /**
     * 回调接口
     */
    public interface OnMySetListener {
        void onCitySet(String cityName, int cityId, String address, String person, String phone);
    }

    /**
     * 回调接口
     */
    public interface OnCityListener {
        void onCitySet(String cityName, int cityId);
    }

    /**
     * 选择地址
     */
    private AdapterView.OnItemSelectedListener itemselect = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int positon, long id) {
            // A null view or a province list that is not loaded yet ignores the event, and the
            // spinner is told apart by the ID of the item view's parent.
            if (null != view && provinceList != null) {
                switch (((View) (view.getParent())).getId()) {
                    case R.id.provinceSpiner://选择省份
                        provinceOfficialCity = provinceList.get(positon);
                        // A disabled city spinner means the selection came from preselection, so
                        // the preset city and area are kept; once it is enabled, a new province
                        // clears them.
                        if (citySpiner.isEnabled()) {
                            cityOfficialCity = null;
                            areaOfficialCity = null;
                        }
                        // Clearing makes a stale city or area list look empty until the new answer
                        // arrives, so the bounds checks below skip out-of-range positions.
                        if (cityList != null) {
                            cityList.clear();
                        }
                        if (areaList != null) {
                            areaList.clear();
                        }
                        ll_progress.setVisibility(View.VISIBLE);
                        sendRequest(Dialog_City.this, 995, 0);
                        break;
                    case R.id.citySpiner://选择城市
                        // During loading the city spinner can report a position that the cleared
                        // list does not hold; such events are skipped.
                        if (cityList == null || positon >= cityList.size()) {
                            break;
                        }
                        cityOfficialCity = cityList.get(positon);
                        // The same enabled-state test as for provinces decides whether the preset
                        // area is kept.
                        if (areaSpiner.isEnabled()) {
                            areaOfficialCity = null;
                        }
                        if (areaList != null) {
                            areaList.clear();
                        }
                        ll_progress.setVisibility(View.VISIBLE);
                        sendRequest(Dialog_City.this, 994, 0);
                        break;
                    case R.id.areaSpiner://选择区域
                        if (areaList == null || positon >= areaList.size()) {
                            break;
                        }
                        areaOfficialCity = areaList.get(positon);
                        // Only a user or preselected area choice builds the three-part name; OK
                        // builds the two-part name itself when there are no areas.
                        cityfullname = provinceOfficialCity.getName() + " " + cityOfficialCity.getName() + " " + areaOfficialCity.getName();
                        break;
                    default:
                        break;
                }
            }
        }

        // Nothing is cleared when the selection is lost, so the last chosen entries stay in place.
        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };

}
