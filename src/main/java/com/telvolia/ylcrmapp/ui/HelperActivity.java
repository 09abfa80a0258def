/*
 * Shows a list of common-question articles fetched once from the server. onCreate builds the
 * header, shows a progress dialog and sends request 1160, which getRequestContent maps to its
 * service name. parseResponse decrypts the result with the app's AES key and IV, parses it into
 * KBArticle objects and attaches the adapter. Each row shows a title and a short summary and
 * expands to the full HTML content when tapped.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.adapter.AdapterBase;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.KBArticle;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HelperActivity extends BaseActivity {
	private ListView lv_list;
	private ArrayList<KBArticle> Articlelist;

	private KB_ArticleApdater adapter;
	private ViewHolder mLastViewTag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listactivity);
		initView();
		// parseResponse removes this dialog as its first step, whether or not the request
		// succeeded.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 1160, 0);
	}

	private void initView() {
		((TextView) findViewById(R.id.txtTitle)).setText("常见操作问题");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestCode) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
		switch (requestCode) {
			case 1160:
				requestPack.setServiceCode("CRMIF.KBQuestionJson");
				break;
		}
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int serviceCode, Object resultsObj) {
		removeDialog(DIALOG_PROGRESS);
		WSIResultPack resultPack = super.parseResponse(serviceCode, resultsObj);
		if (resultPack.getReturn() < 0) {
			MessageTools.showLongToast(getApplicationContext(), resultPack.getReturnInfo());
		} else {
			Gson gson = new Gson();
			// Decrypts with the explicit key and IV held by mcApplication, unlike the one-argument
			// call on the main tab screen.
			String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
					resultPack.getResult());
			Type typeToken = new TypeToken<ArrayList<KBArticle>>() {
			}.getType();
			switch (serviceCode) {
				case 1160:
					Articlelist = gson.fromJson(Aesvalue, typeToken);
					// A null or empty list leaves the ListView without an adapter, so nothing is
					// shown.
					if (Articlelist != null && Articlelist.size() > 0) {
						adapter = new KB_ArticleApdater(HelperActivity.this, Articlelist);
						lv_list.setAdapter(adapter);
					}
					break;
			}
		}
		return null;
	}

	/**
	 * Binds the article rows and recycles row views through ViewHolder tags.
	 */
	private class KB_ArticleApdater extends AdapterBase<KBArticle> {
		private Context mcontext;
		private int mPosition = -1;
		private DisplayMetrics mDisplayMetrics;

		public KB_ArticleApdater(Context context, ArrayList<KBArticle> Articlelist) {
			setList(Articlelist);
			this.mcontext = context;
			mDisplayMetrics = mcontext.getResources().getDisplayMetrics();
		}


		@Override
		protected View getExView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.help_item, parent, false);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_solve = (TextView) convertView.findViewById(R.id.tv_solve);
				holder.tv_deatil =(TextView)convertView.findViewById(R.id.tv_detail);
				holder.ll_show = (LinearLayout) convertView.findViewById(R.id.ll_show);
				holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.expandable);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_title.setText(Articlelist.get(position).getTitle());
			// Html.fromHtml turns the markup into styled text, so the 20-character cut counts
			// visible characters, not tags: 50 visible characters give the first 20 plus "...",
			// while 15 give all 15.
			Spanned spanned = Html.fromHtml(Articlelist.get(position).getContent());
			// collapsed summary: first 20 characters of the content
			holder.tv_solve.setText(spanned.length() > 20 ? (spanned.subSequence(0, 20) + "...") : spanned);
			holder.tv_deatil.setText(Html.fromHtml(Articlelist.get(position).getContent()));
			// Each bind starts collapsed, because a recycled view may still be expanded from the
			// row it showed before.
			holder.ll_detail.setVisibility(View.GONE);
			holder.tv_solve.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind, so it always toggles the row now shown,
			// flipping detail and summary visibility in opposite directions.
			holder.ll_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.ll_detail.setVisibility(holder.ll_detail.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
					holder.tv_solve.setVisibility(holder.tv_solve.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
				}
			});
			return convertView;
		}

		public void setPosition(int position) {
			this.mPosition = position;
		}

		@Override
		protected void onReachBottom() {

		}
	}

	/**
	 * Holds a row's views on its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_solve;
		TextView tv_deatil;
		LinearLayout ll_detail;
		LinearLayout ll_show;
	}
}
