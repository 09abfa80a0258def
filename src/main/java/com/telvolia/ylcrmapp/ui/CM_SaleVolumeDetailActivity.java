/*
 * Shows a sales-volume report for entry, editing or deletion; Type 2 turns it into a purchase
 * report. On create it either takes a SalesVolume from the intent or asks the server for one with
 * request 1090. When a submit rule is present, the volume is merged with the locally stored
 * product list, which LoadManageProductAsyncTask loads, so each local product gets an editable
 * row. getRequestContent builds each request by its code, and parseResponse sends each answer on
 * to rebinding, navigation or a toast. detaillist holds the rows that submit, update and search
 * read, while the adapter shows a copy with brand header rows inserted.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.adapter.SalesVolumeDetailAdapter;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.db.ProductDBProvider;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.model.SalesVolume;
import com.telvolia.ylcrmapp.model.SalesVolumeDetail;
import com.telvolia.ylcrmapp.model.SalesVolumeSubmitRule;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 销量提报
 */
public class CM_SaleVolumeDetailActivity extends BaseActivity {

    private ListView lv_SaleVolume;
    private SalesVolumeDetailAdapter adapter;
    private LinearLayout ll_search, ll_search_condition;
    private EditText et_pdtname;
    private Button bt_Submit, bt_del, bt_rest, bt_update, funBtn;
    private TextView tv_rule;
    /**
     * Taken from the intent and 3 when absent. 2 sets the purchase title and makes submit fill the
     * client; any other value fills the supplier.
     */
    private int Type;
    private SalesVolume salesvolume;
    /**
     * With Type 3, a non-null rule shows its date range and keeps delete visible. In BindList, a
     * non-null rule makes the volume editable against local products.
     */
    SalesVolumeSubmitRule rule;
    /**
     * Created once in onCreate and started from BindList or the empty-1090 branch. An AsyncTask
     * instance can be executed only once.
     */
    private LoadManageProductAsyncTask loadtask;
    private ProductDBProvider dbProvider;
    /**
     * Filtered rows shown after a search; it is reused and cleared between queries.
     */
    private ArrayList<SalesVolumeDetail> searchproduct;
    /**
     * Rows that submit and update scan for positive quantities. It holds no brand header rows.
     */
    ArrayList<SalesVolumeDetail> detaillist;
    /**
     * Products read from the local database, empty until the load task finishes.
     */
    private ArrayList<Product> listproduct = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_salevolumedetail);
        Type = getIntent().getIntExtra("Type", 3);
        rule = (SalesVolumeSubmitRule) getIntent().getSerializableExtra("Rule");
        initView();
        dbProvider = new ProductDBProvider(this);
        loadtask = new LoadManageProductAsyncTask(dbProvider);
        // With no volume passed in, a blank one fills the field until request 1090 answers. The
        // progress dialog stays up until parseResponse removes it.
        salesvolume = (SalesVolume) getIntent().getSerializableExtra("SalesVolume");
        if (salesvolume == null) {
            salesvolume = new SalesVolume();
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(this, 1090, 0);
        } else {
            BindList();
            // A volume passed in is shown as it is, so the type and search bars are hidden.
            findViewById(R.id.ll_type).setVisibility(View.GONE);
            findViewById(R.id.ll_search).setVisibility(View.GONE);
        }
        // In sales mode without a rule there is nothing to delete against.
        if (rule == null && Type == 3) {
            bt_del.setVisibility(View.GONE);
        }
        if (rule != null && Type == 3) {
            tv_rule.setVisibility(View.VISIBLE);
            SpannableString sstr = new SpannableString("销量日期范围：" + rule.getBeginDate() + "至" + rule.getEndDate());
            // Indices 0 to 7 cover the seven characters of the label prefix, so only the label
            // turns dark gray and the dates keep the default color.
            sstr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dark_gray)), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_rule.setText(sstr);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database connection opened in onCreate.
        if (dbProvider != null)
            dbProvider.dbclose();
    }

    private void BindList() {
        // Mode 0 adapter over the volume's own lines, grouped under brand headers.
        // GetSalesDetaillist reads element 0, so the volume must have at least one line.
        adapter = new SalesVolumeDetailAdapter(this, GetSalesDetaillist(salesvolume.getProducts()), 0);
        lv_SaleVolume.setAdapter(adapter);
        // With a rule the volume becomes editable against the local product list. Without one it
        // stays read-only, and the search looks through its lines.
        detaillist = salesvolume.getProducts();
        if (rule != null) {
            // The first time, the task loads products and its onPostExecute calls BindProduct.
            // Once the products are loaded, the rows are rebuilt directly.
            if (listproduct.size() == 0) {
                loadtask.execute();
            } else {
                BindProduct();
            }
            bt_del.setVisibility(View.VISIBLE);
            bt_update.setVisibility(View.VISIBLE);
        }
    }

    private void BindProduct() {
        // Builds one row per local product in database order. A product already in the volume
        // reuses the volume's line; any other gets a blank row copying name, ID, convert factor,
        // packaging names and brand.
        detaillist = new ArrayList<>();
        for (Product p : listproduct) {
            if (salesvolume.ContainProduct(p.getID())) {
                detaillist.add(salesvolume.GetProduct(p.getID()));
            } else {
                SalesVolumeDetail detail = new SalesVolumeDetail();
                detail.setProductName(p.getShortName());
                detail.setProduct(p.getID());
                detail.setConvertFactor(p.getConvertFactor());
                detail.setPackingName_P(p.getPackagingName());
                detail.setPackingName_T(p.getTrafficPackagingName());
                detail.setBrandName(p.getBrandName());
                detaillist.add(detail);
            }
        }
        try {
            int index = 0;
            // Lines of the volume that removeAll does not match, by equals, against the rows just
            // built. They are copied in so no entered quantity is lost.
            ArrayList<SalesVolumeDetail> difflist = diff(salesvolume.getProducts(), detaillist);
            for (SalesVolumeDetail m : difflist) {
                // Finds the first row with the same brand, so the copy lands at the head of that
                // brand's block. For rows [A1, A2, B1] and a leftover of brand B, index becomes 2
                // and it goes in before B1. The index is not reset per leftover, so with no brand
                // match the previous position, first 0, is reused.
                for (int i = 0; i < detaillist.size(); i++) {
                    if (m.getBrandName().equals(detaillist.get(i).getBrandName())) {
                        index = i;
                        break;
                    }
                }

                SalesVolumeDetail ldetail = new SalesVolumeDetail();
                ldetail.setBrandName(m.getBrandName());
                ldetail.setProductName(m.getProductName());
                ldetail.setProduct(m.getProduct());
                ldetail.setConvertFactor(m.getConvertFactor());
                ldetail.setPackingName_P(m.getPackingName_P());
                ldetail.setPackingName_T(m.getPackingName_T());
                ldetail.setQuantity(m.getQuantity());
                ldetail.setQuantity_P(m.getQuantity_P());
                ldetail.setQuantity_T(m.getQuantity_T());
                detaillist.add(index, ldetail);
            }

        } catch (Exception e) {
            // Any exception, such as a null brand name, stops inserting the remaining leftovers,
            // but the rows built so far are still bound below.
            Log.e("", String.valueOf(e));
        }

        // Mode 1 adapter over the merged rows, grouped by brand.
        adapter = new SalesVolumeDetailAdapter(this, GetSalesDetaillist(detaillist), 1);
        lv_SaleVolume.setAdapter(adapter);
    }

    /**
     * The details of ls that are not in ls2, as a new list; ls (the volume's own list) is kept.
     */
    public ArrayList<SalesVolumeDetail> diff(ArrayList<SalesVolumeDetail> ls, ArrayList<SalesVolumeDetail> ls2) {
        ArrayList<SalesVolumeDetail> rest = new ArrayList<>(ls);
        rest.removeAll(ls2);
        return rest;
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        // The title follows the same Type test as submit: 2 means purchase, anything else sales.
        if (Type == 2) {
            textView.setText("进货提报");
        } else {
            textView.setText("销量提报");
        }
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        lv_SaleVolume = (ListView) findViewById(R.id.lv_SaleVolume);
        bt_Submit = (Button) findViewById(R.id.bt_Submit);
        bt_del = (Button) findViewById(R.id.bt_del);
        bt_rest = (Button) findViewById(R.id.bt_rest);
        // Every clickable view uses this activity as its listener, and onClick dispatches by view
        // id.
        bt_Submit.setOnClickListener(this);
        bt_del.setOnClickListener(this);
        bt_rest.setOnClickListener(this);
        bt_update = (Button) findViewById(R.id.bt_update);
        bt_update.setOnClickListener(this);
        funBtn = (Button) findViewById(R.id.funBtn);
        funBtn.setText("销量列表");
        funBtn.setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search_condition = (LinearLayout) findViewById(R.id.ll_search_condition);
        et_pdtname = (EditText) findViewById(R.id.et_pdtname);
        ll_search.setOnClickListener(this);
        findViewById(R.id.queryBtn).setOnClickListener(this);
        findViewById(R.id.bt_mgproduct).setOnClickListener(this);
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // The switch only fills the request pack for the given code. The pack is then serialized
        // to JSON and stored in Params under RequestPack.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 1090:
                requestPack.setServiceCode("CRMIF.GetLastSubmitSalesVolume3Json");
                break;
            case 1084:
                // Add and update send the whole volume, including the products set just before the
                // request, as encrypted JSON.
                requestPack.setParams(AESProvider.encrypt(new Gson().toJson(salesvolume)));
                requestPack.setServiceCode("CRMIF.AddSalesVolumeJson");
                break;
            case 1086:
                requestPack.setParams(AESProvider.encrypt(new Gson().toJson(salesvolume)));
                requestPack.setServiceCode("CRMIF.UpdateSalesVolumeJson");
                break;
            case 1085:
                // Delete sends only the volume's ID.
                hs.put("VolumeID", salesvolume.getVolumeID());
                requestPack.setAll("CRMIF.DeleteSalesVolumeJson", hs);
                break;
            case 1021:
                requestPack.setServiceCode("CRMIF.GetAllProductListJson");
                break;
            default:
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(final int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        // The progress dialog is removed for every response code before anything else.
        removeDialog(DIALOG_PROGRESS);
        // A null response for any code but 1090 offers a retry that reshows progress and resends
        // the same code.
        if (response == null && type != 1090) {
            new MyAlertDialog(this, "提示", "因网络原因，操作失败。是否重试？", new MyAlertDialog.SureClickListener() {

                @Override
                public void onClick(View v) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(CM_SaleVolumeDetailActivity.this, type, 0);
                }
            }).show();
        } else {
            switch (type) {
                case 1090:
                    Gson salesgson = new Gson();
                    Type salestypeToken = new TypeToken<SalesVolume>() {
                    }.getType();

                    // The result is decrypted with the application's AES key and IV, then parsed
                    // as one SalesVolume.
                    String sAesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
                    salesvolume = salesgson.fromJson(sAesvalue, salestypeToken);
                    // A volume with lines is shown as it is. Otherwise the submit and reset
                    // buttons appear, and a blank volume is built from the local products.
                    if (salesvolume != null && salesvolume.getProducts().size() > 0) {
                        BindList();
                    } else {
                        bt_Submit.setVisibility(View.VISIBLE);
                        bt_rest.setVisibility(View.VISIBLE);
                        salesvolume = new SalesVolume();
                        loadtask.execute();
                    }
                    break;
                case 1084:
                    // A positive return means the volume was added. State 1 and RESULT_OK go back
                    // to the caller before this screen closes.
                    if (resultPack.getReturn() > 0) {
                        Intent intent = getIntent();
                        intent.putExtra("State", 1);
                        setResult(RESULT_OK, intent);
                        finish();
                        showShortToast("提报成功");
                    } else {
                        showShortToast("提报失败");
                    }
                    break;
                case 1086:
                    int result1 = resultPack.getReturn();
                    // For update, zero or more means success, and the dialog's OK opens the list
                    // screen with the same extras. Of the negative results, only -1, meaning the
                    // volume can no longer be changed, gets a message.
                    if (result1 >= 0) {
                        MessageTools.ShowmessageDialog(this, "销量修改", "更新成功！",new MyAlertDialog.SureClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = getIntent();
                                intent.putExtra("State", 1);
                                setResult(RESULT_OK, intent);
                                intent.setClass(CM_SaleVolumeDetailActivity.this, CM_SaleVolumeActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        switch (result1) {
                            case -1:
                                showShortToast("对不起，已不能修改本销量数据！");
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 1085:
                    int result = resultPack.getReturn();
                    // For delete, zero or more means success. The codes -1, -2 and -3 each get
                    // their own message, and any other negative is silent.
                    if (result >= 0) {
                        Intent intent = getIntent();
                        intent.putExtra("State", 1);
                        setResult(RESULT_OK, intent);
                        showShortToast("删除成功！");
                        intent.setClass(this, CM_SaleVolumeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        switch (result) {
                            case -1:
                                showShortToast("未能找到相应销量单信息！");
                                break;
                            case -2:
                                showShortToast("该销量单已审核不能删除！");
                                break;
                            case -3:
                                showShortToast("必须是录入人才能删除该销量单！");
                                break;
                        }
                    }
                    break;

                case 1021:
                    try {
                        Gson pgson = new Gson();
                        Type ptypeToken = new TypeToken<ArrayList<Product>>() {
                        }.getType();
                        String pAesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
                        ArrayList<Product> _list = pgson.fromJson(pAesvalue, ptypeToken);
                        // Each server product whose ID matches a local one with different integral
                        // points updates both the in-memory product and the database. Server
                        // products with no local match are ignored.
                        for (Product p : _list) {
                            for (Product pdt : listproduct) {
                                if (p.getID() == pdt.getID() && p.getIntegralPoints() != pdt.getIntegralPoints()) {
                                    pdt.setIntegralPoints(p.getIntegralPoints());
                                    dbProvider.updateProductIntegralPoints(p.getID(), p.getIntegralPoints());
                                    break;
                                }
                            }
                        }
                        // The refresh time is stored only when the loop completes. Any exception
                        // skips it and leaves the rows unbound.
                        util.setLongValue("LastRefreshPDTTime", System.currentTimeMillis());
                        BindProduct();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
        // Always returns null, whatever the request code.
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.queryBtn:
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // The search itself is synchronous. The timer only keeps the progress dialog up
                // for 500 ms before dismissing it.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        removeDialog(DIALOG_PROGRESS);
                        timer.cancel();
                    }
                }, 500);
                if (TextUtils.isEmpty(et_pdtname.getText())) {
                    // An empty query shows a copy of all rows without brand headers.
                    searchproduct = (ArrayList<SalesVolumeDetail>) detaillist.clone();
                    adapter.setList(searchproduct);
                    break;
                }
                if (searchproduct == null)
                    searchproduct = new ArrayList<>();
                else {
                    searchproduct.clear();
                }
                for (SalesVolumeDetail m : detaillist) {
                    // Matches by substring of the product name. Only rows with a positive product
                    // ID count, which leaves out header rows whose product is unset.
                    if (m.getProductName().indexOf(et_pdtname.getText().toString()) >= 0 && m.getProduct() > 0) {
                        searchproduct.add(m);
                    }
                }
                // With no match the previous display stays, and only a toast is shown.
                if (searchproduct.size() == 0) {
                    MessageTools.showLongToast(getApplicationContext(), "未找到与" + et_pdtname.getText().toString() + "相关产品");
                    break;
                }
                // Matches are regrouped so brand headers appear again.
                searchproduct = GetSalesDetaillist(searchproduct);
                adapter.setList(searchproduct);
                break;
            case R.id.ll_search:
                ll_search.setVisibility(View.GONE);
                ll_search_condition.setVisibility(View.VISIBLE);
                et_pdtname.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.bt_Submit:
                ArrayList<SalesVolumeDetail> listsalesdetail = new ArrayList<>();
                // The logged-in user is read from the "ui" value. Its client ID becomes the client
                // for purchases and the supplier for sales.
                LoginUser userinfo = (LoginUser) util.GetObjectValue("ui");
                if (Type == 2)
                    salesvolume.setClient(userinfo.getClientID());
                else
                    salesvolume.setSupplier(userinfo.getClientID());
                if (adapter != null) {
                    // Only lines with a positive quantity are sent, and at least one is required.
                    // All rows count, not only those a search shows.
                    for (SalesVolumeDetail m : detaillist) {
                        if (m.getQuantity() > 0)
                            listsalesdetail.add(m);
                    }
                    if (listsalesdetail.size() > 0) {
                        salesvolume.setProducts(listsalesdetail);
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(this, 1084, 0);
                    } else {
                        showShortToast("请录入填报数量");
                    }
                }
                break;
            case R.id.bt_mgproduct:
                Intent intent = getIntent();
                // Reuses this screen's intent and its extras to open product management, clearing
                // the stack above it, and closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, CM_ManageProductActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_update:
                if (adapter != null) {
                    ArrayList<SalesVolumeDetail> _listsalesdetail = new ArrayList<>();
                    // Same positive-quantity filter as submit, but the request is sent as update
                    // 1086 on the existing volume.
                    for (SalesVolumeDetail m : detaillist) {
                        if (m.getQuantity() > 0)
                            _listsalesdetail.add(m);
                    }
                    if (_listsalesdetail.size() > 0) {
                        salesvolume.setProducts(_listsalesdetail);
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(this, 1086, 0);
                    } else {
                        showShortToast("请录入填报数量");
                    }
                }
                break;
            case R.id.bt_del:
                deleteSales();
                break;
            case R.id.bt_rest:
                // Reset rebuilds the rows from the loaded products and the volume's lines, then
                // switches to submit mode with delete hidden.
                BindProduct();
                bt_rest.setVisibility(View.VISIBLE);
                bt_del.setVisibility(View.GONE);
                bt_Submit.setVisibility(View.VISIBLE);
                break;
            case R.id.funBtn:
                // Opens the list screen with this intent's extras and leaves this screen open.
                Intent listintent = getIntent();
                listintent.setClass(this, CM_SaleVolumeActivity.class);
                listintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(listintent);
                break;
            case R.id.navBack:
                try {
                    // Any exception from back navigation is swallowed.
                    onBackPressed();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    private void deleteSales() {
        // The delete request, code 1085, is sent only after the user confirms.
        new MyAlertDialog(this, "提示", "确认删除吗？", new MyAlertDialog.SureClickListener() {

            @Override
            public void onClick(View v) {
                showProgress(null, "提交中...", null, null, true);
                sendRequest(CM_SaleVolumeDetailActivity.this, 1085, 0);
            }
        }).show();
    }

    private ArrayList<SalesVolumeDetail> GetSalesDetaillist(ArrayList<SalesVolumeDetail> _list) {
        // Inserts a header row, whose product name is the brand, before each run of consecutive
        // lines of one brand. For [A1, A2, B1, A3] the result is [A, A1, A2, B, B1, A, A3]. A
        // brand that reappears later gets a second header. Empty input fails on get(0), and a null
        // brand name fails on equals.
        ArrayList<SalesVolumeDetail> list = new ArrayList<>();
        SalesVolumeDetail pdt = new SalesVolumeDetail();
        String BrandName = _list.get(0).getBrandName();
        pdt.setProductName(BrandName);
        list.add(pdt);
        for (SalesVolumeDetail detail : _list) {
            if (BrandName.equals(detail.getBrandName()))
                list.add(detail);
            else {
                BrandName = detail.getBrandName();
                SalesVolumeDetail pdt1 = new SalesVolumeDetail();
                pdt1.setProductName(BrandName);
                list.add(pdt1);
                list.add(detail);
            }
        }
        return list;
    }

    class LoadManageProductAsyncTask extends AsyncTask<Void, Void, ArrayList<Product>> {
        /**
         * The provider is shared with the activity, which closes it in onDestroy.
         */
        ProductDBProvider DBProvider;

        public LoadManageProductAsyncTask(ProductDBProvider DBProvider) {
            this.DBProvider = DBProvider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(null, getString(R.string.loading_data), null, null, true);
        }

        @Override
        protected ArrayList<Product> doInBackground(Void... params) {
            ArrayList<Product> list;
            try {
                // A database failure yields an empty list, which onPostExecute treats like having
                // no products.
                list = DBProvider.GetProducts();
            } catch (Exception e) {
                list = new ArrayList<>();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> result) {
            super.onPostExecute(result);
            removeDialog(DIALOG_PROGRESS);
            // With products, they are stored and the rows rebuilt. Without any, the user is sent
            // to set up the shop's products and this screen closes.
            if (result.size() > 0) {
                listproduct = result;
                BindProduct();
            } else {
                showShortToast("请先设置本店经营产品");
                openActivity(CM_ManageProductActivity.class);
                finish();
            }
        }
    }
}
