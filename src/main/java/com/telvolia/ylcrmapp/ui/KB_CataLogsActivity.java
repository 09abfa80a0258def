/*
 * Lists knowledge-base catalogs and opens the article list of the one tapped. onCreate shows a
 * progress dialog and sends request type 1048, which getRequestContent turns into a catalog query
 * under the fixed parent ID 1. parseResponse decrypts the reply with the application's AES key and
 * IV, parses it as a JSON array of KBCatalog into cataloglist and re-binds the adapter. A tap
 * passes the catalog's ID to KB_ArticleActivity as the "Catalog" int extra.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.adapter.AdapterBase;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.KBCatalog;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class KB_CataLogsActivity extends BaseActivity {
    private KB_CatalogApdater catalogadapter;
    /**
     * Each reply replaces this list, so the adapter and the click listener read whichever list was
     * bound last. It starts empty, so the ListView shows no rows before the reply arrives.
     */
    private ArrayList<KBCatalog> cataloglist = new ArrayList<KBCatalog>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kb_catalog);
        catalogadapter = new KB_CatalogApdater();
        ListView catalog_list = (ListView) findViewById(R.id.catalog_list);
        findViewById(R.id.navBack).setOnClickListener(this);
        // The adapter holds no data yet; rows appear once parseResponse binds cataloglist.
        catalog_list.setAdapter(catalogadapter);

        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 1048, 0);//直接获取知识库列表数据
        catalog_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // KB_ArticleActivity calls finish() when it reads 0 under this key, so each
                // catalog needs a non-zero ID.
                bundle.putInt("Catalog", cataloglist.get(position).getID());
                openActivity(KB_ArticleActivity.class, bundle);
            }
        });

        ((TextView) findViewById(R.id.txtTitle)).setText("知识库");
        findViewById(R.id.funBtn).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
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
            case 1048:
                // Catalogs are requested under the fixed parent ID 1.
                hs.put("SuperID", 1);
                requestPack.setAll("CRMIF.GetKBCatalogsJson", hs);
                break;
        }
        // Serializes the whole request pack, with its service name and parameters, into the single
        // RequestPack parameter of the remote call.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        removeDialog(DIALOG_PROGRESS);
        switch (type) {
            case 1048:
                removeDialog(DIALOG_PROGRESS);
                Gson gson = new Gson();
                // The result is AES-encrypted JSON, decrypted with the key and IV held by the
                // application object.
                String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
                Type typeToken = new TypeToken<ArrayList<KBCatalog>>() {
                }.getType();
                cataloglist = gson.fromJson(Aesvalue, typeToken);
                // setList must receive the new cataloglist object before notifyDataSetChanged,
                // because parsing replaced the list instead of filling the old one.
                catalogadapter.BindDataSource();
                catalogadapter.notifyDataSetChanged();
                break;
        }
        return null;
    }

    private class KB_CatalogApdater extends AdapterBase<KBCatalog> {

        public KB_CatalogApdater() {
        }

        public void BindDataSource() {
            setList(cataloglist);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Looks up the inflater by its service name string, the value of
            // Context.LAYOUT_INFLATER_SERVICE.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
            // A null convertView means a new row, so it is inflated and tagged with a ViewHolder;
            // otherwise the recycled row's holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.kb_catalog_item, parent, false);
                holder.txt_catalogName = (TextView) convertView.findViewById(R.id.catalog_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads cataloglist, the same list given to setList, so position matches the adapter's
            // rows.
            holder.txt_catalogName.setText(cataloglist.get(position).getName());
            return convertView;
        }

        @Override
        protected void onReachBottom() {
        }
    }

    static class ViewHolder {
        TextView txt_catalogName;
    }

}
