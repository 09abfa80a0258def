/*
 * Builds the app's main screen: a TabHost whose tabs come from cached menu and module lists, plus
 * an end-side drawer of account actions that slides the content along with it. onCreate loads the
 * cached lists, website and image folder. iniViews then builds the tabs, sends the tag-list (1302)
 * and QR-code (16001) requests and wires the drawer. Each request goes out through sendRequest,
 * getRequestContent maps its code to a service name, and parseResponse decrypts and stores the
 * result. The QR-code URL and its fetch time are shared by onClick and parseResponse to decide
 * when to refetch and when to open the QR screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.db.ProductDBProvider;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.db.TagDBProvider;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.AppMenu;
import com.telvolia.ylcrmapp.model.AppModule;
import com.telvolia.ylcrmapp.model.LoginUser;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;

public class HY_MainTabActivity extends BaseActivity {
    /**
     * Shared with RemoveProductAsyncTask, which deletes product rows through it when the cache is
     * cleared.
     */
    ProductDBProvider DBProvider;
    boolean menuOut = false;
    private ArrayList<AppMenu> menulist;
    private ArrayList<AppModule> modulelist;
    public TabHost tabHost;
    private String website;
    private DrawerLayout drawerLayout;
    private TextView tv_title;
    private String imageDir;
    /**
     * Last decrypted QR-code URL from a 16001 response; it stays empty until such a response
     * succeeds.
     */
    private String PromotorQRCodeURL = "";
    /**
     * Milliseconds of the last successful QR-code fetch, or 0 for none yet; onClick sets it to
     * 1000 to force a refetch, and a value above 0 when a 16001 response arrives makes
     * parseResponse open the QR screen.
     */
    private long RefreshPMQRTime = 0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sliding_main);
        // initModules walks both of these lists, so the values cached under "mu" and "ml" must be
        // present before iniViews runs.
        menulist = (ArrayList<AppMenu>) util.GetObjectValue("mu");
        modulelist = (ArrayList<AppModule>) util.GetObjectValue("ml");
        website = util.getStringValue("ws");
        // Folder on external storage that ImageTool.setURLImage is given for the tab icons.
        imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getResources().getString(R.string.LOWImagePath);
        DBProvider = new ProductDBProvider(getApplicationContext());
        iniViews();
        // An update link is fetched only when the server reports a newer version than the
        // installed one.
        if (mcApplication.serverVersion > mcApplication.localVersion)
            getUpdateLink();
    }

    private void iniViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        tabHost = (TabHost) findViewById(R.id.rsmTabHost);
        // setup with the local activity manager is required before adding tabs whose content is an
        // Intent, as initModules does.
        tabHost.setup(getLocalActivityManager());
        tv_title = (TextView) findViewById(R.id.tv_title);
        LoginUser userinfo = (LoginUser) util.GetObjectValue("ui");
        // If this fails, for example with no cached user, only the name label is left unset.
        try {
            ((TextView) findViewById(R.id.tv_userName)).setText(userinfo.getRealName());
        } catch (Exception e) {}
        findViewById(R.id.ibt_peron).setOnClickListener(this);
        findViewById(R.id.ll_exit).setOnClickListener(this);
        findViewById(R.id.ll_changepwd).setOnClickListener(this);
        findViewById(R.id.ll_notice).setOnClickListener(this);
        findViewById(R.id.ll_weixin).setOnClickListener(this);
        findViewById(R.id.ll_clearcache).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_question).setOnClickListener(this);

        // The tabs are built before the requests go out. The startup 16001 response only records
        // the URL and its time, because RefreshPMQRTime is still 0.
        initModules();
        sendRequest(this, 16001, 0);
        sendRequest(this, 1302, 0);
        initEvents();
    }

    private void initEvents() {
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View view, float percent) {
                // shift the main content along with the sliding drawer
                View mContent = drawerLayout.getChildAt(0);
                // The offset is negative, so the content moves toward the start as the end drawer
                // opens: a 300 px drawer at 0.5 shifts it by -150 px.
                ViewHelper.setTranslationX(mContent, -view.getMeasuredWidth() * percent);
                mContent.invalidate();
            }

            @Override
            public void onDrawerOpened(View arg0) {
            }

            @Override
            public void onDrawerClosed(View arg0) {
            }
        });
    }

    /**
     * onClick calls this after its actions, so picking a drawer item toggles the drawer again.
     */
    public void openRightLayout() {
        if (drawerLayout.isDrawerOpen(Gravity.END))
            drawerLayout.closeDrawer(Gravity.END);
        else
            drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * Adds one tab per menu except ID 1, tagged with the menu name. A menu with exactly one module
     * opens it directly, either as a web page or as a named activity. A menu with zero or several
     * modules opens LoadAppModuleListActivity with that list.
     */
    private void initModules() {
        for (final AppMenu m : menulist) {
            if (m.getID() != 1) {
                TabHost.TabSpec tabSpec = tabHost.newTabSpec(m.getName()).setIndicator(getTabItemView(m));
                ArrayList<AppModule> sublist = getSubModule(m.getID());
                if (sublist.size() == 1) {
                    if (sublist.get(0).getIsHttp().equals("Y")) {
                        Intent uintent = new Intent();
                        // For module ID 5 the page is website?PageID=5&AuthKey= followed by the
                        // AuthKey held by the base class.
                        uintent.putExtra("TOURL", website + "?PageID=" + sublist.get(0).getID() + "&AuthKey=" + AuthKey);
                        uintent.setClass(this, HY_MainLoadURLActivity.class);
                        tabSpec.setContent(uintent);
                    } else {
                        Intent lintent = new Intent();
                        lintent.putExtra("IsTab", true);
                        // ActivityName must be a class name in the com.telvolia.ylcrmapp.ui
                        // package.
                        lintent.setClassName(this, "com.telvolia.ylcrmapp.ui." + sublist.get(0).getActivityName());
                        tabSpec.setContent(lintent);                        
                    }
                } else {
                    Intent mintent = new Intent();
                    mintent.putExtra("AppModule", sublist);
                    mintent.setClass(this, LoadAppModuleListActivity.class);
                    tabSpec.setContent(mintent);
                }
                tabHost.addTab(tabSpec);
            }
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
                // The tag passed in is the menu name; the tab named 首页 shows the fixed title 会员中心
                // instead.
                if(!arg0.equals("首页")){
                    tv_title.setText(arg0);
                }else{
                    tv_title.setText("会员中心");
                }
                // i counts only non-ID-1 menus so it matches the tab widget's child positions,
                // since tabs were added in the same order with the same skip. Every tab gets its
                // default icon, then the selected one gets its getDescription image.
                int i = 0;
                for (final AppMenu m : menulist) {
                    if (m.getID() != 1) {
                        ImageView imageView = (ImageView) tabHost.getTabWidget().getChildAt(i)
                                .findViewById(R.id.imageview);
                        ImageTool.setURLImage(imageDir, m.getDefaultIcon(), imageView, 80, 80);
                        if (arg0.equals(m.getName())) {
                            ImageTool.setURLImage(imageDir, m.getDescription(), imageView, 80, 80);
                        }
                        i++;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_exit:
                util.RemoveKey("AL");
                exit();
                break;

            case R.id.ll_changepwd:
                Bundle bundle = new Bundle();
                bundle.putString("Title", "修改密码");
                openActivity(ResetPWGetCheckCodeActivity.class, bundle);
                break;

            case R.id.ll_notice:
                openActivity(NT_NoticeListBaseHttpActivity.class);
                break;

            case R.id.ll_weixin:
                // no QR code URL yet: force a reload
                if (TextUtils.isEmpty(PromotorQRCodeURL))
                    RefreshPMQRTime = 1000;
                // Refetches when the last fetch is over 20 minutes old: a fetch at T and a tap at
                // T+25 min give 1,500,000/1000/60 = 25 > 20. The 1000 set above always passes. The
                // return skips the final openRightLayout, so it is called here, and parseResponse
                // opens the QR screen once the response arrives.
                if (RefreshPMQRTime > 0 && ((System.currentTimeMillis() - RefreshPMQRTime) / 1000 / 60) > 20) {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    sendRequest(this, 16001, 0);
                    openRightLayout();
                    return;
                } else {
                    // Otherwise the cached URL is shown at once; IsMain is set only on this path.
                    Intent uintent = new Intent();
                    uintent.putExtra("IsMain", true);
                    uintent.putExtra("QRTOURL", PromotorQRCodeURL);
                    uintent.setClass(this, PromotorQRCodeActivity.class);
                    startActivity(uintent);
                }
                break;

            case R.id.ll_clearcache:
                try {
                    // Passing the current time as the cutoff deletes every cache file modified
                    // before now.
                    clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
                    util.setBooleanValue("cc", true);
                    util.setBooleanValue("ccm", true);
                    this.deleteDatabase("webview.db");
                    this.deleteDatabase("webviewCache.db");
                    // Product and gift rows are deleted off the UI thread; the task shows its own
                    // progress dialog and a toast. Any exception in this block is discarded.
                    RemoveProductAsyncTask task = new RemoveProductAsyncTask(DBProvider);
                    task.execute();
                } catch (Exception e) {
                }
                break;

            case R.id.ll_feedback:
                openActivity(FeedBackActivity.class);
                break;

            case R.id.ll_question:
                 openActivity(HelperActivity.class);
                break;
        }
        // ibt_peron has no case in this switch, so its click reaches only super.onClick and this
        // toggle.
        openRightLayout();
    }

    /**
     * Recursively deletes entries under dir whose lastModified is before numDays, a millisecond
     * timestamp despite its name, and returns how many it deleted. Subdirectories are emptied
     * first so that their own delete can succeed, since File.delete removes only empty
     * directories. An exception stops the loop for that directory and keeps the count so far.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key leaves through exit and is consumed; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * requestPack and Params are base-class fields: this sets the service name for the request
     * code, then stores the whole pack as JSON under "RequestPack".
     */
    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(requestCode);
        switch (requestCode) {
            case 1302:
                requestPack.setServiceCode("CRMIF.GetTagItemsJson");
                break;
            case 984:
                requestPack.setServiceCode("CRMIF.LogoutEx");
                break;
            case 16001:
                requestPack.setServiceCode("CRMIF.GetPromotorQRCodeJson");
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int serviceCode, Object resultsObj) {
        WSIResultPack resultPack = super.parseResponse(serviceCode, resultsObj);
        removeDialog(DIALOG_PROGRESS);
        // A negative return code shows the server's message and skips all other handling.
        if (resultPack.getReturn() < 0) {
            showError("提示", resultPack.getReturnInfo());
        } else {
            switch (serviceCode) {
                case 984:
                    // Logout (984) clears the stored user name and AuthKey before finishing.
                    util.setStringValue("UserName", "");
                    util.setStringValue("AuthKey", "");
                    exitFinish();
                    break;
                case 1302:
                    // The tag result is AES-decrypted JSON holding a list of string maps. The
                    // local tag table is replaced outright by deleting before inserting.
                    ArrayList<ArrayMap<String, String>> tagList = new Gson().fromJson(
                            AESProvider.decrypt(resultPack.getResult()), new TypeToken<ArrayList<ArrayMap<String, String>>>() {
                            }.getType());
                    TagDBProvider tagDBProvider = new TagDBProvider(getApplicationContext());
                    tagDBProvider.deleteTag();
                    tagDBProvider.insertTags(tagList);
                    tagDBProvider.dbclose();
                    break;
                case 16001:
                    PromotorQRCodeURL = AESProvider.decrypt(resultPack.getResult());
                    // Only a refresh started from onClick opens the screen, not the startup
                    // request. Either way, the fetch time is then set to now.
                    if (RefreshPMQRTime > 0) {
                        RefreshPMQRTime = System.currentTimeMillis();
                        Intent uintent = new Intent();
                        uintent.putExtra("QRTOURL", PromotorQRCodeURL);
                        uintent.setClass(this, PromotorQRCodeActivity.class);
                        startActivity(uintent);
                    }
                    RefreshPMQRTime = System.currentTimeMillis();
                    break;
            }
        }
        // Always returns null; each result is applied above rather than handed back.
        return null;
    }

    /**
     * Keeps the modules whose menu ID matches, in modulelist order; the list is empty if none
     * match.
     */
    private ArrayList<AppModule> getSubModule(int menuid) {
        ArrayList<AppModule> sublist = new ArrayList<AppModule>();
        for (AppModule m : modulelist) {
            if (m.getMenu() == menuid) {
                sublist.add(m);
            }
        }
        return sublist;
    }

    /**
     * A null menu yields a hidden view. The background and default icon are set only when the menu
     * has a default icon URL. Menu ID 2 starts with its getDescription image, the image
     * onTabChanged gives the selected tab.
     */
    private View getTabItemView(AppMenu m) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        if (m == null) {
            view.setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText(m.getName());
            if (!TextUtils.isEmpty(m.getDefaultIcon())) {
                view.setBackgroundResource(R.drawable.home_btn_bg);
                ImageTool.setURLImage(imageDir, m.getDefaultIcon(), imageView, 80, 80);
            }
            if (m.getID() == 2) {
                ImageTool.setURLImage(imageDir, m.getDescription(), imageView, 80, 80);
            }
        }
        return view;
    }

    /**
     * The progress dialog stays up while product and gift rows are deleted; the result is always
     * null and onPostExecute ignores it.
     */
    class RemoveProductAsyncTask extends AsyncTask<Void, Void, DONERESULT.ERRORCODE> {

        ProductDBProvider DBProvider;

        public RemoveProductAsyncTask(ProductDBProvider DBProvider) {
            this.DBProvider = DBProvider;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(null, getString(R.string.loading_data), null, null, true);
        }

        @Override
        protected void onPostExecute(DONERESULT.ERRORCODE result) {
            removeDialog(DIALOG_PROGRESS);
            MessageTools.showLongToast(getApplicationContext(), "缓存清除完成");

        }

        @Override
        protected DONERESULT.ERRORCODE doInBackground(Void... params) {
            DBProvider.DelProduct();
            ShopCardDBProvider mShopCardDBProvider = new ShopCardDBProvider(
                    getApplicationContext());
            mShopCardDBProvider.deleteGift();
            // Closes only the gift database; the product provider passed in is left open.
            mShopCardDBProvider.dbclose();
            return null;
        }
    }
}
