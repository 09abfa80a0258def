/*
 * Loads the invited members from the server and lists them; tapping a row opens a member detail
 * screen for that member's mobile number. onCreate shows a progress dialog and sends request 1053,
 * and getRequestContent fills the RequestPack with the CRMIF.GetMyInvitedClientListJson service
 * and hs. parseResponse decrypts the result, parses it into myCustomers and hands it to BindList.
 * The item click listener reads myCustomers by row position, so the adapter rows and this field
 * must stay in the same order.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.CouponClientJoinInfo;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInvitedClientActivity extends BaseActivity{
    private static final String TAG = MyInvitedClientActivity.class.getSimpleName();
    private ListView member_list;
    /**
     * This is set by parseResponse and indexed by row position in the click listener. The
     * positions match because BindList adds one row per element, in list order.
     */
    List<CouponClientJoinInfo> myCustomers;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinvitedclientlist);
        TextView txtTitle=(TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("我的积分特权会员");
        findViewById(R.id.navBack).setOnClickListener(this);
        member_list=(ListView)findViewById(R.id.member_list);
        this.showProgress(null, getString(R.string.loading_data), null, null, true);
        this.sendRequest(this, 1053, 0);
        findViewById(R.id.navBack).setOnClickListener(this);
        findViewById(R.id.funBtn).setVisibility(View.GONE);

        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent thisIntent = new Intent(MyInvitedClientActivity.this,MemberInfoActivity.class);
                thisIntent.putExtra("customerphoneNum", myCustomers.get(position).getMobile());
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                // MemberInfoActivity in the task and does not stack a second copy.
                thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(thisIntent);
            }
        });
    }
    /**
     * The base class handles the click first; navBack then behaves like the system back key.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navBack:
                this.onBackPressed();
                break;
        }
    }
    @Override
    public RemoteProcessCall getRequestContent(int what) {
        RemoteProcessCall call = super.getRequestContent(what);
        if (what==1053) {
            requestPack.setAll("CRMIF.GetMyInvitedClientListJson",hs);
        }
        Params.put("RequestPack", new Gson().toJson(requestPack));
        call.Params = Params;
        return call;
    }

    /**
     * An empty result is treated as an invalid session, whatever the request code. For 1053 the
     * result is decrypted with the application's AES key and IV and read as a JSON array of
     * CouponClientJoinInfo; the TypeToken keeps the element type that erasure would drop. An empty
     * list shows a toast and is not bound, so the ListView keeps any earlier adapter.
     */
    @Override
    public WSIResultPack parseResponse(int what, Object response) {
        WSIResultPack pack = super.parseResponse(what, response);
        removeDialog(DIALOG_PROGRESS);
        String customerStr=pack.getResult();
        if(TextUtils.isEmpty(customerStr)){
            showError("提示","非法，请重新登录");}
        else
        {   if(what==1053) {
            String decryptStr= AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,customerStr);
            myCustomers=new ArrayList<>();
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<CouponClientJoinInfo>>(){}.getType();
            myCustomers=gson.fromJson(decryptStr,listType);
            if(myCustomers.size()==0)
                Toast.makeText(this,"没有您的会员信息！",Toast.LENGTH_LONG).show();
            else
                BindList(myCustomers);


        }}
        return null;
    }
    /**
     * Each map key matches an entry of the from-array passed to SimpleAdapter, so the value goes
     * to the view id at the same index. For example, m.getMobile() under MobileTV fills
     * R.id.MobileTV.
     */
    private void BindList(List<CouponClientJoinInfo> customers){
        List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
        for (CouponClientJoinInfo m : customers
                ) {
            Map<String, Object> map=new HashMap<String, Object>();
            map.put("memberNameTV", m.getClientName());
            map.put("MobileTV", m.getMobile());
            map.put("InviteDateTV",m.getInviteDate());
            map.put("UsageEndDateTV",m.getUsageEndDate());
            map.put("ExchangeStateNameTV",m.getExchangeStateName());
            map.put("ExchangeDateTV",m.getExchangeDate());
            data.add(map);
        }
        SimpleAdapter adapter=new SimpleAdapter(this,data,R.layout.myinvitedclient_item,
                new String[]{"memberNameTV", "MobileTV","InviteDateTV","UsageEndDateTV","ExchangeStateNameTV","ExchangeDateTV"}, new int[]{R.id.memberNameTV,R.id.MobileTV,R.id.InviteDateTV,R.id.UsageEndDateTV,R.id.ExchangeStateNameTV, R.id.ExchangeDateTV});
        member_list.setAdapter(adapter);
    }

}
