/*
 * Shows the current user's notice list fetched from the server and lets the user filter it by
 * keyword. onStart issues request 986, and getRequestContent turns it into a GetMyNoticeListJson
 * service call. parseResponse decrypts the result, parses it into noticelist and keeps a copy in
 * noticelistbase. The inner adapter always renders noticelist, so the query button filters by
 * rebuilding noticelist from noticelistbase and notifying the adapter. Tapping a row opens the
 * detail screen with the Notice at that position of the current, possibly filtered, list.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Notice;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NT_NoticeListBaseHttpActivity extends BaseActivity {
    private NoticeListAdapter mNoticeListAdapter;
    /**
     * The list that the adapter and item clicks read; it is null until the first response arrives,
     * and filtering replaces or refills it.
     */
    private ArrayList<Notice> noticelist;
    private ListView listnotice;
    /**
     * Unfiltered copy of the last server result that every filter starts from; while it is still
     * null the query button stops before touching the list.
     */
    private ArrayList<Notice> noticelistbase;
    private TextView et_key;
    private LinearLayout ll_search;
    private LinearLayout ll_search_condition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nt_noticelist);
        initView();
    }

    private void initView() {
        // When started as a tab page with the IsTab extra, the header bar is hidden; otherwise it
        // gets the title, a working back button and no function button.
        if (getIntent().getBooleanExtra("IsTab", false))
            findViewById(R.id.ll_Header).setVisibility(View.GONE);
        else {
            ((TextView) findViewById(R.id.txtTitle)).setText("公告");
            findViewById(R.id.navBack).setOnClickListener(this);
            findViewById(R.id.funBtn).setVisibility(View.GONE);
        }
        et_key = (TextView) findViewById(R.id.et_key);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search_condition = (LinearLayout) findViewById(R.id.ll_search_condition);
        ll_search.setOnClickListener(this);
        findViewById(R.id.queryBtn).setOnClickListener(this);
        listnotice = (ListView) findViewById(R.id.lv_notice);
        mNoticeListAdapter = new NoticeListAdapter(this);
        listnotice.setAdapter(mNoticeListAdapter);
        listnotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Intent thisIntent = new Intent(NT_NoticeListBaseHttpActivity.this,
                        NT_NoticeDetailBaseHttpActivity.class);
                // The position indexes the filtered noticelist, the same list getView renders, so
                // the row tapped and the Notice passed agree.
                thisIntent.putExtra("notice", (Serializable) noticelist.get(position));
                startActivity(thisIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress(null, getString(R.string.loading_data), null, null, true);
        // Runs on each start, including on return from the detail screen, so the list is fetched
        // again and any filter on screen is replaced by the full result.
        sendRequest(this, 986, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.ll_search:
                ll_search.setVisibility(View.GONE);
                ll_search_condition.setVisibility(View.VISIBLE);
                // Opening the search bar swaps the collapsed bar for the input row, focuses the
                // key field and toggles the soft keyboard so the user can type at once.
                et_key.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.queryBtn:
                showProgress(null, getString(R.string.loading_data), null, null, true);
                // The progress dialog is only a brief cue: a one-shot timer removes it after 500
                // ms and then cancels itself, while the filtering below runs straight away.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        NT_NoticeListBaseHttpActivity.this.removeDialog(DIALOG_PROGRESS);
                        timer.cancel();
                    }
                }, 500);
                if (noticelistbase == null)
                    break;
                // An empty key restores the full list as a fresh clone, so a later clear() on
                // noticelist cannot empty noticelistbase; this path returns early and skips the
                // not-found toast.
                if (TextUtils.isEmpty(et_key.getText())) {
                    noticelist = (ArrayList<Notice>) noticelistbase.clone();
                    mNoticeListAdapter.notifyDataSetChanged();
                    return;
                }
                // Refills the current noticelist with each base notice whose keyword or topic
                // contains the key as a case-sensitive substring; for example key "ab" keeps topic
                // "tabs" but not "Abs".
                noticelist.clear();
                for (Notice notice : noticelistbase) {
                    if (notice.getKeyWord().indexOf(et_key.getText().toString()) >= 0
                            || notice.getTopic().indexOf(et_key.getText().toString()) >= 0) {
                        noticelist.add(notice);
                    }
                }
                mNoticeListAdapter.notifyDataSetChanged();
                // Only a non-empty key that matches nothing reaches this toast.
                if (noticelist.size() == 0) {
                    MessageTools.showLongToast(getApplicationContext(),
                            "未找到与" + et_key.getText().toString() + "相关公告");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the outer noticelist field rather than its own copy, so it must be notified after
     * every change to that field.
     */
    private class NoticeListAdapter extends BaseAdapter {
        private Context mContext;
        private int lightYellow;
        private int transparent;

        public NoticeListAdapter(Context context) {
            mContext = context;
            lightYellow = mContext.getResources().getColor(R.color.light_yellow);
            transparent = mContext.getResources().getColor(android.R.color.transparent);
        }

        @Override
        public int getCount() {
            // Zero rows before the first load, while noticelist is still null.
            return noticelist == null ? 0 : noticelist.size();
        }

        @Override
        public Object getItem(int position) {
            return noticelist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is passed in; its TextViews are cached
            // in a ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.noticeitem, parent, false);
                holder.txt_Topic = (TextView) convertView
                        .findViewById(R.id.txt_Topic);
                holder.txt_time = (TextView) convertView
                        .findViewById(R.id.txt_time);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.txt_Topic.setText(noticelist.get(position).getTopic());
            holder.txt_time
                    .setText(noticelist.get(position).getInsertTime());
            // Unread notices are shown in red
            holder.txt_Topic.setTextColor(Color.RED);
            // The colour is reset to red on every bind because recycled rows keep the colour of
            // the notice they showed last; read notices then switch to black.
            if (noticelist.get(position).isHasRead()) {
                holder.txt_Topic.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    /**
     * Holds a row's two TextViews for reuse through the view tag.
     */
    static class ViewHolder {
        TextView txt_Topic;
        TextView txt_time;
    }

    @Override
    public RemoteProcessCall getRequestContent(int action) {
        // The base class builds the call along with the requestPack and Params it uses; this
        // override sets the service code for action 986 and serializes requestPack to JSON under
        // RequestPack.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(action);
        switch (action) {
            case 986:
                requestPack.setServiceCode("CRMIF.GetMyNoticeListJson");
                break;
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int action, Object response) {
        WSIResultPack resultPack = super.parseResponse(action, response);
        // A negative return code stops processing: the progress dialog is removed and the server's
        // return info is shown.
        if (resultPack.getReturn() < 0) {
            removeDialog(DIALOG_PROGRESS);
            MessageTools.showLongToast(getApplicationContext(),
                    resultPack.getReturnInfo());
        } else {
            switch (action) {
                case 986:
                    removeDialog(DIALOG_PROGRESS);
                    String noticeListStr = resultPack.getResult();
                    // An empty result is treated as an invalid login and shown as an error asking
                    // the user to log in again.
                    if (TextUtils.isEmpty(noticeListStr)) {
                        showError("提示", "非法，请重新登录");
                        return null;
                    }
                    // The result is AES-decrypted with the application's key and IV before
                    // parsing; the literal text null, in any letter case, means there are no
                    // notices and leaves the current list unchanged.
                    noticeListStr = AESProvider.decrypt(
                            mcApplication.AESKeys.AESKey,
                            mcApplication.AESKeys.AESIV, noticeListStr);
                    if ("null".equalsIgnoreCase(noticeListStr)) {
                        Toast.makeText(NT_NoticeListBaseHttpActivity.this, "无通知信息!",
                                Toast.LENGTH_SHORT).show();
                        return null;
                    }
                    Gson gson = new Gson();
                    Type typeToken = new TypeToken<ArrayList<Notice>>() {
                    }.getType();
                    // noticelist gets the parsed list, and noticelistbase a shallow clone of it,
                    // so later filtering of noticelist leaves the base list intact.
                    noticelist = gson.fromJson(noticeListStr, typeToken);
                    noticelistbase = (ArrayList<Notice>) noticelist.clone();
                    mNoticeListAdapter.notifyDataSetChanged();
                    break;
            }
        }
        // Always returns null, because the result is applied here directly to the fields and
        // views.
        return null;
    }
}
