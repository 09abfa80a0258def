/*
 * Shows one exchange order passed in under the "order" extra: consignee, mobile and address, plus
 * two lists fed straight from the order's items and process-history arrays. Which of the
 * modify-address and cancel buttons appear depends on the order's state, read once while the view
 * is built. A cancel goes through a confirmation dialog and then sends action 1068.
 * getRequestContent adds the order ID to the request for that action, and parseResponse reads the
 * result code, closing the screen with RESULT_OK on success. The collapsible bottom bar and its
 * buttons open other screens, each reusing this screen's launch intent.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.ExchangeOrder;
import com.telvolia.ylcrmapp.model.ExchangeOrderDetail;
import com.telvolia.ylcrmapp.model.ExchangeProcessHistory;
import com.telvolia.ylmc.R;

public class ExchangeOrderDetailActivity extends BaseActivity {

    private TextView consigneeTV;
    private TextView mobileTV;
    private TextView addressTV;
    private ListView productList;
    private ListView historyList;

    private Button modifyAddrBtn;
    private Button cancleOrderBtn;
    private Button intefralRechargeBtn;
    private Button intefralExchangeBtn;
    private Button intefralDetailBtn;
    private Button reciprocalServiceBtn;
    private Button exchangeOrderBtn;
    private Button returnProductBtn;

    private ExchangeOrder mExchangeOrder;  //当前查看的兑换订单

    private HistoryAdapter mHistoryAdapter;
    private ProductAdapter mProductAdapter;

    private ImageButton extraFunBtn;
    private View bottombar;
    /**
     * Loaded once in initView and played on every show or hide of the bottom bar.
     */
    private Animation funInAnimation, funOutAnimation;

    /**
     * Held in a field so the confirm callback can dismiss the dialog it belongs to; each
     * cancelOrder call replaces it.
     */
    private MyAlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchangeorderdetail);

        // Set first so that leaving by back, or by any path other than a successful cancel,
        // reports RESULT_CANCELED; the order list reloads only on RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

        // Must be read before initView, which reads the order's state, and before any row is
        // drawn, since both adapters index into this object's arrays.
        mExchangeOrder = (ExchangeOrder) this.getIntent().getSerializableExtra("order");

        // initView binds the TextViews that fillData writes to, so these two calls must stay in
        // this order.
        initView();
        fillData();
    }

    public void onClick(View v) {
        // The base class sees the click first; the switch below only adds this screen's own
        // buttons.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.extraFunBtn:
                // Toggles the bar: a visible bar plays the slide-out animation and is removed from
                // layout, a hidden one plays the slide-in animation and becomes visible.
                if(bottombar.getVisibility() == View.VISIBLE){
                    bottombar.startAnimation(funOutAnimation);
                    bottombar.setVisibility(View.GONE);
                }else{
                    bottombar.startAnimation(funInAnimation);
                    bottombar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.modifyAddrBtn:
                // Reuses this screen's own launch intent, so the target screen receives the same
                // extras, including "order".
                Intent thisIntent = this.getIntent();
                thisIntent.setClass(this, com.telvolia.ylcrmapp.ui.OrderModifyAddressActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.cancleOrderBtn:
                cancelOrder();
                break;
            case R.id.intefralRechargeBtn:
                // Menu actions collapse the bar before leaving, so it is closed when the user
                // comes back.
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                Intent thisIntent1 = this.getIntent();
                thisIntent1.setClass(this, com.telvolia.ylcrmapp.ui.IntefralRechargeActivity.class);
                startActivity(thisIntent1);
                break;
            case R.id.returnProductBtn:
                // Hides the bar without playing the slide-out animation, unlike the other menu
                // actions.
                bottombar.setVisibility(View.GONE);
                Intent thisIntent6 = this.getIntent();
                thisIntent6.setClass(this, RetunProductActivity.class);
                startActivity(thisIntent6);
                break;
            case R.id.intefralExchangeBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                Intent thisIntent2 = this.getIntent();
                thisIntent2.setClass(this, com.telvolia.ylcrmapp.ui.IntefralExchangeNActivity.class);
                startActivity(thisIntent2);
                break;
            case R.id.intefralDetailBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                Intent thisIntent3 = this.getIntent();
                thisIntent3.setClass(this, com.telvolia.ylcrmapp.ui.AssociatorIntegralDetailActivity.class);
                startActivity(thisIntent3);
                break;
            case R.id.reciprocalServiceBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                Intent thisIntent5 = this.getIntent();
                thisIntent5.setClass(this, com.telvolia.ylcrmapp.ui.CustomerReciprocalServiceActivity.class);
                startActivity(thisIntent5);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void initView(){
        ((TextView) findViewById(R.id.txtTitle)).setText("订单详情");
        findViewById(R.id.navBack).setOnClickListener(this);
        consigneeTV = (TextView) findViewById(R.id.consigneeTV);
        mobileTV = (TextView) findViewById(R.id.mobileTV);
        // Hidden here; this screen's extra actions live in the bottom bar instead.
        findViewById(R.id.funBtn).setVisibility(View.GONE);

        addressTV = (TextView) findViewById(R.id.addressTV);
        productList = (ListView) findViewById(R.id.productList);
        // The adapters read mExchangeOrder directly, so they hold no data of their own and show
        // whatever arrays the order holds.
        mProductAdapter = new ProductAdapter(this);
        productList.setAdapter(mProductAdapter);
        historyList = (ListView) findViewById(R.id.historyList);
        mHistoryAdapter = new HistoryAdapter(this);
        historyList.setAdapter(mHistoryAdapter);

        modifyAddrBtn = (Button) findViewById(R.id.modifyAddrBtn);
        modifyAddrBtn.setOnClickListener(this);
        cancleOrderBtn = (Button) findViewById(R.id.cancleOrderBtn);
        cancleOrderBtn.setOnClickListener(this);

        // 按订单状态显示可用的操作按钮
        int orderState = mExchangeOrder.getState();
        // States 10 and 1 show both the modify-address and cancel buttons, state 12 shows only
        // cancel, and any other state leaves both as the layout defines them.
        switch(orderState){
            case 10:
            case 1:
                modifyAddrBtn.setVisibility(View.VISIBLE);
                cancleOrderBtn.setVisibility(View.VISIBLE);
                break;
            case 12:
                cancleOrderBtn.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
        intefralRechargeBtn.setOnClickListener(this);
        intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
        intefralExchangeBtn.setOnClickListener(this);
        intefralDetailBtn = (Button) findViewById(R.id.intefralDetailBtn);
        intefralDetailBtn.setOnClickListener(this);
        exchangeOrderBtn = (Button) findViewById(R.id.exchangeOrderBtn);
        // Hidden on this screen and given no click listener.
        exchangeOrderBtn.setVisibility(View.GONE);
        extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
        extraFunBtn.setOnClickListener(this);

        reciprocalServiceBtn = (Button) findViewById(R.id.reciprocalServiceBtn);
        reciprocalServiceBtn.setOnClickListener(this);
        returnProductBtn = (Button) findViewById(R.id.returnProductBtn);
        returnProductBtn.setOnClickListener(this);

        bottombar = findViewById(R.id.bottombar);
        // Both animations are loaded once here and reused by every toggle in onClick.
        funInAnimation = AnimationUtils.loadAnimation(ExchangeOrderDetailActivity.this, R.anim.funlist_item_in);
        funOutAnimation = AnimationUtils.loadAnimation(ExchangeOrderDetailActivity.this, R.anim.funlist_item_out);
    }

    private void fillData(){
        // Writes the order's contact fields into the views bound in initView; the two lists fill
        // themselves through their adapters.
        consigneeTV.setText(mExchangeOrder.getConsignee());
        mobileTV.setText(mExchangeOrder.getMobile());
        addressTV.setText(mExchangeOrder.getAddress());
    }

    /*---------   取消兑换订单     ---------*/
    private void cancelOrder(){
        // The request is sent only from the confirm callback below.
        dialog = new MyAlertDialog(ExchangeOrderDetailActivity.this, "提示", "是否取消订单",
                new MyAlertDialog.SureClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The progress dialog opened here is closed at the top of parseResponse,
                        // before the result code is read.
                        showProgress("", "加载中,请稍后...", null, null, true);
                        // 1068 is the action number that getRequestContent and parseResponse both
                        // match on to build the cancel request and handle its reply.
                        sendRequest(ExchangeOrderDetailActivity.this, 1068, 0);
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Lists the order's line items, one row per ExchangeOrderDetail, showing its product name,
     * points and quantity.
     */
    private class ProductAdapter extends BaseAdapter{

        Context context;
        public ProductAdapter(Context context){
            this.context = context;
        }

        @Override
        public int getCount() {
            // The row count is the length of the order's items array, read fresh on every call.
            return mExchangeOrder.getItems().length;
        }

        @Override
        public Object getItem(int position) {
            return mExchangeOrder.getItems()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as is and only a missing one is inflated; its text views
            // are looked up again on every call.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.orderproductlistitem, null);
            }

            ExchangeOrderDetail orderDetail = mExchangeOrder.getItems()[position];

            TextView productNameTV = (TextView) convertView.findViewById(R.id.productNameTV);
            TextView pointsTV = (TextView) convertView.findViewById(R.id.pointsTV);
            TextView quantityTV = (TextView) convertView.findViewById(R.id.quantityTV);

            productNameTV.setText(orderDetail.getProductName());
            // Concatenating with an empty string turns the value into text, so a numeric value is
            // not taken by the setText overload that expects a resource id.
            pointsTV.setText("" + orderDetail.getPoints());
            quantityTV.setText("" + orderDetail.getQuantity());

            return convertView;
        }

    }

    /**
     * Lists the order's process-history entries, one row per entry, showing its time and
     * description.
     */
    private class HistoryAdapter extends BaseAdapter{
        Context context;
        public HistoryAdapter(Context context){
            this.context = context;
        }
        @Override
        public int getCount() {
            return mExchangeOrder.getProcessHistory().length;
        }

        @Override
        public Object getItem(int position) {
            return mExchangeOrder.getProcessHistory()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.orderhistorylistitem, null);
            }

            ExchangeProcessHistory history = mExchangeOrder.getProcessHistory()[position];

            TextView processTimeTV = (TextView) convertView.findViewById(R.id.processTimeTV);
            TextView descriptionTV = (TextView) convertView.findViewById(R.id.descriptionTV);

            processTimeTV.setText(history.getProcessTime());
            descriptionTV.setText(history.getDescription());

            return convertView;
        }

    }


    public WSIResultPack parseResponse(int action, Object rev) {
        // The base class parses the raw reply first. Removing the progress dialog right after
        // closes the one opened in cancelOrder, whatever the outcome.
        WSIResultPack resultPack = super.parseResponse(action,rev);
        removeDialog(DIALOG_PROGRESS);

        switch(action){

            case 1068:
                // Each known result code maps to one outcome: 0 is success, the session-invalid
                // code sends the user to login, and the three negative codes each get their own
                // error text. Any other code is silently ignored.
                int result = resultPack.getReturn();
                switch(result){
                    case 0:
                        Toast.makeText(this, "取消订单成功!", Toast.LENGTH_SHORT).show();
                        // RESULT_OK tells the order list to fetch its orders again, so the
                        // cancelled order's new state shows there.
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    case RESPONSE_SESSION_INVALID:
                        showError("提示", "用户SESSION非法，需重新登录");
                        toLogin();
                        break;
                    case -1270:
                        showError("提示", "取消订单出错 ");
                        break;
                    case -1271:
                        showError("提示", "订单ID号无效");
                        break;
                    case -1272:
                        showError("提示", "订单不是已受理状态，不可以取消");
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // Always returns null; all handling happens through the dialogs, toasts and result set
        // above.
        return null;
    }

    @Override
    public RemoteProcessCall getRequestContent(int action) {
        // hs, requestPack and Params are inherited fields. For action 1068 the order ID goes into
        // hs under "OrderID" and is wrapped with the remote method name.
        RemoteProcessCall remoteProcessCall = super.getRequestContent(action);
        switch(action){
            case 1068:
                hs.put("OrderID", mExchangeOrder.getOrderID());
                requestPack.setAll("CRMIF.CancelExchangeOrderJson", hs);
                break;
            default:
                break;
        }

        // The whole request pack is serialized to JSON with Gson and sent as a single
        // "RequestPack" parameter, for any action including unmatched ones.
        Params.put("RequestPack", new Gson().toJson(requestPack));
        remoteProcessCall.Params = Params;
        return remoteProcessCall;
    }

}
