/*
 * Shows the gifts of one catalog that a customer can exchange for points, lets the user filter
 * them by name, and adds gifts to a locally stored shopping cart. onCreate reads the customer and
 * catalog id, then fires two server requests whose decrypted JSON replies arrive in parseResponse.
 * The catalog reply fills the list adapter, and the recommendation reply builds a separate header
 * block. Both buy paths go through addShopcart, which checks stock against the cart database and
 * bumps a counter that the cart-icon animation shows when it ends. Bottom-bar buttons reuse this
 * activity's own intent, so its extras travel on to each screen they open.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.telvolia.ylcrmapp.MCApplication;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Gift;
import com.telvolia.ylcrmapp.model.ShopCard;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.MCLog;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylmc.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class IntefralExchangeListActivity extends BaseActivity {

	private static final String LOG_TAG = IntefralExchangeListActivity.class.getSimpleName();
	private ListView order_list;
	private ImageView mAnimImageView;
	private Animation mAnimation;
	private OrderAdapter mOrderAdapter;
	/**
	 * mGifts is what the adapter shows and what the name filter rewrites in place; mGiftsBase is a
	 * separate clone of the full catalog reply, so clearing mGifts during a search never loses the
	 * full list.
	 */
	private ArrayList<Gift> mGifts,mGiftsBase;

	private Button shopCardNumBtn;
	private Button intefralRechargeBtn;
	private Button intefralExchangeBtn;
	private Button intefralDetailBtn;
	private Button exchangeOrderBtn;
	private ImageButton extraFunBtn;
	private Button reciprocalServiceBtn;
	private Button returnProductBtn;
	private DisplayImageOptions options;
	private int mGiftCatalogID;
	private Customer cu;
	private Button shopCardBtn;
	private View bottombar;
	private Animation funInAnimation;
	private Animation funOutAnimation;

	/**
	 * Cart count shown on the badge; loaded from the database in onResume and raised by
	 * addShopcart only when a new cart row is inserted.
	 */
	private int shopcartNum=0;
	private LinearLayout ll_search;
	private LinearLayout ll_search_condition;
	private EditText et_pdtname;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intefralexchangelist);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();
		cu = (Customer) util.GetObjectValue("CU");
		// Without extras or a stored customer there is no catalog or cart owner to work with, so
		// the screen closes before any view is wired.
		if ((extras == null) || (cu == null)) {
			finish();
			return;
		}
		TextView textView = (TextView) findViewById(R.id.txtTitle);
		findViewById(R.id.navBack).setOnClickListener(this);
		shopCardBtn = (Button) findViewById(R.id.shopCardBtn);
		shopCardBtn.setOnClickListener(this);
		String Params = getIntent().getStringExtra("Params");
		// Two input forms: separate "name" and "id" extras, or one comma-separated Params string.
		if (Params == null || TextUtils.isEmpty(Params)) {
			// 写入页面标题
			textView.setText(extras.getString("name"));
			try {
				// A missing or non-numeric id closes the screen, since every catalog request needs
				// this number.
				mGiftCatalogID = Integer.parseInt(extras.getString("id"));
			} catch (Exception e) {
				MCLog.e(LOG_TAG, String.valueOf(e));
				finish();
				return;
			}
		} else {
			// Each piece is matched by substring, with "name" tested first. Example:
			// "name:Tea%20Set,id:12" gives the title "Tea Set" and catalog 12.
			String params[] = Params.split(",");
			for (String param : params) {
				if (param.contains("name")) {
					try {
						textView.setText(URLDecoder.decode(param.replace("name:", ""), "UTF-8"));
					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();
					}
				} else if (param.contains("id")) {
					try {
						mGiftCatalogID = Integer.parseInt(param.replace("id:", ""));
					} catch (Exception e) {
						MCLog.e(LOG_TAG, String.valueOf(e));
						finish();
						return;
					}
				}
			}
		}
		order_list = (ListView) findViewById(R.id.intefralexchangelist_list);
		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position indexes mGifts, which after a search holds only the filtered gifts,
				// matching what the adapter shows.
				Gift gift = mGifts.get(position);
				Intent intent = getIntent();
				intent.setClass(IntefralExchangeListActivity.this, IntefralExchangeDetailActivity.class);
				intent.putExtra("gift", gift);
				startActivity(intent);
			}

		});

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
		ll_search=(LinearLayout)findViewById(R.id.ll_search);
		ll_search_condition=(LinearLayout)findViewById(R.id.ll_search_condition);
		ll_search.setOnClickListener(this);
		findViewById(R.id.queryBtn).setOnClickListener(this);
		et_pdtname=(EditText)findViewById(R.id.et_pdtname);
		
		// Called before mAnimation is loaded, so replies are expected to arrive after onCreate
		// finishes.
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

				// Runs after the fly-to-cart animation, so the badge only changes once the image
				// reaches the cart; a zero count hides the badge.
				if (!shopCardNumBtn.getText().toString().equalsIgnoreCase(shopcartNum+"")) {
					shopCardNumBtn.setText(shopcartNum+ "");
				}
				shopCardNumBtn.setVisibility(shopcartNum > 0 ? View.VISIBLE : View.GONE);
				mAnimImageView.setVisibility(View.INVISIBLE);
			}
		});
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
		// Re-read on every resume so quantities changed on the cart or detail screens show here.
		shopcartNum = shopCardDBProvider.queryMembergiftsCount(cu.getID());
		shopCardDBProvider.dbclose();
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
		switch (v.getId()) {
		case R.id.extraFunBtn:
			if (bottombar.getVisibility() == View.VISIBLE) {
				bottombar.startAnimation(funOutAnimation);
				bottombar.setVisibility(View.GONE);
			} else {
				bottombar.startAnimation(funInAnimation);
				bottombar.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.queryBtn:
			showProgress(null, getString(R.string.loading_data), null, null, true);
			// The timer runs on its own thread and dismisses the progress dialog after 500 ms,
			// then cancels itself; the filtering below is synchronous and does not wait for it.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					removeDialog(DIALOG_PROGRESS);
					timer.cancel();
				}
			}, 500);
			// Nothing to filter before the catalog reply has been parsed.
			if (mGiftsBase == null) {
				break;
			}
			if(TextUtils.isEmpty(et_pdtname.getText())){
				//查找全部的数据
				mGifts=(ArrayList<Gift>) mGiftsBase.clone();
				mOrderAdapter.notifyDataSetChanged();
			}else{
				mGifts.clear();
				for (Gift gift : mGiftsBase) {
					// Case-sensitive substring match: "tea" matches "Green tea" but not "Tea cup".
					if(gift.getName().indexOf((et_pdtname.getText().toString()))>=0){
						mGifts.add(gift);
					}
				}
				mOrderAdapter.notifyDataSetChanged();
				if(mGifts.size()==0){
					MessageTools.showLongToast(getApplicationContext(), "未找到与"+et_pdtname.getText().toString()+"相关产品");
				}
			}
			break;
		case R.id.ll_search:
			ll_search.setVisibility(View.INVISIBLE);
			ll_search_condition.setVisibility(View.VISIBLE);
			et_pdtname.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			// Opens the soft keyboard for the search field that just received focus.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.intefralRechargeBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			// getIntent returns this activity's intent, so its extras, including the customer
			// context, are passed to the recharge screen; the other navigation cases do the same.
			Intent thisIntent = getIntent();
			thisIntent.setClass(this, IntefralRechargeActivity.class);
			startActivity(thisIntent);
			break;
		case R.id.returnProductBtn:
			bottombar.setVisibility(View.GONE);
			Intent returnProduct = getIntent();
			returnProduct.setClass(this, RetunProductActivity.class);
			startActivity(returnProduct);
			break;
		case R.id.intefralDetailBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent intefralDetail = getIntent();
			intefralDetail.setClass(this, AssociatorIntegralDetailActivity.class);
			startActivity(intefralDetail);
			break;
		case R.id.exchangeOrderBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent exchangeOrder = getIntent();
			exchangeOrder.setClass(this, ExchangeOrderListActivity.class);
			startActivity(exchangeOrder);
			break;
		case R.id.reciprocalServiceBtn:
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);
			Intent reciprocalService = getIntent();
			reciprocalService.setClass(this, CustomerReciprocalServiceActivity.class);
			startActivity(reciprocalService);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.shopCardBtn:
			Intent myShopCart = getIntent();
			myShopCart.setClass(this, MyShopCartActivity.class);
			startActivity(myShopCart);
			break;
		default:
			break;
		}

	}

	/**
	 * Both requests go through the base class with ids 1060 and 71001, which getRequestContent
	 * maps to service codes and parseResponse maps back to handlers.
	 */
	private void getExchangeList() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 1060, 0);
		// 加载推荐产品
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 71001, 0);
	}

	/**
	 * Builds one inflated row per recommended gift inside ll_Recommand; the list's index is stored
	 * as a string tag on each row and buy button and parsed back on click.
	 */
	private void setRecommendGift(final ArrayList<Gift> reGifts) {
		LinearLayout ll_Recommand = (LinearLayout) findViewById(R.id.ll_Recommand);
		for (int i = 0; i < reGifts.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.gifts_recommend, ll_Recommand, false);
			final ImageView image = (ImageView) view.findViewById(R.id.giftslist_image);
			// Only gifts whose image GUID differs from this fixed value get a download; the others
			// leave the row image unset.
			if (!"00000000-0000-0000-0000-000000000000".equals(reGifts.get(i).getImageGUID())) {
				ImageLoader.getInstance().displayImage(MCApplication.getInstance().DownURL + reGifts.get(i).getImageGUID(), image, options);
			}
			((TextView) view.findViewById(R.id.giftslist_name)).setText(reGifts.get(i).getName());
			((TextView) view.findViewById(R.id.giftslist_actpoints)).setText(reGifts.get(i).getActPoints() + "");
			Button bt_buy = ((Button) view.findViewById(R.id.bt_buy));
			bt_buy.setTag(i+"");
			bt_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies the row's current drawable into the floating image so the animation
					// shows the gift being added.
					mAnimImageView.setImageDrawable(image.getDrawable());
					mAnimImageView.setVisibility(View.VISIBLE);
					mAnimImageView.startAnimation(mAnimation);
					addShopcart(reGifts.get(Integer.parseInt(v.getTag().toString())));
				}
			});
			view.setTag(i+"");
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = getIntent();
					intent.setClass(IntefralExchangeListActivity.this, IntefralExchangeDetailActivity.class);
					intent.putExtra("gift", (Serializable) reGifts.get(Integer.parseInt(v.getTag().toString())));
					startActivity(intent);
				}
			});
			ll_Recommand.addView(view);
			// A one-pixel divider follows every row except the last: three gifts give two
			// dividers, one gift gives none.
			if (reGifts.size() > 1 && i != (reGifts.size() - 1)) {
				View div = new View(this);
				div.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
				div.setBackgroundResource(R.drawable.div_line);
				ll_Recommand.addView(div);
			}

		}
	}

	/**
	 * Cart rows are keyed by customer id and gift id; the gift's inventory caps the quantity, and
	 * the provider is closed in finally whatever the outcome.
	 */
	private void addShopcart(final Gift mGift) {
		// 去查询购物车该客户本产品的数量
		ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
		try {
			ShopCard shop = shopCardDBProvider.queryGiftById(cu.getID(), mGift.getID());
			if (shop != null) {
				int _id = shop.get_id();
				int number = shop.getBuyNumber();
				// Example: 3 already in the cart with inventory 4 goes to 4; with inventory 3 the
				// add is refused.
				if (mGift.getInventory() > number) {
					shopCardDBProvider.updateGiftNumber(_id, number + 1);
					Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "库存不足，请后期关注更新!", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mGift.getInventory() > 0) {
					long result = shopCardDBProvider.insertGift(mGift, cu.getID(), 1);
					if (result != -1) {
						Toast.makeText(this, "已加入购物车!", Toast.LENGTH_SHORT).show();
						// Only a new row raises the counter; adding to an existing row's quantity
						// leaves the badge number unchanged.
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
			shopCardDBProvider.dbclose();
		}
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestId) {
		// hs, requestPack and Params are fields inherited from the base class; this method only
		// fills them for the given request id.
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestId);
		switch (requestId) {
		case 1060:
			// Catalog 1060 sends the catalog id parsed in onCreate together with its service code.
			hs.put("Catalog", mGiftCatalogID);
			requestPack.setAll("CRMIF.GetGiftsByCatalogJson", hs);
			break;
		case 71001:
			// The recommendation request sets only the service code and adds no parameters.
			requestPack.setServiceCode("CRMIF.GetGiftsWithRecommandJson");
			break;
		default:
			break;
		}
		// The whole request pack is serialized to JSON and sent under the single "RequestPack"
		// key.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int requestId, Object response) {
		WSIResultPack resultPack = super.parseResponse(requestId, response);
		// A negative return code shows the server's message and skips decryption and both
		// handlers.
		if (resultPack.getReturn() < 0) {
			showError("提示", resultPack.getReturnInfo());
		} else {
			// The result string is decrypted with the application's AES key and IV before any JSON
			// parsing; both request ids share the same gift-list type.
			String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, resultPack.getResult());
			Type TypeToken = new TypeToken<ArrayList<Gift>>() {
			}.getType();
			// 根据不同的requestid分别做相应处理
			switch (requestId) {
			case 1060:
				// Only this handler dismisses the progress dialog.
				removeDialog(DIALOG_PROGRESS);
				// equalsIgnoreCase is called on the literal, so a null decryptStr does not throw
				// here; a body of "null" or null shows a message and leaves the list as it was.
				if ("null".equalsIgnoreCase(decryptStr) || decryptStr == null) {
					Toast.makeText(this, "没有礼品!", Toast.LENGTH_SHORT).show();
				} else {// 用json转换成具体的实体
					Gson gson = new Gson();
					mGifts = (ArrayList<Gift>) gson.fromJson(decryptStr, TypeToken);
					// The clone gives the search in onClick a separate full copy to restore from.
					mGiftsBase=(ArrayList<Gift>) mGifts.clone();
					fillData();
				}
				break;
			case 71001:
				ArrayList<Gift> reGifts = new Gson().fromJson(decryptStr, TypeToken);
				// The recommendation header stays hidden unless at least one gift comes back.
				if (reGifts != null && reGifts.size() > 0) {
					findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
					setRecommendGift(reGifts);
				}
				break;
			default:
				break;
			}
		}
		// Always returns null after handling the reply itself.
		return null;
	}

	private void fillData() {
		mOrderAdapter.notifyDataSetChanged();

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		TextView giftName;
		TextView giftDescription;
		ImageView giftImage;
		Button bt_buy;
	}

	private class OrderAdapter extends BaseAdapter {

		Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The list can be drawn before the catalog reply arrives; a null list counts as empty.
			return mGifts == null ? 0 : mGifts.size();
		}

		@Override
		public Object getItem(int position) {

			return mGifts.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Uses the position as the id, since rows are looked up by index in mGifts.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.giftslist, parent,false);
				viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.giftslist_image);
				viewHolder.giftName = (TextView) convertView.findViewById(R.id.giftslist_name);
				viewHolder.giftDescription = (TextView) convertView.findViewById(R.id.giftslist_actpoints);
				viewHolder.bt_buy = (Button) convertView.findViewById(R.id.bt_buy);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.giftName.setText(mGifts.get(position).getName());
			viewHolder.giftDescription.setText((mGifts.get(position).getActPoints()) + "");
			// Reset to the logo first so a recycled row never shows the previous gift's image
			// while the new one loads or when no download is started.
			viewHolder.giftImage.setImageResource(R.drawable.logo);
			if (!"00000000-0000-0000-0000-000000000000".equals(mGifts.get(position).getImageGUID())) {
				ImageLoader.getInstance().displayImage(MCApplication.getInstance().DownURL + mGifts.get(position).getImageGUID(), viewHolder.giftImage, options);
			}
			final ViewHolder holder = viewHolder;
			// The listener is replaced on every bind so it captures this row's current position
			// and holder, not those of the gift the view last showed.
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
