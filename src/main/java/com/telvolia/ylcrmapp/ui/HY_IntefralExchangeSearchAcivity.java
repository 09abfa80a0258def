/*
 * Lets a member search gifts by name, add them to a locally stored shopping cart, and open related
 * member screens. onCreate wires the views, sends request 71001 for recommended gifts, and opens
 * the search panel with the soft keyboard. The query button sends request 71002 with the encrypted
 * search text. getRequestContent sets each request's service code, and parseResponse decrypts the
 * result into either the recommended strip or mGifts, which backs the list adapter. The cart count
 * shopcartNum is reloaded from the database in onResume, raised by addShopcart on new inserts, and
 * shown on shopCardNumBtn when the cart animation ends.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Gift;
import com.telvolia.ylcrmapp.model.ShopCard;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class HY_IntefralExchangeSearchAcivity extends BaseActivity {

	private static final String LOG_TAG = HY_IntefralExchangeSearchAcivity.class.getSimpleName();

	private ListView order_list;
	private ImageButton extraFunBtn;
	private Button exchangeOrderBtn, shopCardBtn, intefralDetailBtn, reciprocalServiceBtn,
			returnProductBtn, intefralRechargeBtn, intefralExchangeBtn;
	private Button shopCardNumBtn;
	/**
	 * Stays null until a search returns gifts; the adapter treats null as an empty list.
	 */
	private ArrayList<Gift> mGifts;
	private OrderAdapter mOrderAdapter;
	private Customer cu;
	private int mGiftCatalogID;// 礼品类型ID
	private String imageDir;

	private Animation funInAnimation, funOutAnimation;// 扩展功能项进入动画
	private ImageView mAnimImageView;
	private Animation mAnimation;
	private View bottombar;
	/**
	 * Holds the number of cart entries for the current customer. onResume resets it from the
	 * database, and addShopcart raises it only when a new entry is inserted.
	 */
	private int shopcartNum = 0;
	private LinearLayout ll_search_condition, ll_search;
	private EditText et_pdtname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intefralexchangelist);

		Intent thisIntent = getIntent();
		thisIntent.getExtras();
		// The customer comes from the shared util store under "CU"; onResume and addShopcart call
		// cu.getID(), so a missing customer fails there.
		cu = (Customer) util.GetObjectValue("CU");
		// Image folder on external storage, passed to ImageTool.setGifImage for both recommended
		// rows and list rows.
		imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ getResources().getString(R.string.LOWImagePath);

		TextView overTitle = (TextView) findViewById(R.id.txtTitle);
		findViewById(R.id.navBack).setOnClickListener(this);
		shopCardBtn = (Button) findViewById(R.id.shopCardBtn);
		shopCardBtn.setOnClickListener(this);

		overTitle.setText("搜索");
		order_list = (ListView) findViewById(R.id.intefralexchangelist_list);
		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The activity's own intent is reused, so any extras it already carries are passed
				// to the detail screen along with "gift".
				Gift mGift = mGifts.get(arg2);
				Intent thisIntent = getIntent();
				thisIntent.setClass(HY_IntefralExchangeSearchAcivity.this, IntefralExchangeDetailActivity.class);
				thisIntent.putExtra("gift", mGift);
				startActivity(thisIntent);

			}
		});

		// 加入购物车动画
		mAnimImageView = (ImageView) findViewById(R.id.cart_anim_icon);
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
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search_condition = (LinearLayout) findViewById(R.id.ll_search_condition);
		ll_search.setOnClickListener(this);
		findViewById(R.id.queryBtn).setOnClickListener(this);
		et_pdtname = (EditText) findViewById(R.id.et_pdtname);

		// 获取积分礼品兑换首页信息
		getExchangeList();

		funInAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_in);
		funOutAnimation = AnimationUtils.loadAnimation(this, R.anim.funlist_item_out);

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The badge is updated only when the fly-to-cart animation ends, so the count
				// changes as the icon reaches the cart; the text is rewritten only when it differs
				// from shopcartNum.
				if (!shopCardNumBtn.getText().toString().equalsIgnoreCase("" + shopcartNum)) {
					shopCardNumBtn.setText("" + shopcartNum);
				}
				shopCardNumBtn.setVisibility(shopcartNum > 0 ? View.VISIBLE : View.GONE);
				mAnimImageView.setVisibility(View.INVISIBLE);
			}
		});

		// The search panel is opened at once, with focus in the name field and the soft keyboard
		// toggled on.
		ll_search.setVisibility(View.INVISIBLE);
		ll_search_condition.setVisibility(View.VISIBLE);
		et_pdtname.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
		// This reruns after returning from the cart screen, so the badge reflects items removed
		// there.
		shopcartNum = shopCardDBProvider.queryMembergiftsCount(cu.getID());
		shopCardDBProvider.dbclose();
		if (shopcartNum > 0) {
			shopCardNumBtn.setText("" + shopcartNum);
			shopCardNumBtn.setVisibility(View.VISIBLE);
		} else {
			shopCardNumBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.shopCardBtn:
			Intent i = getIntent();
			i.setClass(HY_IntefralExchangeSearchAcivity.this, MyShopCartActivity.class);
			startActivity(i);
			break;
		case R.id.extraFunBtn:
			// The bottom bar toggles, playing the matching in or out animation before the
			// visibility changes.
			if (bottombar.getVisibility() == View.VISIBLE) {
				bottombar.startAnimation(funOutAnimation);
				bottombar.setVisibility(View.GONE);
			} else {
				bottombar.startAnimation(funInAnimation);
				bottombar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.queryBtn:
			// Empty search text sends no request and shows no progress dialog.
			if (!TextUtils.isEmpty(et_pdtname.getText()))
			{
			    showProgress(null, getString(R.string.loading_data), null, null, true);
			    sendRequest(this, 71002, 0);
			}
			break;
		case R.id.intefralRechargeBtn:
			// Each shortcut below hides the bottom bar before leaving, and reuses this activity's
			// intent with the target class swapped in.
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent thisIntent1 = getIntent();
			thisIntent1.setClass(this, IntefralRechargeActivity.class);
			startActivity(thisIntent1);
			break;
		case R.id.returnProductBtn:
			bottombar.setVisibility(View.GONE);
			Intent thisIntent6 = getIntent();
			thisIntent6.setClass(HY_IntefralExchangeSearchAcivity.this, RetunProductActivity.class);
			startActivity(thisIntent6);
			break;
		case R.id.intefralDetailBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent thisIntent3 = getIntent();
			thisIntent3.setClass(HY_IntefralExchangeSearchAcivity.this, AssociatorIntegralDetailActivity.class);
			startActivity(thisIntent3);
			break;
		case R.id.exchangeOrderBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent thisIntent4 = getIntent();
			thisIntent4.setClass(HY_IntefralExchangeSearchAcivity.this, ExchangeOrderListActivity.class);
			startActivity(thisIntent4);
			break;
		case R.id.reciprocalServiceBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent thisIntent5 = getIntent();
			thisIntent5.setClass(HY_IntefralExchangeSearchAcivity.this, CustomerReciprocalServiceActivity.class);
			startActivity(thisIntent5);
			break;
		}
	}

	private void getExchangeList() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 71001, 0);
	}

	/**
	 * 设置推荐礼品
	 * 
	 * @param reGifts
	 */
	private void setRecommendGift(final ArrayList<Gift> reGifts) {
		// Rows are appended to ll_Recommand, so each call adds to any rows already there.
		LinearLayout ll_Recommand = (LinearLayout) findViewById(R.id.ll_Recommand);
		for (int i = 0; i < reGifts.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.gifts_recommend, ll_Recommand, false);
			final ImageView image = (ImageView) view.findViewById(R.id.giftslist_image);
			ImageTool.setGifImage(imageDir, image, reGifts.get(i).getImageGUID(), Tools.dip2px(this, 70),
					Tools.dip2px(this, 70));
			TextView giftName = (TextView) view.findViewById(R.id.giftslist_name);
			giftName.setText(reGifts.get(i).getName());
			TextView giftDescription = (TextView) view.findViewById(R.id.giftslist_actpoints);
			giftDescription.setText("" + reGifts.get(i).getActPoints());
			Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
			// The index is stored as a string tag and parsed back in the listeners to pick the
			// gift from reGifts.
			bt_buy.setTag(i + "");
			bt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The animation copies whatever drawable the row image holds at click time.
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
					Intent thisIntent = getIntent();
					thisIntent.setClass(HY_IntefralExchangeSearchAcivity.this, IntefralExchangeDetailActivity.class);
					thisIntent.putExtra("gift", reGifts.get(Integer.parseInt(v.getTag().toString())));
					startActivity(thisIntent);
				}
			});
			ll_Recommand.addView(view);
			// A one-pixel divider goes after every row except the last. For example, 3 gifts give
			// rows 0, 1 and 2, with dividers after rows 0 and 1 only.
			if (reGifts.size() > 1 && i != reGifts.size() - 1) {
				View div = new View(this);
				div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				div.setBackgroundResource(R.drawable.div_line);
				ll_Recommand.addView(div);
			}
		}
	}

	/**
	 * Adds one unit of a gift to the customer's cart, capped by the gift's inventory. The database
	 * provider is always closed in the finally block, and only Resources.NotFoundException is
	 * caught.
	 */
	private void addShopcart(Gift mGift) {
		ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
		try {
			ShopCard shop = shopCardDBProvider.queryGiftById(cu.getID(), mGift.getID());
			if (shop != null) {
				// 购物车中已有此产品，update数量
				int _id = shop.get_id();
				int number = shop.getBuyNumber();
				// Existing entry: the quantity is raised only while it stays below inventory. For
				// example, inventory 3 and quantity 2 update to 3, but quantity 3 shows the
				// low-stock message.
				if (mGift.getInventory() > number) {
					shopCardDBProvider.updateGiftNumber(_id, number + 1);
					Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "库存不足，请后期关注更新!", Toast.LENGTH_SHORT).show();
				}
			} else {
				// 购物车中无此产品，insert
				if (mGift.getInventory() > 0) {
					// insertGift returning -1 marks a failed insert. Only a new entry raises
					// shopcartNum, because a quantity update does not add an entry.
					if (shopCardDBProvider.insertGift(mGift, cu.getID(), 1) != -1) {
						Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
						shopcartNum += 1;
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
			shopCardDBProvider.dbclose();
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(final int requestType) {
		// The base call is the starting point; requestPack and Params are inherited fields filled
		// here for the given request type.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestType);
		switch (requestType) {
		case 71001:
			requestPack.setServiceCode("CRMIF.GetGiftsWithRecommandJson");
			break;
		case 71002:
			requestPack.setServiceCode("CRMIF.SearchGiftByNameJson");
			// The search text is sent AES-encrypted as the request parameter.
			requestPack.setParams(AESProvider.encrypt(et_pdtname.getText().toString()));
			break;
		}

		// The whole pack is sent as JSON under the "RequestPack" key for every request type.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(final int requestType, final Object response) {
		WSIResultPack resultPack = super.parseResponse(requestType, response);

		// The progress dialog is removed before any outcome, so errors also clear it.
		removeDialog(DIALOG_PROGRESS);
		// A negative return code shows the server's message, and nothing is decrypted.
		if (resultPack.getReturn() < 0) {
			showError("提示", resultPack.getReturnInfo());
		} else {
			// The result is decrypted with the application's AES key and IV before being parsed as
			// JSON.
			String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,
					resultPack.getResult());
			Type listType;
			switch (requestType) {
			case 71001:
				listType = new TypeToken<ArrayList<Gift>>() {
				}.getType();
				ArrayList<Gift> reGifts = new Gson().fromJson(decryptStr, listType);
				// The header and recommended rows appear only when the list is non-empty;
				// otherwise the header keeps its layout visibility.
				if (reGifts != null && reGifts.size() > 0) {
					findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
					setRecommendGift(reGifts);
				}
				break;
			case 71002:
				removeDialog(DIALOG_PROGRESS);
				// The literal text "null" or a null string means no match. A null decryptStr fails
				// the equalsIgnoreCase test first, then is caught by the null check.
				if ("null".equalsIgnoreCase(decryptStr) || decryptStr == null)
					Toast.makeText(this, "没有礼品!", Toast.LENGTH_SHORT).show();
				else {
					Gson gson = new Gson();
					listType = new TypeToken<ArrayList<Gift>>() {
					}.getType();
					// A new search replaces mGifts entirely rather than appending to it.
					mGifts = gson.fromJson(decryptStr, listType);
					fillData();
				}
				break;
			}
		}
		// The result is always null after handling.
		return null;
	}

	private void fillData() {
		// Makes the list reread getCount and getView, which both read mGifts directly.
		mOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * Adapter backed directly by the outer mGifts field rather than by its own copy.
	 */
	private class OrderAdapter extends BaseAdapter {

		Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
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
			ViewHolder viewHolder;
			// Rows are recycled: a new row is inflated and its child views are cached in a
			// ViewHolder tag, and a reused row reads that holder back.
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
			viewHolder.giftDescription.setText("" + mGifts.get(position).getActPoints());
			// The logo placeholder is set first, then setGifImage is given this gift's image GUID
			// at 70 dp square.
			viewHolder.giftImage.setImageResource(R.drawable.logo);
			ImageTool.setGifImage(imageDir, viewHolder.giftImage, mGifts.get(position).getImageGUID(),
					Tools.dip2px(context, 70), Tools.dip2px(context, 70));

			final ViewHolder holder = viewHolder;
			// The buy listener is replaced on every bind, because a recycled row may now show a
			// different position.
			viewHolder.bt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mAnimImageView.setImageDrawable(holder.giftImage.getDrawable());
					mAnimImageView.setVisibility(View.VISIBLE);
					mAnimImageView.startAnimation(mAnimation);
					// The gift is looked up from mGifts by the captured position at click time.
					addShopcart(mGifts.get(position));
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a list row's child views so getView skips repeated findViewById calls.
	 */
	static class ViewHolder {
		ImageView giftImage;
		TextView giftName, giftDescription;
		Button bt_buy;
	}
}
