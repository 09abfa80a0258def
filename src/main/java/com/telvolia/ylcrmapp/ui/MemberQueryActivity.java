/*
 * Runs a member search screen with two paths: a lookup by mobile number, and an advanced search
 * filtered by baby birthday range, assignment date range, points range and main product. On
 * creation it requests the product list (command 1022), whose decrypted result fills the product
 * chooser. Click handlers copy field text into activity fields and call sendRequest with a command
 * number. getRequestContent builds each command's request from those fields, and parseResponse
 * decrypts the reply with the application's AES key and IV and opens the member detail or member
 * list screen. The numbers 1022, 1035 and 1027 must match in all three places.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.Product;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylcrmapp.util.Util;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Date and product choices are kept in activity fields rather than read from the dialogs, so they
 * persist between dialog showings and are at hand when the request is built.
 */
public class MemberQueryActivity extends BaseActivity {

	private Button navBack;
	private EditText phoneNumET;
	private Button queryBtn;
	private Button advancedQueryBtn;
	/**
	 * Read from the phone field at click time and consumed only by command 1035.
	 */
	private String phoneNum;
	/**
	 * ID of the chosen product; 0 means none chosen, and getRequestContent adds the product filter
	 * only when the value is above 0.
	 */
	private int product=0;

	
	private TextView birthdayFromET;
	private TextView birthdayToET;
	private TextView assignDateFromET;
	private TextView assignDateToET;
	private Button productSpiner;
	private EditText intefralFromET;
	private EditText intefralToET;
	/**
	 * mStartCalendar and mEndCalendar back the birthday range dialogs, and mAStartCalendar and
	 * mAEndCalendar back the assignment date range; each holds the last picked date so its dialog
	 * reopens on it.
	 */
	private Calendar mStartCalendar;
	private Calendar mEndCalendar;
	private Calendar mAStartCalendar;
	private Calendar mAEndCalendar;
	/**
	 * Picked dates are shown and sent as yyyy-MM-dd; upper bounds get a time of day appended in
	 * getRequestContent.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Ids passed to showDialog; they must stay distinct because onCreateDialog and onPrepareDialog
	 * both switch on them.
	 */
	private static final int DATE_DIALOG_BIRTHDAYFROM = 3;
	private static final int DATE_DIALOG_BIRTHDAYTO = 4;
	private static final int CHOICE_Product_DIALOG = 6;
	
	private static final int DATE_DIALOG_ASSIGNDATAFROM = 11;
	private static final int DATE_DIALOG_ASSIGNDATATO = 12;
	
	private String birthdayFrom;
	private String birthdayTo;
	private String assignDateFrom;
	private String assignDateTo;
	private String intefralFrom;
	private String intefralTo;
	/**
	 * Display names built from mostlyProductList; chooser position i is read as list item i, so
	 * both must keep the same order.
	 */
	private String[] productData;
	private Customer customer=new Customer();
	List<Product> mostlyProductList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memberquery);	
		// Views are bound before the request so the click and response handlers can use them.
		initView();
		// The progress dialog stays up until parseResponse removes it.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		// 1022: load the mostly-product list
    	sendRequest(this, 1022, 0);
	}
	
	private void initView(){
		TextView tv = (TextView)findViewById(R.id.txtTitle);
		tv.setText("会员查询");
		navBack = (Button)findViewById(R.id.navBack);
 		navBack.setOnClickListener(this);
 		navBack.setVisibility(View.VISIBLE);
 		
		phoneNumET=(EditText)findViewById(R.id.phoneNumET);
		queryBtn=(Button)findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
		advancedQueryBtn=(Button)findViewById(R.id.advancedQueryBtn);
		advancedQueryBtn.setOnClickListener(this);
		
		birthdayFromET=(TextView)findViewById(R.id.birthdayFromET);
		birthdayFromET.setOnClickListener(this);
		birthdayToET =(TextView)findViewById(R.id.birthdayToET);
		birthdayToET.setOnClickListener(this);
		intefralFromET=(EditText)findViewById(R.id.intefralFromET);
		intefralToET=(EditText)findViewById(R.id.intefralToET);
		assignDateFromET=(TextView)findViewById(R.id.assignDateFromET);
		assignDateFromET.setOnClickListener(this);
		assignDateToET=(TextView)findViewById(R.id.assignDateToET);
		assignDateToET.setOnClickListener(this);
		productSpiner=(Button)findViewById(R.id.ProductSpiner);
		productSpiner.setOnClickListener(this);
		// Start calendars default to the first day of the current month and end calendars to
		// today; these only seed the pickers, since the text fields stay empty until a date is
		// picked.
		mStartCalendar = Calendar.getInstance();
		mStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mEndCalendar =Calendar.getInstance();
		
		mAStartCalendar=Calendar.getInstance();
		mAStartCalendar.set(Calendar.DAY_OF_MONTH, 1);
		mAEndCalendar=Calendar.getInstance();
		
		
	}
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.queryBtn:
			queryMemberInfo();
			break;
		case R.id.assignDateFromET:
			showDialog(DATE_DIALOG_ASSIGNDATAFROM);
		    break;
		case R.id.assignDateToET:
			showDialog(DATE_DIALOG_ASSIGNDATATO);	
			break;
		case R.id.birthdayFromET:
			showDialog(DATE_DIALOG_BIRTHDAYFROM);
			break;
		case R.id.birthdayToET:
				showDialog(DATE_DIALOG_BIRTHDAYTO);
				break;
		case R.id.ProductSpiner:
			showDialog(CHOICE_Product_DIALOG);
			break;
		case R.id.advancedQueryBtn:
			queryMemberInfoAdvanced();
			break;
		case R.id.navBack:
 			onBackPressed();
 			break;
		}
	}
	
	private void queryMemberInfoAdvanced(){
		// Every filter is read at click time; an empty string means no bound and is skipped when
		// the condition is built.
		birthdayFrom=birthdayFromET.getText().toString().trim();
		birthdayTo=birthdayToET.getText().toString().trim();
		intefralFrom=intefralFromET.getText().toString().trim();
		intefralTo=intefralToET.getText().toString().trim();
		assignDateFrom=assignDateFromET.getText().toString().trim();
		assignDateTo=assignDateToET.getText().toString().trim();
			showProgress(null, getString(R.string.loading_data), null, null, true);
			// 1027: customer list filtered by the advanced conditions
			sendRequest(this, 1027, 0);
		
	}
	
	protected Dialog onCreateDialog(int id){
		switch(id){
		case DATE_DIALOG_BIRTHDAYFROM:
			// Each date dialog is created once per id from its calendar; onPrepareDialog refreshes
			// it before every later showing.
			return new DatePickerDialog(this,mStartDateSetListener, mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),mStartCalendar.get(Calendar.DAY_OF_MONTH));
		case DATE_DIALOG_BIRTHDAYTO:
			return new DatePickerDialog(this,mEndDateSetListener, mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),mEndCalendar.get(Calendar.DAY_OF_MONTH));  
		case DATE_DIALOG_ASSIGNDATAFROM:
			return new DatePickerDialog(this,mAStartDateSetListener, mAStartCalendar.get(Calendar.YEAR), mAStartCalendar.get(Calendar.MONTH),mAStartCalendar.get(Calendar.DAY_OF_MONTH));
		case DATE_DIALOG_ASSIGNDATATO:
			return new DatePickerDialog(this,mAEndDateSetListener, mAEndCalendar.get(Calendar.YEAR), mAEndCalendar.get(Calendar.MONTH),mAEndCalendar.get(Calendar.DAY_OF_MONTH));  
		case CHOICE_Product_DIALOG:
			// Built from productData as it is at first showing; parseResponse drops this dialog
			// once the product list loads.
			return new ChoiceItemDialog(this, "请选择品项", productData,new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					productSpiner.setText(productData[position]);
					// position indexes both arrays, so tapping item 2 stores
					// mostlyProductList.get(2).getID().
					product = mostlyProductList.get(position).getID();
					dismissDialog(CHOICE_Product_DIALOG);
				}
			});
			
		}
		return super.onCreateDialog(id);
	}
	/**
	 * Copies the picked date into mStartCalendar so the dialog reopens on it, then writes it to
	 * the birthday-from field, which queryMemberInfoAdvanced reads back. monthOfYear is zero-based
	 * like Calendar.MONTH, so it is stored unchanged.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mStartCalendar.set(Calendar.YEAR,year);
		 	mStartCalendar.set(Calendar.MONTH,monthOfYear);
		 	mStartCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String dataString = sdf.format(mStartCalendar.getTime());
			birthdayFromET.setText(dataString.toString());
		}
	};
	/**
	 * Same steps as the start listener, for the birthday upper bound.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mEndCalendar.set(Calendar.YEAR,year);
			mEndCalendar.set(Calendar.MONTH,monthOfYear);
			mEndCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String dataString = sdf.format(mEndCalendar.getTime());
			birthdayToET.setText(dataString.toString());
		}
	};
	/**
	 * Same steps for the assignment date lower bound.
	 */
	private DatePickerDialog.OnDateSetListener mAStartDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mAStartCalendar.set(Calendar.YEAR,year);
			mAStartCalendar.set(Calendar.MONTH, monthOfYear);
			mAStartCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String dataString = sdf.format(mAStartCalendar.getTime());
			assignDateFromET.setText(dataString.toString());
		}
	};
	/**
	 * Same steps for the assignment date upper bound.
	 */
	private DatePickerDialog.OnDateSetListener mAEndDateSetListener=new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mAEndCalendar.set(Calendar.YEAR,year);
			mAEndCalendar.set(Calendar.MONTH,monthOfYear);
			mAEndCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
			String dataString = sdf.format(mAEndCalendar.getTime());
			assignDateToET.setText(dataString.toString());
		}
	};
	 /**
	  * Runs before every showing of a managed dialog and resets each date picker to its calendar,
	  * so a picker closed without choosing reopens on the last chosen date.
	  */
	 protected void onPrepareDialog(int id, Dialog dialog,Bundle args) {  
	        super.onPrepareDialog(id, dialog, args);     
	        switch(id){
	        case DATE_DIALOG_BIRTHDAYFROM:
	        	((DatePickerDialog)dialog).updateDate(mStartCalendar.get(Calendar.YEAR), mStartCalendar.get(Calendar.MONTH),mStartCalendar.get(Calendar.DAY_OF_MONTH));  
	        	break;
	        case DATE_DIALOG_BIRTHDAYTO:
	        	((DatePickerDialog)dialog).updateDate(mEndCalendar.get(Calendar.YEAR), mEndCalendar.get(Calendar.MONTH),mEndCalendar.get(Calendar.DAY_OF_MONTH));
	        	break;
	        case DATE_DIALOG_ASSIGNDATAFROM:
	        	((DatePickerDialog)dialog).updateDate(mAStartCalendar.get(Calendar.YEAR), mAStartCalendar.get(Calendar.MONTH),mAStartCalendar.get(Calendar.DAY_OF_MONTH));
	        	break;
	        case DATE_DIALOG_ASSIGNDATATO:
	        	((DatePickerDialog)dialog).updateDate(mAEndCalendar.get(Calendar.YEAR), mAEndCalendar.get(Calendar.MONTH),mAEndCalendar.get(Calendar.DAY_OF_MONTH));
	        	break;
	        }
		 
	 }
	private void queryMemberInfo(){
		phoneNum=phoneNumET.getText().toString().trim();
		// Empty input only shows a toast; no progress dialog appears and no request is sent.
		if(TextUtils.isEmpty(phoneNum)){
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
		}else{
			showProgress(null, getString(R.string.loading_data), null, null, true);
			// 1035: customer lookup by mobile number
			sendRequest(this, 1035, 0);
		}
	}
	
	public RemoteProcessCall getRequestContent(int cmd) {
		
		// Each command puts its parameters into hs and names the remote method through
		// requestPack.setAll; after the switch, requestPack is serialised to JSON under
		// RequestPack in Params.
		RemoteProcessCall RemoteProcessCall = super.getRequestContent(cmd);
		Gson gson;
		switch(cmd){
		case 1035:
			hs.put("Mobile", phoneNum);
			requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
			break;
		case 1022:
			requestPack.setAll("CRMIF.GetMostlyProductListJson", hs);
			break;	
		case 1027:
			StringBuffer extcondition=new StringBuffer();
			// 1=1 is always true, so every filter can be appended with a leading AND; with no
			// filters the condition is just 1=1.
			String queryMemberType = "1=1";
	    	extcondition.append(queryMemberType);
	    	if(!TextUtils.isEmpty(assignDateFrom)){
	    		extcondition.append(" AND InsertTime>='"+assignDateFrom+"'");
	    	}
	    	if(!TextUtils.isEmpty(assignDateTo)){
	    		// Appending 23:59:59 makes the upper bound cover the whole end day rather than
	    		// stopping at its midnight.
	    		extcondition.append(" AND InsertTime<='"+assignDateTo+" 23:59:59"+"'");
	    	}
	    	if(!TextUtils.isEmpty(birthdayFrom)){
	    		extcondition.append(" AND BabyBirthday>='"+birthdayFrom+"'");
	    	}
	    	if(!TextUtils.isEmpty(birthdayTo)){
	    		extcondition.append(" AND BabyBirthday<='"+birthdayTo+" 23:59:59"+"'");
	    	}
	    	// points are typed free-form, so only plain digits go into the condition
	    	if(!TextUtils.isEmpty(intefralFrom) && TextUtils.isDigitsOnly(intefralFrom)){
	    		extcondition.append(" AND CurrentPoints>="+intefralFrom);
	    	}
	    	if(!TextUtils.isEmpty(intefralTo) && TextUtils.isDigitsOnly(intefralTo)){
	    		extcondition.append(" AND CurrentPoints<="+intefralTo);
	    	}
	    	// For example, points 100 to 500 with product 7 and no dates give 1=1 AND
	    	// CurrentPoints>=100 AND CurrentPoints<=500 AND MostlyProduct=7.
	    	if(product>0){
	    		extcondition.append(" AND MostlyProduct="+String.valueOf(product));
	    	}
	    		// A page size of 99999 at index 0 asks for the matching customers as one page.
	    		hs.put("PageSize", 99999);
	    		hs.put("PageIndex", 0);
	    		hs.put("ExtCondition", extcondition.toString());
	    		hs.put("OfficialCity", 1);
	    		requestPack.setAll("CRMIF.GetMyCustomerListWithExtConditionJson", hs);
	    	
	    	break;
		}
		
		// Runs for every command, so one not handled in the switch is sent with only the base
		// content.
		gson = new Gson();
		Params.put("RequestPack", gson.toJson(requestPack));
		RemoteProcessCall.Params = Params;
		return RemoteProcessCall;
	}
	
	
	 @SuppressWarnings("unchecked")
	 public WSIResultPack parseResponse(int cmd, Object response) {
		 
	 	WSIResultPack pack = super.parseResponse(cmd, response);
	 	
	 	// 2: progress dialog
	 	removeDialog(DIALOG_PROGRESS);
	 	// A negative return code shows the server message and skips all parsing.
	 	if(pack.getReturn() < 0) {
		 	showError("提示", pack.getReturnInfo());
	 	} else {
	 		Gson gson;
	 		Type type;
	 		switch(cmd){
	 		case 1022:
	 			removeDialog(DIALOG_PROGRESS);
				String mostlyProductListStr = pack.getResult();
				// An empty result is treated as an invalid session and the user is told to log in
				// again.
				if(TextUtils.isEmpty(mostlyProductListStr)){
					showError("提示","非法，请重新登录");
				}else{
					// The result is decrypted with the key and IV held by mcApplication before
					// JSON parsing; the text null leaves productData and the list unchanged.
					String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,mostlyProductListStr);
					Log.d("devlog", "decryptStr:"+decryptStr);
					if(!"null".equalsIgnoreCase(decryptStr)){
					 gson = new Gson();
					 type = new TypeToken<ArrayList<Product>>(){}.getType();					 
					 mostlyProductList = (List<Product>) gson.fromJson(decryptStr, type);
					 productData = Util.transProduct(mostlyProductList);
					 // Dropping the cached chooser makes the next showDialog call onCreateDialog
					 // again, so it picks up the new productData.
					 removeDialog(CHOICE_Product_DIALOG);
					}
				}
	 			break;
			case 1035:
				String customerStr = pack.getResult();
				if(TextUtils.isEmpty(customerStr)){
					showError("提示","非法，请重新登录");
				}else{
					String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,customerStr);
					// Both a null result and the text null mean no member matched, which shows a
					// toast instead of opening a screen.
					if(!"null".equalsIgnoreCase(decryptStr)&&null!=decryptStr){
						gson = new Gson();
						type = new TypeToken<Customer>(){}.getType();
						customer = (Customer) gson.fromJson(decryptStr, type);
						Intent thisIntent=new Intent(this,MemberInfoActivity.class);
						thisIntent.putExtra("mycustomer", customer);
						// CLEAR_TOP reuses a MemberInfoActivity already in the task, closing the
						// activities above it, instead of stacking another copy.
						thisIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(thisIntent);
					}else{
						Toast.makeText(this, "无会员信息!", Toast.LENGTH_SHORT).show();
					}		
				}
			   break;
			case 1027:
				removeDialog(DIALOG_PROGRESS);
				String accountStr = pack.getResult();
				if(TextUtils.isEmpty(accountStr)){
						showError("提示","非法，请重新登录");
				 }else{
					     String decryptStr = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV,accountStr);
					     ArrayList<Customer> myCustomers =new ArrayList<Customer>();
					     gson = new Gson();
					     type = new TypeToken<ArrayList<Customer>>(){}.getType();
					     myCustomers = (ArrayList<Customer>) gson.fromJson(decryptStr, type);
					// A null list and an empty list both mean no members matched.
					if(myCustomers == null || myCustomers.size()==0){
						Toast.makeText(this, "没有您的会员信息！", Toast.LENGTH_LONG).show();
					}else{	
						Intent thisIntent=new Intent(this,MyMemberActivity.class);
						thisIntent.putExtra("customerList", myCustomers);
						startActivity(thisIntent);
					}
				}
				
				break;
			}
	 	}
	 	// Always returns null; every result is handled here, and the caller gets no pack back.
	 	return null;
	 }
}
