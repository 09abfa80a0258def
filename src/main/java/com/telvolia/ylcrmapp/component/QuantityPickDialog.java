/*
 * Dialog that asks for a quantity in a text field and reports it as a string through
 * OnMyNumberSetListener. onCreate inflates the layout, fills the field unless the given quantity
 * is "0", and caps typed values at 2000. It then focuses the field and opens the soft keyboard
 * shortly after. onClick hides the keyboard and dismisses the dialog, and on OK passes the text
 * on, sending an empty field as "0".
 */
package com.telvolia.ylcrmapp.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvolia.ylmc.R;

import java.util.Timer;
import java.util.TimerTask;

public class QuantityPickDialog extends Dialog implements android.view.View.OnClickListener {

	private String quantity;
	private String title;
	private Context context;
	private TextView tv_title;
	private EditText et_quanitiy;
	private OnMyNumberSetListener mListener;

	public QuantityPickDialog(Context context) {
		super(context);
	}

	public QuantityPickDialog(Context context, String title, String quantity,OnMyNumberSetListener clicklistener) {
		super(context);
		this.title = title;
		this.quantity = quantity;
		this.mListener = clicklistener;
		this.context = context;
	}


	@Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quantity_pick_dialog);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_quanitiy = (EditText) findViewById(R.id.et_quanitiy);
		if(!quantity.equals("0"))
			et_quanitiy.setText(quantity);
		setTitle(title);
		findViewById(R.id.btn_OK).setOnClickListener(this);
		findViewById(R.id.ibtn_Close).setOnClickListener(this);

		et_quanitiy.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing 2500 replaces the text with "2000". That change fires this watcher again,
				// parses to 2000 and stops there. Text that does not parse as an int, such as an
				// empty field or a number past int range, throws and stays as typed.
				try {
					if (Integer.parseInt(s.toString()) > 2000) {
						et_quanitiy.setText("2000");
					}
				} catch (Exception e) {
				}

			}
		});

		et_quanitiy.requestFocus();

		// The keyboard is toggled 100 ms later on a timer thread, not at once. The task cancels
		// its own timer on its single run, so the thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_quanitiy.getWindowToken(), 0); //强制隐藏键盘
		this.dismiss();
		switch (v.getId()) {
			case R.id.btn_OK:
				if (mListener != null) {
					// An empty field is sent as "0". Any other text is sent as typed, already
					// capped at 2000 by the watcher.
					mListener.onNumberSet(TextUtils.isEmpty(et_quanitiy.getText().toString()) ? "0" : et_quanitiy.getText().toString());
				}
				break;
			case R.id.ibtn_Close:
				QuantityPickDialog.this.dismiss();
				break;
			default:
				break;
		}
	}

	public interface OnMyNumberSetListener {
		void onNumberSet(String number);
	}

}
