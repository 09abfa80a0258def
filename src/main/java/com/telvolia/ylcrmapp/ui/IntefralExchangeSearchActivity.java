/*
 * Lets an operator find a member customer, either by picking from a list the server returns on
 * start or by typing a mobile number, and then forwards that customer to a follow-up screen.
 * onCreate reads the target screen name and title from the "Params" extra, then sends request
 * 5001, whose decrypted JSON fills the list, while the query button sends request 1035 for a
 * single customer. getRequestContent builds each request by type code and parseResponse decrypts
 * and handles the matching reply, so both must use the same codes. The chosen customer is kept in
 * the cu field and stored under the "CU" key, which onResume reads back to refresh points in the
 * list. When the target is IntefralRechargeActivity, request 55001 first fetches the customer's
 * joinable activities and a dialog picks one before navigating.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.adapter.AdapterBase;
import com.telvolia.ylcrmapp.component.Dialog_Acitivty;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.YLActivity;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

public class IntefralExchangeSearchActivity extends BaseActivity {
    private EditText phoneNum;
    private ListView cu_list;
    private MemberAdapter adapter;
    private ArrayList<Customer> memberlist;
    private boolean isCharge = false;
    /**
     * Customer currently chosen, set from the 1035 reply or a row's select button; request 55001
     * and its dialog read it, so it must be set before that request is sent.
     */
    private Customer cu;
    /**
     * Simple class name under the ui package to open after a customer is chosen; empty means the
     * default IntefralExchangeNActivity screen.
     */
    private String TargetActivity = "";
    /**
     * Header text used when Params carries no Title entry.
     */
    private String Title = "帮查询";
    /**
     * Classify value of the activity picked in the dialog, passed on as an extra or as a URL
     * parameter.
     */
    private int ActivityID=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_serach);
        isCharge = getIntent().getBooleanExtra("ISCharge", false);
        // Params format: Action:<activity name>,Title:<url-encoded title>
        String Params = getIntent().getStringExtra("Params");
        // Example: "Action:IntefralRechargeActivity,Title:abc" sets TargetActivity to
        // "IntefralRechargeActivity" and Title to "abc"; entries match by substring and only the
        // text between the first and second colon becomes the value.
        if (Params != null && !TextUtils.isEmpty(Params)) {
            String[] values = Params.split(",");
            for (String str : values) {
                if (str.contains("Action")) {
                    TargetActivity = str.split(":")[1];
                } else if (str.contains("Title")) {
                    try {
                        Title = URLDecoder.decode(str.split(":")[1], "UTF8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Must run after Params is parsed because it writes Title into the header view.
        initView();
        // Drops any customer stored by an earlier visit so onResume cannot match the list against
        // a stale one.
        util.RemoveKey("CU");
        // The progress dialog stays up until parseResponse removes it when the 5001 reply arrives.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 5001, 0);
    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.txtTitle);
        textView.setText(Title);
        phoneNum = (EditText) findViewById(R.id.phoneNum);
        findViewById(R.id.funBtn).setVisibility(View.GONE);
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.queryBtn).setOnClickListener(this);
        cu_list = (ListView) findViewById(R.id.cu_list);
        adapter = new MemberAdapter(this);
        cu_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.queryBtn:
                // Blank or whitespace-only input only shows a toast; no request is sent.
                if (TextUtils.isEmpty(phoneNum.getText().toString().trim())) {
                    MessageTools.showLongToast(getApplicationContext(), "请输入手机号!");
                } else {
                    showProgress(null, getString(R.string.loading_data), null, null, true);
                    // The mobile number is read from phoneNum when getRequestContent builds
                    // request 1035, not here.
                    sendRequest(this, 1035, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A later screen may change the points of the stored "CU" customer; on return the list
        // entry with the same ID takes the new value, and only the first differing match is
        // updated before returning.
        Customer cu = (Customer) util.GetObjectValue("CU");
        if (memberlist != null && cu != null && adapter != null) {
            for (Customer m : memberlist) {
                if (m.getID() == cu.getID() && Double.compare(m.getdCurrentPoints(), cu.getdCurrentPoints()) != 0) {
                    m.setCurrentPoints(cu.getdCurrentPoints());
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int type) {
        // hs, requestPack and Params are inherited members that this switch fills per request
        // type.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
        switch (type) {
            case 1035:
                hs.put("Mobile", phoneNum.getText().toString());
                requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
                break;
            // The list request needs only a service code and no parameters.
            case 5001:
                requestPack.setServiceCode("CRMIF.GetCustomerSearchListJson");
                break;
            case 55001:
                // Uses cu's ID, so cu must already be set when 55001 is sent.
                hs.put("CustomerID", cu.getID());
                requestPack.setAll("CRMIF.StampActivity_CanJoin", hs);
                break;
            default:
                break;
        }
        // Every type, known or not, serializes the pack to JSON under "RequestPack".
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int type, Object response) {
        WSIResultPack resultPack = super.parseResponse(type, response);
        // Dismissed before any branch so the dialog closes whatever the reply holds.
        removeDialog(DIALOG_PROGRESS);
        // The result is decrypted with the application's AES key and IV; cases 1035 and 5001 parse
        // this string.
        String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
        switch (type) {
            case 1035:
                // A null result or the text "null" means no member matched the number.
                if (!"null".equalsIgnoreCase(decryptStr) && decryptStr != null) {
                    Gson gson = new Gson();
                    Type TypeToken = new TypeToken<Customer>() {
                    }.getType();
                    cu = gson.fromJson(decryptStr, TypeToken);
                    util.setObjectValue("CU", cu);
                    // Routing: an empty target opens IntefralExchangeNActivity with the serialized
                    // customer, the recharge target first checks activities via 55001, and any
                    // other name is started by class name with the customer extra.
                    if (!TextUtils.isEmpty(TargetActivity)) {
                        if(TargetActivity.equals("IntefralRechargeActivity")){
                            showProgress(null, getString(R.string.loading_data), null, null, true);
                            sendRequest(this, 55001, 0);
                        }else{
                            Intent lintent = new Intent();
                            lintent.putExtra("mycustomer", cu);
                            // The ui package prefix plus TargetActivity must name a registered
                            // activity, otherwise startActivity throws ActivityNotFoundException.
                            lintent.setClassName(this, "com.telvolia.ylcrmapp.ui." + TargetActivity);
                            startActivity(lintent);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mycustomer", cu);
                        openActivity(IntefralExchangeNActivity.class, bundle);
                    }
                } else {
                    MessageTools.showLongToast(getApplicationContext(), "无会员信息!");
                }
                break;
            case 5001:
                Gson gson = new Gson();
                // The list is replaced by the reply; when it is null or empty the adapter keeps
                // showing whatever it had.
                memberlist = gson.fromJson(decryptStr, new TypeToken<ArrayList<Customer>>() {
                }.getType());
                if (memberlist != null && memberlist.size() > 0) {
                    adapter.setList(memberlist);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 55001: {
                removeDialog(DIALOG_PROGRESS);
                Gson gson1 = new Gson();
                // Decrypts the raw result with the one-argument decrypt overload rather than
                // reusing decryptStr.
                String json = AESProvider.decrypt(resultPack.getResult());
                final ArrayList<YLActivity> activitys = gson1.fromJson(json, new TypeToken<ArrayList<YLActivity>>() {
                }.getType());
                if (activitys != null && activitys.size() > 0) {
                    new Dialog_Acitivty(this, activitys, new Dialog_Acitivty.SelectedListener() {
                        @Override
                        public void setSelect(int position) {
                            // The picked activity's classify value is kept in ActivityID for both
                            // branches below.
                            ActivityID = activitys.get(position).getClassify();
                            // Activities with a redirect page open in LoadURLActivity; for page
                            // "p", customer ID 7 and classify 2 the URL is
                            // "p?Mobile=<mobile>&CustomerID=7&ActivityClassify=2&authkey=<AuthKey>".
                            if (!TextUtils.isEmpty( activitys.get(position).getRedirectPage())) {
                                StringBuffer URL=new StringBuffer();
                                URL.append( activitys.get(position).getRedirectPage()+"?Mobile="+cu.getMobile()+"&CustomerID="+cu.getID()+"&ActivityClassify="+ActivityID+"&authkey="+AuthKey);
                                Bundle bundle = new Bundle();
                                bundle.putString("TOURL", URL.toString());
                                openActivity(LoadURLActivity.class, bundle);
                            }else{
                                Intent lintent = new Intent();
                                lintent.putExtra("mycustomer", cu);
                                lintent.putExtra("ActivityID",ActivityID);
                                // The outer class is named explicitly because this code runs
                                // inside the dialog's listener.
                                lintent.setClassName(IntefralExchangeSearchActivity.this, "com.telvolia.ylcrmapp.ui." + TargetActivity);
                                startActivity(lintent);
                            }
                        }
                    }).show();
                } else {
                    // With no joinable activities the target screen opens directly, without an
                    // ActivityID extra.
                    Intent lintent = new Intent();
                    lintent.putExtra("mycustomer", cu);
                    lintent.setClassName(this, "com.telvolia.ylcrmapp.ui." + TargetActivity);
                    startActivity(lintent);
                }
            }
            break;
            default:
                break;
        }
        // Always returns null; each reply is fully handled inside this method.
        return null;
    }

    /**
     * Binds the customer list to rows showing name, mobile and current points, each with a button
     * that selects that customer.
     */
    private class MemberAdapter extends AdapterBase<Customer> {
        private Context mContext;

        public MemberAdapter(Context context) {
            mContext = context;
            // memberlist is still null here because the 5001 reply arrives later and supplies the
            // data through setList.
            setList(memberlist);
        }

        @Override
        protected void onReachBottom() {

        }

        @Override
        protected View getExView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder cached in the view's tag, so findViewById runs
            // only once per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.exchange_serach_item, parent, false);
                holder.tv_mName = (TextView) convertView.findViewById(R.id.tv_mName);
                holder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
                holder.balancePoints = (TextView) convertView.findViewById(R.id.balancePoints);
                holder.btn_select = (Button) convertView.findViewById(R.id.btn_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_mName.setText(getList().get(position).getRealName());
            holder.tv_mobile.setText(getList().get(position).getMobile());
            holder.balancePoints.setText(getList().get(position).getCurrentPoints());
            // The listener is rebound on every bind so a recycled row acts on its current
            // position, not the one it was created for.
            holder.btn_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row follows the same routing as a successful 1035 reply,
                    // including storing the customer under "CU".
                    cu = getList().get(position);
                    util.setObjectValue("CU", cu);
                    if (!TextUtils.isEmpty(TargetActivity)) {
                        if(TargetActivity.equals("IntefralRechargeActivity")){
                            showProgress(null, getString(R.string.loading_data), null, null, true);
                            sendRequest(IntefralExchangeSearchActivity.this, 55001, 0);
                        }else{
                            Intent lintent = new Intent();
                            lintent.putExtra("mycustomer", cu);
                            lintent.setClassName(IntefralExchangeSearchActivity.this, "com.telvolia.ylcrmapp.ui." + TargetActivity);
                            startActivity(lintent);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("mycustomer", cu);
                        openActivity(IntefralExchangeNActivity.class, bundle);
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Static so holders keep no reference to the activity; they only cache the row's child views.
     */
    static class ViewHolder {

        TextView tv_mName;

        TextView tv_mobile;

        TextView balancePoints;

        Button btn_select;

    }
}
