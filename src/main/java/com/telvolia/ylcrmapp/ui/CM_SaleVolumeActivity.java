/*
 * Shows a list of purchase or sales-volume reports, depending on the "Type" extra, and opens the
 * detail screen to view one report or submit a new one. Loading runs through the inherited request
 * cycle: sendRequest with id 991 makes getRequestContent build an encrypted-service call for
 * client or supplier data. parseResponse then decrypts the reply, fills saleslist and rebinds the
 * ListView through BindList. The month field is shared state between these steps: each successful
 * load widens the next query window by three months until a year is reached. Reply 1083 picks
 * today's submit rule from the list it returns and then triggers a normal 991 load.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.model.SalesVolume;
import com.telvolia.ylcrmapp.model.SalesVolumeSubmitRule;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CM_SaleVolumeActivity extends BaseActivity {

    private ListView sales_list;
    private Button funBtn;
    private int Type;// 2 进 3 销

    private Button bt_loadmore;
    private ArrayList<SalesVolume> saleslist = new ArrayList<SalesVolume>();
    private ArrayList<SalesVolumeSubmitRule> rulelist = new ArrayList<SalesVolumeSubmitRule>();
    /**
     * Submit rule passed in as the "Rule" extra, or picked in parseResponse for request 1083; when
     * Type is 3 and it is null, new submissions are refused.
     */
    private SalesVolumeSubmitRule rule;
    /**
     * Negative month offset sent as "Month" for sales queries; it steps -3, -6, -9, -12 as loads
     * succeed.
     */
    private int month = -3;
    private TextView tv_pmtitile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_salesvolume);
        // Defaults to 3, so the sales mode is used when no "Type" extra is given.
        Type = getIntent().getIntExtra("Type", 3);
        initView();
        showProgress(null, getString(R.string.loading_data), null, null, true);
        if (Type == 3) {
            sendRequest(this, 991, 0);
            // Without a "Rule" extra the submit button is hidden, and onClick refuses submission
            // for Type 3.
            rule = (SalesVolumeSubmitRule) getIntent().getSerializableExtra("Rule");
            if (rule == null) {
                funBtn.setVisibility(View.GONE);
            }
        } else
            sendRequest(this, 991, 0);
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.txtTitle);
        tv_pmtitile = (TextView) findViewById(R.id.tv_pmtitile);
        if (Type == 2) {
            tv_title.setText("进货提报列表");
            tv_pmtitile.setText("   ");
        } else
            tv_title.setText("销量提报列表");

        funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setText("提报");
        funBtn.setOnClickListener(this);

        bt_loadmore = (Button) findViewById(R.id.bt_loadmore);
        bt_loadmore.setOnClickListener(this);

        findViewById(R.id.navBack).setOnClickListener(this);

        sales_list = (ListView) findViewById(R.id.sales_list);
        sales_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Reuses the intent that launched this screen, so its extras such as "Rule" travel
                // to the detail screen together with the selected report and Type.
                Intent intent = getIntent();
                // position indexes saleslist directly, which relies on BindList having built the
                // adapter rows in the same order.
                intent.putExtra("SalesVolume", (Serializable) saleslist.get(position));
                intent.putExtra("Type", Type);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 将要跳转的界面之上的Activity全部finish,但是不包括要跳转的界面
                intent.setClass(CM_SaleVolumeActivity.this, CM_SaleVolumeDetailActivity.class);
                startActivityForResult(intent, 4);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            int state = bundle.getInt("State", 0);
        }
    }

    @Override
    protected void onRestart() {
        // The reload uses the current month value, which earlier loads may already have widened.
        super.onRestart();
        // 在每次进入此界面时，清空列表中的内容
        SimpleAdapter sa = new SimpleAdapter(this, new ArrayList<Map<String, Object>>(), R.layout.cm_salevolume_item,
                new String[]{"ID", "InsertTime", "Promotor"},
                new int[]{R.id.txt_id, R.id.txt_inserttime, R.id.txt_Promotor});
        // An empty adapter is bound first so that stale rows are not shown while the request runs.
        sales_list.setAdapter(sa);
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 991, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_loadmore:
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // Sends whatever month value the last successful load left, so each press fetches
                // a three-month-wider window.
                sendRequest(this, 991, 0);
                break;
            case R.id.funBtn:
                if (Type == 3 && rule == null)
                    showShortToast("对不起，今天不允许销量提报！");
                else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("Type", Type);
                    // For Type 2 the rule may still be null; it is put into the bundle anyway.
                    bundle.putSerializable("Rule", rule);
                    intent.putExtras(bundle);
                    intent.setClass(CM_SaleVolumeActivity.this, CM_SaleVolumeDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 将要跳转的界面之上的Activity全部finish,但是不包括要跳转的界面
                    CM_SaleVolumeActivity.this.startActivity(intent);
                }
                break;
            case R.id.navBack:
                try {
                    this.onBackPressed();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestId) {
        RemoteProcessCall rpc = super.getRequestContent(requestId);
        // Reads the cached login user; its client ID is used as ClientID for purchases or
        // SupplierID for sales.
        LoginUser userinfo = (LoginUser) util.GetObjectValue("ui");
        switch (requestId) {
            case 991:
                if (Type == 2) {
                    hs.put("ClientID", userinfo.getClientID());
                    // Purchase queries always send Month 0, even though month still advances after
                    // each load.
                    hs.put("Month", 0);
                    requestPack.setAll("CRMIF.GetSalesVolumeByClientJson", hs);
                } else {
                    hs.put("SupplierID", userinfo.getClientID());
                    hs.put("Month", month);
                    requestPack.setAll("CRMIF.GetSalesVolumeBySupplierJson", hs);
                }
                break;
            case 1083:
                requestPack.setServiceCode("CRMIF.GetSalesVolume3SubmitRuleListJson");
                break;

            default:
                break;
        }

        Gson gson = new Gson();
        // Whatever requestPack holds after the switch is serialised into the "RequestPack"
        // parameter, including for ids with no case here.
        Params.put("RequestPack", gson.toJson(requestPack));
        rpc.Params = Params;
        return rpc;
    }

    @Override
    public WSIResultPack parseResponse(int requestId, Object response) {
        WSIResultPack ar = super.parseResponse(requestId, response);
        // The progress dialog is closed before parsing, so it also goes away when parsing fails.
        removeDialog(DIALOG_PROGRESS);
        Gson gson = new Gson();
        // The result is decrypted with the application's AES key and IV before any JSON parsing.
        String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
                ar.getResult());
        switch (requestId) {
            case 991:
                try {
                    Type type = new TypeToken<ArrayList<SalesVolume>>() {
                    }.getType();
                    // Replaces the list outright, so each load shows one full window rather than
                    // appending rows.
                    saleslist = gson.fromJson(Aesvalue, type);
                    if (saleslist != null) {
                        BindList();
                        // Example: the first load sends -3 and then sets month to -6 and the label
                        // to 6 months; the loads at -6 and -9 follow the same steps; the load at
                        // -12 shows the one-year toast and hides the button.
                        if (month == -12) {
                            showToast("已加载近一年销量");
                            bt_loadmore.setVisibility(View.GONE);
                        } else {
                            month -= 3;
                            bt_loadmore.setText("获取近" + Math.abs(month) + "个月销量");
                        }
                    }

                } catch (Exception e) {
                    showShortToast("数据解析失败！");
                }
                break;
            case 1083:
                try {
                    Type type = new TypeToken<ArrayList<SalesVolumeSubmitRule>>() {
                    }.getType();
                    rulelist = gson.fromJson(Aesvalue, type);
                    Calendar c = Calendar.getInstance();
                    // The first rule whose submit day equals today's day of the month wins; if
                    // none matches, rule keeps its earlier value.
                    for (SalesVolumeSubmitRule m : rulelist) {
                        if (m.getSubmitDay() == c.get(Calendar.DAY_OF_MONTH)) {
                            rule = m;
                            break;
                        }
                    }
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    // The report list is only loaded after the rule lookup, so one request chain
                    // fills both.
                    sendRequest(this, 991, 0);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
        // The result pack is not passed back; all handling happens inside this method.
        return null;
    }

    private void BindList() {
        // Each report becomes a map keyed by the same names passed as the adapter's "from" array
        // below.
        List<Map<String, Object>> listOjects = new ArrayList<Map<String, Object>>();
        for (SalesVolume s : saleslist) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ID", s.getVolumeID());
            map.put("InsertTime", s.getInsertTime());
            // An empty promoter name is replaced by spaces so the row still gets a non-empty
            // value.
            map.put("Promotor", TextUtils.isEmpty(s.getPromotorName()) ? "        " : s.getPromotorName());
            listOjects.add(map);
        }
        SimpleAdapter sa = new SimpleAdapter(this, listOjects, R.layout.cm_salevolume_item,
                new String[]{"ID", "InsertTime", "Promotor"},
                new int[]{R.id.txt_id, R.id.txt_inserttime, R.id.txt_Promotor});

        sales_list.setAdapter(sa);
    }
}
