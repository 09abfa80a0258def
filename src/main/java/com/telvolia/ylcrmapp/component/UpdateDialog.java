/*
 * Untitled progress dialog for a download. onCreate finds the percent label and the progress bar,
 * and setPercent shows a value on both.
 */
package com.telvolia.ylcrmapp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvolia.ylmc.R;

public class UpdateDialog extends AlertDialog {

	private TextView tv_percent;
	private ProgressBar pb_update;

	public UpdateDialog(Context context) {
		super(context);
	}
	
	/**
	 * 设置下载进度
	 * @param value : range 0 - 100;
	 */
	public void setPercent(int value)
	{
		// Works only after onCreate. The max is fixed at 100, so a value of 45 shows as "45%" with
		// the bar at 45 of 100.
		tv_percent.setText(value + "%");
		pb_update.setMax(100);
		pb_update.setProgress(value);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.updatedialog);
		tv_percent = (TextView) this.findViewById(R.id.tv_percent);
		pb_update = (ProgressBar)this.findViewById(R.id.pb_update);
	}

}
