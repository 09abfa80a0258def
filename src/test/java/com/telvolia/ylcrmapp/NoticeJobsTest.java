/*
 * Drives the notice, home-page, web-page and offline screens end to end under Robolectric, signing
 * in through the inherited AppTest helpers and checking both the views and what the server
 * recorded. The static helpers read the started-activity queue, the notice list rows and the
 * WebView inside a hosting screen, and PointsJobsTest reuses js, started and lastUrl. js plays the
 * page's side of the MCSAPPIF bridge on its own thread, then runs the main Looper so the bridge's
 * posted UI work lands before the assertions. The @After hook waits for running HttpThread
 * requests so their answers can't spill into the next test.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.ylcrmapp.http.HttpThread;
import com.telvolia.ylcrmapp.hybrid.JavaScriptInterface;
import com.telvolia.ylcrmapp.hybrid.MCWebView;
import com.telvolia.ylcrmapp.model.Customer;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.ui.HY_MainLoadURLActivity;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.LoadURLActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylcrmapp.ui.MainInfoActivity;
import com.telvolia.ylcrmapp.ui.MemberQueryActivity;
import com.telvolia.ylcrmapp.ui.NT_NoticeDetailBaseHttpActivity;
import com.telvolia.ylcrmapp.ui.NT_NoticeListBaseHttpActivity;
import com.telvolia.ylcrmapp.ui.OffilineLoadURLActivity;
import com.telvolia.ylcrmapp.ui.RosterStatisticsActivity;
import com.telvolia.ylcrmapp.util.SharePreferenceUtil;
import com.telvolia.ylmc.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class NoticeJobsTest extends AppTest {

	/** Lets the requests still on their way be answered in this test, not in the next one. */
	@After
	public void answerPendingRequests() {
		// Polls until no live HttpThread remains, since a request still running would otherwise
		// post its answer while the next test's activities are up.
		waitFor("pending requests", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof HttpThread && t.isAlive()));
		// The finished threads may have posted callbacks to the main Looper, and idling runs them
		// now rather than leaving them queued.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Finds the next activity the app started (without launching it). */
	static Intent started(Class<?> type) {
		// Matches on the fully qualified class name, which is what getName returns and what an
		// explicit intent's component holds.
		return started(type.getName());
	}

	/** The next started intent for that class name, or with that action. */
	static Intent started(String what) {
		Intent i;
		// Each poll removes an intent from the application's started-activity queue, so intents
		// passed over while looking for a match are dropped and no later call can find them.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(what))
				return i;
		// The queue ran empty without a match, which fails the test.
		throw new AssertionError("not started: " + what);
	}

	static ListView notices(NT_NoticeListBaseHttpActivity list) {
		ListView lv = (ListView) list.findViewById(R.id.lv_notice);
		// The list arrives from the server asynchronously, so an empty adapter means the request
		// hasn't been answered yet.
		waitFor("notice list", () -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	static TextView topic(ListView lv, int i) {
		// Passing null as the convertView makes the adapter inflate a fresh row, so the returned
		// TextView shows the current data for position i.
		return (TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_Topic);
	}

	/**
	 * The page's call into the bridge, as the WebView makes it: only through an @JavascriptInterface method,
	 * on the WebView's own bridge thread, which has no Looper.
	 */
	static void js(Activity host, String callType, String toast, String controlId, String callback) throws Exception {
		MCWebView web = webView(host);
		// The object registered on the WebView under the name MCSAPPIF, the one the page calls.
		Object bridge = shadowOf(web).getJavascriptInterface("MCSAPPIF");
		java.lang.reflect.Method m = JavaScriptInterface.class.getMethod("JsCall", String.class, String.class, String.class, String.class);
		// Fails if JsCall loses its annotation, because a real WebView would then hide it from the
		// page even though plain Java could still call it.
		assertTrue("JsCall is not reachable from the page", m.isAnnotationPresent(JavascriptInterface.class));
		// A one-slot array lets the lambda hand its exception back to the test thread.
		Exception[] failed = {null};
		Thread javaBridge = new Thread(() -> {
			try {
				// Method.invoke wraps whatever JsCall throws in an InvocationTargetException, and
				// that wrapper is what gets rethrown below.
				m.invoke(bridge, callType, toast, controlId, callback);
			} catch (Exception e) {
				failed[0] = e;
			}
		}, "JavaBridge");
		javaBridge.start();
		// Joining keeps the call synchronous, so the bridge thread has finished before the main
		// Looper is idled.
		javaBridge.join();
		if (failed[0] != null)
			throw failed[0];
		// Work the bridge posted to the UI thread, such as dialogs, title changes and loadUrl
		// calls, only runs once the main Looper is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static MCWebView webView(Activity host) {
		android.view.ViewGroup main = (android.view.ViewGroup) host.findViewById(R.id.ll_main);
		// The WebView is taken as the first child of ll_main, so anything placed before it in that
		// layout makes this cast fail.
		return (MCWebView) main.getChildAt(0);
	}

	static String lastUrl(Activity host) {
		// The shadow records the latest loadUrl string, including the javascript: callbacks the
		// activity sends back to the page.
		return shadowOf(webView(host)).getLastLoadedUrl();
	}

	static String title(Activity host) {
		return ((TextView) host.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void noticesListSearchOpenMarkReadAndShare() throws Exception {
		HY_MainTabActivity main = signIn();
		NT_NoticeListBaseHttpActivity list = openModule(main, "更多", "公告", NT_NoticeListBaseHttpActivity.class);
		ListView lv = notices(list);
		// Three notices are listed; row 0 shows red and row 2 black, and the read-state link is
		// confirmed below, where the opened notice turns black.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("积分兑换规则调整", topic(lv, 0).getText().toString());
		assertEquals(Color.RED, topic(lv, 0).getCurrentTextColor());
		assertEquals(Color.BLACK, topic(lv, 2).getCurrentTextColor());
		// search by keyword
		click(list, R.id.ll_search);
		type(list, R.id.et_key, "促销");
		click(list, R.id.queryBtn);
		assertEquals(1, lv.getCount());
		assertEquals("周末门店促销活动", topic(lv, 0).getText().toString());
		// open it: marked read
		lv.performItemClick(null, 0, 0);
		NT_NoticeDetailBaseHttpActivity detail = next(NT_NoticeDetailBaseHttpActivity.class);
		assertEquals("周末门店促销活动", ((TextView) detail.findViewById(R.id.txt_topic)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.detail_webView)).getLastLoadDataWithBaseURL().data.contains("满减"));
		waitFor("SetHasReadJson", () -> server.served().contains("SetHasReadJson"));
		// share: copy the link
		click(detail, R.id.funBtn);
		waitFor("share dialog", () -> ShadowDialog.getLatestDialog() instanceof com.telvolia.ylcrmapp.component.ShareDialog);
		clickInDialog(R.id.ll_copy);
		assertEquals("已成功复制链接", toast());
		ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(server.baseUrl() + "/web/NoticeShare.aspx?id=2", cm.getText().toString());
		// back on the list (onStart fetches it again): shown as read
		new android.app.Instrumentation().callActivityOnStart(list);
		waitFor("list again", () -> lv.getCount() == 3);
		assertEquals("周末门店促销活动", topic(lv, 1).getText().toString());
		assertEquals(Color.BLACK, topic(lv, 1).getCurrentTextColor());
	}

	@Test
	public void searchThatFindsNothingSaysSo() {
		HY_MainTabActivity main = signIn();
		// openModule throws a checked exception and this method declares none, so it is rethrown
		// as an AssertionError.
		NT_NoticeListBaseHttpActivity list = null;
		try {
			list = openModule(main, "更多", "公告", NT_NoticeListBaseHttpActivity.class);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ListView lv = notices(list);
		click(list, R.id.ll_search);
		type(list, R.id.et_key, "停车");
		click(list, R.id.queryBtn);
		assertEquals("未找到与停车相关公告", toast());
		assertEquals(0, lv.getCount());
	}

	@Test
	public void searchBeforeTheListArrivesWaitsForIt() throws Exception {
		// the server holds the list's answer until the search has been tapped
		java.util.Map<String, crmserver.CrmServer.Handler> handlers = org.robolectric.util.ReflectionHelpers.getField(server, "handlers");
		crmserver.CrmServer.Handler real = handlers.get("GetMyNoticeListJson");
		java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
		server.on("GetMyNoticeListJson", c -> {
			// Blocks the server's handling of the request until the test counts the latch down, so
			// the list stays unanswered while the search is tapped.
			tapped.await();
			real.handle(c);
		});
		try {
			NT_NoticeListBaseHttpActivity list = openModule(signIn(), "更多", "公告", NT_NoticeListBaseHttpActivity.class);
			click(list, R.id.ll_search);
			click(list, R.id.queryBtn);
			// With the answer held back the list is still empty, and tapping query must neither
			// fail nor fill it.
			assertEquals(0, ((ListView) list.findViewById(R.id.lv_notice)).getCount());
			tapped.countDown();
			// Once released, the held answer arrives and all three notices are shown despite the
			// earlier query.
			assertEquals(3, notices(list).getCount());
		} finally {
			// Counting down again has no effect on a latch already at zero, and it releases the
			// handler if an assertion failed first; the real handler is put back for later tests.
			tapped.countDown();
			server.on("GetMyNoticeListJson", real);
		}
	}

	@Test
	public void homePageShowsUnreadBannerShortcutsAndLogsOut() throws Exception {
		HY_MainTabActivity main = signIn();
		MainInfoActivity home = (MainInfoActivity) openTab(main, "首页");
		TextView banner = (TextView) home.findViewById(R.id.noticeMsg);
		// The banner stays hidden until the unread count has come back.
		waitFor("unread banner", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals("您有2条通知未读！", banner.getText().toString());
		banner.performClick();
		// Tapping the banner starts the main tab screen with the show extra set to 4, and the 0
		// here is only the default when the extra is absent.
		assertEquals(4, started(HY_MainTabActivity.class).getIntExtra("show", 0));
		click(home, R.id.memberQueryBtn);
		started(MemberQueryActivity.class);
		click(home, R.id.bt_changepassword);
		started(com.telvolia.ylcrmapp.ui.PassWordModifyActivity.class);
		click(home, R.id.logoutBtn);
		waitFor("logout", () -> home.isFinishing());
		assertTrue(server.served().contains("LogoutEx"));
		// Logging out leaves the stored AuthKey as an empty string.
		assertEquals("", new SharePreferenceUtil(home, "MCSPreferences").getStringValue("AuthKey"));
	}

	@Test
	public void homePageShowsTheMarkedHomeNoticeElseTheImage() throws Exception {
		// A copy of notice 1 under ID 4, flagged as the home notice, adds one more unread notice,
		// so the banner count goes from 2 to 3.
		JsonObject notice = server.find("notices", "ID", 1).deepCopy();
		notice.addProperty("ID", 4);
		notice.addProperty("Content", "<p>会员日全场双倍积分。</p>");
		notice.addProperty("IsHomeNotice", true);
		// The table keeps this same JsonObject, so changing notice below also changes what the
		// server answers.
		server.table("notices").add(notice);
		MainInfoActivity home = (MainInfoActivity) openTab(signIn(), "首页");
		TextView banner = (TextView) home.findViewById(R.id.noticeMsg);
		WebView top = (WebView) home.findViewById(R.id.topNoticeTV);
		waitFor("unread banner", () -> banner.getVisibility() == View.VISIBLE);
		assertEquals("您有3条通知未读！", banner.getText().toString());
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.topIV).getVisibility());
		assertEquals("<p>会员日全场双倍积分。</p>", shadowOf(top).getLastLoadDataWithBaseURL().data);
		// none marked: the image, and the banner
		notice.addProperty("IsHomeNotice", false);
		// onStart fetches the home data again, and with no notice flagged the image replaces the
		// WebView.
		new android.app.Instrumentation().callActivityOnStart(home);
		waitFor("image", () -> home.findViewById(R.id.topIV).getVisibility() == View.VISIBLE);
		// Waits for every answer so the WebView's visibility and the banner are checked after the
		// last response rather than between two.
		waitFor("answers", AppTest::answered);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals("您有3条通知未读！", banner.getText().toString());
	}

	@Test
	public void webModulePageCallsTheApp() throws Exception {
		HY_MainTabActivity main = signIn();
		LoadURLActivity page = openModule(main, "统计", "会员活动", LoadURLActivity.class);
		assertEquals("会员活动", title(page));
		assertTrue(lastUrl(page).startsWith(server.baseUrl() + "/web/AppSwitch.aspx?titleinfo="));
		assertTrue(lastUrl(page).contains("'MiddleTitle':'会员活动'") && lastUrl(page).contains("&PageID=131&AuthKey="));
		js(page, "SETMIDDLETITLE", "会员详情", "", "");
		assertEquals("会员详情", title(page));
		js(page, "SETCUSTOMER", "{\"ID\":1001,\"RealName\":\"李会员\",\"Mobile\":\"13900000001\"}", "", "");
		// Setting a customer shows the bottom bar and stores the customer in the MCSPreferences
		// file under the key CU.
		assertEquals(View.VISIBLE, page.findViewById(R.id.bottombar).getVisibility());
		assertEquals("李会员", ((Customer) new SharePreferenceUtil(page, "MCSPreferences").GetObjectValue("CU")).getRealName());
		// Counting shown dialogs, rather than checking the latest one, proves that SHOWPROGRESS
		// opened a new dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		js(page, "SHOWPROGRESS", "", "", "");
		assertTrue(ShadowDialog.getShownDialogs().size() > shown);
		js(page, "SHOWCONFIRMMSG", "确认提交？", "btnSave", "onConfirm");
		clickInDialog(R.id.btn_OK);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The confirmation goes back as a javascript: URL naming the control and 'true'.
		assertEquals("javascript:onConfirm('btnSave','true')", lastUrl(page));
		js(page, "GETDATE", "2024-03-05", "txtDate", "onDate");
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2024, picker.getDatePicker().getYear());
		// DatePicker months are zero-based, so month 3 is April and the callback receives
		// 2024-04-09.
		picker.updateDate(2024, 3, 9);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("javascript:onDate('txtDate','2024-04-09')", lastUrl(page));
		js(page, "SCAN", "0", "txtCode", "onScan");
		Intent scan = started(CaptureActivity.class);
		// The scanner's result carries the code in the ponitcode extra, which reaches the page
		// through onScan.
		shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ponitcode", "6901234567892"));
		assertEquals("javascript:onScan('txtCode','6901234567892')", lastUrl(page));
		js(page, "CLOSE", "", "", "");
		assertTrue(page.isFinishing());
	}

	@Test
	public void tabWebPageShowsMessagesRefreshesAndAsksForLogin() throws Exception {
		HY_MainTabActivity main = signIn();
		HY_MainLoadURLActivity page = (HY_MainLoadURLActivity) openTab(main, "活动");
		// The tab page's URL is the base URL plus AppSwitch.aspx with PageID 130 and a non-empty
		// AuthKey; quoting keeps the ? and dots literal in the pattern.
		assertTrue(lastUrl(page).matches(java.util.regex.Pattern.quote(server.baseUrl() + "/web/AppSwitch.aspx?PageID=130&AuthKey=") + ".+"));
		js(page, "SHOWMSG", "保存成功", "", "onMsg");
		assertEquals("保存成功", toast());
		// After the toast, SHOWMSG answers the callback with '0'.
		assertEquals("javascript:onMsg('0')", lastUrl(page));
		js(page, "SHOWLONGTOAST", "已收藏", "", "");
		assertEquals("已收藏", toast());
		js(page, "REFRESH", "", "", "");
		// REFRESH takes effect on resume: calling onResume causes exactly one reload of the
		// WebView.
		new android.app.Instrumentation().callActivityOnResume(page);
		assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
		js(page, "SHOWLOGIN", "", "", "");
		started(LoginActivity.class);
	}

	@Test
	public void offlinePageOpensFromLoginAndReportsTheSentSms() throws Exception {
		LoginActivity login = launch();
		click(login, R.id.bt_offline);
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		OffilineLoadURLActivity page = next(OffilineLoadURLActivity.class);
		File index = new File(Environment.getExternalStorageDirectory(), "Ylcrmapp/Web/offline/index.html");
		// The offline page is loaded from Ylcrmapp/Web/offline/index.html on external storage, and
		// the file has to exist there.
		assertEquals("file://" + index.getAbsolutePath(), lastUrl(page));
		assertTrue(index.isFile());
		// the page's alert() shows through MCSChromeClient
		boolean[] confirmed = {false};
		// Calls the chrome client's alert handler directly; the JsResult's listener sets confirmed
		// only when the dialog's OK confirms the result.
		shadowOf(webView(page)).getWebChromeClient().onJsAlert(webView(page), lastUrl(page), "请先登录", new JsResult(r -> confirmed[0] = true));
		clickInDialog(R.id.btn_OK);
		assertTrue(confirmed[0]);
		js(page, "SendShortMessage", "BD 123456", "10690000", "onSms");
		// SendShortMessage opens the SMS app through ACTION_SENDTO with an smsto: URI built from
		// the number passed as controlId.
		Intent sms = started(Intent.ACTION_SENDTO);
		assertEquals(Uri.parse("smsto:10690000"), sms.getData());
		// Inserts the row the SMS app would write for a sent message, type 2, with the same
		// address and body the page asked for.
		ContentValues sent = new ContentValues();
		sent.put("address", "10690000");
		sent.put("date", System.currentTimeMillis());
		sent.put("type", 2);
		sent.put("body", "BD 123456");
		page.getContentResolver().insert(Uri.parse("content://sms"), sent);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The page is told with '1' that the message went out.
		assertEquals("javascript:onSms('1')", lastUrl(page));
	}

	/** The phone's SMS store (content://sms): rows by address, and a change notice on insert. */
	public static class SmsProvider extends ContentProvider {
		/**
		 * Column order of every row; insert builds its Object[] in this same order, so query can
		 * add rows unchanged.
		 */
		static final String[] COLUMNS = {"_id", "address", "date", "type", "body"};
		/**
		 * Rows live only in this provider instance and start empty.
		 */
		final java.util.List<Object[]> rows = new java.util.ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(COLUMNS);
			// With selection args, only rows whose address equals the first arg are kept; the
			// selection string itself is ignored, and null args return every row.
			for (Object[] row : rows)
				if (args == null || args[0].equals(row[1]))
					c.addRow(row);
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// IDs run 1, 2, 3 by row count, which stays unique because delete never removes rows.
			int id = rows.size() + 1;
			rows.add(new Object[] {id, v.get("address"), v.get("date"), v.get("type"), v.get("body")});
			Uri row = Uri.withAppendedPath(uri, String.valueOf(id));
			getContext().getContentResolver().notifyChange(row, null);
			return row;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void rosterStatisticsModuleOpens() throws Exception {
		RosterStatisticsActivity roster = openModule(signIn(), "统计", "花名册统计", RosterStatisticsActivity.class);
		// Only checks that the screen opens and doesn't finish itself straight away.
		assertFalse(roster.isFinishing());
	}
}
