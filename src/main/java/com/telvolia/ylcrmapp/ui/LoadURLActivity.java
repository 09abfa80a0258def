/*
 * Shows a web page in an MCWebView placed inside the layout's ll_main container, with a native
 * title bar (ll_nav) above it and an optional bar of buttons below it. onCreate reads the TOURL
 * extra and looks for marker substrings in it (titleinfo=, notitle=, ShowFoot=, BackFlag=Y) to set
 * up the title, the right button, the bottom bar and back handling. It then attaches the web view
 * through init and loads the URL. The page changes native views through execute, using negative
 * call types. onResume acts once on the "Re", "cc" and "CB" keys that util keeps in storage,
 * removing each one after use.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.hybrid.CallbackContext;
import com.telvolia.ylcrmapp.hybrid.HybridInterface;
import com.telvolia.ylcrmapp.hybrid.MCSChromeClient;
import com.telvolia.ylcrmapp.hybrid.MCSWebViewClient;
import com.telvolia.ylcrmapp.hybrid.MCWebView;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylmc.R;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 内嵌web活动
 *
 */
public class LoadURLActivity extends BaseActivity implements HybridInterface {

    protected MCWebView appView;

    private TextView txttitle;

    private Button funBtn;
    private View bottombar;
    private CallbackContext callback;
    /**
     * When this is "Y", the back button calls the page's Back_Click script instead of moving
     * through the web history. initView sets it from the BackFlag extra, which can leave it null,
     * and then sets it to "Y" if the URL asks for it.
     */
    private String BackFlag = "N";

    /**
     * While this is false, every back press that is not handled by script hides the bottom bar,
     * and result 1071 does not reload the page.
     */
    private boolean isreciprocalService = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_loadurl);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 绑定导航栏按钮事件
        findViewById(R.id.navBack).setOnClickListener(this);
        funBtn = findViewById(R.id.funBtn);
        funBtn.setOnClickListener(this);
        // onClick compares the button text with this exact label. If titleinfo or call type -300
        // replaces the label, the button stops opening the main tab and calls the page's
        // AppRightClick script instead.
        funBtn.setText("首页");
        // 设置内嵌网页组件
        MCWebView webview = new MCWebView(this);

        //自定义网页加载客户端
        MCSWebViewClient webViewClient = new MCSWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("Loading", url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns automatic image loading back on once a page has finished, in case it was
                // switched off while loading.
                if(!view.getSettings().getLoadsImagesAutomatically())
                    view.getSettings().setLoadsImagesAutomatically(true);
                Log.v("finish", url);
                // indexOf > 0 requires the marker to appear after the first character. For
                // example, "a.aspx?notitle=1" hides the title bar. Every other finished page shows
                // the bar again, so each page decides for itself.
                if (url.toLowerCase().indexOf("notitle=") > 0) {
                    findViewById(R.id.ll_nav).setVisibility(View.GONE);
                } else findViewById(R.id.ll_nav).setVisibility(View.VISIBLE);
            }
        };

        //自定义web视图客户端
        MCSChromeClient webChromeClient = new MCSChromeClient(this);

        // Each marker check below is wrapped in its own try/catch, so a marker that fails to parse
        // leaves the defaults for that part.
        String TOURL = getIntent().getStringExtra("TOURL");
        txttitle = (TextView) findViewById(R.id.txtTitle);
        try {
            if (TOURL.indexOf("titleinfo=") > 0) {
                // titleinfo 为 URL 编码的 JSON：{"MiddleTitle":...,"RightTitle":...}
                String title = TOURL.substring(TOURL.indexOf("titleinfo=") + 10, TOURL.indexOf("}", TOURL.indexOf("titleinfo=")) + 1);
                title = URLDecoder.decode(title, "UTF-8");
                JSONObject json = new JSONObject(title);
                txttitle.setText(json.getString("MiddleTitle"));
                // This local variable points to the same view as the field, so RightTitle becomes
                // the field's label and changes what the button does.
                Button funBtn = (Button) findViewById(R.id.funBtn);
                funBtn.setText(json.getString("RightTitle"));
            }
        } catch (Exception e) {
        }
        // Shows the title bar first, then hides it if the URL carries notitle=. onPageFinished
        // applies the same rule again for later pages.
        findViewById(R.id.ll_nav).setVisibility(View.VISIBLE);
        try {
            if (TOURL.indexOf("notitle=") > 0) {
                findViewById(R.id.ll_nav).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        bottombar = findViewById(R.id.bottombar);
        try {
            if (TOURL.indexOf("ShowFoot=") > 0) {
                bottombar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        BackFlag = getIntent().getStringExtra("BackFlag");
        // A value of "Y" from the extra (in any letter case) or "BackFlag=Y" in the URL is stored
        // as "Y". Any other value is kept as it is.
        if ((BackFlag != null && BackFlag.equalsIgnoreCase("Y")) || TOURL.indexOf("BackFlag=Y") > 0) {
            BackFlag = "Y";
        }

        // 实例化webview
        init(webview, webViewClient, webChromeClient);

        // 对底部按钮绑定点击事件
        findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
        findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
        findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
        findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
        findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
        findViewById(R.id.returnProductBtn).setOnClickListener(this);
        // 加载网址
        loadUrl(TOURL);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each key is removed right after it is acted on, so a flag set elsewhere (for example
        // "cc" from LoginActivity) takes effect on only one resume. "CB" holds a URL to load in
        // the existing view.
        if (util.getBooleanValue("Re", false)) {
            appView.reload();
            util.RemoveKey("Re");
        }

        if (util.getBooleanValue("cc", false)) {
            appView.clearCache(true);
            appView.reload();
            util.RemoveKey("cc");
        }

        if (!TextUtils.isEmpty(util.getStringValue("CB"))) {
            appView.loadUrl(util.getStringValue("CB"));
            util.RemoveKey("CB");
        }
    }

    /**
     * 点击事件
     *
     * @param v 视图组件
     */
    @Override
    public void onClick(View v) {
        // Read before the switch. A null customer makes the integral and exchange buttons do
        // nothing, but the return-product button still starts its activity with a null extra.
        Customer customer = (Customer) util.GetObjectValue("CU");
        super.onClick(v);
        Intent thisIntent = null;
        switch (v.getId()) {
            case R.id.funBtn:
                if (funBtn.getText().toString().equals("首页")) {
                    thisIntent = new Intent(this, HY_MainTabActivity.class);
                    thisIntent.putExtra("show", 1);
                    startActivity(thisIntent);
                    finish();
                } else {
                    appView.loadUrl("javascript:AppRightClick()");
                }
                break;
            case R.id.intefralRechargeBtn:
                // 积分充值
                if (customer != null) {
                    thisIntent = new Intent();
                    thisIntent.putExtra("mycustomer", customer);
                    thisIntent.setClass(LoadURLActivity.this, IntefralRechargeActivity.class);
                    startActivity(thisIntent);
                }
                break;
            case R.id.returnProductBtn:
                // 退货
                thisIntent = getIntent();
                thisIntent.putExtra("mycustomer", customer);
                thisIntent.setClass(LoadURLActivity.this, RetunProductActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.intefralExchangeBtn:
                // 积分兑换
                if (customer != null) {
                    thisIntent = new Intent();
                    thisIntent.putExtra("mycustomer", customer);
                    thisIntent.setClass(LoadURLActivity.this, IntefralExchangeNActivity.class);
                    startActivity(thisIntent);
                }
                break;
            case R.id.intefralDetailBtn:
                // 积分明细
                if (customer != null) {
                    thisIntent = new Intent();
                    thisIntent.putExtra("mycustomer", customer);
                    thisIntent.setClass(LoadURLActivity.this, AssociatorIntegralDetailActivity.class);
                    startActivity(thisIntent);
                }
                break;
            case R.id.exchangeOrderBtn:
                // 兑换订单
                if (customer != null) {
                    thisIntent = new Intent();
                    thisIntent.putExtra("mycustomer", customer);
                    thisIntent.setClass(LoadURLActivity.this, ExchangeOrderListActivity.class);
                    startActivity(thisIntent);
                }
                break;
            case R.id.reciprocalServiceBtn:
                // 打开互惠服务页面
                if (customer != null) {
                    // Opens a new instance of this activity on the ws address with PageID=31 and
                    // the user's AuthKey and mobile. Other extras on the reused intent, such as
                    // BackFlag, also carry over.
                    thisIntent = getIntent();
                    thisIntent.putExtra("TOURL", util.getStringValue("ws") + "?PageID=" + 31 + "&AuthKey=" + AuthKey + "&Mobile="
                            + customer.getMobile());
                    thisIntent.setClass(LoadURLActivity.this, LoadURLActivity.class);
                    startActivity(thisIntent);
                }
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 监听后退键事件，如果内嵌网页有上一页面，则显示上一页面
     */
    @Override
    public void onBackPressed() {
        // With BackFlag "Y", the page handles back navigation itself, and this method never
        // finishes the activity.
        if (BackFlag != null && BackFlag.equalsIgnoreCase("Y")) {
            appView.loadUrl("javascript:Back_Click()");
        } else {
            if (appView.canGoBack())
                appView.goBack();
            else
                super.onBackPressed();
            // Runs after both a history step and a finish, so the bottom bar shown by ShowFoot= or
            // call type -100 disappears on the first native back press.
            if (!isreciprocalService) bottombar.setVisibility(View.GONE);
        }
    }

    /**
     * 实例化内嵌网页控件
     *
     * @param webView       网页控件
     * @param webViewClient 网页客户端
     * @param webChrome     web视图客户端
     */
    public void init(MCWebView webView, MCSWebViewClient webViewClient, MCSChromeClient webChrome) {
        appView = webView;
        appView.setWebViewClient(webViewClient);
        appView.setWebChromeClient(webChrome);

        // A weight of 1.0 lets the web view take up the space left in ll_main after the other
        // views.
        appView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 1.0F));
        ((LinearLayout) findViewById(R.id.ll_main)).addView(appView);
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public void clearCache() {
        appView.clearCache(true);
    }

    public void clearHistory() {
        appView.clearHistory();
    }

    /**
     * Returns false before init has assigned appView, instead of failing.
     */
    public boolean backHistory() {
        if (appView != null) {
            return appView.backHistory();
        }
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void execute(final int CallType, final String ControlID, final Object Revalue, final String FUNCCallBack) {
        // The switch touches views, so it is posted to the UI thread. Call type -100 shows the
        // bottom bar, -200 sets the title, and -300 sets the right button's label. Every other
        // type sends Revalue to the page callback FUNCCallBack for ControlID.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (CallType) {
                        case -100:
                            bottombar.setVisibility(View.VISIBLE);
                            break;
                        case -200:
                            txttitle.setText(Revalue.toString());
                            break;
                        case -300:
                            funBtn.setText(Revalue.toString());
                            break;
                        default:
                            appView.sendResult(Revalue, FUNCCallBack, ControlID);
                            break;
                    }
                }
            });
        } catch (Exception e) {
            Log.v("e", e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 500 with resultCode 0 sends an empty string to the stored callback. Any
            // other result code sends the "ponitcode" extra, and sends nothing when no data came
            // back.
            case 500:
                String code = "";
                if (resultCode == 0) {
                    if (callback != null) {
                        callback.sendResult("");
                    }
                } else {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        code = bundle.getString("ponitcode");
                        if (callback != null) {
                            callback.sendResult(code);
                        }
                    }
                }
                break;
            case 1071: {
                // Reloads the page only in reciprocal-service mode and only when the launched
                // screen returned RESULT_OK.
                if (isreciprocalService && resultCode == Activity.RESULT_OK) {
                    appView.reload();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void setActivityResultCallback(CallbackContext callback) {
        // Holds the callback for the next result of request 500. Each call replaces the one held
        // before.
        this.callback = callback;
    }
}
