/*
 * Lets a user book a follow-up visit for the customer passed in the launching intent. On create it
 * loads the visit categories with request flag 1071. It decrypts and parses them into classifyList
 * and the parallel classifyData names that feed the topic picker dialog. The user then picks an
 * expected completion date and a category and types key points. commitService validates these and
 * sends request flag 1073; getRequestContent and parseResponse are the overrides that build and
 * read the payload for each flag.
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
import android.widget.TextView;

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

/**
 * 文件名称：AddReciprocalActivity.java
 * 内容摘要：新增回访
 */
public class AddReciprocalActivity extends BaseActivity 
{

	/**
	 * Set from the intent's customer and sent as CustomerID when saving; a zero ID closes the
	 * screen.
	 */
	private int customerId;  //会员id
	/**
	 * Kept index-aligned with classifyData, so a picked row position maps to both the label and
	 * the category ID.
	 */
	private List<ReciprocalClassify> classifyList = new ArrayList<ReciprocalClassify>(); //回访分类集合
	
	/**
	 * Starts empty, so the topic dialog lists nothing until the 1071 reply fills it.
	 */
	private String[] classifyData = {};
	
	private String preCompleteDate; //预计完成时间
	/**
	 * Zero means no category has been picked yet, and commitService refuses to save while it stays
	 * zero.
	 */
	private int classify = 0; //类型ID
	private String topic; //回访要点
		
	private TextView memberNameTV; //客户姓名
	private TextView memberMobilTV; //客户电话
	private TextView preCompleteDateTV; //预计完成日期
	private TextView classifyTV; //回访主题
	private EditText topicET; //回访要点
	private Button commitBtn; //确定
	
	private Calendar calendarNow = Calendar.getInstance(); //当前日历
	/**
	 * Fields initialise in declaration order, so this calendar's time of day is at or after
	 * calendarNow's. Picking today's date therefore still passes the not-before-today check in
	 * commitService.
	 */
	private Calendar mCalendar =Calendar.getInstance(); //时间选择操作日历
	private SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd"); //格式化
	
	private static final int DATE_DIALOG_ID = 3; //预计日期选择对话框
	private static final int CHOICE_CLASSIFY_DIALOG=4;//回访主题对话框

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addreciprocal);
		initView();
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(AddReciprocalActivity.this, 1071, 0);
	}
	
	@SuppressWarnings("deprecation")
	private void initView()
	{
		((TextView)findViewById(R.id.txtTitle)).setText("新增预约回访");
		findViewById(R.id.navBack).setOnClickListener(this);
		commitBtn=(Button)findViewById(R.id.commitBtn);
		commitBtn.setOnClickListener(this);
		memberNameTV=(TextView)findViewById(R.id.memberName);
		memberMobilTV=(TextView)findViewById(R.id.memberMobil);
		preCompleteDateTV=(TextView)findViewById(R.id.preCompleteDate);
		findViewById(R.id.ll_date).setOnClickListener(this);
		classifyTV=(TextView)findViewById(R.id.classify);
		findViewById(R.id.ll_classify).setOnClickListener(this);
		topicET=(EditText)findViewById(R.id.topic);
		
		findViewById(R.id.funBtn).setOnClickListener(this);
		
		// Defaults the result to cancelled; only a successful save replaces it with RESULT_OK.
		this.setResult(RESULT_CANCELED);
	
		///获取会员信息
		Customer customer = (Customer) getIntent().getSerializableExtra("mycustomer");
		String memberName="";
		// A missing customer, or one with ID 0, closes the screen.
		if (customer == null) 
		{
			finish();
		}
		else 
		{
			memberName = customer.getRealName();
			customerId = customer.getID();
			
			if (customerId == 0) 
			{
				finish();
			}
			
			memberNameTV.setText(memberName);
			memberMobilTV.setText(customer.getMobile());
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog=null;
		switch (id) 
		{
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			return dialog;
		case CHOICE_CLASSIFY_DIALOG:
			dialog=new ChoiceItemDialog(this, "请选择回访主题", classifyData, new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
				{
					// arg2 is the clicked row; the same index reads the label from classifyData
					// and the ID from classifyList, which parseResponse fills together.
					classifyTV.setText(classifyData[arg2]);
					classify=classifyList.get(arg2).getID(); 
					dismissDialog(CHOICE_CLASSIFY_DIALOG); //隐藏下拉框
				}
			});
			return dialog;
		}
		return super.onCreateDialog(id);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) 
	{
		super.onPrepareDialog(id, dialog, args);
		switch (id) 
		{
		// The dialog is created once and reused, so each showing resets the picker to the last
		// chosen date held in mCalendar.
		case DATE_DIALOG_ID:
			((DatePickerDialog)dialog).updateDate(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			// mCalendar keeps the chosen day for the not-before-today check, and the formatted
			// yyyy-MM-dd text on the label is what gets submitted.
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
		case R.id.ll_date:
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.ll_classify:
			showDialog(CHOICE_CLASSIFY_DIALOG);
			break;
		case R.id.navBack:
			onBackPressed();
			break;
		// The title-bar function button and the confirm button both save.
		case R.id.funBtn:
		case R.id.commitBtn:
			commitService();
			break;
		}
	}
	
	private void commitService()
	{
		// The date is read back from the label, so it stays empty until a date is chosen in the
		// picker.
		preCompleteDate=preCompleteDateTV.getText().toString().trim();
		topic=topicET.getText().toString().trim();
			
		// Checks run in order and only the first failure is reported; all four must pass before
		// the 1073 request is sent.
		if (TextUtils.isEmpty(preCompleteDate)) 
		{
			showToast("请输入回访日期");
		}
		else if (mCalendar.getTimeInMillis() <  calendarNow.getTimeInMillis()) 
		{
			showToast("回访日期应大于或等于当天");
		}
		else if (classify == 0) 
		{
			showToast("请选择回访主题");
		}
		else if (TextUtils.isEmpty(topic)) 
		{
			showToast("请填写回访要点");
		}
		else
		{
			showProgress(null, getString(R.string.loading_data), null, null, true);
			sendRequest(AddReciprocalActivity.this, 1073, 0);
		}
	}
	
	@Override
	public RemoteProcessCall getRequestContent(int flag)
	{
		RemoteProcessCall remoteProcessCall = super.getRequestContent(flag);
		// Flag 1071 needs only the service code; 1073 first puts the four form values into the
		// inherited hs map.
		if(flag == 1071) //获取回访分类
		{
			requestPack.setServiceCode("CRMIF.SV_GetAppServiceClassifyJson");
		}
		else if(flag == 1073)//新增回访
		{
			hs.put("CustomerID", customerId);
			hs.put("PreCompleteDate", preCompleteDate);
			hs.put("Classify", classify);
			hs.put("Topic", topic);
			 
			requestPack.setAll("CRMIF.SV_AddCallBackServiceJson", hs);
		}
		
		// Whichever branch ran, the inherited requestPack is serialized to JSON and sent as the
		// single RequestPack parameter.
		Params.put("RequestPack", new Gson().toJson(requestPack));
		remoteProcessCall.Params = Params; //设置网络参数
		
		return remoteProcessCall;
	}
	
	@Override
	public WSIResultPack parseResponse(int flag, Object result)
	{
		WSIResultPack wSIResultPack = super.parseResponse(flag, result);
		// Hides the loading dialog opened before either request.
		removeDialog(DIALOG_PROGRESS);
		if(flag == 1071)
		{
			String code=wSIResultPack.getResult();
			// An empty result is treated as an invalid session.
			if (TextUtils.isEmpty(code)) 
			{
				showError("提示", "非法，请重新登录");
			}
			else
			{
				// The result is AES-encrypted; the decrypted text is a JSON array, or the literal
				// null, which leaves the category list untouched.
				String json=AESProvider.decrypt(mcApplication.AESKeys.AESKey, mcApplication.AESKeys.AESIV, code);
				if (!"null".equalsIgnoreCase(json)) {
					Gson gson = new Gson();
					Type listType = new TypeToken<ArrayList<ReciprocalClassify>>(){}.getType();
					classifyList = gson.fromJson(json, listType);
					
					int len = classifyList.size();
					classifyData = new String[len];
					
					for (int i=0; i< len; i++)
					{
						ReciprocalClassify classify = classifyList.get(i);
						classifyData[i] =classify.getName();
					}
					// The choice dialog was built once with the old names array, so removing it
					// makes the next showDialog rebuild it from the new classifyData.
					removeDialog(CHOICE_CLASSIFY_DIALOG);
				}
			}
		}
		else if(flag == 1073)
		{
			int isRes = wSIResultPack.getReturn();
			
			// On a positive return the screen stores true under the Re key, reports RESULT_OK and
			// closes.
			if(isRes > 0)
			{
				showToast("新增预约成功!");
				setResult(RESULT_OK);
				util.setBooleanValue("Re", true);
				finish();
			}
			else
			{
				// -1601 shows a failure message and an invalid session also sends the user to log
				// in; any other non-positive code shows no message.
				switch (isRes) 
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
		
		return null;
	}
}
