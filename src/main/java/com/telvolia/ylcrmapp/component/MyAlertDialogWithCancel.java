/*
 * Confirmation dialog that shows a title and a message from a custom layout, with OK, cancel and
 * close buttons. The constructors only store the text and the optional listeners. onCreate looks
 * up the views, fills them in and sends all three buttons to onClick. onClick dismisses the dialog
 * first, then calls the confirm listener for OK, or the cancel listener for both cancel and close,
 * and skips any listener that is null.
 */
package com.telvolia.ylcrmapp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvolia.ylmc.R;

public class MyAlertDialogWithCancel extends AlertDialog implements android.view.View.OnClickListener {

	private String message;
	private String title;
	private TextView tv_title;
	private TextView tv_message;
	private SureClickListener mclicklistener;
	
	private CancelClickListener CancelClick;

	public MyAlertDialogWithCancel(Context context, String title, String message) {
		super(context);
		this.title = title;
		this.message = message;
		
	}
	public MyAlertDialogWithCancel(Context context,String title, String message,SureClickListener clicklistener) {
		super(context);
		this.title = title;
		this.message = message;
		this.mclicklistener = clicklistener;
	}
	public MyAlertDialogWithCancel(Context context,String title, String message,SureClickListener clicklistener,CancelClickListener CancelClick) {
		super(context);
		this.title = title;
		this.message = message;
		this.mclicklistener = clicklistener;
		this.CancelClick = CancelClick;
	}

	@Override
	public void setTitle(CharSequence title){
		tv_title.setText(title);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This call has to come before setContentView, because window features cannot be requested
		// once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog_withcancel);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_message.setText(this.message);
		// A title of "0" leaves the layout's own title text in place.
		if(!this.title.equals("0"))
			setTitle(this.title);
		findViewById(R.id.btn_OK).setOnClickListener(this);
		findViewById(R.id.ibtn_Close).setOnClickListener(this);
		findViewById(R.id.btn_cancle).setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		this.dismiss();
		switch (v.getId()) {
			case R.id.btn_OK:
				if(mclicklistener != null)
					mclicklistener.onClick(v);
				break;
			case R.id.btn_cancle:
				if(CancelClick!= null){
					CancelClick.onClick(v);
				}
				break;
			case R.id.ibtn_Close:
				if(CancelClick!= null){
					CancelClick.onClick(v);
				}
				break;
			default:
				break;
		}
		
	}
	
	public interface SureClickListener {
		/* 监听Dialog中点击事件 */
		public void onClick(View view);
	}
	
	public interface CancelClickListener {
		/* 监听Dialog中点击事件 */
		public void onClick(View view);
	}
}
