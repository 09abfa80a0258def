/*
 * Shows one gift from a points-exchange catalogue to one customer and lets the user put it in a
 * local shopping cart. onCreate reads the gift and customer from the launching intent, fills the
 * header, name, points, spec and inventory views, loads the HTML description into a WebView and
 * the picture from external storage, and wires the buttons. onResume re-counts the customer's cart
 * rows through ShopCardDBProvider and refreshes the shown points. Clicks either toggle the bottom
 * menu or retarget the launching intent, with its extras, to another screen; the buy button runs
 * addShopcart, which checks stock against the cart quantity before it inserts or increments a row.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Gift;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;
import java.io.Serializable;

public class IntefralExchangeDetailActivity extends BaseActivity {
    private ImageButton extraFunBtn;
    private View bottombar;
    private Button intefralRechargeBtn;
    private Button intefralDetailBtn;
    private Button exchangeOrderBtn;
    private Button shopCardBtn;
    private Button shopCardNumBtn;
    private Button reciprocalServiceBtn;
    private Button intefralExchangeBtn;
    private Button returnProductBtn;

    /**
     * Loaded once in onCreate and reused on each show or hide of bottombar.
     */
    private Animation funInAnimation;
    private Animation funOutAnimation;
    private ImageView giftImage;
    private WebView description;
    private TextView mGiftInventory;
    private Gift mGift;
    /**
     * Copied from mGift in getGiftInventory; addShopcart compares cart quantities against this
     * value.
     */
    private int giftInventory = 0;
    /**
     * Set in onResume to the number of cart gifts stored for customerId, and shown on the badge
     * button.
     */
    private int shopcartNum = 0;
    /**
     * External storage root, a separator, then the path from the LOWImagePath string resource;
     * ImageTool looks for the gift picture under this folder.
     */
    private String imageDir;

    /**
     * Keys every cart query, update and insert in this screen; it stays 0 when no customer extra
     * arrives.
     */
    private int customerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intefralexchangedetail);

        final Intent intent = getIntent();

        // The gift is required, because every detail field and the cart insert read from it, so
        // without it the activity finishes and returns before any view is touched.
        mGift = (Gift) intent.getSerializableExtra("gift");
        if (mGift == null) {
            finish();
            return;
        }//当条数据为空中止该页面

        Serializable customerExtra = intent.getSerializableExtra("mycustomer");

        if (customerExtra == null) {
            finish();
        } else {
            Customer myCuster = (Customer) customerExtra;

            String memberName = myCuster.getRealName();

            customerId = myCuster.getID();

            if (customerId == 0) {
                finish();
            }

            TextView userName = (TextView) findViewById(R.id.interfralexchangeDetail_userName);
            TextView userPoint = (TextView) findViewById(R.id.interfralexchangeDetail_userPoint);
            userName.setText(memberName);

            userPoint.setText(myCuster.getCurrentPoints());
        }

        // This title text is set in code, not taken from the layout.
        TextView title = (TextView) findViewById(R.id.txtTitle);
        title.setText("商品详情");
        findViewById(R.id.navBack).setOnClickListener(this);

        // Built before setGifImage runs below, which reads imageDir.
        this.imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + getResources().getString(R.string.LOWImagePath);

        shopCardNumBtn = (Button) findViewById(R.id.shopCardNumBtn);
        shopCardBtn = (Button) findViewById(R.id.shopCardBtn);
        shopCardBtn.setOnClickListener(this);
        intent.getBooleanExtra("isN", false);

        giftImage = (ImageView) findViewById(R.id.interfralexchangeDetail_image);
        TextView name = (TextView) findViewById(R.id.interfralexchangeDetail_name);
        TextView point = (TextView) findViewById(R.id.interfralexchangeDetail_point);
        TextView standard = (TextView) findViewById(R.id.interfralexchangeDetail_standard);
        mGiftInventory = (TextView) findViewById(R.id.interfralexchangeDetail_number);
        description = (WebView) findViewById(R.id.interfralexchangeDetail_description);
        description.getSettings().setDefaultTextEncodingName("utf-8");

        // Loads the gift's HTML content with the image-resize script appended, so wide pictures
        // fit the screen.
        setDescription(mGift.getContent());
        name.setText(mGift.getName());
        // Appending "" passes a String, so TextView.setText(CharSequence) is used rather than
        // setText(int), which would treat the number as a resource id.
        point.setText(mGift.getActPoints() + "");
        standard.setText("产品规格:" + mGift.getSpec());

        Button btnBuy = (Button) findViewById(R.id.interfralexchangeDetail_buy);
        btnBuy.setOnClickListener(this);

        // Must run before any buy click, since addShopcart reads giftInventory; it runs only here,
        // so the stock figure is the one the gift carried in the intent.
        getGiftInventory();
        setGifImage(mGift.getImageGUID());

        intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
        intefralRechargeBtn.setOnClickListener(this);

        intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
        // Hidden on this screen and given no click listener, unlike the other menu buttons.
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

        // The same two Animation objects serve the toggle button and each menu action in onClick.
        funInAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_in);
        funOutAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A provider is opened per resume and closed right after the count, so no database handle
        // is held while the screen is in the background.
        ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
        shopcartNum = shopCardDBProvider.queryMembergiftsCount(customerId);
        shopCardDBProvider.dbclose();
        // The badge appears only for a positive count; zero hides it.
        if (shopcartNum > 0) {
            shopCardNumBtn.setVisibility(View.VISIBLE);
            shopCardNumBtn.setText(shopcartNum + "");
        } else {
            shopCardNumBtn.setVisibility(View.GONE);
        }

        // Points are read on each resume from the object util returns for "CU", not from the
        // "mycustomer" extra used in onCreate.
        Customer customer = (Customer) util.GetObjectValue("CU");
        TextView userPoint = (TextView) findViewById(R.id.interfralexchangeDetail_userPoint);
        userPoint.setText(customer.getCurrentPoints());
    }

    /***
     * Loads the gift description into the WebView with a script that scales down wide images.
     *
     * @param content
     */
    private void setDescription(String content) {
        // JavaScript must be on, or the appended ResizeImages script never runs.
        description.getSettings().setLoadsImagesAutomatically(true);
        description.getSettings().setJavaScriptEnabled(true);
        description.getSettings().setDefaultTextEncodingName("utf-8");

        StringBuilder jsstr = new StringBuilder();
        jsstr.append("<script type='text/javascript'>");
        jsstr.append("function ResizeImages() { ");
        jsstr.append("var myimg,oldwidth;");
        // Screens up to 480 pixels wide get a 260 limit, wider ones 300; for example a
        // 1080-pixel-wide screen uses 300.
        if (Tools.GetMetrics(this).widthPixels <= 480) {
            jsstr.append("var maxwidth=260;");
        } else {
            jsstr.append("var maxwidth=300;");
        }
        jsstr.append("for(i=0;i <document.images.length;i++){");
        jsstr.append("myimg = document.images[i];");
        // Only images wider than the limit change; with a limit of 300, a 600x400 image becomes
        // 300 wide and 400*(300/600)=200 high, keeping its aspect ratio.
        jsstr.append("if(myimg.width > maxwidth){");
        jsstr.append("oldwidth = myimg.width;");
        jsstr.append("myimg.style.width = maxwidth;");
        jsstr.append("myimg.style.height = myimg.height * (maxwidth/oldwidth);");
        jsstr.append("}");
        jsstr.append("}");
        jsstr.append("}");
        // The script sits after the content and is called at once, so document.images already
        // holds the images of the content above it.
        jsstr.append("ResizeImages();");
        jsstr.append("</script>");

        // With a null base URL, relative links in the content have no host to resolve against; the
        // page is decoded as UTF-8 HTML.
        description.loadDataWithBaseURL(null, content + jsstr, "text/html", "utf-8", null);
    }

    private void getGiftInventory() {
        giftInventory = mGift.getInventory();

        // Shows the stock count as text; the same value was stored in giftInventory on the line
        // above.
        mGiftInventory.setText(mGift.getInventory() + "");
    }

    private void setGifImage(String imageGUID) {
        // The picture is fitted into a 120dp square, converted to pixels for the current screen
        // density.
        ImageTool.setGifImage(imageDir, giftImage,
                imageGUID, Tools.dip2px(getApplicationContext(), 120.0F), Tools.dip2px(getApplicationContext(), 120.0F));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent thisIntent;
        switch (v.getId()) {
            case R.id.extraFunBtn:
                // Toggles the bottom menu, playing the out or in animation to match the new
                // visibility.
                if (bottombar.getVisibility() == View.VISIBLE) {
                    bottombar.startAnimation(funOutAnimation);
                    bottombar.setVisibility(View.GONE);
                } else {
                    bottombar.startAnimation(funInAnimation);
                    bottombar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.navBack:
                onBackPressed();
                break;
            case R.id.shopCardBtn:
                // getIntent returns this activity's own intent, carrying the "gift" and
                // "mycustomer" extras; setClass retargets that same object, so the next screen
                // receives the same extras.
                thisIntent = getIntent();
                thisIntent.setClass(this, MyShopCartActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.interfralexchangeDetail_buy:
                addShopcart();
                break;
            case R.id.intefralRechargeBtn:
                // Each menu action hides the bottom menu before leaving, so it is closed when the
                // user comes back.
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                thisIntent = getIntent();
                thisIntent.setClass(this, IntefralRechargeActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.intefralDetailBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                thisIntent = getIntent();
                thisIntent.setClass(this, AssociatorIntegralDetailActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.exchangeOrderBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                thisIntent = getIntent();
                thisIntent.setClass(this, ExchangeOrderListActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.reciprocalServiceBtn:
                bottombar.startAnimation(funOutAnimation);
                bottombar.setVisibility(View.GONE);
                thisIntent = getIntent();
                thisIntent.setClass(this, CustomerReciprocalServiceActivity.class);
                startActivity(thisIntent);
                break;
            case R.id.returnProductBtn:
                // This action hides the menu without playing funOutAnimation.
                bottombar.setVisibility(View.GONE);
                thisIntent = getIntent();
                thisIntent.setClass(this, RetunProductActivity.class);
                startActivity(thisIntent);
                break;
            default:
                break;
        }
    }


    /**
     * shop card add member gift data
     */
    private void addShopcart() {
        ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);

        Cursor shopCardCurson = null;
        try {
            // Looks up the cart rows for this customer and gift; the count decides between update
            // and insert.
            shopCardCurson = shopCardDBProvider.queryShopcartById(customerId, mGift.getID());

            int count = shopCardCurson.getCount();
            // Exactly one row means the gift is already in the cart, so its quantity is raised by
            // one while it stays below stock; for example with inventory 3 and quantity 2 it
            // becomes 3, and the next click shows the out-of-stock toast because 3 is not greater
            // than 3.
            if (count == 1) {
                shopCardCurson.moveToFirst();
                int _id = shopCardCurson.getInt(shopCardCurson.getColumnIndex(ShopCardDBProvider.COLUMN_ID));

                int number = shopCardCurson.getInt(shopCardCurson
                        .getColumnIndex(ShopCardDBProvider.COLUMN_GIFTNUMBER));

                if (giftInventory > number) {
                    shopCardDBProvider.updateGiftNumber(_id, number + 1);
                    Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();

                    Intent thisIntent = getIntent();
                    thisIntent.setClass(this, MyShopCartActivity.class);
                    startActivity(thisIntent);
                } else {
                    Toast.makeText(this, "库存不足，请后期关注更新!", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any count other than one takes this branch, which inserts a new row with
                // quantity 1 if stock is above zero.
                if (giftInventory > 0) {
                    long i = shopCardDBProvider.insertGift(mGift, customerId, 1);
                    // A result of -1 is treated as a failed insert and only shows an error toast.
                    if (i != -1) {
                        Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
                        shopCardNumBtn.setText(shopcartNum + "");

                        Intent thisIntent = getIntent();
                        thisIntent.setClass(this, MyShopCartActivity.class);
                        startActivity(thisIntent);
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
            // Closes the cursor on every path, including after an exception, as long as the query
            // returned one.
            if (shopCardCurson != null) {
                shopCardCurson.close();
            }
        }
    }
}
