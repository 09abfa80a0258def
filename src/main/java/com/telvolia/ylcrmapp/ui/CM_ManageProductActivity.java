/*
 * Lists the products this store sells, grouped under brand header rows. The user can filter the
 * list by name, save checked items to a local product database, and move on to the sales-volume
 * screens. onCreate loads the stored products on a background task; when that task finishes, it
 * requests the full product list from the server (code 1021). The server list replaces the
 * displayed list and is written to the database: in bulk when nothing was stored locally,
 * otherwise by re-adding only the products already stored. The sales button either forwards to the
 * detail screen when the intent already carries a "Rule", or fetches submit rules (code 1083) and
 * picks the one for today's day of the month.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.telvolia.ylcrmapp.adapter.ManageProductAdapter;
import com.telvolia.ylcrmapp.db.ProductDBProvider;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.model.SalesVolumeSubmitRule;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CM_ManageProductActivity extends BaseActivity {

    private ListView lv_productdetail;
    private Button bt_Submit;
    /**
     * The server's product list, ungrouped and in server order; it is the source for every filter.
     */
    private ArrayList<Product> listproduct = new ArrayList();
    private ManageProductAdapter adapter;
    /**
     * The grouped list the adapter shows. It is replaced by new lists, and each replacement is
     * handed over through adapter.setList.
     */
    private ArrayList<Product> searchproduct = new ArrayList();
    private ProductDBProvider dbProvider;
    private Button funBtn;
    private LinearLayout ll_search;
    private LinearLayout ll_search_condition;
    private EditText et_pdtname;
    /**
     * Stays empty unless the database load returned rows. It decides whether the 1021 response is
     * bulk-inserted or merged.
     */
    private ArrayList<Product> localproduct = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_manageproduct);

        // A single provider is shared by the adapter and both tasks, and it is closed in
        // onDestroy.
        dbProvider = new ProductDBProvider(this);

        initView();

        // Starts the chain: the load task's onPostExecute sends request 1021, so localproduct is
        // already settled when the server list is processed.
        LoadManageProductAsyncTask loadtask = new LoadManageProductAsyncTask(dbProvider);
        loadtask.execute();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("本店经营产品");
        lv_productdetail = ((ListView) findViewById(R.id.lv_productdetail));
        bt_Submit = ((Button) findViewById(R.id.bt_Submit));
        bt_Submit.setOnClickListener(this);
        funBtn = ((Button) findViewById(R.id.funBtn));
        funBtn.setText("销量列表");
        funBtn.setOnClickListener(this);
        findViewById(R.id.navBack).setOnClickListener(this);
        // The adapter starts with the still-empty searchproduct and later receives lists through
        // setList.
        adapter = new ManageProductAdapter(this, searchproduct, dbProvider);
        lv_productdetail.setAdapter(adapter);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search_condition = (LinearLayout) findViewById(R.id.ll_search_condition);
        et_pdtname = (EditText) findViewById(R.id.et_pdtname);
        ll_search.setOnClickListener(this);
        findViewById(R.id.queryBtn).setOnClickListener(this);
        findViewById(R.id.bt_sales).setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbProvider != null)
            dbProvider.dbclose();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sales:
                //返回销量列表
                if (getIntent().getSerializableExtra("Rule") != null) {
                    Intent intent = getIntent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(this, CM_SaleVolumeDetailActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    //获取提交规则
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    // The reply is handled in case 1083 of parseResponse, which chooses the rule
                    // for today.
                    sendRequest(this, 1083, 0);

                }
                break;
            case R.id.queryBtn:
                //按品名模糊查询
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // The progress dialog is removed by the timer after 500 ms. Filtering itself runs
                // synchronously below, within this click.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        removeDialog(DIALOG_PROGRESS);
                        timer.cancel();
                    }
                }, 500);
                // An empty query restores the full list, regrouped by brand.
                if (TextUtils.isEmpty(et_pdtname.getText())) {
                    searchproduct = (ArrayList) listproduct.clone();
                    searchproduct = Getpdtlist(searchproduct);
                    adapter.setList(searchproduct);
                } else {
                    searchproduct.clear();
                    for (Product m : listproduct) {
                        // Plain substring match on FullName using indexOf, which is
                        // case-sensitive: for example, the query "ab" matches "Xabc" but not
                        // "XAbc".
                        if (m.getFullName().indexOf(et_pdtname.getText().toString()) >= 0) {
                            searchproduct.add(m);
                        }
                    }
                    // When nothing matches, only a toast is shown and setList is not called.
                    if (searchproduct.size() == 0) {
                        MessageTools.showLongToast(getApplicationContext(), "未找到与" + et_pdtname.getText().toString() + "相关产品");
                    } else {
                        searchproduct = Getpdtlist(searchproduct);
                        adapter.setList(searchproduct);
                    }
                }
                break;
            case R.id.ll_search:
                ll_search.setVisibility(View.GONE);
                ll_search_condition.setVisibility(View.VISIBLE);
                et_pdtname.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard for the search field that has just been focused.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.bt_Submit:
                // Saves the products checked in the adapter on a background task; an empty
                // selection does nothing.
                ArrayList<Product> items = adapter.getCheckList();
                if (items.size() != 0) {
                    AddManageProductAsyncTask addtask = new AddManageProductAsyncTask(dbProvider);
                    addtask.execute(items);
                }
                break;
            case R.id.funBtn:
                // Reuses the current intent, with its extras, to open the sales list. This screen
                // is not finished.
                Intent listintent = getIntent();
                listintent.setClass(this, CM_SaleVolumeActivity.class);
                listintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(listintent);
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        switch (requestCode) {
            // Both requests send only a service code, with no parameters.
            case 1021:
                requestPack.setServiceCode("CRMIF.GetAllProductListJson");
                break;
            case 1083:
                requestPack.setServiceCode("CRMIF.GetSalesVolume3SubmitRuleListJson");
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack resultPack = super.parseResponse(requestCode, response);
        removeDialog(DIALOG_PROGRESS);
        Gson gson = new Gson();
        // Every response's Result is decrypted with the application's AES key and IV before the
        // switch, and both cases parse their JSON from that plain text.
        String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
        switch (requestCode) {
            case 1021://产品列表
                Type typeToken = new TypeToken<ArrayList<Product>>() {
                }.getType();
                listproduct = gson.fromJson(Aesvalue, typeToken);
                // Cloning keeps listproduct ungrouped, while Getpdtlist builds a new list with
                // header rows inserted.
                searchproduct = (ArrayList) listproduct.clone();
                searchproduct = Getpdtlist(searchproduct);
                adapter.setList(searchproduct);
                // With nothing stored locally, the whole server list is inserted on a background
                // task.
                if (localproduct.size() == 0) {
                    //保存到本地数据库
                    AddManageProductAsyncTask addtask = new AddManageProductAsyncTask(dbProvider);
                    addtask.execute(listproduct);
                } else {
                    //更新数据库本地数据
                    boolean isfind;
                    int index = 0;
                    // Runs on the main thread. Each server product's row is deleted by ID and
                    // re-added only if a product with the same ID was in localproduct, passing its
                    // position in the server list. For example, with server list [A,B,C] and local
                    // [B], rows A, B and C are deleted and only B is re-added, with index 1.
                    for (Product m : listproduct) {
                        isfind = false;
                        for (Product lm : localproduct) {
                            if (lm.getID() == m.getID()) {
                                isfind = true;
                                break;
                            }
                        }
                        dbProvider.DelProductByID(m.getID());
                        if (isfind)
                            dbProvider.AddProduct(m, index);
                        index++;
                    }

                }
                break;


            case 1083:
                try {
                    Type ruleToken = new TypeToken<ArrayList<SalesVolumeSubmitRule>>() {
                    }.getType();
                    ArrayList<SalesVolumeSubmitRule> rulelist = gson.fromJson(Aesvalue, ruleToken);
                    Calendar c = Calendar.getInstance();
                    SalesVolumeSubmitRule rule = null;
                    for (SalesVolumeSubmitRule m : rulelist) {
                        // A rule is picked when its submit day equals today's day of the month
                        // (Calendar.DATE), and the first match wins. For example, on the 15th a
                        // rule with submit day 15 is chosen.
                        if (m.getSubmitDay() == c.get(Calendar.DATE)) {
                            rule = m;
                            break;
                        }
                    }
                    // When no rule matches today, the user gets a "today is not a reporting day"
                    // toast and the sales list opens.
                    if (rule == null) {
                        MessageTools.showLongToast(getApplicationContext(),
                                "今天不是填报日");
                        openActivity(CM_SaleVolumeActivity.class);
                    } else {
                        Intent intent = getIntent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Forwards Type 3 and the chosen rule to the detail screen, then finishes
                        // this one.
                        intent.putExtra("Type", 3);
                        intent.putExtra("Rule", rule);
                        intent.setClass(this, CM_SaleVolumeDetailActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                }
                break;


        }
        // Returns null rather than the parsed pack.
        return null;
    }

    //将产品根据品牌分组
    private ArrayList<Product> Getpdtlist(ArrayList<Product> _list) {
        // Starts a new header whenever the brand differs from the previous item's, so brands must
        // already be contiguous to appear once. For example, brands [X,X,Y,X] give
        // [hX,X,X,hY,Y,hX,X]. Header rows are bare Products carrying the brand name. Null or empty
        // input gives an empty list.
        ArrayList<Product> list = new ArrayList();
        Product pdt;
        if (_list != null && _list.size() != 0) {
            pdt = new Product();
            String BrandName = _list.get(0).getBrandName();
            pdt.setShortName(BrandName);
            pdt.setFullName(BrandName);
            list.add(pdt);
            for (Product product : _list) {
                if (BrandName.equals(product.getBrandName())) {
                    list.add(product);
                } else {
                    BrandName = product.getBrandName();
                    pdt = new Product();
                    pdt.setShortName(BrandName);
                    list.add(pdt);
                    list.add(product);
                }
            }
        }
        return list;
    }


    class LoadManageProductAsyncTask extends AsyncTask<Void, Void, ArrayList<Product>> {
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
        protected ArrayList<Product> doInBackground(Void... arg0) {
            ArrayList<Product> list;
            try {
                // Reads the stored products off the main thread; any exception yields an empty
                // list.
                list = DBProvider.GetProducts();
            } catch (Exception e) {
                list = new ArrayList();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Product> result) {
            super.onPostExecute(result);

            removeDialog(DIALOG_PROGRESS);
            // Only a non-empty result replaces localproduct, so an empty database leads to the
            // bulk insert in case 1021.
            if (result.size() > 0) {
                localproduct = result;
            }
            // The dialog is shown again for the network request, and parseResponse removes it.
            showProgress(null, getString(R.string.loading_data), null, null, true);
            sendRequest(CM_ManageProductActivity.this, 1021, 0);
        }
    }


    //添加一组产品数据到数据库
    class AddManageProductAsyncTask extends AsyncTask<ArrayList<Product>, Void, DONERESULT.ERRORCODE> {
        ProductDBProvider DBProvider;

        public AddManageProductAsyncTask(ProductDBProvider DBProvider) {
            this.DBProvider = DBProvider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(null, getString(R.string.loading_data), null, null, true);
        }

        @Override
        protected DONERESULT.ERRORCODE doInBackground(ArrayList<Product>... params) {
            // Inserts only the first list passed in. It is used both for checked items and for the
            // full server list.
            return DBProvider.AddProduct(params[0]);
        }

        @Override
        protected void onPostExecute(DONERESULT.ERRORCODE result) {
            super.onPostExecute(result);
            // The returned error code is not inspected; the dialog is simply closed.
            removeDialog(DIALOG_PROGRESS);
        }
    }
}
