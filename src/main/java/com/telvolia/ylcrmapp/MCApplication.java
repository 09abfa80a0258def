/*
 * Holds app-wide state and runs a background poll against the CRM web service. onCreate installs
 * the crash handler, reads preferences and version info, and configures the image loader.
 * getNewMsg starts a HeardThread that posts a message to the handler every five minutes. The
 * handler reads the stored AuthKey and sends request 1005, plus request 1032 when no will-lost
 * list is cached, through HttpThread. HttpThread calls back into getRequestContent to build each
 * request and into onParseResponse to handle each reply. An invalid session stops polling and
 * opens the login screen, while will-lost customers are cached and announced in a dialog.
 */
package com.telvolia.ylcrmapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.http.IJson;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIRequestPack;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylcrmapp.ui.WillLostActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ActivityUtils;
import com.telvolia.ylcrmapp.util.MCLog;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;
import com.telvolia.ylmc.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 项目中用的全局变量写在这里面
 */
public class MCApplication extends Application implements IJson {
    /**
     * Assigned in onCreate, so once the framework has created the application, getInstance returns
     * that framework-created object.
     */
    private static MCApplication instance;
    /**
     * True only on a start that finds no IsFirstLogin preference, because onCreate writes false
     * straight after reading it.
     */
    public boolean isFirstLogin = true;
    private static final String TAG = "MCApplication";
    public int serverVersion = 0;
    public int localVersion = 0;
    public String localVersionName = "";
    private SharePreferenceUtil util;
    /**
     * Reloaded from preferences by the handler before each poll and copied into every request pack
     * built by getRequestContent.
     */
    private String AuthKey;
    /**
     * Must be set by other code before a 1032 reply arrives; while it is null the will-lost result
     * is dropped.
     */
    public AESProvider.AESKeys AESKeys;
    public String DeviceId;
    /**
     * Marked volatile because these are written on the caller's thread and read by the polling
     * thread's loop condition.
     */
    private volatile boolean runGetMsg = false;
    private volatile Thread getMsgThread;
    public String DownURL = "http://download.example/MClub/DownloadAttachment.aspx?GUID=";
    /**
     * Handler message codes: one triggers a poll, the other shows the will-lost dialog with the
     * count in arg1 and the activity in obj.
     */
    private final static int TYPE_HANDLE_WHAT_GETNEWMSG = 0;
    private final static int RESPONSE_NEW_INTERFACE = 2;

    public static synchronized MCApplication getInstance() {
        if (instance == null) {
            instance = new MCApplication();
        }
        return instance;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes the framework-created object before anything else can call getInstance.
        instance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        util = new SharePreferenceUtil(getApplicationContext(), "MCSPreferences");
        // The default of true means a missing preference counts as a first login; writing false
        // right after makes every later start report false.
        isFirstLogin = util.getBooleanValue("IsFirstLogin", true);
        util.setBooleanValue("IsFirstLogin", false);
        // 获取当前包的版本号
        try {
            // If the package lookup fails, localVersion stays 0 and localVersionName stays empty.
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            localVersion = pi.versionCode;
            localVersionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initImageLoader(getApplicationContext());
    }

    /***
     * 初始化UIL库: 自动初始化UIL
     */
    private void initImageLoader(Context context) {
        // 设置配置信息
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Uses three loader threads at two below normal priority and serves the newest requests
        // first (LIFO); one memory copy is kept per image, whatever its display size.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.threadPoolSize(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50Mb
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // The memory cache gets about a sixth of the heap limit, so a 192 MB limit gives 32 MB.
        config.memoryCacheSize((int) maxMemory / 6); // 缓存大小，设为最大内存的1/6
        // The disk cache directory is named by the HDImagePath string on external storage, and
        // cached files are named by an MD5 hash of the image URI.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getResources().getString(R.string.HDImagePath);
        File cache = StorageUtils.getOwnCacheDirectory(context, path);
        config.diskCache(new UnlimitedDiskCache(cache));
        // 开始加载
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * 启动一个线程，或者继续运行线程，获取新消息数
     */
    public void getNewMsg(boolean b) {
        // A thread starts only when none is running, so while polling is active later calls and
        // their flag are ignored.
        if (runGetMsg == false) {
            runGetMsg = true;
            // The flag decides whether the first poll happens at once (true) or after the first
            // five-minute wait (false).
            getMsgThread = new Thread(new HeardThread(b));
            getMsgThread.start();
        }
    }

    /**
     * 停止获取新消息
     */
    public void stopGetNewMsg() {
        // The flag is cleared before the interrupt so that, when the interrupt wakes the thread
        // from its sleep, the loop condition fails and the thread ends.
        runGetMsg = false;
        Thread t = getMsgThread;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * 获取新信息
     */
    private void GetNewMSG(String Key) {
        // 获取是否有新消息，有新消息数获取信息数量
        new HttpThread().sendHttpRequest(this, 1005, 0);
    }

    /**
     * 获取即将流失
     */
    private void getWillLost() {
        // Sequence 1032 selects the will-lost branch in both getRequestContent and
        // onParseResponse.
        new HttpThread().sendHttpRequest(this, 1032, 0);
    }

    /**
     * 重写
     */
    @Override
    public RemoteProcessCall getRequestContent(int sequence) {
        // HttpThread calls this back for each sequence; every request calls the Call method with a
        // single RequestPack parameter holding the pack as JSON.
        RemoteProcessCall content = new RemoteProcessCall();
        // URL
        content.REMOTE = "http://interface.example/crmif2/mcswsiapi.asmx";
        content.Method = "Call";
        HashMap<String, Object> Params = new HashMap<String, Object>();
        Hashtable<String, Object> hs = new Hashtable<String, Object>();
        WSIRequestPack requestPack = new WSIRequestPack();
        requestPack.setSequence(sequence);
        requestPack.setAuthKey(AuthKey);
        // Sequences other than 1005 and 1032 get a pack with only the sequence and AuthKey set.
        switch (sequence) {
            case 1005:
                requestPack.setServiceCode("CRMIF.Login_GetNewMsgJson");
                break;
            case 1032:
                // Asks for the first page of ten customers in a window from seven days before to
                // seven days after today, with dates formatted as yyyy-MM-dd.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar mStartCalendar = Calendar.getInstance();
                mStartCalendar.add(Calendar.DATE, -7);
                Calendar mEndCalendar = Calendar.getInstance();
                String startDataStr = sdf.format(mStartCalendar.getTime());
                mEndCalendar.add(Calendar.DATE, 7);
                String endDataStr = sdf.format(mEndCalendar.getTime());
                hs.put("BeginDate", startDataStr);
                hs.put("EndDate", endDataStr);
                hs.put("PageSize", 10);
                hs.put("PageIndex", 0);
                requestPack.setAll("CRMIF.GetMyCustomerListWithWillLostJson", hs);
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        content.Params = Params;
        return content;
    }

    /**
     * 重写 返回数据
     */
    @Override
    public void onParseResponse(int a_COD, SoapObject paramObject) {
        // Captured before parsing, so the login redirect and the dialog use whichever activity is
        // in front when the reply arrives.
        Activity activity = ActivityUtils.getInstance().getCurrentActivity();
        WSIResultPack resultPack = new WSIResultPack();
        try {
            // The reply's first property holds the result pack as JSON; any parsing failure ends
            // handling with no action.
            String brandsJson = paramObject.getPropertyAsString(0);
            Gson gson = new Gson();
            TypeToken<WSIResultPack> typeToken = new TypeToken<WSIResultPack>() {
            };
            resultPack = gson.fromJson(brandsJson, typeToken.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        switch (a_COD) {
            case 1005:
                // 判断是否已经登录
                if (resultPack.getReturn() == RESPONSE_SESSION_INVALID) {// -100 重新登录

                    stopGetNewMsg();
                    util.setStringValue("AuthKey", "");
                    if (activity != null) {
                        Intent thisIntent = new Intent(this, LoginActivity.class);
                        thisIntent.putExtra("LOGIN_REASON", 1);
                        activity.startActivity(thisIntent);
                    }
                } else {
                    // 活跃时间更新
                    util.setLongValue("LastActiveTime", System.currentTimeMillis());
                }
                break;
            case 1032:
                // The result is AES-encrypted JSON. It is handled only when it is non-empty, an
                // activity is in front and keys are set.
                String customerStr = resultPack.getResult();
                if (!TextUtils.isEmpty(customerStr) && activity != null) {
                    if (AESKeys != null) {
                        String decryptStr = AESProvider.decrypt(AESKeys.AESKey, AESKeys.AESIV, customerStr);
                        List<Customer> myCustomers = new ArrayList<Customer>();
                        Gson gson = new Gson();
                        Type typeToken = new TypeToken<ArrayList<Customer>>() {
                        }.getType();
                        myCustomers = gson.fromJson(decryptStr, typeToken);
                        // Caching the list under WillLost makes later handler ticks skip request
                        // 1032.
                        util.setObjectValue("WillLost", myCustomers);
                        // The count comes from the SOAP property Counts rather than the list size,
                        // and the dialog is posted only when the count is positive.
                        int counts = Integer.parseInt(paramObject.getProperty("Counts").toString());
                        if (counts > 0) {
                            Message message = new Message();
                            message.what = RESPONSE_NEW_INTERFACE;
                            message.arg1 = counts;
                            message.obj = activity;
                            // Routed through the handler so the dialog is built on the handler's
                            // thread rather than on the callback's thread.
                            handler.sendMessage(message);
                        }
                    }

                }
                break;
        }
    }

    /**
     * Confirming the dialog opens WillLostActivity with getLocal set, starting it from the
     * activity captured when the reply came.
     */
    private void goWillLost(final Activity activity, int counts) {
        new MyAlertDialog(activity, "提示", "您有" + counts + "个会员即将流失！", new MyAlertDialog.SureClickListener() {
            @Override
            public void onClick(View v) {
                Intent thisIntent = new Intent(activity, WillLostActivity.class);
                thisIntent.putExtra("getLocal", true);
                activity.startActivity(thisIntent);
            }
        }).show();
    }

    @Override
    public void onHttpError(String paramString) {
        // HTTP failures are only logged; polling carries on at the next tick.
        MCLog.v(TAG, paramString);
    }

    /**
     * Created with the no-argument constructor while the application object is built, so it is
     * bound to the main thread's looper and both branches run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_HANDLE_WHAT_GETNEWMSG:
                    // The key is read fresh on each tick, so a login or logout elsewhere takes
                    // effect at the next poll; an empty key skips both requests.
                    AuthKey = util.getStringValue("AuthKey");
                    MCLog.v("old authkey:", AuthKey);
                    if (!AuthKey.equals("")) {
                        GetNewMSG(AuthKey);
                        if (util.GetObjectValue("WillLost") == null) {
                            getWillLost();
                        }
                    }
                    break;
                case RESPONSE_NEW_INTERFACE:
                    goWillLost((Activity) msg.obj, msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 定时
     */
    private class HeardThread implements Runnable {
        /**
         * Fixed at construction; it decides whether each cycle posts its message before or after
         * the five-minute (300000 ms) sleep.
         */
        boolean fromBackground = false;

        public HeardThread(boolean b) {
            fromBackground = b;
        }

        @Override
        public void run() {
            // The loop also exits once getMsgThread points to a newer thread, so a stop followed
            // quickly by a start leaves only one thread polling.
            while (runGetMsg && getMsgThread == Thread.currentThread()) {
                try {
                    if (fromBackground == true) {
                        Message message = new Message();
                        message.what = TYPE_HANDLE_WHAT_GETNEWMSG;
                        handler.sendMessage(message);
                        Thread.sleep(5 * 60 * 1000);
                    } else {
                        Thread.sleep(5 * 60 * 1000);
                        Message message = new Message();
                        message.what = TYPE_HANDLE_WHAT_GETNEWMSG;
                        handler.sendMessage(message);
                    }

                } catch (Exception ex) {
                    // An interrupt from stopGetNewMsg lands here, after which the loop re-checks
                    // the flag and ends.
                    ex.printStackTrace();
                }
            }
        }

    }

    // 当前系统版本是否不低于给定版本
    public static boolean isMethodsCompat(int VersionCode) {
        // For example, with a VersionCode of 21 this returns true on API level 21 and above.
        int currentVersion = Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }
}
