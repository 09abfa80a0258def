/*
 * Shows one customer's points change history between two dates and offers buttons that open other
 * screens for the same customer. onCreate resolves the customer, defaults the range to the two
 * months up to today and runs doSearch2 at once. doSearch2 validates the range and sends request
 * flag 1058. getRequestContent packs the customer ID and the two date strings, and parseResponse
 * decrypts the reply into memberPointsChangeDetailList. The inner MemberPointsAdapter reads that
 * field directly, so replacing the list and notifying the adapter redraws the ListView.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.MemberPointsChangeDetail;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 文件名称：AssociatorIntegralDetailActivity.java
 * 内容摘要：会员积分明细
 */
public class AssociatorIntegralDetailActivity extends BaseActivity
{

	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	private Button startDataBtn,endDataBtn;
	private ListView integralDetailList;
	/**
	 * Null until the first reply; each successful reply replaces it with a newly parsed list
	 * rather than appending to it.
	 */
	private ArrayList<MemberPointsChangeDetail> memberPointsChangeDetailList;
	/**
	 * Hold the chosen range; the buttons show the same days formatted, and doSearch2 compares
	 * these calendars to check the order.
	 */
	private Calendar mStartCalendar,mEndCalendar;
	/**
	 * Copied from the button labels by doSearch2 and sent as BeginDate and EndDate.
	 */
	private String startDataStr,endDataStr;
	private MemberPointsAdapter memberPointsAdapter;
	private int customerId;
	private View bottombar;
	private Customer customer;
	private static final int START_DATE_DIALOG_ID=3;
	private static final int END_DATE_DIALOG_ID=4;
	
	private ImageButton extraFunBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.associatorintegraldetail);
		initView();
		
		Intent thisIntent=this.getIntent();
		// A JSON-encoded customer under Params takes precedence; the serialized mycustomer extra
		// is the fallback.
		String str=getIntent().getStringExtra("Params");

		if (str != null &&! TextUtils.isEmpty(str)) 
		{
			customer = new Gson().fromJson(str, Customer.class);
		}
		
		if (customer==null) 
		{
			Serializable myCustomer=thisIntent.getSerializableExtra("mycustomer");
			customer = (Customer) myCustomer;
			
			if (customer == null) 
			{
				// Without a customer there is nothing to query, so the screen closes and the date
				// setup is skipped.
				finish();
				return;
			}
		}
		
		customerId = customer.getID();
		
		// An ID of 0 also closes the screen before any request is sent.
		if (customerId == 0) 
		{
			finish();
		}
		else
		{
			mStartCalendar=Calendar.getInstance();
			// Calendar.add clamps the day of month, so a 31st moved back into a shorter month
			// lands on that month's last day.
			mStartCalendar.add(Calendar.MONTH, -2); //默认开始时间为前两个月
			mEndCalendar=Calendar.getInstance(); //结束时间为当天
			
			String sDataString = sdf.format(mStartCalendar.getTime());
			String eDataString = sdf.format(mEndCalendar.getTime());
	
			startDataBtn.setText(sDataString);
			endDataBtn.setText(eDataString);
			
			// Searches right away so the default range is shown without a tap.
			doSearch2();
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initView()
	{
		((TextView)findViewById(R.id.txtTitle)).setText("积分明细");
		findViewById(R.id.navBack).setOnClickListener(this);
		findViewById(R.id.funBtn).setVisibility(View.GONE);
		startDataBtn=(Button)findViewById(R.id.startDataBtn);
		endDataBtn=(Button)findViewById(R.id.endDataBtn);
		findViewById(R.id.ll_start).setOnClickListener(this);
		findViewById(R.id.ll_end).setOnClickListener(this);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		
		integralDetailList=(ListView)findViewById(R.id.integralDetailList);
		// The adapter is attached before any data arrives; its getCount returns 0 while the list
		// is still null.
		memberPointsAdapter=new MemberPointsAdapter(this);
		integralDetailList.setAdapter(memberPointsAdapter);
		
		findViewById(R.id.extraFunBtn).setOnClickListener(this);
		findViewById(R.id.intefralRechargeBtn).setOnClickListener(this);
		findViewById(R.id.intefralExchangeBtn).setOnClickListener(this);
		findViewById(R.id.intefralDetailBtn).setOnClickListener(this);
		findViewById(R.id.reciprocalServiceBtn).setOnClickListener(this);
		findViewById(R.id.exchangeOrderBtn).setOnClickListener(this);
		findViewById(R.id.returnProductBtn).setOnClickListener(this);
		extraFunBtn = (ImageButton) findViewById(R.id.extraFunBtn);
		extraFunBtn.setOnClickListener(this);
		bottombar=findViewById(R.id.bottombar);
	}
	
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		Intent thisIntent=null;
		switch (v.getId()) 
		{
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.ll_start: //开始时间
				showDialog(START_DATE_DIALOG_ID);
				break;
			case R.id.ll_end: //结束时间
				showDialog(END_DATE_DIALOG_ID);
				break;
			case R.id.searchBtn: //搜索
				doSearch2();
				break;
				
			case R.id.intefralRechargeBtn:  //积分充值
				// Reuses this screen's own launching intent, so any extras it came with go along
				// with the added customer.
				thisIntent=this.getIntent();
				thisIntent.putExtra("mycustomer", customer);
				thisIntent.setClass(this, IntefralRechargeActivity.class);
				startActivity(thisIntent);
				break;
				
			case R.id.returnProductBtn:
				thisIntent=this.getIntent();
				thisIntent.putExtra("mycustomer", customer);
				thisIntent.setClass(this, RetunProductActivity.class);
				startActivity(thisIntent);
				break;
				
			case R.id.intefralExchangeBtn: //积分兑换
				thisIntent=this.getIntent();
				// The exchange and order screens instead get a fresh intent carrying only the
				// customer.
				thisIntent=new Intent();
				thisIntent.putExtra("mycustomer", customer);
				thisIntent.setClass(this, IntefralExchangeNActivity.class);
				startActivity(thisIntent);
				break;
				
			case R.id.exchangeOrderBtn: //订单履行
				thisIntent=this.getIntent();
				thisIntent=new Intent();
				thisIntent.putExtra("mycustomer", customer);
				thisIntent.setClass(this, ExchangeOrderListActivity.class);
				startActivity(thisIntent);
				break;
				
			case R.id.reciprocalServiceBtn: //预约回访
				// Opens a web page in LoadURLActivity; the base address comes from the stored ws
				// value, with the inherited AuthKey and the customer's mobile appended as query
				// parameters.
				thisIntent = getIntent();
				thisIntent.putExtra("TOURL", util.getStringValue("ws")+"?titleinfo={'MiddleTitle':'服务回访','RightTitle':'新预约'}&PageID=31&AuthKey="+AuthKey+"&Mobile="+customer.getMobile());
				thisIntent.setClass(this, LoadURLActivity.class);
				startActivity(thisIntent);
				break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		switch (id) 
		{  
			case START_DATE_DIALOG_ID:
				// Each picker opens on its calendar's current day.
				dialog = new DatePickerDialog(this, mStartDateSetListener, mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
				return dialog;
			case END_DATE_DIALOG_ID:
				dialog = new DatePickerDialog(this, mEndDateSetListener, mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
				return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		switch (id) 
		{
			// Dialogs are reused after their first creation, so each showing resets the picker to
			// the calendar's latest value.
			case START_DATE_DIALOG_ID:
				((DatePickerDialog)dialog).updateDate(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH), mStartCalendar.get(Calendar.DAY_OF_MONTH));
				break;
			case END_DATE_DIALOG_ID:
				((DatePickerDialog)dialog).updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH), mEndCalendar.get(Calendar.DAY_OF_MONTH));
				break;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mStartDateSetListener =new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			// Only the calendar and the button text change; the new range is not searched until
			// the search button is pressed.
			mStartCalendar.set(Calendar.YEAR, year);
			mStartCalendar.set(Calendar.MONTH, monthOfYear);
			mStartCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			String dataString = sdf.format(mStartCalendar.getTime());
			startDataBtn.setText(dataString.toString());
		}
	};
	
	private DatePickerDialog.OnDateSetListener mEndDateSetListener =new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			mEndCalendar.set(Calendar.YEAR, year);
			mEndCalendar.set(Calendar.MONTH, monthOfYear);
			mEndCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			
			String dataString = sdf.format(mEndCalendar.getTime());
			endDataBtn.setText(dataString.toString());
		}
	};
	
	/**
	 * 执行搜索功能
	 */
	private void doSearch2()
	{
		startDataStr = startDataBtn.getText().toString();
		endDataStr = endDataBtn.getText().toString();
		
		// Checks stop at the first failure. An end earlier than the start is rejected, while the
		// same day for both passes, since mEndCalendar was created after mStartCalendar and keeps
		// a later time of day.
		if (TextUtils.isEmpty(startDataStr)) 
		{
			Toast.makeText(this, "请先输入开始日期", Toast.LENGTH_SHORT).show();
		}
		else if (TextUtils.isEmpty(endDataStr)) 
		{
			Toast.makeText(this, "请输入结束日期", Toast.LENGTH_SHORT).show();
		}
		else if (mEndCalendar.getTimeInMillis() < mStartCalendar.getTimeInMillis()) 
		{
			Toast.makeText(this, "结束日期大于开始，请重新输入", Toast.LENGTH_SHORT).show();
		}
		else
		{
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 1058, 0);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.telvolia.ylcrmapp.BaseActivity#getRequestContent(int)
	 */
	@Override
	public RemoteProcessCall getRequestContent(int flag) 
	{
		RemoteProcessCall remoteProcessCall = super.getRequestContent(flag);
		// AccountType is always sent as 1; the dates go as the yyyy-MM-dd strings shown on the
		// buttons.
		if(flag == 1058)
		{
			hs.put("CustomerID", customerId);
			hs.put("AccountType", 1);
			hs.put("BeginDate", startDataStr);
			hs.put("EndDate", endDataStr);
			
			requestPack.setAll("CRMIF.GetPointsChangeDetailByCustomerIDJson", hs);
		}
		
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params; //设置网络参数
		
		return remoteProcessCall;
	}
	
	/* (non-Javadoc)
	 * @see com.telvolia.ylcrmapp.BaseActivity#parseResponse(int, java.lang.Object)
	 */
	@Override
	public WSIResultPack parseResponse(int flag, Object result) 
	{
		WSIResultPack wSIResultPack = super.parseResponse(flag, result);
		removeDialog(DIALOG_PROGRESS);
		
		// Any negative return code is shown with the server's own message before the flag is
		// examined.
		if(wSIResultPack.getReturn() < 0 )
		{
			showError("提示",wSIResultPack.getReturnInfo());
		}
		else if(flag == 1058)
		{
			String res =  wSIResultPack.getResult();
			
			// An empty payload is treated as an invalid session.
			if (TextUtils.isEmpty(res)) 
			{
				showError("提示", "非法，请重新登录");
			}
			else
			{
				// The literal null means there are no records; the previous list then stays on
				// screen.
				String json=AESProvider.decrypt(res);
				if ("null".equalsIgnoreCase(json)) 
				{
					Toast.makeText(this, "无积分信息!", Toast.LENGTH_SHORT).show();
				}
				else
				{
					memberPointsChangeDetailList=new ArrayList<MemberPointsChangeDetail>();
					Gson gson = new Gson();
					Type listType=new TypeToken<ArrayList<MemberPointsChangeDetail>>(){}.getType();
					// Gson needs the TypeToken to build MemberPointsChangeDetail objects rather
					// than generic maps.
					memberPointsChangeDetailList = gson.fromJson(json, listType);
				
					// runOnUiThread makes the adapter refresh happen on the UI thread, whichever
					// thread delivers the reply.
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							memberPointsAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
		
		return null;
	}

	
	/**
	 * 积分明细适配器
	 */
	class MemberPointsAdapter extends BaseAdapter
	{
		Context context;
		
		public MemberPointsAdapter(Context context) 
		{
			this.context=context;
		}
		
		@Override
		public int getCount() 
		{
			return memberPointsChangeDetailList==null?0:memberPointsChangeDetailList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return memberPointsChangeDetailList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are inflated once and then recycled, so every field is set again on each call.
			if (convertView==null) 
			{
				convertView=LayoutInflater.from(context).inflate(R.layout.associatorintegraldetailitem, parent,false);
			}
			
			MemberPointsChangeDetail mpcd=memberPointsChangeDetailList.get(position);
			
			TextView changeTime=(TextView)convertView.findViewById(R.id.changeTime);
			TextView flag=(TextView)convertView.findViewById(R.id.flag);
			TextView points=(TextView)convertView.findViewById(R.id.points);
			TextView productCode = (TextView)convertView.findViewById(R.id.productCode);
			TextView product = (TextView)convertView.findViewById(R.id.product);
			
			changeTime.setText(mpcd.getChangeTime());
			String flagStr=mpcd.getFlag();
			points.setText(""+mpcd.getPoints());
			// Flag 1 is an addition, shown in green with a plus sign; 2 is a deduction in red,
			// with the points keeping whatever sign the server sent. Other flag values get no
			// colour or prefix here.
			if ("1".equals(flagStr)) 
			{
				flagStr="累加";
				points.setTextColor(Color.GREEN);
				points.setText("+"+mpcd.getPoints());
			}
			else if ("2".equals(flagStr)) 
			{
				flagStr="扣减";
				points.setTextColor(Color.RED);
			}
			
			TextView SourcesName = (TextView)convertView.findViewById(R.id.SourcesName);
			SourcesName.setText(mpcd.getSourceName());
			
			flag.setText(flagStr);
			productCode.setText(mpcd.getProductCode());
			product.setText(mpcd.getProduct());
			// The flag view's final text is the retailer name followed by the promotor name in
			// parentheses.
			flag.setText(mpcd.getRetailerName()+"("+mpcd.getPromotorName()+")");
			return convertView;
		}
	}
}
