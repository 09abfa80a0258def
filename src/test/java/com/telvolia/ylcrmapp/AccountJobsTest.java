/*
 * Robolectric tests that drive the account screens end to end: registration with an SMS code,
 * password reset by SMS or voice call, password change, the entry screen's links and update check,
 * the about screen and logout, feedback, help and sharing the promoter QR code. Each test types
 * into views and clicks them, then waits with waitFor or next while the app's HTTP threads talk to
 * server. It finally checks either the screen or the rows server stored.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.ylcrmapp.component.DropDownDialog;
import com.telvolia.ylcrmapp.component.MyAlertDialog;
import com.telvolia.ylcrmapp.component.ShareDialog;
import com.telvolia.ylcrmapp.ui.AboutActivity;
import com.telvolia.ylcrmapp.ui.FeedBackActivity;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.HelperActivity;
import com.telvolia.ylcrmapp.ui.LoginActivity;
import com.telvolia.ylcrmapp.ui.LoginORegisterActivity;
import com.telvolia.ylcrmapp.ui.MoreActivity;
import com.telvolia.ylcrmapp.ui.PassWordModifyActivity;
import com.telvolia.ylcrmapp.ui.PromotorQRCodeActivity;
import com.telvolia.ylcrmapp.ui.RegisterActivity;
import com.telvolia.ylcrmapp.ui.RegisterCheckCodeActivity;
import com.telvolia.ylcrmapp.ui.ResetPWActivity;
import com.telvolia.ylcrmapp.ui.ResetPWGetCheckCodeActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.sharesdk.onekeyshare.OnekeyShare;

public class AccountJobsTest extends AppTest {

	/**
	 * Returns whichever dialog was shown last anywhere in the app, so the helpers act on the most
	 * recent one.
	 */
	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a row of the latest drop-down dialog. */
	private static void pick(int position) {
		ListView list = (ListView) dialog().findViewById(R.id.lst);
		// A null view, with the position passed as both index and id, still runs the list's
		// item-click listener for that row.
		list.performItemClick(null, position, position);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void registerThenSignInAsTheNewAccount() {
		click(launch(), R.id.register);
		RegisterCheckCodeActivity check = next(RegisterCheckCodeActivity.class);
		// The check-code screen signs in anonymously first, so the test waits until its AuthKey is
		// set before asking for a code.
		waitFor("anonymous sign-in", () -> !TextUtils.isEmpty(check.AuthKey));
		type(check, R.id.userNameET, "李店员");
		type(check, R.id.phoneNumET, "13800000003");
		click(check, R.id.verifyCodeBtn);
		// The toast shows the SMS request was answered, so server.lastCode can read the code just
		// sent to this number.
		waitForToast("短信已发送，请查收!");
		type(check, R.id.checksumET, server.lastCode("13800000003"));
		click(check, R.id.funBtn);
		RegisterActivity register = next(RegisterActivity.class);
		// The register screen receives the verified phone number as its login name.
		assertEquals("13800000003", text(register, R.id.loginName));
		type(register, R.id.userPwd, "lee2024");
		type(register, R.id.confirmUserPwd, "lee2024");
		click(register, R.id.funBtn);
		waitForToast("注册成功!");
		// After registering, the app goes through the login screen to the main tabs, so it signs
		// in as the new account.
		next(LoginActivity.class);
		next(HY_MainTabActivity.class);
		// The typed user name is stored as the account's real name, under the phone number as user
		// name.
		assertEquals("李店员", server.find("users", "UserName", "13800000003").get("RealName").getAsString());
	}

	/** Login screen → 忘记密码 → the code is sent to 13800000005 → the reset screen. */
	private static ResetPWActivity resetScreen() {
		click(launch(), R.id.btnResetPW);
		ResetPWGetCheckCodeActivity getCode = next(ResetPWGetCheckCodeActivity.class);
		type(getCode, R.id.phoneNumET, "13800000005");
		click(getCode, R.id.funBtn);
		return next(ResetPWActivity.class);
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneSignsIn() {
		ResetPWActivity reset = resetScreen();
		type(reset, R.id.verifyCode, server.lastCode("13800000005"));
		type(reset, R.id.userPwd, "new456");
		type(reset, R.id.confirmUserPwd, "new456");
		click(reset, R.id.funBtn);
		// A MyAlertDialog confirms the reset, and its OK button leads through the login screen to
		// the main tabs.
		waitFor("reset confirmed", () -> dialog() instanceof MyAlertDialog);
		clickInDialog(R.id.btn_OK);
		next(LoginActivity.class);
		next(HY_MainTabActivity.class);

		// On a fresh start, the seed's old password must now be refused.
		LoginActivity login = launch();
		type(login, R.id.user_name, "13800000005");
		type(login, R.id.user_pwd, "old123");
		click(login, R.id.login);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void resetCodeAlsoComesByVoiceCall() {
		click(resetScreen(), R.id.btn_getvoicecode);
		waitForToast("验证码将以语音电话方式通知您，请注意接听");
	}

	@Test
	public void wrongSmsCodeDoesNotResetThePassword() {
		ResetPWActivity reset = resetScreen();
		// Chooses a code that surely differs from the one sent: "222222" when the sent code is
		// "111111", otherwise "111111".
		String wrong = server.lastCode("13800000005").equals("111111") ? "222222" : "111111";
		type(reset, R.id.verifyCode, wrong);
		type(reset, R.id.userPwd, "new456");
		type(reset, R.id.confirmUserPwd, "new456");
		click(reset, R.id.funBtn);
		waitForToast("短信验证码错误!");
		// The stored password is still the seed's.
		assertEquals("old123", server.find("users", "UserName", "13800000005").get("Password").getAsString());
	}

	@Test
	public void changePasswordFromMoreThenSignInWithIt() throws Exception {
		// openModule opens the 更多 tab and taps its module, which is also named 更多.
		MoreActivity more = openModule(signIn(), "更多", "更多", MoreActivity.class);
		click(more, R.id.modifypwBtn);
		PassWordModifyActivity modify = next(PassWordModifyActivity.class);
		type(modify, R.id.oldPWET, PASSWORD);
		type(modify, R.id.newPWET, "abc456");
		type(modify, R.id.confirmNewPWET, "abc456");
		click(modify, R.id.submit);
		waitForToast("密码修改成功!");
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.user_name, USER);
		type(login, R.id.user_pwd, "abc456");
		click(login, R.id.login);
		next(HY_MainTabActivity.class);
	}

	@Test
	public void entryScreenOpensLoginRegisterResetAndFindsAnUpdate() throws Exception {
		LoginORegisterActivity entry = openModule(signIn(), "更多", "登录注册", LoginORegisterActivity.class);
		click(entry, R.id.mainLogin);
		// started() pops the next started intent, so each click's target is checked without
		// launching it.
		assertEquals(LoginActivity.class.getName(), started());
		click(entry, R.id.mainRegister);
		assertEquals(RegisterCheckCodeActivity.class.getName(), started());
		click(entry, R.id.mainForgetPasswd);
		assertEquals(ResetPWGetCheckCodeActivity.class.getName(), started());
		click(entry, R.id.mainCheckUpdate);
		// Checking for an update first shows a progress dialog.
		assertTrue(dialog().isShowing());
		// Robolectric's removeDialog forgets the managed dialog without dismissing it.
		waitFor("the current version's answer", () -> shadowOf(entry).getDialogById(BaseActivity.DIALOG_PROGRESS) == null);
		// Raising CRMAPKVersion in the server's config row to 27 makes the second check report a
		// newer version.
		server.table("config").get(0).addProperty("CRMAPKVersion", "27");
		click(entry, R.id.mainCheckUpdate);
		waitFor("update offer", () -> dialog() instanceof MyAlertDialog && dialog().isShowing());
		assertTrue(text(dialog().getWindow().getDecorView(), R.id.tv_message).startsWith("发现新版本"));
	}

	/** The class of the activity the app started last, left unlaunched. */
	private static String started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Overload for dialogs and list rows, which are searched from a root view instead of from an
	 * activity.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void moreShowsAboutAndLogsOut() throws Exception {
		MoreActivity more = openModule(signIn(), "更多", "更多", MoreActivity.class);
		click(more, R.id.aboutBtn);
		AboutActivity about = next(AboutActivity.class);
		// AboutActivity joins the app name, a space and the version string, which here shows
		// version 2.21.
		assertEquals("示例会员客户端 当前版本：2.21", text(about, R.id.app_name_ver_info_tv));
		click(more, R.id.btnExit);
		// Logging out finishes the screen. The last request served must be LogoutEx, and the saved
		// AuthKey must be empty.
		waitFor("logout", () -> more.isFinishing());
		assertEquals(Collections.singletonList("LogoutEx"), server.served().subList(server.served().size() - 1, server.served().size()));
		assertEquals("", more.util.getStringValue("AuthKey"));
	}

	@Test
	public void feedbackIsStoredUnderItsSubCategory() {
		HY_MainTabActivity main = signIn();
		click(main, R.id.ll_feedback);
		FeedBackActivity feedback = next(FeedBackActivity.class);
		// Clicks again on each pass until the categories have arrived and a DropDownDialog opens.
		waitFor("categories", () -> {
			click(feedback, R.id.ll_classify);
			return dialog() instanceof DropDownDialog;
		});
		pick(0);
		click(feedback, R.id.ll_classify2);
		pick(0);
		// First the first category, then its first sub-category, which reads 会员管理.
		assertEquals("会员管理", text(feedback, R.id.classify2));
		type(feedback, R.id.et_feedback, "希望会员列表能按积分排序");
		click(feedback, R.id.funBtn);
		waitFor("saved advice", () -> feedback.isFinishing());
		JsonObject advice = server.table("advices").get(0);
		// The advice is stored under the picked sub-category's code, 111 in the seed, together
		// with the typed text.
		assertEquals(111, advice.get("Classify").getAsInt());
		assertEquals("希望会员列表能按积分排序", advice.get("AdviceContent").getAsString());
	}

	@Test
	public void feedbackWithoutContentIsRefused() {
		HY_MainTabActivity main = signIn();
		click(main, R.id.ll_feedback);
		click(next(FeedBackActivity.class), R.id.funBtn);
		// The refusal comes at once, so the latest toast is read without waiting.
		assertEquals("请选择意见类型或填入正确内容", toast());
	}

	@Test
	public void helpListsQuestionsThatExpand() {
		HY_MainTabActivity main = signIn();
		click(main, R.id.ll_question);
		HelperActivity help = next(HelperActivity.class);
		ListView list = (ListView) help.findViewById(R.id.lv_list);
		// Waits until the adapter holds the two seeded questions.
		waitFor("questions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getView builds the first row outside the list. Tapping its ll_show part makes the
		// expandable area visible with the answer text.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("忘记密码怎么办？", text(row, R.id.tv_title));
		row.findViewById(R.id.ll_show).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.expandable).getVisibility());
		assertTrue(text(row, R.id.tv_detail).startsWith("在登录页点击忘记密码"));
	}

	@Test
	public void promoterQrCodeIsSharedWithItsScanLink() throws Exception {
		HY_MainTabActivity main = signIn();
		// with no URL yet the drawer asks for it again and hands it on when it arrives
		click(main, R.id.ll_weixin);
		// A one-element array lets the lambda hand the found intent out.
		Intent[] started = new Intent[1];
		// Each pass pops one started intent. Waiting ends when an intent targets
		// PromotorQRCodeActivity, and the intents popped before it are dropped.
		waitFor("QR code screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& started[0].getComponent().getClassName().equals(PromotorQRCodeActivity.class.getName()));
		// The QR image URL carries the promoter ID 11.
		String qrUrl = server.baseUrl() + "/web/PromotorQRCode.aspx?PromotorID=11";
		assertEquals(qrUrl, started[0].getStringExtra("QRTOURL"));
		// Launches the QR screen with exactly that intent, as Android would.
		PromotorQRCodeActivity qr = Robolectric.buildActivity(PromotorQRCodeActivity.class, started[0]).setup().get();
		waitFor("QR image", () -> ((android.widget.ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable() != null);
		click(qr, R.id.funBtn);
		waitFor("share dialog", () -> dialog() instanceof ShareDialog);
		clickInDialog(R.id.ll_wechat);
		// Sharing to WeChat hands OnekeyShare the QR image URL plus the scan-code page as its
		// link.
		assertEquals(qrUrl, OnekeyShare.lastShown.getImageUrl());
		assertEquals("http://crm-web.example/wx/MyScanCode.aspx?PromotorID=11", OnekeyShare.lastShown.getUrl());
		// the image shown encodes that link
		android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		// Reads every pixel of the shown image and decodes it with ZXing's QR reader. The decoded
		// text must equal the shared link.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		assertEquals(OnekeyShare.lastShown.getUrl(), new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());
	}
}
