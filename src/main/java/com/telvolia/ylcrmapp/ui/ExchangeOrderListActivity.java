/*
 * Lists the exchange orders of the customer passed in under the "mycustomer" extra, with the
 * member's name and points balance shown above the list. onCreate reads the customer, wires the
 * list and the bottom-bar buttons, then sends action 1070. getRequestContent builds that request
 * from the customer ID, and parseResponse decrypts and parses the reply into exchangeOrders, which
 * OrderAdapter renders. Tapping a row opens ExchangeOrderDetailActivity for a result, and a
 * RESULT_OK from it triggers the same query again so the list reflects a cancellation.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ExchangeOrder;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExchangeOrderListActivity extends BaseActivity {

    private TextView memberNameTV;
    private TextView balancePointsTV;
    private ListView order_list;

    /**
     * Null until the first reply arrives; fillData replaces it whole, and OrderAdapter reads it
     * directly.
     */
    private List<ExchangeOrder> exchangeOrders;
    private ImageButton extraFunBtn;
    private View bottombar;
    /**
     * Set from the customer extra in onCreate and sent as CustomerID by getRequestContent; a value
     * of 0 makes onCreate finish.
     */
    private int customerId;
    private Customer customer;
    /**
     * Request code for the detail screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private int TODetail = 100;
    private OrderAdapter mOrderAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchangeorder);
        
        ((TextView) findViewById(R.id.txtTitle)).setText("兑换订单");
        findViewById(R.id.navBack).setOnClickListener(this);

        order_list = (ListView) findViewById(R.id.order_list);
        mOrderAdapter = new OrderAdapter(this);
        order_list.setAdapter(mOrderAdapter);
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row position, which indexes exchangeOrders directly because
                // the adapter maps positions one to one. The launch intent is reused, so the
                // detail screen also receives "mycustomer" and the other extras, plus the chosen
                // order under "order".
                ExchangeOrder order = exchangeOrders.get(arg2);
                Intent thisintent = getIntent();
                thisintent.setClass(ExchangeOrderListActivity.this, ExchangeOrderDetailActivity.class);
                thisintent.putExtra("order", order);
                startActivityForResult(thisintent,TODetail);
            }

        });

        Intent thisintent = this.getIntent();
        Serializable myCustomer = thisintent.getSerializableExtra("mycustomer");
        // Without a customer extra, or with a customer ID of 0, the screen finishes instead of
        // showing orders.
        if (myCustomer == null) {
            finish();
        } else {
            customer = (Customer) myCustomer;
            String memberName = customer.getRealName();
            customerId = customer.getID();
            if (customerId == 0)
                finish();
            memberNameTV = (TextView) findViewById(R.id.memberName);
            balancePointsTV = (TextView) findViewById(R.id.balancePoints);
            memberNameTV.setText(memberName);
            String balancePoints = thisintent.getStringExtra("balancePoints");
            // A "balancePoints" extra takes precedence; the customer's stored current points are
            // shown only when that extra is absent.
            balancePointsTV.setText(balancePoints == null ? customer.getCurrentPoints() : balancePoints);
        }

        findViewById(R.id.extraFunBtn).setOnClickListener(this);
        findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
        findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
        findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
        findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
        findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
        findViewById(R.id.returnProductBtn).setOnClickListener(this);
        extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
        extraFunBtn.setOnClickListener(this);
        bottombar = findViewById(R.id.bottombar);
        findViewById(R.id.funBtn).setVisibility(View.GONE);

        // The first query is sent at the end of onCreate, after customerId is set, because
        // getRequestContent reads it.
        getExchangeOrder();
    }

    public void onClick(View v) {
        // The base class sees every click first; this switch only handles the bottom-bar actions
        // and back.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.intefralRechargeBtn:
                Intent thisIntent1 = this.getIntent();
                thisIntent1.setClass(this, IntefralRechargeActivity.class);
                startActivity(thisIntent1);
                break;
            case R.id.returnProductBtn:
                Intent thisIntent6 = this.getIntent();
                thisIntent6.setClass(this, RetunProductActivity.class);
                startActivity(thisIntent6);
                break;
            case R.id.intefralExchangeBtn:
                Intent thisIntent2 = this.getIntent();
                thisIntent2.setClass(this, IntefralExchangeNActivity.class);
                startActivity(thisIntent2);
                break;
            case R.id.intefralDetailBtn:
                Intent thisIntent3 = this.getIntent();
                thisIntent3.setClass(this, AssociatorIntegralDetailActivity.class);
                startActivity(thisIntent3);
                break;
            case R.id.reciprocalServiceBtn:
                // Builds a URL from the address stored under "ws" with fixed title info, a page
                // id, the session AuthKey and the customer's mobile, then opens it in
                // LoadURLActivity. Nothing happens without a customer.
                if (customer != null) {
                    Intent intent = this.getIntent();
                    intent.putExtra("TOURL", util.getStringValue("ws")
                            + "?titleinfo={'MiddleTitle':'服务回访','RightTitle':'新预约'}&PageID=31&AuthKey="
                            + AuthKey + "&Mobile=" + customer.getMobile());
                    intent.setClass(this, LoadURLActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result leaves the current list untouched, including the RESULT_CANCELED that
        // the detail screen sets up front.
        if (requestCode == TODetail && resultCode == Activity.RESULT_OK) {
            getExchangeOrder();
        }
    }

    /*------------   查询当前用户的兑换订单  -----------------*/
    private void getExchangeOrder() {
        // The progress dialog shown here is removed at the start of parseResponse.
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 1070, 0);
    }

    @Override
    public RemoteProcessCall getRequestContent(int action) {
        RemoteProcessCall remoteProcessCall = super.getRequestContent(action);
        switch (action) {
            case 1070:
                // The query is keyed on the customer ID with AccountType fixed at 1, and is
                // wrapped with the remote method name for action 1070.
                hs.put("CustomerID", customerId);
                hs.put("AccountType", 1);
                requestPack.setAll("CRMIF.GetExchangeOrderListByCustomerIDJson", hs);
                break;
            default:
                break;
        }

        // Serialized with Gson into a single "RequestPack" parameter for every action.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

    @Override
    public WSIResultPack parseResponse(int action, Object rev) {
        WSIResultPack resultPack = super.parseResponse(action, rev);
        String result = "";
        removeDialog(DIALOG_PROGRESS);
        // Any negative return code shows the server's own description and skips the action switch,
        // so the list keeps what it had.
        int returnValue = resultPack.getReturn();

        if (returnValue < 0) {
            // returnInfo:错误描述
            showError("提示", resultPack.getReturnInfo());
        } else {
            switch (action) {
            case 1070:
                result = resultPack.getResult();
                // An empty result with a non-negative code is reported as an invalid session, and
                // the list is left unchanged.
                if (TextUtils.isEmpty(result)) {
                    showError("提示", "非法，请重新登录");
                } else {
                    // The payload is AES-decrypted with the key and IV held by the application
                    // object before it can be read as JSON.
                    result = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
                            result);

                    // The literal text "null" means no orders. exchangeOrders is replaced with an
                    // empty list, so earlier rows are removed from the screen.
                    if ("null".equalsIgnoreCase(result)) {
                        fillData(new ArrayList<ExchangeOrder>());
                        Toast.makeText(this, "无订单信息!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        List<ExchangeOrder> o;
                        o = new ArrayList<ExchangeOrder>();
                        // 转换成实体
                        Gson gson = new Gson();
                        // The TypeToken subclass keeps the generic element type, which a plain
                        // class literal would lose, so Gson builds ExchangeOrder objects rather
                        // than generic maps.
                        Type listtype = new TypeToken<ArrayList<ExchangeOrder>>() {
                        }.getType();
                        o = gson.fromJson(result, listtype);
                        fillData(o);
                    }

                }
                break;

            default:
                break;
            }
        }
        // Always returns null; results reach the screen only through fillData and the dialogs.
        return null;
    }

    /*-------------------- 填 充 数 据 --------------------*/
    private void fillData(List<ExchangeOrder> orders) {
        // Replacing the reference and notifying the adapter redraws every row from the new list;
        // passing an empty list clears the screen.
        exchangeOrders = orders;
        mOrderAdapter.notifyDataSetChanged();

    }

    /**
     * Caches a row's text views in the row's tag, so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView orderIDTV;
        TextView AcceptDateTV;
        TextView orderStateTV;
        TextView totalPointsTV;
        LinearLayout ll_detail;
    }

    private class OrderAdapter extends BaseAdapter {

        Context context;

        public OrderAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 until a reply has arrived, since exchangeOrders starts as null.
            return exchangeOrders == null ? 0 : exchangeOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return exchangeOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.exchangeorder_item, parent, false);
                holder = new ViewHolder();
                // 加载一个ListView的子显示项的布局，获取布局中显示信息的对应文本框对象存入holder并保存以便调用
                holder.orderIDTV = (TextView) convertView.findViewById(R.id.orderIDTV);
                holder.AcceptDateTV = (TextView) convertView.findViewById(R.id.AcceptDateTV);
                holder.orderStateTV = (TextView) convertView.findViewById(R.id.orderStateTV);
                holder.totalPointsTV = (TextView) convertView.findViewById(R.id.totalPointsTV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Concatenating with an empty string turns the ID into text, so a numeric ID is not
            // taken by the setText overload that expects a resource id.
            holder.orderIDTV.setText(""+exchangeOrders.get(position).getOrderID());  //订单编号
            holder.AcceptDateTV.setText(exchangeOrders.get(position).getAcceptDate());  //下单日期
            holder.orderStateTV.setText("" + exchangeOrders.get(position).getStateName());  //订单状态
            holder.totalPointsTV.setText(Tools.getFormatString(exchangeOrders.get(position).getTotalPoints()));  //本次兑换总积分
            
            return convertView;
        }
    }
}
