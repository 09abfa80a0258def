package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;

import java.io.File;

public class StartAndSignInTest extends AppTest {

	@Test
	public void launchFetchesAndUnzipsTheOfflinePackage() {
		launch();
		File page = new File(Environment.getExternalStorageDirectory(), "Ylcrmapp/Web/offline/index.html");
		assertTrue(page.isFile());
		assertTrue(server.served().containsAll(java.util.Arrays.asList("GetOffLineVersionJson", "GetOffLineUpdateURLJson")));
	}

	@Test
	public void signInReachesTheMainScreen() {
		HY_MainTabActivity main = signIn();
		assertEquals(java.util.Arrays.asList("GetOffLineVersionJson", "GetOffLineUpdateURLJson", "GetAttachmentDownloadURLJson",
				"ApplyAESEncryptKeyJson", "GetCRMAPKVersionJson", "GetWebSiteURLJson", "LoginEx", "GetAppMenuListJson",
				"GetActivityModuleListJson", "CacheBrowserRemoveJson", "Login_GetCurrentUserJson"), server.served().subList(0, 11));
		System.out.println("screens reached: InitActivity, LoginActivity, " + main.getClass().getSimpleName() + " with tabs " + main.tabHost.getTabWidget().getTabCount());
	}

	@Test
	public void emptyUserNameAndWrongPasswordAreRefused() {
		LoginActivity login = launch();
		type(login, R.id.user_name, "");
		click(login, R.id.login);
		assertEquals("请先输入用户名", toast());
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, "wrong");
		click(login, R.id.login);
		waitForToast("用户名或密码错误");
	}
}
