/*
 * Lists the user's customers within a chosen points range and loads them one page at a time.
 * searchMyMember clears the list and requests page 0. The scroll listener asks for the next page
 * when the list comes to rest at its last row and more pages may exist. getRequestContent sends
 * the range and page, and parseResponse decrypts the reply and appends it through fillData.
 * fillData sets isLastPage from the size of the page. isLoading stops page requests from
 * overlapping and is cleared both on a response and on an HTTP error. Tapping a row, or the member
 * search button, opens LoadURLActivity with a URL built from the "ws" setting and AuthKey.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ExchangeNoticeActivity extends BaseActivity {
	private static final String TAG = ExchangeNoticeActivity.class.getSimpleName();
	
	private static final int POINT_SCOPE_DIALOG_ID = 100;
	
	private List<Customer> myCustomers = new ArrayList<Customer>();
	private ListView member_list ;
	private MemberAdapter mMemberAdapter ;
	private LinearLayout footView;

	/**
	 * 每一页展示多少条数据
	 */
	private int mPageSize = 10;
	/**
	 * 当前页面在 ListView 展示的页数
	 */
	private int mCurrentPage = 0;
	/**
	 * 是否已是最后一页
	 */
	private boolean isLastPage = true;
	/**
	 * Set when a scroll-triggered page request starts; while it is true, further scroll events
	 * send nothing.
	 */
	private boolean isLoading = false;
	
	private Button memberSearchBtn, searchBtn, pointScopeBtn;
	
	/**
	 * The array index of each label matches a case in the dialog's switch; the initial range "0"
	 * to "1000" is the same as the last entry, index 8.
	 */
	private String[] scopeData = {"所有", "6000以上", "5001-6000", "3001-5000", "2501-3000", "2001-2500", "1501-2000", "1001-1500","0-1000"} ;
	private String startScope = "0", endScope = "1000" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberexchangenoticelist);
		((TextView) findViewById(R.id.txtTitle)).setText("兑换提醒");
		findViewById(R.id.navBack).setOnClickListener(this);

		footView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.foot_listview, null);
		member_list = (ListView) findViewById(R.id.member_list);
		// The footer is added before setAdapter, as ListView needs on older Android versions, but
		// it stays hidden until a page load starts.
		footView.setVisibility(View.GONE);
		member_list.addFooterView(footView);
		mMemberAdapter = new MemberAdapter(this);
		member_list.setAdapter(mMemberAdapter);
		member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The footer row sits at position myCustomers.size(), so this check ignores taps
				// on it.
				if (arg2 >= myCustomers.size()) return;
				Intent intent = getIntent();
				intent.putExtra("TOURL", util.getStringValue("ws")+"?PageID=28"+"&mobile="+myCustomers.get(arg2).getMobile()+"&AuthKey="+AuthKey);
				intent.setClass(ExchangeNoticeActivity.this, LoadURLActivity.class);
				startActivity(intent);
				// Closes this list after opening the URL page, so going back does not return here.
				finish();
 			}
		});
		
		//滚动监听
		member_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (isLastPage) {
					Log.e(TAG, "Not last page");
					footView.setVisibility(View.GONE);
					// Removes the footer once there are no more pages; the branch below adds it
					// back if a new search allows paging again.
					member_list.removeFooterView(footView);
				} else {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& view.getLastVisiblePosition() == view.getCount() - 1 && !isLoading) {
						isLoading = true;
						if (member_list.getFooterViewsCount() == 0) {
							member_list.addFooterView(footView);
						}
						// The page index goes up before the request, because getRequestContent
						// reads mCurrentPage when it builds the call; the first load uses page 0.
						mCurrentPage++;
						footView.setVisibility(View.VISIBLE);
						sendRequest(ExchangeNoticeActivity.this, 1033, 0);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		memberSearchBtn = (Button) findViewById(R.id.funBtn);
		memberSearchBtn.setText("会员查询");
		memberSearchBtn.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);
		pointScopeBtn = (Button) findViewById(R.id.pointScopeBtn);
		pointScopeBtn.setOnClickListener(this);
		searchMyMember();
	}
	
	private void searchMyMember(){
		// Resets the paging state and empties the list before asking for page 0 again, so a new
		// range never mixes with old rows.
		mCurrentPage = 0;
		isLastPage = true;
		myCustomers.clear();
		mMemberAdapter.notifyDataSetChanged();
		getMyMemberInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.searchBtn:
			searchMyMember();
			break;
		case R.id.funBtn:
			Intent intent = getIntent();
			intent.putExtra("TOURL", util.getStringValue("ws")+"?PageID=20"+"&AuthKey="+AuthKey);
			intent.setClass(this, LoadURLActivity.class);
			startActivity(intent);
			break;
		case R.id.pointScopeBtn:
			showDialog(POINT_SCOPE_DIALOG_ID);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	private void getMyMemberInfo() {
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 1033, 0);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case POINT_SCOPE_DIALOG_ID:
			// showDialog creates this dialog only once and then reuses it, so the listener and its
			// scopeData bindings are set up a single time.
			dialog = new ChoiceItemDialog(this, "积分范围", scopeData,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							pointScopeBtn.setText(scopeData[arg2]);
							// Maps the chosen label to the bounds sent to the server. For example,
							// index 2 ("5001-6000") gives "5001" and "6000", while the first two
							// choices use "9999999" as their upper bound.
							switch (arg2) {
							case 0:
								startScope = "0";
								endScope = "9999999";
								break;
							case 1:
								startScope = "6001";
								endScope = "9999999";
								break;
							case 2:
								startScope = "5001";
								endScope = "6000";
								break;
							case 3:
								startScope = "3001";
								endScope = "5000";
								break;
							case 4:
								startScope = "2501";
								endScope = "3000";
								break;
							case 5:
								startScope = "2001";
								endScope = "2500";
								break;
							case 6:
								startScope = "1501";
								endScope = "2000";
								break;
							case 7:
								startScope = "1001";
								endScope = "1500";
								break;
							case 8:
								startScope = "0";
								endScope = "1000";
								break;
							default:
								break;
							}
							dismissDialog(POINT_SCOPE_DIALOG_ID);
							// Restarts from page 0 with the new range.
							searchMyMember();
						}
					});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	

	
	@Override
	public RemoteProcessCall getRequestContent(int requestId) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(requestId);
		if( requestId == 1033 ){
			hs.put("BeginPoints", startScope);
			hs.put("EndPoints", endScope);
			hs.put("PageSize", mPageSize);
			hs.put("PageIndex", mCurrentPage);
			requestPack.setAll("CRMIF.GetMyCustomerListWithNoticeExchangeJson", hs);
		}
		
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}
	
	@Override
	public void onHttpError(String error) {
		// Clears the flag so that a later scroll can send another page request after a failure.
		isLoading = false;
		super.onHttpError(error);
	}

	@Override
	public WSIResultPack parseResponse(int requestId, Object resultObj) {
		WSIResultPack resultPack = super.parseResponse(requestId, resultObj);
		removeDialog(DIALOG_PROGRESS);
		isLoading = false;
		String result = resultPack.getResult();
		// An empty result shows the server's return message instead of parsing.
		if (TextUtils.isEmpty(result)) {
			showError("提示", resultPack.getReturnInfo());
		} else if (requestId == 1033) {
			String decryptResult = AESProvider.decrypt(
					mcApplication.AESKeys.AESKey,
					mcApplication.AESKeys.AESIV, result);
			new ArrayList<Customer>();
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<Customer>>() {}.getType();
			// This is a local list holding only the new page; fillData appends it to the
			// myCustomers field.
			List<Customer> myCustomers = gson.fromJson(decryptResult, type);
			fillData(myCustomers);
			// The toast appears whenever a page comes back empty, including a later page after
			// earlier rows were shown.
			if (myCustomers.size() == 0) {
				Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG)
						.show();
			}
		}
		return null;
	}
	
	private void fillData(List<Customer> customers) {
		// A full page means more may follow. With mPageSize 10, a page of 10 leaves paging open
		// and a page of 7 ends it. If there are exactly 10 customers, one further request comes
		// back with 0 rows.
		if( customers.size()!=0 && customers.size() >= mPageSize){
			isLastPage = false;
		}else{
			isLastPage = true;
		}
		myCustomers.addAll(customers);
		mMemberAdapter.notifyDataSetChanged();
	}
	
	private class MemberAdapter extends BaseAdapter {
		Context context;

		public MemberAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Hides the loading footer whenever the data changes, so it disappears after each page
			// arrives and on each reset.
			footView.setVisibility(View.GONE);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return myCustomers == null ? 0 : myCustomers.size();
		}

		@Override
		public Object getItem(int position) {
			return myCustomers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mymemberlistnotice_item, null);
			}
			// The customer is captured by the call button's listener, which is replaced on every
			// getView, so a recycled row always dials its current customer.
			final Customer customer = myCustomers.get(position);
			TextView currentPointsTV = (TextView) convertView.findViewById(R.id.currentPointsTV);
			TextView memberNameTV = (TextView) convertView.findViewById(R.id.memberNameTV);
			TextView babyBirthdayTV = (TextView) convertView.findViewById(R.id.babyBirthdayTV);
			TextView lastExchangeDateTV = (TextView) convertView.findViewById(R.id.lastExchangeDateTV);
			TextView lastBuyDateTV = (TextView) convertView.findViewById(R.id.lastBuyDateTV);
			TextView lastBuyProductTV = (TextView) convertView.findViewById(R.id.lastBuyProductTV);
			TextView lastBuyQuantityTV = (TextView) convertView.findViewById(R.id.lastBuyQuantityTV);
			
			currentPointsTV.setText(""+customer.getCurrentPoints());
			lastBuyDateTV.setText(customer.getLastBuyDate());
			lastBuyProductTV.setText(customer.getLastBuyProductName());
			memberNameTV.setText(customer.getRealName());
			babyBirthdayTV.setText(customer.getBirthday());
			lastExchangeDateTV.setText(customer.getLastExchangeDate());
			lastBuyQuantityTV.setText("（"+customer.getLastBuyQuantity()+"）");
			Button callBtn = (Button) convertView.findViewById(R.id.callBtn);
			callBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String mobile = customer.getMobile()  ;
					if( !TextUtils.isEmpty(mobile) ){
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mobile));
						startActivity(intent);
					}
				}
			});
			
			return convertView;
		}
	}
	
	
}
