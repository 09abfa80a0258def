/*
 * Lists the knowledge-base articles of one catalog and lets the user search them by keyword. The
 * catalog ID arrives as the "Catalog" int extra. onCreate loads all of that catalog's articles,
 * and the search button reloads the list with a keyword. getRequestContent builds each request
 * into the inherited request pack. parseResponse decrypts the reply with the application's AES key
 * and IV, parses the JSON into Articlelist and re-binds the adapter. Tapping a row opens
 * KB_ArticleDetailActivity with the chosen article passed as a Serializable extra.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class KB_ArticleActivity extends BaseActivity {
    /**
     * Each parsed reply replaces this list rather than refilling it, and both the adapter and the
     * click listener read this field, so BindDataSource must run after each replacement to keep
     * rows and taps on the same list.
     */
    private ArrayList<KBArticle> Articlelist = new ArrayList<KBArticle>();
    private KB_ArticleApdater Articleadapter;
    /**
     * Catalog ID from the launching intent, where 0 means the extra was absent; it is sent with
     * both the list request and the search request.
     */
    private int Catalog;
    private EditText et_keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kb_atricle);
        // KB_CataLogsActivity puts the tapped catalog's ID under this key.
        Catalog = getIntent().getIntExtra("Catalog", 0);
        if (Catalog == 0) {
            finish();
        }
        Articleadapter = new KB_ArticleApdater();
        initView();

        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Request type 1049 fetches every article of Catalog; parseResponse removes the progress
        // dialog shown just before.
        sendRequest(this, 1049, 0);
    }

    private void initView() {
        ((TextView) findViewById(R.id.txtTitle)).setText("知识库");
        ListView Article_list = (ListView) findViewById(R.id.atricle_list);
        Article_list.setAdapter(Articleadapter);
        et_keyword = (EditText) findViewById(R.id.et_keyword);
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setVisibility(View.GONE);
        findViewById(R.id.bt_search).setOnClickListener(this);
        Article_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes Articlelist directly, which matches the rows because the
                // adapter was bound to that same list.
                bundle.putSerializable("KBArticle", (Serializable) Articlelist.get(position));
                openActivity(KB_ArticleDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_search:
                // A blank keyword sends nothing, so the current list stays on screen.
                if (!TextUtils.isEmpty(et_keyword.getText())) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 1051, 0);
                }
                break;
            case R.id.navBack:
                try {
                    onBackPressed();
                } catch (Exception e) {

                }
                break;
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 1049:
                // hs and requestPack are inherited from BaseActivity; the service name and
                // parameter map go into the pack, which is then serialized as JSON under
                // RequestPack.
                hs.put("Catalog", Catalog);
                requestPack.setAll("CRMIF.GetKBArticlesByCatalogJson", hs);
                break;
            case 1051:
                hs.put("Catalog", Catalog);
                // The keyword is read when the request is built, so it reflects the text at the
                // moment of the tap.
                hs.put("KeyWord", et_keyword.getText().toString());
                requestPack.setAll("CRMIF.KBArticleSearchJson", hs);
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        removeDialog(DIALOG_PROGRESS);
        Gson gson = new Gson();
        // Decryption runs before the switch, so every reply type handled here must carry an
        // AES-encrypted JSON result.
        String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
        Type typeToken;
        switch (type) {
            // There is no break here: the catalog listing and a search both return an article
            // array and share the parsing below.
            case 1049://获取知识文章列表

            case 1051:
                removeDialog(DIALOG_PROGRESS);
                typeToken = new TypeToken<ArrayList<KBArticle>>() {
                }.getType();
                Articlelist = gson.fromJson(Aesvalue, typeToken);
                // Articlelist now points at a new list, so the adapter must be handed it again
                // before notifyDataSetChanged.
                Articleadapter.BindDataSource();
                Articleadapter.notifyDataSetChanged();
                break;
        }
        return null;
    }

    private class KB_ArticleApdater extends AdapterBase<KBArticle> {
        public KB_ArticleApdater() {
        }

        public void BindDataSource() {
            setList(Articlelist);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Reuses convertView and its tagged ViewHolder when the ListView recycles a row, so
            // the layout is inflated only for new rows.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            if (convertView == null) {
                holder = new ViewHolder();
                // Uses the catalog row layout, so article titles appear in the same style as
                // catalog names.
                convertView = layoutInflater.inflate(R.layout.kb_catalog_item, parent, false);
                holder.txt_catalogName = (TextView) convertView.findViewById(R.id.catalog_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt_catalogName.setText(Articlelist.get(position).getTitle());
            return convertView;
        }

        @Override
        protected void onReachBottom() {
        }
    }

    /**
     * Caches a row's title TextView so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView txt_catalogName;
    }

}
