/*
 * Shows the gift catalogues a customer can exchange points for, fetched from the server, with
 * thumbnails that load as rows appear. onCreate wires the views and sends request 1059.
 * parseResponse decrypts the reply with the application's AES key and IV, turns it into
 * mGiftCatalogs with Gson and refreshes OrderAdapter. To draw each row, the adapter looks for its
 * thumbnail in a soft-reference cache, then in a file on external storage; failing both, it stores
 * the GUID under id position + 1060 and sends a request, then downloads, decodes and caches the
 * returned URL and redraws the list. Every navigation button reuses this activity's own intent, so
 * its customer extra is passed on to the next screen.
 */
package com.telvolia.ylcrmapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.db.ShopCardDBProvider;
import com.telvolia.ylcrmapp.http.DONERESULT;
import com.telvolia.ylcrmapp.http.MCSWebDownLoad;
import com.telvolia.ylcrmapp.http.MODCallback;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Attachment;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.GiftCatalog;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/***
 * 积分兑换目录
 * 
 */
public class IntefralExchangeDirActivity extends BaseActivity {

	/**
	 * Folder on external storage where thumbnails are saved as the image GUID plus ".jpg", built
	 * in onCreate from the LOWImagePath string resource.
	 */
	private String imageDir;
	private ListView order_list;
	private OrderAdapter mOrderAdapter;
	private ArrayList<GiftCatalog> mGiftCatalogs;
	/**
	 * Decoded thumbnails keyed by image GUID. Soft references let the system reclaim bitmaps when
	 * memory is low, after which setGifImage decodes them again from disk.
	 */
	private HashMap<String, SoftReference<Bitmap>> cachImages = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * Pending image requests, mapping request id (row position + 1060) to image GUID. requestImage
	 * adds entries, getRequestContent and downloadImage read them, and the download callback
	 * removes them, which lets setGifImage tell that a GUID is already being fetched.
	 */
	private HashMap<Integer, String> doanloadGuids = new HashMap<Integer, String>();

	private Button shopCardBtn;
	private Button shopCardNumBtn;
	private Button intefralRechargeBtn;
	private Button intefralExchangeBtn;
	private Button intefralDetailBtn;
	private Button exchangeOrderBtn;
	private ImageButton extraFunBtn;
	private Button reciprocalServiceBtn;
	private Button returnProductBtn;

	private View bottombar;
	private Animation funInAnimation;
	private Animation funOutAnimation;
	/**
	 * Number of gifts in this customer's cart, read from the local database on every onResume.
	 */
	private int shopcartNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intefralexchangedir);
		TextView title = (TextView) findViewById(R.id.txtTitle);
		title.setText("会员积分兑换");
		findViewById(R.id.navBack).setOnClickListener(this);
		order_list = (ListView) findViewById(R.id.order_list);
		imageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator
				+ getResources().getString(R.string.LOWImagePath);
		shopCardBtn = (Button) findViewById(R.id.shopCardBtn);
		shopCardBtn.setOnClickListener(this);

		mOrderAdapter = new OrderAdapter(this);
		order_list.setAdapter(mOrderAdapter);
		order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after the catalogue has been parsed, since getCount returns 0
				// while the list is null, so the list is set here.
				GiftCatalog gif = mGiftCatalogs.get(position);
				// Reusing the incoming intent keeps its extras, including the customer, and adds
				// the catalogue's name and id for the list screen.
				Intent thisIntent = getIntent();
				thisIntent.setClass(IntefralExchangeDirActivity.this,
						IntefralExchangeListActivity.class);
				Bundle b = new Bundle();
				b.putString("name", gif.getName());
				b.putString("id", gif.getID());
				thisIntent.putExtras(b);
				startActivity(thisIntent);
			}
		});

		intefralRechargeBtn = (Button) findViewById(R.id.intefralRechargeBtn);
		intefralRechargeBtn.setOnClickListener(this);
		intefralExchangeBtn = (Button) findViewById(R.id.intefralExchangeBtn);
		// The exchange button is hidden on this screen and gets no click listener.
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
		funInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.funlist_item_in);
		funOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.funlist_item_out);
		// The catalogue is requested once per creation; onResume only refreshes the cart badge.
		getExchangeOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The customer comes from the launching intent; without it, or with an id of 0, the
		// activity calls finish.
		Serializable myCustomer = getIntent().getSerializableExtra("mycustomer");
		if(myCustomer == null){
			finish();
		}else{
			final Customer customer = (Customer) myCustomer;
			int customerId = customer.getID();
			if (customerId == 0)
				finish();
			final ShopCardDBProvider shopCardDBProvider = new ShopCardDBProvider(this);
			// For example, three gifts in the cart show the badge "3"; zero hides the badge.
			shopcartNum = shopCardDBProvider.queryMembergiftsCount(customerId);
			shopCardDBProvider.dbclose();
			Button shopCardNumBtn = (Button) findViewById(R.id.shopCardNumBtn);
			if (shopcartNum > 0) {
				shopCardNumBtn.setVisibility(View.VISIBLE);
				shopCardNumBtn.setText(shopcartNum + "");
			} else
				shopCardNumBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Dropping the cached bitmaps on pause means rows decode them again from the files in
		// imageDir when the screen returns.
		cachImages.clear();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.extraFunBtn: {
			// Toggles the bottom function bar, playing the in or out animation to match.
			if (bottombar.getVisibility() == View.VISIBLE) {
				bottombar.startAnimation(funOutAnimation);
				bottombar.setVisibility(View.GONE);
			} else {
				bottombar.startAnimation(funInAnimation);
				bottombar.setVisibility(View.VISIBLE);
			}
			break;
		}
		case R.id.intefralRechargeBtn: {
			// The navigation cases below hide the bar and start the target screen with this
			// activity's intent and its extras.
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			Intent thisIntent = getIntent();
			thisIntent.setClass(this, IntefralRechargeActivity.class);
			startActivity(thisIntent);
			break;
		}
		case R.id.returnProductBtn: {
			bottombar.setVisibility(View.GONE);

			Intent thisIntent = getIntent();
			thisIntent.setClass(this, RetunProductActivity.class);
			startActivity(thisIntent);
			break;
		}
		case R.id.intefralDetailBtn: {
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			Intent thisIntent = getIntent();
			thisIntent.setClass(this, AssociatorIntegralDetailActivity.class);
			startActivity(thisIntent);
			break;
		}
		case R.id.exchangeOrderBtn: {
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			Intent thisIntent = getIntent();
			thisIntent.setClass(this, ExchangeOrderListActivity.class);
			startActivity(thisIntent);
			break;
		}
		case R.id.reciprocalServiceBtn: {
			bottombar.startAnimation(funOutAnimation);
			bottombar.setVisibility(View.GONE);

			Intent thisIntent = getIntent();
			thisIntent.setClass(this,
					CustomerReciprocalServiceActivity.class);
			startActivity(thisIntent);
			break;
		}
		case R.id.navBack:
			onBackPressed();
			break;

		case R.id.shopCardBtn: {
			Intent thisIntent = getIntent();
			thisIntent.setClass(this, MyShopCartActivity.class);
			startActivity(thisIntent);
			break;
		}

		}

	}

	/**
	 * 获取产品目录
	 */
	private void getExchangeOrder() {

		// The progress dialog stays up until parseResponse removes it, which it does for every
		// response.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// 1059 is the catalogue request id that getRequestContent and parseResponse switch on.
		sendRequest(this, 1059, 0);
	}

	@Override
	public RemoteProcessCall getRequestContent(int requestID) {
		// hs, requestPack and Params are not declared in this class; this method fills them for
		// the given request id, then serializes the pack.
		RemoteProcessCall remoteProcessCall = super
				.getRequestContent(requestID);
		// Image requests are numbered from 1060, above the catalogue's 1059, so every other id of
		// 1020 or more is an image request whose GUID was stored by requestImage.
		if (requestID == 1059) {
			// Catalogues are requested under the parent id 1.
			hs.put("SuperID", 1);
			requestPack.setAll("CRMIF.GetGiftCatalogsJson", hs);
		} else if (requestID >= 1020) {
			// For example, a request sent for row 2 uses id 1062, so the GUID that requestImage
			// stored under 1062 is read here.
			String guidStr = doanloadGuids.get(requestID);
			hs.put("Guid", guidStr);
			requestPack.setAll("CRMIF.GetAttachmentDownloadURLJson",
					hs);
		}

		Gson gson = new Gson();
		// The whole pack is sent as a single JSON string under the RequestPack parameter.
		Params.put("RequestPack", gson.toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int requestID, Object rawResult) {
		WSIResultPack resultPack = super.parseResponse(requestID, rawResult);

		removeDialog(DIALOG_PROGRESS);
		// A negative Return code is reported with the server's message and nothing is parsed.
		if (resultPack.getReturn() < 0) {
			showError("提示", resultPack.getReturnInfo());
		} else {
			if (requestID == 1059) {
				String customerStr = resultPack.getResult();
				if (TextUtils.isEmpty(customerStr)) {
					showError("提示", "非法，请重新登录");
					return null;
				}
				// The result is AES-encrypted with the application's key and IV; the decrypted
				// text is either a JSON array of catalogues or the literal "null".
				customerStr = AESProvider.decrypt(
						mcApplication.AESKeys.AESKey,
						mcApplication.AESKeys.AESIV, customerStr);

				if ("null".equalsIgnoreCase(customerStr)) {

					Toast.makeText(this, "没有目录信息!", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<GiftCatalog>>() {
					}.getType();
					// Replacing the list and notifying the adapter redraws every row, and drawing
					// a row starts its image lookup.
					mGiftCatalogs = gson.fromJson(customerStr, listType);
					fillData();
				}
			} else if (requestID >= 1020) {
				String urlStr = resultPack.getResult();
				if (TextUtils.isEmpty(urlStr)) {
					showError("提示", "非法，请重新登录");
					return null;
				} else if (!"null".equalsIgnoreCase(urlStr)) {
					downloadImage(requestID, urlStr);

				}
			}
		}
		return null;

	}

	private void downloadImage(final int guidKey, String imageUrl) {
		// The GUID is read now because the callback removes the map entry before it needs the
		// value.
		final String guidStr = doanloadGuids.get(guidKey);
		Attachment att = new Attachment();
		// The appended parameter asks the server for the preview image.
		att.setAttName(imageUrl + "&PreViewImage=Y");
		att.setExtName("jpg");
		att.setGUID(guidStr);

		MCSWebDownLoad.getInstatince().DownLoadFile(imageDir, att,
				new MODCallback() {

					@Override
					public void execute(DONERESULT.ERRORCODE errcode, Object obj) {
						// Removing the entry on success or failure lets setGifImage request this
						// GUID again if the image is still missing.
						doanloadGuids.remove(guidKey);
						if (errcode == DONERESULT.ERRORCODE.SUCCESS) {

							// On success obj gives the path of the saved file.
							Bitmap image = BitmapFactory.decodeFile(obj
									.toString());
							if (image != null) {
								SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
										image);
								cachImages.put(guidStr, softReference);
								// Redraws the list so the row finds the new bitmap in the cache.
								mOrderAdapter.notifyDataSetChanged();
							}
						}

					}

					@Override
					public void onDownloadSize(int ds) {

					}
				});
	}

	private void fillData() {
		mOrderAdapter.notifyDataSetChanged();

	}

	private class OrderAdapter extends BaseAdapter {
		Context context;

		public OrderAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			// Returns 0 until the catalogue arrives, so the list stays empty instead of reading a
			// null list.
			return mGiftCatalogs == null ? 0 : mGiftCatalogs.size();
		}

		@Override
		public Object getItem(int index) {

			return mGiftCatalogs.get(index);
		}

		@Override
		public long getItemId(int index) {

			// The row position also serves as the item id.
			return index;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is given; the child views are looked up
			// once and kept in the view's tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.giftcatalogslist, null);
				viewHolder = new ViewHolder();
				viewHolder.giftImage = (ImageView) view
						.findViewById(R.id.giftcatalogslist_image);
				viewHolder.giftName = (TextView) view
						.findViewById(R.id.giftcatalogslist_name);
				viewHolder.giftDescription = (TextView) view
						.findViewById(R.id.giftcatalogslist_description);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			ViewGroup.LayoutParams para;
			para = viewHolder.giftImage.getLayoutParams();
			// Each bind forces the thumbnail to 140 by 140 pixels.
			para.height = 140;
			para.width = 140;
			viewHolder.giftImage.setLayoutParams(para);

			GiftCatalog gif = mGiftCatalogs.get(position);

			viewHolder.giftName.setText(gif.getName());
			viewHolder.giftDescription.setText(gif.getDescription());

			String imageGUID = gif.getImageGUID();
			// Recycled rows may still hold another gift's bitmap; setGifImage clears it before
			// loading this one.
			setGifImage(position, viewHolder.giftImage, imageGUID);

			return view;
		}

		private void setGifImage(int position, ImageView gisImageView,
				String imageGUID) {
			Bitmap image = null;
			SoftReference<Bitmap> imageReference = cachImages.get(imageGUID);
			if (imageReference != null)
				image = imageReference.get();
			// Lookup order: memory cache, then the file in imageDir, then a network request.
			if (image == null) {
				gisImageView.setImageDrawable(null);
				// containsValue scans all pending requests; if this GUID is already being fetched,
				// a placeholder background is shown instead of sending a second request.
				if (!doanloadGuids.containsValue(imageGUID)) {
					File localImageFile = new File(imageDir, imageGUID + ".jpg");
					if (localImageFile.exists()) {
						image = BitmapFactory.decodeFile(localImageFile
								.getAbsolutePath());
						if (image != null) {
							SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(
									image);
							cachImages.put(imageGUID, softReference);
							gisImageView.setImageBitmap(image);
						} else {
							// A file that exists but cannot be decoded is deleted and downloaded
							// again.
							localImageFile.delete();
							requestImage(position + 1060, imageGUID);
						}
					} else {
						// For example, row 0 requests under id 1060 and row 5 under 1065, so each
						// row has its own id.
						requestImage(position + 1060, imageGUID);
					}
				} else {
					gisImageView.setBackgroundResource(R.drawable.ic_launcher);
				}
			} else {
				gisImageView.setImageBitmap(image);
			}
		}

	}

	private void requestImage(int requestType, String imageGUID) {
		// The GUID is stored before sending so getRequestContent can find it when it builds this
		// request.
		doanloadGuids.put(requestType, imageGUID);
		sendRequest(this, requestType, 0);
	}

	/**
	 * Holds a row's child views so getView does not search for them on every bind.
	 */
	static class ViewHolder {
		ImageView giftImage;
		TextView giftName;
		TextView giftDescription;
	}

}
