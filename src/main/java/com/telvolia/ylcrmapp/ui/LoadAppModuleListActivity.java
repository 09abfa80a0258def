/*
 * Shows a grid of app modules passed in as the "AppModule" extra and launches the module the user
 * taps. The list is padded with blank modules so the grid fills whole rows of three. Each resume
 * requests per-module message counts, which parseResponse writes into the matching modules before
 * re-binding the adapter. A tap opens one of three targets: a web page built from the module's
 * name and ID, a sales-volume screen chosen by the server's submit rules for module ID 15, or an
 * activity named by the module itself.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.adapter.AdapterBase;
import com.telvolia.ylcrmapp.component.MCSImageView;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.AppModule;
import com.telvolia.ylcrmapp.model.DicDataItem;
import com.telvolia.ylcrmapp.model.SalesVolumeSubmitRule;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylmc.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 加载模块列表
 */
public class LoadAppModuleListActivity extends BaseActivity {

    private ModuleAdapter adapter;
    /**
     * Shared by the grid adapter, the click listener and BindMsgCount; padding entries are
     * appended to this list in place.
     */
    private ArrayList<AppModule> mModulelist;
    /**
     * Folder on external storage, named by the LOWImagePath string resource, that is passed to
     * ImageTool for module icons.
     */
    private String imageDir;
    private GridView gv_menu;
    private ArrayList<SalesVolumeSubmitRule> rulelist = new ArrayList<SalesVolumeSubmitRule>();
    /**
     * The rule whose submit day equals today's day of month, or null if none does.
     */
    private SalesVolumeSubmitRule rule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_submenu);
        mModulelist = (ArrayList<AppModule>) getIntent().getSerializableExtra("AppModule");
        imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                getResources().getString(R.string.LOWImagePath);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the message counts refresh after the user returns from a
        // module.
        sendRequest(this, 21003, 0);
    }

    private void initView() {
        gv_menu = (GridView) findViewById(R.id.gv_menu);
        BindGrid();
    }

    private void BindGrid() {
        // Example: 7 modules give 7 % 3 = 1, so the loop adds entries at i = 1 and i = 2 to reach
        // 9. With 8 modules it adds one. With 6 it adds none, since the loop starts at 0 and fails
        // i > 0.
        int modulecount = mModulelist.size();
        // 补足空模块，使条目数为3的倍数
        for (int i = modulecount % 3; i > 0 && i < 3; i++) {
            AppModule m = new AppModule();
            mModulelist.add(m);
        }

        adapter = new ModuleAdapter(this, mModulelist);
        gv_menu.setAdapter(adapter);
        gv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                // Padding modules have no name, so taps on them do nothing.
                if (!TextUtils.isEmpty(mModulelist.get(positon).getName())) {
                    if (mModulelist.get(positon).getIsHttp().equals("Y")) {
                        // getIntent() returns this screen's own intent, so the next screen also
                        // receives its extras, such as AppModule, along with those added here.
                        Intent intent = getIntent();
                        intent.putExtra("BackFlag", mModulelist.get(positon).getBackFlag());
                        // The page URL is the configured "ws" value plus a titleinfo query holding
                        // the module name, the module ID as PageID, and AuthKey.
                        intent.putExtra("TOURL", util.getStringValue("ws") + "?titleinfo={'MiddleTitle':'" + mModulelist.get(positon).getName() + "','RightTitle':'首页'}&PageID=" + mModulelist.get(positon).getID() + "&AuthKey=" + AuthKey);
                        intent.setClass(LoadAppModuleListActivity.this, LoadURLActivity.class);
                        startActivity(intent);
                    } else if (mModulelist.get(positon).getID() == 15){
                        showProgress(null, getString(R.string.loading_data), null, null, true);
                        sendRequest(LoadAppModuleListActivity.this, 1083, 0);
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("Params", mModulelist.get(positon).getParams());
                        // The target class is resolved by name within this package, so
                        // ActivityName must name an existing activity there.
                        intent.setClassName(LoadAppModuleListActivity.this, "com.telvolia.ylcrmapp.ui." + mModulelist.get(positon).getActivityName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Back calls exit() instead of the default behavior of closing only this screen.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);

        switch (type) {
            case 21003://获取首页模块提示信息
                // Neither request adds parameters here; only the service code differs.
                requestPack.setServiceCode("CRMIF.GetModuleMsgCountJson");
                break;
            case 1083://获取销量提交规则列表
                requestPack.setServiceCode("CRMIF.GetSalesVolume3SubmitRuleListJson");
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
        // Both reply types are AES-encrypted JSON, so decryption happens once, before the switch.
        String Aesvalue = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
        Type typeToken;
        switch (type) {
            case 21003://获取首页模块提示信息
                typeToken = new TypeToken<ArrayList<DicDataItem>>() {
                }.getType();
                ArrayList<DicDataItem> modumsg = gson.fromJson(Aesvalue, typeToken);
                // A null or empty list leaves the current counts and the adapter untouched.
                if (modumsg != null && modumsg.size() > 0)
                    BindMsgCount(modumsg);
                break;
            case 1083://获取销量提交规则列表
                try {
                    typeToken = new TypeToken<ArrayList<SalesVolumeSubmitRule>>() {
                    }.getType();
                    rulelist = gson.fromJson(Aesvalue, typeToken);
                    rule = null;
                    Calendar c = Calendar.getInstance();
                    for (SalesVolumeSubmitRule m : rulelist) {
                        // Matches on today's day of month, so a rule with submit day 25 is chosen
                        // only on the 25th, and the first match wins.
                        if (m.getSubmitDay() == c.get(Calendar.DAY_OF_MONTH)) {
                            rule = m;
                            break;
                        }
                    }

                    // rule is a field and is cleared before each match, so only a rule for today
                    // is used.
                    if (rule == null) {
                        openActivity(CM_SaleVolumeActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("Type", 3);
                        bundle.putSerializable("Rule", rule);
                        openActivity(CM_SaleVolumeDetailActivity.class, bundle);
                    }
                } catch (Exception ex) {

                }
                break;
        }
        return null;
    }

    /**
     * For each count entry, the first module with the same ID takes the entry's name as its
     * message count, and entries with no matching module are skipped. For example, an entry with
     * ID 4 and name "3" gives module 4 the count "3".
     */
    private void BindMsgCount(ArrayList<DicDataItem> modumsg) {
        for (DicDataItem dicDataItem : modumsg)
            for (AppModule m : mModulelist)
                if (dicDataItem.getID() == m.getID()) {
                    m.MessageCount = dicDataItem.getName();
                    break;
                }
        // Re-binds the updated module list to the adapter.
        adapter.setList(mModulelist);
    }

    private class ModuleAdapter extends AdapterBase<AppModule> {

        /**
         * Used only to get the LayoutInflater for module cells.
         */
        Context context;

        public ModuleAdapter(Context context, ArrayList<AppModule> mModulelist) {
            this.context = context;
            setList(mModulelist);
        }

        @Override
        protected View getExView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.module_item, parent, false);
                holder.imageview = (MCSImageView) convertView.findViewById(R.id.imageview);
                holder.bt_MessageCount = (Button) convertView.findViewById(R.id.bt_MessageCount);
                holder.textview = (TextView) convertView.findViewById(R.id.textview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only modules with a default icon load one, at 80 by 80.
            if (!TextUtils.isEmpty(getList().get(position).getDefaultIcon()))
                ImageTool.setURLImage(imageDir, getList().get(position).getDefaultIcon(), holder.imageview, 80, 80);
            holder.textview.setText(getList().get(position).getName());
            // A count of "0" hides the badge, and any other string is shown as its text.
            holder.bt_MessageCount.setVisibility(getList().get(position).MessageCount.equals("0") ?
                    View.GONE : View.VISIBLE);
            holder.bt_MessageCount.setText(getList().get(position).MessageCount);
            return convertView;
        }

        @Override
        protected void onReachBottom() {

        }
    }

    /**
     * Holds a module cell's three child views so recycled cells skip findViewById.
     */
    static class ViewHolder {
        MCSImageView imageview;
        TextView textview;
        Button bt_MessageCount;
    }
}
