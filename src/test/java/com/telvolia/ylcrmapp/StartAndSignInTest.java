/*
 * Runs the app under Robolectric from first launch through sign-in to the main screen and its
 * message poll, against the test CRM server held in `server`. Each test starts from launch() or
 * signIn(), acts through the click, type and dialog helpers, and checks the screen reached with
 * next(), the toast or latest dialog, and the ordered service codes in server.served(). Some tests
 * first change the server's tables or sessions, so what is checked is the app's answer to that
 * state. The poll tests call stopGetNewMsg() before getNewMsg(true) to start one poll they can
 * then wait on.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.IntefralRechargeActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylmc.R;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.telvolia.ylcrmapp.ui.LoadAppModuleListActivity;
import com.telvolia.ylcrmapp.ui.MoreActivity;
import com.telvolia.ylcrmapp.ui.WillLostActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;

public class StartAndSignInTest extends AppTest {

	@Test
	public void launchFetchesAndUnzipsTheOfflinePackage() {
		launch();
		// The offline web package is taken as fetched and unpacked once its index.html exists as a
		// file under external storage.
		File page = new File(Environment.getExternalStorageDirectory(), "Ylcrmapp/Web/offline/index.html");
		assertTrue(page.isFile());
		assertTrue(server.served().containsAll(java.util.Arrays.asList("GetOffLineVersionJson", "GetOffLineUpdateURLJson")));
	}

	@Test
	public void signInReachesTheMainScreen() {
		HY_MainTabActivity main = signIn();
		// The first eleven served codes must arrive in exactly this order, so adding, dropping or
		// reordering a startup or sign-in request breaks this assertion.
		assertEquals(java.util.Arrays.asList("GetOffLineVersionJson", "GetOffLineUpdateURLJson", "GetAttachmentDownloadURLJson",
				"ApplyAESEncryptKeyJson", "GetCRMAPKVersionJson", "GetWebSiteURLJson", "LoginEx", "GetAppMenuListJson",
				"GetActivityModuleListJson", "CacheBrowserRemoveJson", "Login_GetCurrentUserJson"), server.served().subList(0, 11));
		// Only collects and prints the menu names that got a tab; nothing here is asserted.
		StringBuilder tabs = new StringBuilder();
		for (com.google.gson.JsonObject menu : server.table("menus"))
			if (shadowOf(main.tabHost).getSpecByTag(menu.get("Name").getAsString()) != null)
				tabs.append(' ').append(menu.get("Name").getAsString());
		System.out.println("screens reached: InitActivity, LoginActivity, " + main.getClass().getSimpleName() + " with tabs" + tabs);
	}

	@Test
	public void rememberedPasswordSignsInAutomaticallyOnTheNextStart() {
		LoginActivity login = launch();
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, PASSWORD);
		click(login, R.id.cb_keepPwd);
		click(login, R.id.cb_loginauto);
		click(login, R.id.login);
		next(HY_MainTabActivity.class);
		// The second launch gets no typed input and no click on login; the kept password and the
		// auto-login box alone must fill the field and reach the main screen.
		LoginActivity again = launch();
		assertEquals(PASSWORD, ((android.widget.EditText) again.findViewById(R.id.user_pwd)).getText().toString());
		next(HY_MainTabActivity.class);
	}

	@Test
	public void emptyUserNameAndWrongPasswordAreRefused() {
		LoginActivity login = launch();
		type(login, R.id.user_name, "");
		click(login, R.id.login);
		// The empty user name is checked with toast() straight after the click, while the wrong
		// password below is awaited with waitForToast().
		assertEquals("请先输入用户名", toast());
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, "wrong");
		click(login, R.id.login);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void mainScreenShowsMenusModulesAndDrawer() throws Exception {
		HY_MainTabActivity main = signIn();
		// one tab per menu but menu 1
		for (com.google.gson.JsonObject menu : server.table("menus"))
			if (menu.get("ID").getAsInt() != 1)
				assertTrue(menu.toString(), shadowOf(main.tabHost).getSpecByTag(menu.get("Name").getAsString()) != null);
		assertTrue(shadowOf(main.tabHost).getSpecByTag("登录") == null);
		Activity list = openTab(main, "更多");
		assertTrue(list instanceof LoadAppModuleListActivity);
		waitFor("module counts", () -> server.served().contains("GetModuleMsgCountJson"));
		GridView grid = (GridView) list.findViewById(R.id.gv_menu);
		// The 更多 tab's module grid must hold exactly three items once the module counts have been
		// requested.
		assertEquals(3, grid.getAdapter().getCount());
		// a module's badge shows the server's count for it: the pending visits
		Activity visits = openTab(main, "服务");
		// Pending visits are the services rows with DisposeState 1; the badge on the 服务 grid's
		// first item must show that count as text, e.g. "2" for two such rows.
		String pending = String.valueOf(server.where("services", "DisposeState", 1).size());
		waitFor("visit count", () -> pending.equals(((TextView) ((GridView) visits.findViewById(R.id.gv_menu)).getAdapter()
				.getView(0, null, (GridView) visits.findViewById(R.id.gv_menu)).findViewById(R.id.bt_MessageCount)).getText().toString()));
		// Clicking the first module of the 更多 grid must start MoreActivity, read from the next
		// started intent.
		grid.performItemClick(null, 0, 0);
		assertEquals(MoreActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The person button opens the drawer; the exit row being shown proves it opened.
		click(main, R.id.ibt_peron);
		assertTrue(main.findViewById(R.id.ll_exit).isShown());
		click(main, R.id.ll_clearcache);
		waitForToast("缓存清除完成");
		click(main, R.id.ll_exit);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.neirong);
		assertEquals("确定退出吗？", message.getText().toString());
		// Confirming the exit dialog must finish the main screen.
		clickInDialog(R.id.btnPositive);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeButtonAsksThenReturnsToTheMainScreen() throws Exception {
		IntefralRechargeActivity recharge = openModule(signIn(), "积分", "积分充值", IntefralRechargeActivity.class);
		click(recharge, R.id.toHomeBtn);
		assertEquals("确定回到首页?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
		clickInDialog(R.id.btn_OK);
		next(HY_MainTabActivity.class);
		assertTrue(recharge.isFinishing());
	}

	@Test
	public void heartbeatAfterTheSessionEndsReturnsToLogin() {
		signIn();
		// Ending the server's sessions makes the next authenticated call answer -100, which the
		// poll below must turn into a return to login.
		server.expireSessions();
		MCApplication app = MCApplication.getInstance();
		app.stopGetNewMsg();
		app.getNewMsg(true);
		LoginActivity login = next(LoginActivity.class);
		assertEquals("登录超时，请重新登录", toast());
		// Going back to login must also clear the stored AuthKey.
		assertEquals("", new com.telvolia.ylcrmapp.util.SharePreferenceUtil(login, "MCSPreferences").getStringValue("AuthKey"));
	}

	@Test
	public void heartbeatNetworkErrorKeepsTheAppRunning() throws Exception {
		HY_MainTabActivity main = signIn();
		waitFor("answers", AppTest::answered);
		MCApplication app = MCApplication.getInstance();
		// the network drops the poll's connection
		try (java.net.ServerSocket dropping = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
			// A 20 ms accept timeout makes each waitFor check fail fast and retry until the
			// request arrives; accepting and closing then drops the connection.
			dropping.setSoTimeout(20);
			app.stopGetNewMsg();
			app.getNewMsg(true);
			waitFor("the poll's request", () -> {
				try {
					dropping.accept().close();
					return true;
				} catch (java.io.IOException e) {
					return false;
				}
			});
		} finally {
			// Runs even if the wait fails, so later requests reach the server again.
			server.useAsProxy();
		}
		waitFor("the poll's error", AppTest::answered);
		assertFalse(main.isFinishing());
		// back on the network, the next poll reaches the server
		int polls = java.util.Collections.frequency(server.served(), "Login_GetNewMsgJson");
		app.stopGetNewMsg();
		app.getNewMsg(true);
		waitFor("next poll", () -> java.util.Collections.frequency(server.served(), "Login_GetNewMsgJson") > polls);
	}

	@Test
	public void heartbeatWarnsOfMembersAboutToBeLost() {
		signIn();
		MCApplication app = MCApplication.getInstance();
		app.stopGetNewMsg();
		app.getNewMsg(true);
		// The dialog is matched by its message text, one member about to be lost, as other dialogs
		// may be the latest one first.
		waitFor("will-lost dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
				&& "您有1个会员即将流失！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
		clickInDialog(R.id.btn_OK);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WillLostActivity.class.getName(), started.getComponent().getClassName());
		// The will-lost screen is expected to start with getLocal set to true.
		assertTrue(started.getBooleanExtra("getLocal", false));
	}

	@Test
	public void newerVersionOffersUpdateAndRefusesAForeignPackage() {
		// Raising the server's CRMAPKVersion in config makes the app offer an update during the
		// login started below.
		server.table("config").get(0).addProperty("CRMAPKVersion", "27");
		LoginActivity login = launch();
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, PASSWORD);
		click(login, R.id.login);
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null
				&& "软件升级".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
		clickInDialog(R.id.btn_OK);
		waitFor("refusal", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
				&& "安装包校验失败，请稍后重试".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
		assertTrue(server.served().contains("GetCRMAPKUpdateURLJson"));
		// Sign-in itself is never requested, as the update offer stops the login before LoginEx.
		assertTrue(!server.served().contains("LoginEx"));
	}
}
