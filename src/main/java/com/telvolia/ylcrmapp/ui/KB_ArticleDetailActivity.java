/*
 * Shows one knowledge-base article, with its title in a TextView and its HTML content in a
 * WebView, and reports the read to the server. The article comes from KB_ArticleActivity as the
 * "KBArticle" Serializable extra. onCreate fills the views through initView and fillData, then
 * sends request type 1050 with the article's ID. The reply is not read; parseResponse only closes
 * the progress dialog.
 */
package com.telvolia.ylcrmapp.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.KBArticle;
import com.telvolia.ylmc.R;

public class KB_ArticleDetailActivity extends BaseActivity {
    private KBArticle kbarticle;
    private WebView mWebView;
    private TextView detailTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kb_articledetail);
        // Must be set before initView, because fillData and the read-count request both read it.
        kbarticle = (KBArticle) getIntent().getSerializableExtra("KBArticle");
        initView();
        sendRequest(this, 1050, 0);
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 1050://更新知识文章阅读次数
                // Only the article ID is sent, and the reply carries nothing this screen shows.
                hs.put("ArticleID", kbarticle.getID());
                requestPack.setAll("CRMIF.KBArticleUpdateReadCountJson", hs);
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        super.parseResponse(type, response);
        removeDialog(DIALOG_PROGRESS);
        return null;
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("知识库");
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setVisibility(View.GONE);
        detailTitle = (TextView) findViewById(R.id.txt_topic);
        mWebView = (WebView) findViewById(R.id.detail_webView);
        // Built-in zoom allows pinch gestures, while the on-screen zoom buttons stay hidden.
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        fillData();
    }

    private void fillData() {
        detailTitle.setText(kbarticle.getTitle());
        try {
            // The HTML is passed in as a string rather than fetched, and with a null base URL,
            // relative links in it have no base to resolve against.
            mWebView.loadDataWithBaseURL(null, kbarticle.getContent(), "text/html", "utf-8", null);
        } catch (Exception e) {
        }
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Once the content has rendered, closes the progress dialog if one is showing.
                removeDialog(DIALOG_PROGRESS);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    view.getSettings().setUseWideViewPort(true);
                    view.getSettings().setLoadWithOverviewMode(true);
                    view.loadUrl(url);
                } catch (Exception e) {
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
        }
    }
}
