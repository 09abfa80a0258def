/*
 * Lists the gifts the current customer can afford with their points, plus a recommended section,
 * and lets them add gifts to a local shopping cart. onCreate needs launch extras and a stored "CU"
 * customer, builds the views and calls getExchangeList, which sends request 1062 (gifts priced
 * from 0 up to the customer's current points) and 71001 (recommended gifts). parseResponse
 * decrypts each reply with the application AES key and parses it into Gift lists: 1062 fills
 * mGifts behind OrderAdapter, while 71001 builds rows through setRecommendGift. Buy buttons in
 * both places play a flying-icon animation and call addShopcart, which writes to
 * ShopCardDBProvider. The cart badge is driven by shopcartNum, reloaded in onResume and shown when
 * the animation ends.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Gift;
import com.telvolia.ylcrmapp.model.ShopCard;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class IntefralExchangeByPointsActivity extends BaseActivity {

    private static final String LOG_TAG = IntefralExchangeByPointsActivity.class.getSimpleName();

    private ListView order_list;
    /**
     * Null until the 1062 reply arrives, then replaced as a whole; the adapter and item clicks
     * both index into it.
     */
    private ArrayList<Gift> mGifts;
    private OrderAdapter mOrderAdapter;

    /**
     * Badge showing the cart count; it is hidden whenever the count is zero.
     */
    private Button shopCardNumBtn;
    private Button intefralRechargeBtn;
    private Button intefralExchangeBtn;
    private Button returnProductBtn;
    private Button intefralDetailBtn;
    private Button shopCardBtn;
    private Button exchangeOrderBtn;
    private ImageButton extraFunBtn;
    private Button reciprocalServiceBtn;

    /**
     * Extra function menu toggled by extraFunBtn; most navigation buttons hide it before leaving
     * the screen.
     */
    private View bottombar;
    private Animation funInAnimation;
    private Animation funOutAnimation;

    /**
     * Logo placeholder for loading, empty and failed images, cached in memory and on disk; RGB_565
     * uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;

    private Customer cu;
    /**
     * Overlay that receives a copy of the tapped gift's image and plays mAnimation to show the
     * gift moving to the cart.
     */
    private ImageView mAnimImageView;
    private Animation mAnimation;
    /**
     * Cart count for this customer, loaded from the database in onResume and raised by addShopcart
     * only when a new gift row is inserted.
     */
    private int shopcartNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intefralexchangelist);
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        // Both the launch extras and the stored customer are required; without them the activity
        // finishes and returns before any view or request is set up.
        cu = (Customer) util.GetObjectValue("CU");
        if (b == null || cu == null) {
            finish();
            return;
        }
        options = new DisplayImageOptions.Builder().showImageOnLoading
                (R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true).build();

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        View navBack = findViewById(R.id.navBack);
        navBack.setOnClickListener(this);
        shopCardBtn = (Button) findViewById(R.id.shopCardBtn);
        shopCardBtn.setOnClickListener(this);
        txtTitle.setText("积分可兑礼品");

        order_list = (ListView) findViewById(R.id.intefralexchangelist_list);
        mOrderAdapter = new OrderAdapter(this);
        order_list.setAdapter(mOrderAdapter);
        // The detail screen receives the intent that started this activity, retargeted and given a
        // "gift" extra, so the incoming extras travel on; the same intent object is changed on
        // every navigation.
        order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Gift gift = mGifts.get(position);
                Intent i = getIntent();
                i.setClass(IntefralExchangeByPointsActivity.this, IntefralExchangeDetailActivity.class);
                i.putExtra("gift", gift);
                startActivity(i);
            }
        });

        shopCardNumBtn = (Button) findViewById(R.id.shopCardNumBtn);
        intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
        intefralRechargeBtn.setOnClickListener(this);
        intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
        intefralExchangeBtn.setVisibility(View.GONE);
        intefralDetailBtn = (Button) findViewById(R.id.intefralDetailBtn);
        intefralDetailBtn.setOnClickListener(this);

        exchangeOrderBtn = (Button) findViewById(R.id.exchangeOrderBtn);
        exchangeOrderBtn.setOnClickListener(this);
        extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
        extraFunBtn.setOnClickListener(this);
        reciprocalServiceBtn = (Button) findViewById(R.id.reciprocalServiceBtn);
        reciprocalServiceBtn.setOnClickListener(this);
        returnProductBtn = (Button) findViewById(R.id.returnProductBtn);
        returnProductBtn.setOnClickListener(this);
        bottombar = findViewById(R.id.bottombar);
        funInAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_in);
        funOutAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_out);

        findViewById(R.id.ll_search).setVisibility(View.GONE);

        getExchangeList();

        mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
        funInAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_in);
        funOutAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_out);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
        // When the fly animation ends, the badge is synced to shopcartNum and the overlay is
        // hidden, so the count changes only after the animation finishes.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setText is skipped when the text already matches the count.
                if (!shopCardNumBtn.getText().toString().equalsIgnoreCase(shopcartNum + ""))
                    shopCardNumBtn.setText(shopcartNum + "");
                shopCardNumBtn.setVisibility(shopcartNum > 0 ? View.VISIBLE : View.GONE);
                mAnimImageView.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is read again on every resume, so changes made while another screen was in
        // front show up on the badge; the provider is opened and closed for this single query.
        ShopCardDBProvider _db = new ShopCardDBProvider(this);
        shopcartNum = _db.queryMembergiftsCount(cu.getID());
        _db.dbclose();
        if (shopcartNum > 0) {
            shopCardNumBtn.setText(shopcartNum + "");
            shopCardNumBtn.setVisibility(View.VISIBLE);
        } else {
            shopCardNumBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent i;
        switch (v.getId()) {
            // Toggles the menu, playing the in or out animation to match its new visibility.
            case R.id.extraFunBtn:
                if (bottombar.getVisibility() == View.VISIBLE) {
                    bottombar.startAnimation(funOutAnimation);
                    bottombar.setVisibility(View.GONE);
                } else {
                    bottombar.startAnimation(funInAnimation);
                    bottombar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.intefralRechargeBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                i = getIntent();
                i.setClass(this, IntefralRechargeActivity.class);
                startActivity(i);

                break;
            case R.id.returnProductBtn:
                // Unlike the other menu entries, this one hides the bar without the out animation.
                bottombar.setVisibility(View.GONE);

                i = getIntent();
                i.setClass(this, RetunProductActivity.class);
                startActivity(i);

                break;
            case R.id.intefralDetailBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                i = getIntent();
                i.setClass(this, AssociatorIntegralDetailActivity.class);
                startActivity(i);
                break;

            case R.id.exchangeOrderBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                i = getIntent();
                i.setClass(this, ExchangeOrderListActivity.class);
                startActivity(i);
                break;
            case R.id.reciprocalServiceBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                i = getIntent();
                i.setClass(this, CustomerReciprocalServiceActivity.class);
                startActivity(i);
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.shopCardBtn:
                // The cart screen is opened with the incoming intent, so it receives the same
                // extras.
                i = getIntent();
                i.setClass(this, MyShopCartActivity.class);
                startActivity(i);
                break;
        }
    }

    /**
     * Sends both requests, each after showing the progress dialog; only the 1062 reply removes the
     * dialog.
     */
    private void getExchangeList() {
        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 1062, 0);

        showProgress(null, getString(R.string.loading_data), null, null, true);
        sendRequest(this, 71001, 0);

    }

    /**
     * Fills the recommended gifts section.
     */
    private void setRecommendGift(final ArrayList<Gift> reGifts) {
        LinearLayout ll_Recommand = (LinearLayout) findViewById(R.id.ll_Recommand);
        View view;
        // One inflated row per gift, with a 1-pixel divider between consecutive rows: three gifts
        // give rows 0, 1 and 2 with dividers after 0 and 1, five children in all.
        for (int i = 0; i < reGifts.size(); i++) {
            view = LayoutInflater.from(this).inflate(R.layout.gifts_recommend, ll_Recommand, false);

            final ImageView image = (ImageView) view.findViewById(R.id.giftslist_image);
            if (!"00000000-0000-0000-0000-000000000000".equals(reGifts.get(i).getImageGUID())) {
                ImageLoader.getInstance().displayImage(MCApplication.getInstance().DownURL +
                                reGifts.get(i).getImageGUID(),
                        image, options);
            }

            TextView name = (TextView) view.findViewById(R.id.giftslist_name);
            name.setText(reGifts.get(i).getName());

            TextView actpoints = (TextView) view.findViewById(R.id.giftslist_actpoints);

            actpoints.setText(reGifts.get(i).getActPoints() + "");

            Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
            // The index is stored as a string tag and parsed back in the click handler to pick the
            // gift from reGifts.
            bt_buy.setTag(i + "");
            bt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies whatever the row's image currently shows, the logo placeholder or the
                    // loaded picture, into the overlay before animating it.
                    mAnimImageView.setImageDrawable(image.getDrawable());
                    mAnimImageView.setVisibility(View.VISIBLE);
                    mAnimImageView.startAnimation(mAnimation);
                    addShopcart(reGifts.get(Integer.parseInt(v.getTag().toString())));
                }
            });
            view.setTag(i + "");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = getIntent();
                    i.setClass(IntefralExchangeByPointsActivity.this, IntefralExchangeDetailActivity.class);
                    i.putExtra("gift", reGifts.get(Integer.parseInt(v.getTag().toString())));
                    startActivity(i);
                }
            });

            ll_Recommand.addView(view);
            // The divider is skipped after the last row, and a single gift gets none.
            if (reGifts.size() > 1 && i != reGifts.size() - 1) {
                View div = new View(this);
                div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                div.setBackgroundResource(R.drawable.div_line);
                ll_Recommand.addView(div);
            }
        }
    }

    @Override
    public RemoteProcessCall getRequestContent(int requestCode) {
        RemoteProcessCall result = super.getRequestContent(requestCode);
        switch (requestCode) {
            case 1062:
                // The scope runs from 0 to the customer's current points, so the server is asked
                // only for gifts the customer can afford; hs is then packed with the service code.
                hs.put("BeginScope", 0);
                hs.put("EndScope", cu.getCurrentPoints());
                requestPack.setAll("CRMIF.GetGiftsByPointsScopeJson", hs);
                break;
            case 71001:
                // The recommended list needs only the service code, with no extra parameters.
                requestPack.setServiceCode("CRMIF.GetGiftsWithRecommandJson");
                break;
        }
        Gson gson = new Gson();
        String request = gson.toJson(requestPack);
        Params.put("RequestPack", request);
        result.Params = Params;
        return result;
    }

    @Override
    public WSIResultPack parseResponse(int requestCode, Object response) {
        WSIResultPack result = super.parseResponse(requestCode, response);
        // A negative return code shows the server's message for either request and skips parsing.
        if (result.getReturn() < 0) {
            showError("提示", result.getReturnInfo());
        } else {
            // Both replies carry AES-encrypted JSON, decrypted with the application key and IV
            // before being parsed as a Gift list.
            String json = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, result.getResult());
            Type TypeToken = new TypeToken<ArrayList<Gift>>() {
            }.getType();
            Gson gson = new Gson();
            ArrayList<Gift> reGifts;
            switch (requestCode) {
                case 1062:
                    removeDialog(DIALOG_PROGRESS);
                    // A null or literal "null" payload means there are no gifts: a toast is shown
                    // and mGifts keeps its previous value.
                    if (!"null".equalsIgnoreCase(json) && json != null) {
                        mGifts = gson.fromJson(json, TypeToken);
                        fillData();
                    } else {
                        Toast.makeText(this, "没有礼品!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 71001:
                    reGifts = gson.fromJson(json, TypeToken);
                    // The recommended header is shown only when at least one recommended gift came
                    // back.
                    if (reGifts != null && reGifts.size() > 0) {
                        findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
                        setRecommendGift(reGifts);
                    }
                    break;
            }
        }
        return null;
    }

    private void addShopcart(Gift mGift) {
        ShopCardDBProvider _db = new ShopCardDBProvider(this);
        try {
            // Looks up an existing cart row for this customer and gift before deciding between
            // updating and inserting.
            ShopCard shop = _db.queryGiftById(cu.getID(), mGift.getID());
            if (shop != null) {
                int _id = shop.get_id();
                int number = shop.getBuyNumber();
                // An existing row grows by one only while stock exceeds its quantity: with
                // inventory 3, a quantity of 2 becomes 3, while a quantity of 3 shows the
                // out-of-stock message; shopcartNum is left unchanged.
                if (mGift.getInventory() > number) {
                    _db.updateGiftNumber(_id, number + 1);
                    Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "库存不足，请后期关注更新!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A new row needs stock above zero and starts at quantity 1; an insert result of
                // -1 is treated as failure and leaves the count as is.
                if (mGift.getInventory() > 0) {
                    long result = _db.insertGift(mGift, cu.getID(), 1);
                    if (result != -1) {
                        Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
                        shopcartNum++;
                    } else {
                        Toast.makeText(this, "加入购物车失败!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "库存不足，请后期关注更新!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            _db.dbclose();
        }
    }

    /**
     * The adapter reads mGifts directly, so announcing a data change is enough to redraw the list.
     */
    private void fillData() {
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Holds a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView giftImage;
        TextView giftName;
        TextView giftDescription;
        Button bt_buy;
    }

    private class OrderAdapter extends BaseAdapter {
        Context context;

        public OrderAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {

            // Reports no rows while mGifts is still null, which keeps the list empty until the
            // 1062 reply.
            return mGifts == null ? 0 : mGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return mGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated and its views cached in a ViewHolder tag; a recycled row
            // reuses the holder stored on it.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.giftslist, parent, false);
                viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.giftslist_image);
                viewHolder.giftName = (TextView) convertView.findViewById(R.id.giftslist_name);
                viewHolder.giftDescription = (TextView) convertView.findViewById(R.id.giftslist_actpoints);
                viewHolder.bt_buy = (Button) convertView.findViewById(R.id.bt_buy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.giftName.setText(mGifts.get(position).getName());
            viewHolder.giftDescription.setText(mGifts.get(position).getActPoints() + "");
            // Reset to the logo first so a recycled row does not keep showing the previous gift's
            // picture while the new one loads.
            viewHolder.giftImage.setImageResource(R.drawable.logo);
            if (!"00000000-0000-0000-0000-000000000000".equals(mGifts.get(position).getImageGUID())) {
                ImageLoader.getInstance().displayImage(MCApplication.getInstance().DownURL + mGifts.get(position).getImageGUID(),
                        viewHolder.giftImage, options);
            }
            final ViewHolder holder = viewHolder;
            // The listener is replaced on every bind because it captures this call's position; a
            // recycled row must add the gift now shown, not the one it held before.
            viewHolder.bt_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnimImageView.setImageDrawable(holder.giftImage.getDrawable());
                    mAnimImageView.setVisibility(View.VISIBLE);
                    mAnimImageView.startAnimation(mAnimation);
                    addShopcart(mGifts.get(position));
                }
            });
            return convertView;
        }
    }

}
