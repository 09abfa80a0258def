/*
 * Screen for booking a member callback: on creation it loads the callback topic list with code
 * 1071, the user looks up a member by mobile number with code 976, then picks a date and a topic
 * and commits with code 1073. The numeric code passed to sendRequest is the same code that
 * getRequestContent and parseResponse branch on. Those two methods share the fields customerID,
 * classify, phoneNum, preCompleteDate and topic. parseResponse fills classifyList and
 * classifyData, which the topic dialog and its click listener read by the same index. A successful
 * commit clears the form, so the next booking needs a new member query.
 */
package com.telvolia.ylcrmapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.component.ChoiceItemDialog;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.model.ReciprocalClassify;
import com.telvolia.ylcrmapp.util.AESProvider;
import com.telvolia.ylmc.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//新增预约
public class ReciprocalNewOrderActivity extends BaseActivity {

	private static final String LOG_TAG = ReciprocalNewOrderActivity.class
			.getSimpleName();
	
	
    /**
     * Ids handed to showDialog; the activity caches each dialog by id, so onCreateDialog runs once
     * per id until removeDialog drops it.
     */
    private static final int DATE_DIALOG_ID = 3;
	private static final int CHOICE_CLASSIFY_DIALOG_ID = 5;
	
	private LinearLayout contentLL;
	private TextView memberNameTV;
	private TextView memberMobilTV;
	private TextView babyBirthdayTV;
	private TextView preCompleteDateTV;
	private TextView classifyTV;
	private EditText topicET;
	private Button commitBtn;
	private EditText phoneNumET;
	private Button queryBtn;
	
	/**
	 * classifyList and classifyData stay index-aligned, so entry i of the dialog maps to
	 * classifyList.get(i); both start empty, so the topic dialog lists nothing until code 1071 has
	 * answered.
	 */
	private List<ReciprocalClassify> classifyList = new ArrayList<ReciprocalClassify>();
	private String[] classifyData = new String[0];
	
	/**
	 * Zero means no member found or no topic chosen, and commitReciprocal refuses to send while
	 * either is zero.
	 */
	private int customerID = 0;
	private int classify = 0;
	private String phoneNum;
	private String preCompleteDate; //预约日期
	private String topic; //预约要点
	
	/**
	 * Both calendars take the current time when the activity is built, and calendarNow is built
	 * first, so picking today leaves mCalendar at or after calendarNow and passes the check in
	 * commitReciprocal, while picking yesterday fails it.
	 */
	private Calendar calendarNow = Calendar.getInstance();
	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * Formats the picked date as a four-digit year, two-digit month and two-digit day joined by
	 * hyphens; that text is what is sent as PreCompleteDate.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reciprocalneworder);
		initView();
		// The progress dialog shown here is removed in parseResponse, which removes it for every
		// response.
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 1071, 0);
	}

	private void initView()
	{
		((TextView) findViewById(R.id.txtTitle)).setText("新增预约");
		findViewById(R.id.navBack).setOnClickListener(this);
		
		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		memberNameTV = (TextView) findViewById(R.id.memberName);
		memberMobilTV = (TextView) findViewById(R.id.memberMobil);
		babyBirthdayTV = (TextView) findViewById(R.id.babyBirthday);
		preCompleteDateTV = (TextView) findViewById(R.id.preCompleteDate);
		preCompleteDateTV.setOnClickListener(this);
		classifyTV = (TextView) findViewById(R.id.classify);
		classifyTV.setOnClickListener(this);
		topicET = (EditText) findViewById(R.id.topic);
		commitBtn = (Button) findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
		phoneNumET = (EditText) findViewById(R.id.phoneNumET);
		queryBtn = (Button) findViewById(R.id.queryBtn);
		queryBtn.setOnClickListener(this);
	}

	@Override protected Dialog onCreateDialog(int id)
	{
        Dialog dialog;
        switch (id) {
	        case DATE_DIALOG_ID:
	            // Opens on mCalendar's date; the picker and Calendar both use zero-based months,
	            // so the values pass through unchanged.
	            dialog = new DatePickerDialog(this,
	                    mDateSetListener,
	                    mCalendar.get(Calendar.YEAR),
	                    mCalendar.get(Calendar.MONTH),
	                    mCalendar.get(Calendar.DAY_OF_MONTH));
	            break;
	        case CHOICE_CLASSIFY_DIALOG_ID:
	        	// showDialog builds this once from the classifyData present at that moment.
	        	// onPrepareDialog does not rebuild it, so parseResponse removes it when classifyData
	        	// is filled in later and the next showDialog builds it again.
	        	dialog = new ChoiceItemDialog(this, "请选择回访主题", classifyData, on_ModelProjectName_Click);
	        	break;
	        default:
	            dialog = super.onCreateDialog(id);
	            break;
        }
        return dialog;
    }

    @Override protected void onPrepareDialog(int id, Dialog dialog, Bundle args)
    {
    	super.onPrepareDialog(id, dialog, args);
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mCalendar.get(Calendar.YEAR),
                		mCalendar.get(Calendar.MONTH),
                		mCalendar.get(Calendar.DAY_OF_MONTH));
                break;
        }
	}

    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // mCalendar must be updated here because commitReciprocal compares it against
                // calendarNow, while the text view only holds the formatted copy.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dataString = sdf.format(mCalendar.getTime());
                preCompleteDateTV.setText(dataString);
            }
    };
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.preCompleteDate:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.classify:
			showDialog(CHOICE_CLASSIFY_DIALOG_ID);
			break;
		case R.id.commitBtn:
			commitReciprocal();
			break;
		case R.id.queryBtn:
			queryMemberInfo();
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		}
	}
	
	private void queryMemberInfo() {
		// Kept in a field because getRequestContent reads it when building the 976 request.
		phoneNum = phoneNumET.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(this, "请输入手机号!", Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(this, 976, 0);
		}
	}

	private void commitReciprocal() {
		// Checks run in order and the first failure shows a toast and stops, so the request goes
		// out only with a member, a date, a date not before today, a topic and a non-empty topic
		// note.
		if(customerID == 0) {
			showToast("请先查询会员");
		} else {
			// Copied into fields so that getRequestContent can put them in the 1073 request.
			preCompleteDate = preCompleteDateTV.getText().toString().trim();
			topic = topicET.getText().toString().trim();
			if(TextUtils.isEmpty(preCompleteDate)) {
				showToast("请输入回访日期");
			} else if (mCalendar.getTimeInMillis() < calendarNow.getTimeInMillis()) {
				showToast("回访日期应大于或等于当天");
			} else if (classify == 0) {
				showToast("请选择回访主题");
			} else if (TextUtils.isEmpty(topic)) {
				showToast("请填写回访要点");
			} else {
				showProgress(null, getString(R.string.loading_data), null, null, true);
				sendRequest(this, 1073, 0);
			}
		}
	}
	
	@Override
	public RemoteProcessCall getRequestContent(int WhatFun)
	{
		// Each branch adds to the hs map and requestPack from the base class, then requestPack is
		// serialised to JSON under RequestPack; other codes serialise requestPack as the base call
		// left it.
		RemoteProcessCall rpc = super.getRequestContent(WhatFun);
		if (WhatFun == 976)
		{
			hs.put("Mobile", phoneNum);
			requestPack.setAll("CRMIF.GetCustomerByMobileJson", hs);
		}
		else if (WhatFun == 1071)
		{
			requestPack.setAll("CRMIF.SV_GetAppServiceClassifyJson", hs);
		}
		else if (WhatFun == 1073)
		{
			hs.put("CustomerID", customerID);
			hs.put("PreCompleteDate", preCompleteDate);
			hs.put("Classify", classify);
			hs.put("Topic", topic);
			requestPack.setAll("CRMIF.SV_AddCallBackServiceJson", hs);
		}
		
		Params.put("RequestPack", new Gson().toJson(requestPack));
		rpc.Params = Params;
		return rpc;
	}

	@Override
	public WSIResultPack parseResponse(int WhatFun, Object Response)
	{
		WSIResultPack rt = super.parseResponse(WhatFun, Response);
		removeDialog(DIALOG_PROGRESS);
		if (WhatFun == 976)
		{
			String result = rt.getResult();
			// An empty result is treated as a rejected session rather than as a missing member.
			if (TextUtils.isEmpty(result))
				showError("提示", "非法，请重新登录");
			else
			{
				result = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, result);
				// A decrypted body of "null" means no member matched the mobile number, and the
				// previous member is dropped and the form hidden.
				if("null".equalsIgnoreCase(result)){
					customerID = 0;
					contentLL.setVisibility(LinearLayout.GONE);
					Toast.makeText(this, "无会员信息!", Toast.LENGTH_SHORT).show();
				} else {
					Gson gson = new Gson();
					Type entityType = new TypeToken<Customer>() {
					}.getType();
					Customer customer = gson.fromJson(result, entityType);
					// The ID is stored even when it is zero, so a zero ID hides the form and
					// blocks commitReciprocal just like a "null" body.
					customerID = customer.getID();
					if(customerID != 0) {
						memberNameTV.setText(customer.getRealName());
						memberMobilTV.setText(customer.getMobile());
						babyBirthdayTV.setText(customer.getBirthday());
						contentLL.setVisibility(LinearLayout.VISIBLE);
					} else {
						contentLL.setVisibility(LinearLayout.GONE);
					}
					
				}	
			}
		} 
		else if (WhatFun == 1071)
		{
			String result = rt.getResult();
			if (TextUtils.isEmpty(result))
				showError("提示", "非法，请重新登录");
			else
			{
				result = AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, result);
				if(!"null".equalsIgnoreCase(result)){
					Gson gson = new Gson();
					Type entityType = new TypeToken<ArrayList<ReciprocalClassify>>() {
					}.getType();
					// The decrypted JSON array replaces the list, and classifyData is rebuilt to
					// the same length; with three topics, picking entry 1 shows its name and sets
					// classify to classifyList.get(1).getID().
					classifyList = gson.fromJson(result, entityType);
					int len = classifyList.size();
					classifyData = new String[len];
					for(int i = 0; i < len; i++) {
						ReciprocalClassify classify = classifyList.get(i);
						classifyData[i] = classify.getName();
					}
					removeDialog(CHOICE_CLASSIFY_DIALOG_ID);
				}
			}
		}
		else if (WhatFun == 1073)
		{
			int result = rt.getReturn();
			// Any positive return counts as success and resets the form; -1601 and
			// RESPONSE_SESSION_INVALID get a message, and any other non-positive value shows
			// nothing.
			if (result>0)
			{
				showToast("新增预约成功!");
				clearData();
			}
			else
			{
				switch (result)
				{
					case -1601:
						showError("提示", "新增预约回访失败");
						break;
					
					case RESPONSE_SESSION_INVALID:
						showError("提示", "用户SESSION非法，需重新登录");
						toLogin();
						break;
				}
			}
				
		}
		// Every branch returns null after handling the response itself.
		return null;
	}
	
	private void clearData() {
		// Zeroing customerID and classify forces a new member query and topic choice; the mobile
		// number box and mCalendar are left unchanged.
		contentLL.setVisibility(LinearLayout.GONE);
		customerID = 0;
		classify = 0;
		phoneNum = "";
		preCompleteDate = "";
		topic = "";
		
		memberNameTV.setText("");
		memberMobilTV.setText("");
		babyBirthdayTV.setText("");
		preCompleteDateTV.setText("");
		classifyTV.setText("");
		topicET.setText("");
		
	}

	AdapterView.OnItemClickListener on_ModelProjectName_Click = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> a, View v, int which, long pos) {
			// which indexes both classifyData and classifyList, which parseResponse built with the
			// same length and order.
			classifyTV.setText(classifyData[which]);
			classify = classifyList.get(which).getID();
			dismissDialog(CHOICE_CLASSIFY_DIALOG_ID);
		}
	};
}
