/*
 * Hosts a web page inside an MCWebView and acts as the HybridInterface that passes native results
 * back to it. initView builds the view and its clients through init, then loads either the TOURL
 * extra or a default page built from the ws setting and AuthKey. Each onResume needs a Customer in
 * the mycustomer extra and shows that customer's cart count from the local database. Results from
 * other activities reach the page through the CallbackContext stored by setActivityResultCallback.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.hybrid.CallbackContext;
import com.telvolia.ylcrmapp.hybrid.HybridInterface;
import com.telvolia.ylcrmapp.hybrid.MCSChromeClient;
import com.telvolia.ylcrmapp.hybrid.MCSWebViewClient;
import com.telvolia.ylcrmapp.hybrid.MCWebView;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylmc.R;

import java.io.Serializable;

public class HY_IntefralExchangeDirAcivity extends BaseActivity implements HybridInterface {

    protected MCWebView appView;
    private CallbackContext callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_intefralexchangedir);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("积分商城");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.shopCardBtn).setOnClickListener(this);
        MCWebView webview = new MCWebView(this);
        MCSWebViewClient webViewClient = new MCSWebViewClient();
        MCSChromeClient webChromeClient = new MCSChromeClient(this);
        String TOURL = getIntent().getStringExtra("TOURL");
        // When TOURL is null or empty, the page falls back to PageID 29 with the caller's AuthKey.
        if (TOURL == null || TextUtils.isEmpty(TOURL))
            TOURL = util.getStringValue("ws") + "?PageID=29&AuthKey=" + AuthKey;
        // init must run before loadUrl, because appView stays null until it is attached here.
        init(webview, webViewClient, webChromeClient);
        loadUrl(TOURL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so the badge count reflects changes made in the cart screen.
        Serializable myCustomer = getIntent().getSerializableExtra("mycustomer");
        if (myCustomer == null) {
            finish();
        } else {
            Customer customer = (Customer) myCustomer;
            int customerId = customer.getID();
            // finish() does not return, so with ID 0 the count query below still runs before the
            // activity closes.
            if (customerId == 0) finish();
            ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
            int shopcartNum = shopCardDBProvider.queryMembergiftsCount(customerId);
            // The provider is opened on each resume and closed right after the single count query.
            shopCardDBProvider.dbclose();
            Button shopCardNumBtn = (Button) findViewById(R.id.shopCardNumBtn);
            if (shopcartNum > 0) {
                shopCardNumBtn.setVisibility(View.VISIBLE);
                shopCardNumBtn.setText(shopcartNum + "");
            } else {
                shopCardNumBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                super.onBackPressed();
                break;
            case R.id.shopCardBtn:
                // The activity's own intent is retargeted, so the cart screen gets the same
                // extras, including mycustomer. This also changes what getIntent returns here
                // afterward.
                Intent thisIntent = getIntent();
                thisIntent.setClass(this, MyShopCartActivity.class);
                startActivity(thisIntent);
                break;
        }
    }

    public void init(MCWebView webView, MCSWebViewClient webViewClient, MCSChromeClient webChromeClient) {
        this.appView = webView;
        this.appView.setWebViewClient(webViewClient);
        this.appView.setWebChromeClient(webChromeClient);
        // Weight 1 makes the web view fill the space left in ll_main.
        this.appView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout ll_main = (LinearLayout) findViewById(R.id.ll_main);
        ll_main.addView(appView);
    }

    public void loadUrl(String url) {
        this.appView.loadUrl(url);
    }

    public void clearCache() {
        this.appView.clearCache(true);
    }

    public void clearHistory() {
        this.appView.clearHistory();
    }

    /**
     * Returns false when no view exists yet; otherwise it returns the result of the web view's own
     * backHistory.
     */
    public boolean backHistory() {
        if (appView == null)
            return false;
        else
            return this.appView.backHistory();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void execute(int CallType, String ControlID, Object Revalue, String FUNCCallBack) {
        // CallType is ignored, and the value goes to the page function named by FUNCCallBack
        // together with ControlID.
        this.appView.sendResult(Revalue, FUNCCallBack, ControlID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            // Only request code 500 is handled, and its ponitcode extra goes to the callback the
            // page set. Nothing is sent when data is null or no callback was registered.
            case 500:
                if(data!=null)
                {
                    String code =data.getExtras().getString("ponitcode");
                    if(callback!=null)callback.sendResult(code);
                }
                break;
        }

    }

    @Override
    public void setActivityResultCallback(CallbackContext callback) {
       this.callback = callback;
    }
}
