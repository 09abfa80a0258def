/*
 * Shows the shopping cart of the customer passed in the intent extra "mycustomer".
 * LoadShopCardAsyncTask reads that customer's rows from ShopCardDBProvider off the UI thread, then
 * on the UI thread stores them in shopCards, refreshes GiftAdapter and updates the total through
 * showTotalPoints. Each row is a SlideView: its revealed holder deletes the entry, and its
 * ChangeNumView writes a new quantity to the database. Both actions edit shopCards in place and
 * recompute the total. The pay-off button reloads the cart, then opens address entry only when the
 * cart is non-empty and its points fit the customer's balance.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChangeNumView;
import com.telvolia.ylcrmapp.component.ListViewCompat;
import com.telvolia.ylcrmapp.component.SlideView;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ShopCard;
import com.telvolia.ylcrmapp.util.ImageTool;
import com.telvolia.ylcrmapp.util.MessageTools;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyShopCartActivity extends BaseActivity implements
		SlideView.OnSlideListener {
	private final static String LOG_TAG = MyShopCartActivity.class
			.getSimpleName();
	private ListViewCompat myshopcart_list;

	private TextView myshopcart_userName;
	private TextView myshopcart_userPoint, myshopcart_cartallPoint;
	private String imageDir;
	private Button myshopcart_payoff;
	/**
	 * Customer's point balance read once in onCreate; the pay-off check compares the cart total
	 * against this value.
	 */
	private double balancePoints;
	/**
	 * Key passed to queryMyshopCart; a value of 0 makes onCreate finish the screen.
	 */
	private int customerId;
	/**
	 * Reset and summed by LoadShopCardAsyncTask on each load.
	 */
	private int allPoints = 0;

	private ShopCardDBProvider mShopCardDBProvider;
	/**
	 * The one row currently slid open, kept so onSlide can close it when another row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	private GiftAdapter mOrderAdapter;
	/**
	 * Shared by the loader, the adapter and the totals; it is null until the first load completes,
	 * and getCount and showTotalPoints treat null as an empty cart.
	 */
	private List<ShopCard> shopCards;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshopcart);
		((TextView) findViewById(R.id.txtTitle)).setText("购物车");
		findViewById(R.id.navBack).setOnClickListener(this);
		Button btnfun = ((Button) findViewById(R.id.funBtn));
		btnfun.setText("订单");
		btnfun.setOnClickListener(this);
		imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator
				+ getResources().getString(R.string.LOWImagePath);
		Serializable myCustomer = this.getIntent()
				.getSerializableExtra("mycustomer");
		if (myCustomer == null) {
			finish();
		} else {
			Customer customer = (Customer) myCustomer;
			String memberName = customer.getRealName();
			balancePoints = customer.getdCurrentPoints();
			customerId = customer.getID();
			if (customerId == 0) {
				finish();
			}
			myshopcart_userName = ((TextView) findViewById(R.id.myshopcart_userName));
			myshopcart_userPoint = ((TextView) findViewById(R.id.myshopcart_userPoint));
			myshopcart_userName.setText(memberName);
			myshopcart_userPoint.setText(Tools.getFormatString(balancePoints));
		}
		myshopcart_list = ((ListViewCompat) findViewById(R.id.myshopcart_list));
		mOrderAdapter = new GiftAdapter(this);
		myshopcart_list.setAdapter(mOrderAdapter);
		myshopcart_cartallPoint = ((TextView) findViewById(R.id.myshopcart_cartallPoint));

		myshopcart_payoff = (Button) findViewById(R.id.myshopcart_payoff);
		myshopcart_payoff.setOnClickListener(this);

		mShopCardDBProvider = new ShopCardDBProvider(this);
		// The first load starts only after the provider, adapter and total view exist, since
		// onPostExecute uses all three.
		filleShocartList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the balance label on each resume from the object stored under "CU"; this text
		// is not copied into balancePoints, which keeps the value read in onCreate.
		Customer customer =  (Customer)util.GetObjectValue("CU"); 
		((TextView) findViewById(R.id.myshopcart_userPoint)).setText(customer.getCurrentPoints());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.funBtn:
			// Reusing this activity's own intent forwards its extras, including "mycustomer", to
			// the order list.
			Intent intent = getIntent();
			intent.setClass(MyShopCartActivity.this,
					ExchangeOrderListActivity.class);
			startActivity(intent);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		case R.id.myshopcart_payoff:
			// The reload runs in the background, so the checks below use the list already in
			// memory; the fresh list only arrives later in onPostExecute.
			filleShocartList();
			if (shopCards == null || shopCards.size() == 0) {
				MessageTools.showLongToast(getApplicationContext(), "请选择兑换产品");
			} else {
				// Sums point price times quantity. For example, two gifts at 300 and one at 150
				// give 750; with a balance of 700 the shortage toast is shown and nothing opens.
				int cartPoints = 0;
				for (ShopCard s : shopCards) {
					cartPoints += s.getGiftPoint() * s.getBuyNumber();
				}
				if (balancePoints < cartPoints) {
					Toast.makeText(this, "您的积分余额不足!", Toast.LENGTH_SHORT).show();
				} else {
					// As with the order list, the customer extra travels on the reused intent.
					Intent thisIntent = getIntent();
					thisIntent.setClass(MyShopCartActivity.this,
							OrderAddAddressActivity.class);
					startActivity(thisIntent);
				}
			}
			break;

		default:
			break;
		}
	}

	private void filleShocartList() {
		LoadShopCardAsyncTask loadShopCardAsyncTask = new LoadShopCardAsyncTask(
				mShopCardDBProvider);
		loadShopCardAsyncTask.execute();

	}

	/**
	 * Recomputes the total from shopCards rather than from allPoints, so quantity changes and
	 * deletions made in the adapter show at once; with a null list the label is left as it was.
	 */
	private void showTotalPoints() {
		int allPointsGift = 0;
		if (shopCards != null) {
			for (ShopCard s : shopCards) {
				allPointsGift += s.getGiftPoint() * s.getBuyNumber();
			}
			myshopcart_cartallPoint.setText("" + allPointsGift);
		}
	}

	@Override
	public void onSlide(View view, int status) {

		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {

			mLastSlideViewWithStatusOn.shrink();

		}

		if (status == SLIDE_STATUS_ON) {

			mLastSlideViewWithStatusOn = (SlideView) view;

		}

	}

	/**
	 * Caches a row's subviews in its SlideView tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		public ViewGroup deleteHolder;
		public TextView giftName;
		public TextView giftActpoints;
		public ImageView giftImage;
		public ChangeNumView giftNumChangeView;
	}

	/**
	 * Runs queryMyshopCart for customerId on a worker thread and hands the built list to the UI
	 * thread; the progress dialog shown in onPreExecute is removed only in onPostExecute.
	 */
	class LoadShopCardAsyncTask extends AsyncTask<Void, Void, List<ShopCard>> {
		ShopCardDBProvider shopCardDBProvider;

		public LoadShopCardAsyncTask(ShopCardDBProvider shopCardDBProvider) {
			super();
			this.shopCardDBProvider = shopCardDBProvider;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(null, getString(R.string.loading_data), null, null,
					true);
		}

		@Override
		protected List<ShopCard> doInBackground(Void... params) {
			// If reading throws, this list is still returned, empty or partly filled, so the
			// screen shows whatever rows were read.
			List<ShopCard> shopCards = new ArrayList<ShopCard>();
			Cursor shopCardCursor = null;
			try {
				shopCardCursor = shopCardDBProvider
						.queryMyshopCart(customerId);
				
				int count=shopCardCursor.getCount();
				Log.d("dev", "shopcard size:"+count);
				// allPoints is rebuilt on each load as a running sum of point price times
				// quantity.
				allPoints=0;
				if (count>0) {
					// The cursor must be moved to its first row before reading; the count check
					// keeps the do-while from reading an empty cursor.
					shopCardCursor.moveToFirst(); 
					do {
						ShopCard shopCard = new ShopCard();
						shopCard.set_id(shopCardCursor
								.getInt(shopCardCursor
										.getColumnIndex(ShopCardDBProvider.COLUMN_ID)));
						shopCard.setMemberId(shopCardCursor
								.getInt(shopCardCursor
										.getColumnIndex(ShopCardDBProvider.COLUMN_MEMBERID)));
						shopCard.setGiftID(shopCardCursor
								.getInt(shopCardCursor
										.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTID)));
						shopCard.setGiftName(shopCardCursor
								.getString(shopCardCursor
										.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTNAME)));
						shopCard.setGiftPoint(shopCardCursor.getInt(shopCardCursor
								.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTPOINT)));
						shopCard.setGiftIconGUID((shopCardCursor
								.getString(shopCardCursor
										.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTICON))));
						shopCard.setBuyNumber(shopCardCursor.getInt(shopCardCursor
								.getColumnIndex(ShopCardDBProvider.COLUMN_GIFTNUMBER)));
						shopCards.add(shopCard);
						allPoints += shopCard.getGiftPoint() * shopCard.getBuyNumber();
					} while (shopCardCursor.moveToNext());
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed on both paths, including when the query throws.
				if (shopCardCursor != null)
					shopCardCursor.close();
			}

			return shopCards;
		}

		@Override
		protected void onPostExecute(List<ShopCard> result) {
			super.onPostExecute(result);
			// The list is swapped before notifyDataSetChanged so that the adapter and the total
			// both read the new rows.
			shopCards = result;
			mOrderAdapter.notifyDataSetChanged();
			showTotalPoints();

			removeDialog(DIALOG_PROGRESS);
		}

	}

	/**
	 * Binds shopCards by position; getItemId returns only the position, so ids shift when a row is
	 * deleted.
	 */
	private class GiftAdapter extends BaseAdapter {
		Context context;

		public GiftAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return shopCards == null ? 0 : shopCards.size();
		}

		@Override
		public Object getItem(int position) {
			return shopCards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Every row this adapter creates is a SlideView, so the cast of a recycled view holds.
			SlideView slideView = (SlideView) convertView;
			if (slideView == null) {
				View convertViewFinal = LayoutInflater.from(context).inflate(
						R.layout.shopcart_giftslist, parent, false);
				slideView = new SlideView(MyShopCartActivity.this);
				slideView.setContentView(convertViewFinal);

				holder = new ViewHolder();
				holder.giftImage = (ImageView) slideView
						.findViewById(R.id.giftslist_image);
				holder.giftName = (TextView) slideView
						.findViewById(R.id.giftslist_name);
				holder.giftActpoints = (TextView) slideView
						.findViewById(R.id.giftslist_actpoints);
				holder.giftNumChangeView = (ChangeNumView) slideView
						.findViewById(R.id.giftNumChangeView);
				holder.deleteHolder = (ViewGroup) slideView
						.findViewById(R.id.holder);

				slideView.setOnSlideListener(MyShopCartActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}

			final ShopCard shopCard = shopCards.get(position);
			// A recycled row may still be slid open from its previous item, so it is closed before
			// rebinding.
			slideView.shrink();
			holder.giftName.setText(shopCard.getGiftName());
			holder.giftActpoints.setText(shopCard.getGiftPoint() + "");
			holder.giftNumChangeView.setNum(shopCard.getBuyNumber());

			// Listeners are reset on every bind so they capture this row's position and ShopCard,
			// not those of the item the view showed last.
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The row leaves the list and the view before the database delete runs; the
					// toast and the refreshed total follow only when exactly one row was deleted.
					shopCards.remove(position);
					GiftAdapter.this.notifyDataSetChanged();
					int deleteNum = mShopCardDBProvider
							.deleteGiftById(shopCard.get_id());
					if (deleteNum == 1) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
						showTotalPoints();
					}
				}

			});
			holder.giftNumChangeView
					.setNumChangeListener(new ChangeNumView.NumChangeListener() {

						@Override
						public void onNumChange(int num) {
							// The new quantity goes to both the database and the in-memory item,
							// so the next load and the current total agree.
							mShopCardDBProvider.updateGiftNumber(
									shopCard.get_id(), num);
							shopCard.setBuyNumber(num);
							showTotalPoints();
						}
					});
			// The logo placeholder shows until setGifImage loads the icon from imageDir at 60 dp
			// square.
			holder.giftImage.setImageResource(R.drawable.logo);
			ImageTool.setGifImage(imageDir, holder.giftImage,
					shopCard.getGiftIconGUID(), Tools.dip2px(context, 60),
					Tools.dip2px(context, 60));
			return slideView;
		}
	}

}
