/*
 * Changes the signed-in user's password. It checks the old, new and confirmation fields locally,
 * then sends request 1014 with the old and new passwords. On success it blanks the saved password
 * and sends the user back to login, and any negative reply shows the server's message.
 */
package com.telvolia.ylcrmapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvolia.ylcrmapp.BaseActivity;
import com.telvolia.ylcrmapp.http.RemoteProcessCall;
import com.telvolia.ylcrmapp.http.WSIResultPack;
import com.telvolia.ylcrmapp.util.Tools;
import com.telvolia.ylmc.R;

public class PassWordModifyActivity extends BaseActivity {
	private Button submit;
	private EditText oldPWET, newPWET, confirmNewPWET;
	private String oldPW, newPW;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordmodify);
		((TextView) findViewById(R.id.txtTitle)).setText("密码修改");
		findViewById(R.id.navBack).setOnClickListener(this);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		oldPWET = (EditText) findViewById(R.id.oldPWET);
		newPWET = (EditText) findViewById(R.id.newPWET);
		confirmNewPWET = (EditText) findViewById(R.id.confirmNewPWET);
		// 如果传过来了标识"SimplePWD"为true，说明密码简单额外提示要修改密码
		Boolean issimplepwd = getIntent().getBooleanExtra("SimplePWD", false);
		if (issimplepwd) {
			showToast("密码过于简单请修改");
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.navBack:
				onBackPressed();
				break;
			case R.id.submit:
				modifyPassWord2();
				break;
		}
	}

	/**
	 * Each input is trimmed before any check, so spaces around a password never count. The checks
	 * stop at the first failure: old password present, new present, new at least 6 characters,
	 * confirmation equal, then Tools.CheckPassWordStrong. For example "abc12" fails the length
	 * check, and "abcdef" with confirmation "abcdeg" fails the match.
	 */
	private void modifyPassWord2() {
		oldPW = oldPWET.getText().toString().trim();
		newPW = newPWET.getText().toString().trim();
		String confrmPW = confirmNewPWET.getText().toString().trim();
		if (TextUtils.isEmpty(oldPW)) {
			Toast.makeText(this, "请输入原密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(newPW)) {
			Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (newPW.length() < 6) {
			Toast.makeText(this, "密码长度需大于等于6!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!newPW.equals(confrmPW)) {
			Toast.makeText(this, "两次输入的新密码不符!", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!Tools.CheckPassWordStrong(newPW)) {
			Toast.makeText(this, "密码设置过于简单!", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgress(null, getString(R.string.loading_data), null, null, true);
		sendRequest(this, 1014, 0);
	}

	@Override
	public RemoteProcessCall getRequestContent(int type) {
		RemoteProcessCall remoteProcessCall = super.getRequestContent(type);
		if (type == 1014) {
			hs.put("OldPassword", oldPW);
			hs.put("NewPassword", newPW);
			requestPack.setAll("CRMIF.ChangePasswordJson", hs);

		}
		// For any type other than 1014, the pack is sent with only what the base call set.
		Params.put("RequestPack", requestPack.ToJsonString());
		remoteProcessCall.Params = Params;
		return remoteProcessCall;
	}

	@Override
	public WSIResultPack parseResponse(int type, Object response) {
		WSIResultPack resultPack = super.parseResponse(type, response);
		// The progress dialog is closed for every reply before the result is looked at.
		removeDialog(DIALOG_PROGRESS);
		if (resultPack.getReturn() < 0) {
			showError("提示", resultPack.getReturnInfo());
		} else if (type == 1014) {
			// 密码修改成功
			util.setStringValue("Password", "");
			// This runs only when Return is zero or positive, after the saved password has been
			// blanked.
			Toast.makeText(this, "密码修改成功!", Toast.LENGTH_SHORT).show();

			toLogin();
		}
		return null;
	}
}
