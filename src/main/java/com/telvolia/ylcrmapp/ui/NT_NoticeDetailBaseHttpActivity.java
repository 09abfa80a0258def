/*
 * Shows a notice passed in the intent extra "notice" as HTML in a WebView and, if it is unread,
 * reports it to the server as read. The share button drives a chain of requests through
 * getRequestContent and parseResponse. Request 812 fetches the share URL, then 811 fetches the app
 * logo URL; both are decrypted with AESProvider, and doshare opens the ShareDialog only when both
 * are non-empty. The decrypted URL is cached in result, so later clicks share without asking the
 * server again.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ShareDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Notice;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.io.Serializable;

public class NT_NoticeDetailBaseHttpActivity extends BaseActivity {

	private TextView detailTitle;
	private Notice notice;
	private WebView mWebView;
	private String result;
	private String APPLogoURL;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nt_noticedetail);
		Serializable noticeTemp = this.getIntent().getSerializableExtra("notice");
		if (noticeTemp == null) {
			finish();
		} else {
			notice = (Notice) noticeTemp;
		}
		initView();

	}

	private void initView() {
		TextView textView= ((TextView) findViewById(R.id.txtTitle));
		textView.setText(notice.getTopic());
		Button funBtn=((Button) findViewById(R.id.funBtn));
		funBtn.setText("");
		funBtn.setBackgroundResource(R.drawable.share_bg);
		findViewById(R.id.funBtn).setOnClickListener(this);
		findViewById(R.id.navBack).setOnClickListener(this);
		detailTitle = (TextView) findViewById(R.id.txt_topic);
		mWebView = (WebView) findViewById(R.id.detail_webView);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDisplayZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		detailTitle.setText(notice.getTopic());
		
		if(!notice.isHasRead()){
			// mark the notice as read
			sendRequest(this, 981, 0);
		}
		mWebView.setBackgroundColor(0);
		// A null base URL loads the notice content as inline HTML with no page origin.
		mWebView.loadDataWithBaseURL(null, notice.getContent(), "text/html", "utf-8", null);

		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.funBtn:
			// An empty cached URL means no 812 reply has succeeded yet, so the request chain
			// starts; otherwise sharing opens straight away.
			if(TextUtils.isEmpty(result)){
				showProgress(null, getString(R.string.loading_data), null, null, true);
				sendRequest(this, 812, 0);
			}else{
				doshare(result);
			}
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	};

	/**
	 * Fills the inherited hs and requestPack for the given request type and serializes the pack as
	 * JSON under "RequestPack"; unknown types add no parameters of their own.
	 */
	public RemoteProcessCall getRequestContent(int requestType) {
		RemoteProcessCall content = super.getRequestContent(requestType);
		switch (requestType) {
		case 812:
			hs.put("NoticeID", notice.getID());
			requestPack.setAll("CRMIF.GetNoticeShareURLJson", hs);
			break;
		case 811:
			hs.put("key", "APPLogoURL");
			requestPack.setAll("CRMIF.GetConfigValueJson", hs);
			break;
		case 981:
			hs.put("NoticeID", notice.getID());
			requestPack.setAll("CRMIF.SetHasReadJson", hs);
			break;
		default:
			break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		content.Params = Params;
		return content;
	}

	public WSIResultPack parseResponse(int type, Object httpResult) {
		WSIResultPack pack = super.parseResponse(type, httpResult);
		switch (type) {
		case 981:
			// The read-mark reply only closes the dialog; its return code is not acted on.
			removeDialog(DIALOG_PROGRESS);
			int returnCode = pack.getReturn();
			switch (returnCode) {
			default:
				break;
			}
			break;
		// On success the progress dialog stays open here and is dismissed in the 811 branch that follows.
		case 812:
			result = pack.getResult();
			result = AESProvider.decrypt(result);
			if(!TextUtils.isEmpty(result)){
				sendRequest(this, 811, 0);
			}else{
				removeDialog(DIALOG_PROGRESS);
				MessageTools.showLongToast(this.getApplicationContext(), "未能获取到分享所需信息");
			}
			break;
		case 811:
			removeDialog(DIALOG_PROGRESS);
			APPLogoURL = pack.getResult();
			APPLogoURL = AESProvider.decrypt(APPLogoURL);
			// With an empty logo URL no share dialog opens, although the share URL stays cached in
			// result.
			if(!TextUtils.isEmpty(APPLogoURL)){
				doshare( result);
			}
			break;
		default:
			break;
		}
		// Returns null for every request type.
		return null;
	}

	private void doshare(String result) {
		// Appends the notice id as a query parameter, so an ID of 42 turns the cached URL into
		// URL?id=42; only the parameter copy changes, not the cached field.
		result = result + "?id=" + notice.getID();
		ShareDialog shareDialog = new ShareDialog(this, "亲爱的会员，有一条专属你的消息哦~", "我觉得这篇《" + notice.getTopic()
				+ "》很好哦！亲，向你极力推荐，快来看看吧",  APPLogoURL, result);
		shareDialog.show();
	}

}
