/*
 * Fills the about screen with the application's launcher icon, when one is declared, and one line:
 * the app name, a space, then the current-version string formatted with
 * mcApplication.localVersionName.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylmc.R;

/**
 * 关于：显示应用图标、名称和当前版本
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		ImageView appIcon = (ImageView) findViewById(R.id.app_icon);
		// An icon id of 0 means the application declares no icon, so the layout's own image is
		// left in place.
		if (getApplicationInfo().icon != 0)
			appIcon.setImageResource(getApplicationInfo().icon);
		TextView verInfoTV = (TextView) findViewById(R.id.app_name_ver_info_tv);
		verInfoTV.setText(getString(R.string.app_name) + " "
				+ getString(R.string.current_ver_info, mcApplication.localVersionName));
	}
}
