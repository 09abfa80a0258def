/*
 * End-to-end Robolectric tests of the member module, each starting from signIn() and opening a
 * screen with openModule. They cover registering members with SMS or voice codes, looking members
 * up and editing them, expired sessions, paged member lists, the invited, will-lost and exchange
 * lists, statistics, tag forms, hospital lists and purchases. The static helpers read view text,
 * pick dialog rows and dates, scroll a list to its end, and count the staff user's seed customers,
 * so expected counts follow server's data instead of fixed numbers.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.ylcrmapp.ui.*;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MemberJobsTest extends AppTest {

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same as the activity overload, but searches the dialog's own views.
	 */
	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Picks a row of the latest list dialog (ChoiceItemDialog, DropDownDialog). */
	static void pick(int position) {
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
		// A null view, with the position as both index and id, still runs the list's item-click
		// listener.
		list.performItemClick(null, position, position);
	}

	/** Sets the date of the latest date picker and confirms it. */
	static void pickDate(int year, int month, int day) {
		// DatePickerDialog months are zero-based, so (2025, 2, 15) means 15 March 2025.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		// Confirming through the positive button hands the date to the screen's listener. Idling
		// the main looper then runs anything queued on the main thread.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static int rows(android.app.Activity a) {
		ListView list = (ListView) a.findViewById(R.id.member_list);
		// The loading footer counts as an adapter item, so it is subtracted. A list with no
		// adapter yet has 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** Scrolls a list to its end, as the user's fling does. */
	static void scrollToEnd(android.app.Activity a) {
		ListView list = (ListView) a.findViewById(R.id.member_list);
		// A 100000-pixel-high layout places every row on screen, so the last row counts as
		// visible.
		list.layout(0, 0, 480, 100000);
		// The screen's scroll listener sits in ListView's private mOnScrollListener field. Sending
		// it SCROLL_STATE_IDLE mimics the end of a fling.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** How many of the staff user's customers the seed holds that pass the test. */
	static int mine(java.util.function.Predicate<JsonObject> test) {
		int n = 0;
		// Counts the seed customers with StaffID 1 that pass the test, so expected counts follow
		// the seed data.
		for (JsonObject c : server.where("customers", "StaffID", 1))
			if (test.test(c))
				n++;
		return n;
	}

	static String date(JsonObject c, String field) {
		// A missing field reads as "", which compareTo sorts before any date and which passes
		// isEmpty.
		return c.has(field) ? c.get(field).getAsString() : "";
	}

	static int served(String code) {
		int n = 0;
		// Counts how many requests with the given name the server has served so far.
		for (String s : server.served())
			if (s.equals(code))
				n++;
		return n;
	}

	static MemberInfoActivity queryByMobile(MemberQueryActivity query, String mobile) {
		type(query, R.id.phoneNumET, mobile);
		click(query, R.id.queryBtn);
		return next(MemberInfoActivity.class);
	}

	@Test
	public void voiceCallReadsTheSentCode() throws Exception {
		AddMemberCheckCodeActivity check = openModule(signIn(), "会员", "帮注册", AddMemberCheckCodeActivity.class);
		type(check, R.id.phoneNumET, "13900009999");
		click(check, R.id.verifyCodeBtn);
		// Waits until a code exists for the number and no request is still on its way.
		waitFor("code sent", () -> server.lastCode("13900009999") != null && answered());
		// Moves the main looper's clock 31 seconds ahead, running anything posted with a delay up
		// to then, before the voice-call button is clicked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
		click(check, R.id.btn_getvoicecode);
		waitForToast(check.getString(R.string.msg_voicecode));
	}

	@Test
	public void addMemberWithCodeAndCity() throws Exception {
		AddMemberCheckCodeActivity check = openModule(signIn(), "会员", "帮注册", AddMemberCheckCodeActivity.class);
		type(check, R.id.phoneNumET, "13900009999");
		click(check, R.id.verifyCodeBtn);
		waitFor("code sent", () -> server.lastCode("13900009999") != null && answered());
		type(check, R.id.checkCodeET, server.lastCode("13900009999"));
		click(check, R.id.funBtn);
		AddMemberActivity add = next(AddMemberActivity.class);
		// Reads the screen's private productData and datalist fields to wait until both the
		// products and the feed modes have loaded.
		waitFor("products and feed modes", () -> ReflectionHelpers.getField(add, "productData") != null && !((java.util.List<?>) ReflectionHelpers.getField(add, "datalist")).isEmpty());
		assertEquals("13900009999", text(add, R.id.customerPhone));
		type(add, R.id.customerName, "新妈妈");
		type(add, R.id.babyName, "小宝");
		click(add, R.id.babyBirthday);
		pickDate(2025, 2, 15);
		click(add, R.id.registerProductSpinner);
		// Picks the second product row; the customer saved below holds product 302.
		pick(1);
		click(add, R.id.FeedModeSpinner);
		pick(0);
		click(add, R.id.provinceSpiner);
		Dialog city = ShadowDialog.getLatestDialog();
		Spinner area = (Spinner) city.findViewById(R.id.areaSpiner);
		// Waits until the area spinner is enabled and has an adapter, that is, until the areas for
		// the city have arrived.
		waitFor("areas", () -> area.isEnabled() && area.getAdapter() != null);
		area.setSelection(1);
		// OK is clicked on each pass until the dialog closes, which happens once the area choice
		// is accepted.
		waitFor("area picked", () -> { city.findViewById(R.id.btn_OK).performClick(); return !city.isShowing(); });
		// The field shows province, city and area joined by spaces, and the city code saved for
		// the customer is 110102.
		assertEquals("北京市 北京城区 西城区", text(add, R.id.provinceSpiner));
		click(add, R.id.funBtn);
		waitForToast("增加新客户成功!");
		JsonObject added = server.find("customers", "Mobile", "13900009999");
		assertEquals("新妈妈", added.get("RealName").getAsString());
		assertEquals(110102, added.get("OfficialCity").getAsInt());
		assertEquals(302, added.get("CollectProduct").getAsInt());
		// then the member's rebind QR code is drawn for the new mobile
		com.telvolia.ylcrmapp.ui.PromotorQRCodeActivity qr = next(com.telvolia.ylcrmapp.ui.PromotorQRCodeActivity.class);
		// The intent that opens the QR screen carries a rebind URL ending in the new member's
		// mobile.
		assertTrue(qr.getIntent().getStringExtra("AutoRebindURL").endsWith("?mobile=13900009999"));
		waitFor("member QR code", () -> ((android.widget.ImageView) qr.findViewById(R.id.iv_cucode)).getDrawable() != null);
	}

	@Test
	public void queryByMobileAndByConditions() throws Exception {
		MemberQueryActivity query = openModule(signIn(), "会员", "会员查询", MemberQueryActivity.class);
		// a member who has bought nothing yet: the points tab shows no first buy
		MemberInfoActivity info = queryByMobile(query, "13900003011");
		// Name and points can arrive separately, so the wait needs both, with the points shown as
		// 0.
		waitFor("member shown", () -> text(info, R.id.customerName).equals("冯丽") && text(info, R.id.balancePoints).equals("0"));
		// A member with no first buy shows an empty first-buy date.
		assertEquals("", text(info, R.id.firstBuyDate));
		// Clearing the mobile makes the advanced query filter by points from 3000 instead, and
		// three seed members qualify.
		type(query, R.id.phoneNumET, "");
		type(query, R.id.intefralFromET, "3000");
		click(query, R.id.advancedQueryBtn);
		MyMemberActivity list = next(MyMemberActivity.class);
		assertEquals(3, rows(list));
	}

	@Test
	public void editMemberShowsOnNextRead() throws Exception {
		MemberQueryActivity query = openModule(signIn(), "会员", "会员查询", MemberQueryActivity.class);
		MemberInfoActivity info = queryByMobile(query, "13900003001");
		// Area and points can fill in after the name, so both are awaited before editing.
		waitFor("address and points", () -> text(info, R.id.areaSpiner).equals("东城区") && text(info, R.id.balancePoints).startsWith("6500"));
		assertEquals("王一", text(info, R.id.customerName));
		// Ticking the edit box makes the fields editable. Picking the second area row then changes
		// 东城区 to 西城区.
		click(info, R.id.editCheckBox);
		type(info, R.id.customerName, "王一一");
		click(info, R.id.areaSpiner);
		pick(1);
		click(info, R.id.confirmCommit);
		waitForToast("会员资料修改成功!");
		// A fresh query reads the saved values back from the server.
		MemberInfoActivity again = queryByMobile(query, "13900003001");
		waitFor("edit shown", () -> text(again, R.id.customerName).equals("王一一") && text(again, R.id.areaSpiner).equals("西城区"));
	}

	@Test
	public void profileEditWithAnExpiredSessionGoesToLogin() throws Exception {
		MemberQueryActivity query = openModule(signIn(), "会员", "会员查询", MemberQueryActivity.class);
		MemberInfoActivity info = queryByMobile(query, "13900003001");
		// answered() ensures no request is still in flight when the sessions are expired.
		waitFor("member shown", () -> text(info, R.id.areaSpiner).equals("东城区") && answered());
		click(info, R.id.editCheckBox);
		type(info, R.id.customerName, "王一一");
		server.expireSessions();
		// The commit runs under an expired session, so the app goes to the login screen and the
		// stored name stays 王一.
		click(info, R.id.confirmCommit);
		next(LoginActivity.class);
		assertEquals("王一", server.find("customers", "Mobile", "13900003001").get("RealName").getAsString());
	}

	@Test
	public void memberListsPageByTen() throws Exception {
		HY_MainTabActivity main = signIn();
		MemberManagerActivity hub = openModule(main, "会员", "会员管理", MemberManagerActivity.class);
		click(hub, R.id.mymemberBtn);
		MyMemberActivity mine = next(MyMemberActivity.class);
		click(mine, R.id.searchBtn);
		// ISO dates (yyyy-MM-dd) sort as strings in date order, so comparing against this string
		// picks out the last year.
		String yearAgo = java.time.LocalDate.now().minusYears(1).toString();
		int bought = mine(c -> date(c, "LastBuyDate").compareTo(yearAgo) >= 0);
		// More than 10 such members are needed for a second page to exist.
		assertTrue(bought > 10);
		waitFor("first page", () -> rows(mine) == 10);
		// The count label shows the full total in full-width brackets, not only the rows of the
		// loaded page.
		assertEquals("（" + bought + "）", text(mine, R.id.myMemberCount));
		scrollToEnd(mine);
		// After the scroll, a second page of up to 10 rows is appended; with 14 matching members
		// the list holds 14 rows.
		waitFor("second page", () -> rows(mine) == Math.min(20, bought));
		((ListView) mine.findViewById(R.id.member_list)).performItemClick(null, 0, 0);
		// The first row, opened with an item click, belongs to 王一.
		MemberInfoActivity info = next(MemberInfoActivity.class);
		assertEquals("王一", text(info, R.id.customerName));

		// Pairs each hub button with its expected total. These are, in order: members added in the
		// last year with no first buy; members whose first buy was in the last year with no second
		// buy; members whose second buy was in the last year; and the ranking of everyone who
		// bought in the last year.
		int[][] lists = {
				{R.id.myrnmemberBtn, mine(c -> date(c, "InsertTime").compareTo(yearAgo) >= 0 && date(c, "FirstBuyDate").isEmpty())},
				{R.id.mynmemberBtn, mine(c -> date(c, "FirstBuyDate").compareTo(yearAgo) >= 0 && date(c, "SecondBuyDate").isEmpty())},
				{R.id.mynamemberBtn, mine(c -> date(c, "SecondBuyDate").compareTo(yearAgo) >= 0)}, {R.id.memberRankingBtn, bought}};
		Class<?>[] screens = {MyRNMemberActivity.class, MyNMemberActivity.class, MyNAMemberActivity.class, MemberRankingActivity.class};
		android.app.Activity list = null;
		for (int i = 0; i < lists.length; i++) {
			click(hub, lists[i][0]);
			list = next(screens[i].asSubclass(android.app.Activity.class));
			click(list, R.id.searchBtn);
			int count = lists[i][1];
			// Effectively final copy of list, for use in the lambda below.
			android.app.Activity shown = list;
			// Each list's first page holds at most 10 rows.
			waitFor(screens[i].getSimpleName(), () -> rows(shown) == Math.min(10, count));
			assertEquals("（" + count + "）", text(list, R.id.myMemberCount));
		}
		// After the loop, list is the ranking screen, whose first row is 王一.
		assertEquals("王一", ((com.telvolia.ylcrmapp.model.Customer) ((ListView) list.findViewById(R.id.member_list)).getItemAtPosition(0)).getRealName());
	}

	@Test
	public void tappingTheLoadingFooterWaitsForTheNextPage() throws Exception {
		MemberManagerActivity hub = openModule(signIn(), "会员", "会员管理", MemberManagerActivity.class);
		click(hub, R.id.mymemberBtn);
		MyMemberActivity mine = next(MyMemberActivity.class);
		click(mine, R.id.searchBtn);
		waitFor("first page", () -> rows(mine) == 10);
		scrollToEnd(mine);
		((ListView) mine.findViewById(R.id.member_list)).performItemClick(null, 10, 10);
		// Position 10 is the loading footer below the first 10 rows, and the second page still
		// arrives after it is tapped.
		String yearAgo = java.time.LocalDate.now().minusYears(1).toString();
		int bought = mine(c -> date(c, "LastBuyDate").compareTo(yearAgo) >= 0);
		waitFor("second page", () -> rows(mine) == Math.min(20, bought));
	}

	@Test
	public void invitedWillLostAndExchangeNotice() throws Exception {
		MyInvitedClientActivity invited = openModule(signIn(), "会员", "邀请的顾客", MyInvitedClientActivity.class);
		// The seed holds two invited customers.
		waitFor("invited", () -> rows(invited) == 2);
		// Each openModule call here signs in again from the start of the app.
		WillLostActivity lost = openModule(signIn(), "会员", "流失预警", WillLostActivity.class);
		click(lost, R.id.searchBtn);
		waitFor("will lose", () -> rows(lost) == 1);
		assertEquals("（1）", text(lost, R.id.myMemberCount));
		ExchangeNoticeActivity notice = openModule(signIn(), "会员", "兑换提醒", ExchangeNoticeActivity.class);
		// The exchange notice lists members with 1000 points or fewer, at most 10 of them on its
		// first page.
		int due = mine(c -> c.get("CurrentPoints").getAsDouble() <= 1000);
		waitFor("exchange notice", () -> rows(notice) == Math.min(10, due));
	}

	@Test
	public void invitedNonMemberWithEditOnAndOffKeepsTheScreen() throws Exception {
		// Copies the first invited row under a new JoinID and a mobile that no customer has, so
		// opening that row finds no member.
		JsonObject c = server.table("invitedclients").get(0).deepCopy();
		c.addProperty("JoinID", 3199);
		c.addProperty("Mobile", "13800000099");
		server.table("invitedclients").add(c);
		MyInvitedClientActivity invited = openModule(signIn(), "会员", "邀请的顾客", MyInvitedClientActivity.class);
		waitFor("invited", () -> rows(invited) == 3);
		((ListView) invited.findViewById(R.id.member_list)).performItemClick(null, 2, 2);
		// The third row is the added one, and the screen reports 无会员信息.
		MemberInfoActivity info = next(MemberInfoActivity.class);
		waitForToast("无会员信息!");
		click(info, R.id.editCheckBox);
		click(info, R.id.editCheckBox);
		// Turning edit mode on and then off again leaves the commit button hidden.
		assertEquals(android.view.View.GONE, info.findViewById(R.id.confirmCommit).getVisibility());
	}

	@Test
	public void willLostWarningTappedAfterARestartStillSearches() throws Exception {
		signIn();
		// back in the foreground the app asks for the members about to be lost and warns
		MCApplication.getInstance().stopGetNewMsg();
		MCApplication.getInstance().getNewMsg(true);
		waitFor("warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null && "您有1个会员即将流失！".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_message)));
		Dialog warning = ShadowDialog.getLatestDialog();
		MCApplication.getInstance().stopGetNewMsg();
		// the app is started again (which drops the cached list) and signed in before the warning is tapped
		signIn();
		// The warning kept from before the restart is tapped. It still leads to WillLostActivity,
		// whose search shows the one member.
		warning.findViewById(R.id.btn_OK).performClick();
		WillLostActivity lost = next(WillLostActivity.class);
		click(lost, R.id.searchBtn);
		waitFor("will lose", () -> rows(lost) == 1);
	}

	@Test
	public void memberStatistics() throws Exception {
		MemberStatisticActivity stat = openModule(signIn(), "会员", "会员统计", MemberStatisticActivity.class);
		click(stat, R.id.searchBtn);
		// The summary has four rows, and the first row's value is the total number of the staff
		// user's customers.
		waitFor("summary", () -> rows(stat) == 4);
		ListView list = (ListView) stat.findViewById(R.id.member_list);
		assertEquals(String.valueOf(mine(c -> true)), ((com.telvolia.ylcrmapp.model.DicDataItem) list.getItemAtPosition(0)).getValue());
	}

	@Test
	public void tagForm() throws Exception {
		TagActivity tag = openModule(signIn(), "会员", "会员标签", TagActivity.class);
		android.view.ViewGroup form = (android.view.ViewGroup) tag.findViewById(R.id.ll_tag);
		// The loaded form shows three tags: a text field, a single-choice drop-down and a
		// multi-choice drop-down.
		waitFor("tag form", () -> form.getChildCount() == 3);
		EditText habit = (EditText) form.getChildAt(0).findViewById(R.id.et_fillValue);
		// The text field starts with the seed's current value.
		assertEquals("母乳为主", habit.getText().toString());
		habit.setText("混合喂养");
		form.getChildAt(1).findViewById(R.id.bt_drop).performClick();
		// Picks the second option of the drop-down. It is saved as "2" for tag 32, while tag 31
		// gets the typed text.
		pick(1);
		click(tag, R.id.funBtn);
		waitForToast("提交成功");
		assertEquals("混合喂养", server.find("tagvalues", "TagID", "31").get("Value").getAsString());
		assertEquals("2", server.find("tagvalues", "TagID", "32").get("Value").getAsString());
	}

	@Test
	public void multiChoiceTagKeepsTheChosenValues() throws Exception {
		TagActivity tag = openModule(signIn(), "会员", "会员标签", TagActivity.class);
		android.view.ViewGroup form = (android.view.ViewGroup) tag.findViewById(R.id.ll_tag);
		waitFor("tag form", () -> form.getChildCount() == 3);
		form.getChildAt(2).findViewById(R.id.bt_drop).performClick();
		ListView values = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
		// Builds rows 0 and 2 with getView and ticks their check boxes, then confirms with bt_OK.
		for (int i : new int[] {0, 2})
			values.getAdapter().getView(i, null, values).findViewById(R.id.cb_Check).performClick();
		clickInDialog(R.id.bt_OK);
		click(tag, R.id.funBtn);
		waitForToast("提交成功");
		// The chosen values are stored joined by "|", and the reopened form shows their two labels
		// on separate lines.
		assertEquals("1|3", server.find("tagvalues", "TagID", "33").get("Value").getAsString());
		android.view.ViewGroup reopened = (android.view.ViewGroup) openModule(signIn(), "会员", "会员标签", TagActivity.class).findViewById(R.id.ll_tag);
		waitFor("reopened form", () -> reopened.getChildCount() == 3);
		assertEquals("育儿讲座\n亲子活动", ((TextView) reopened.getChildAt(2).findViewById(R.id.bt_drop)).getText().toString());
	}

	@Test
	public void requiredTagTypedThenClearedIsRefused() throws Exception {
		TagActivity tag = openModule(signIn(), "会员", "会员标签", TagActivity.class);
		android.view.ViewGroup form = (android.view.ViewGroup) tag.findViewById(R.id.ll_tag);
		waitFor("tag form", () -> form.getChildCount() == 3);
		EditText habit = (EditText) form.getChildAt(0).findViewById(R.id.et_fillValue);
		habit.setText("混合喂养");
		// Typing and then clearing leaves the required field empty, so submitting is refused and
		// the seed value stays.
		habit.setText("");
		click(tag, R.id.funBtn);
		waitForToast("请填写喂养习惯");
		assertEquals("母乳为主", server.find("tagvalues", "TagID", "31").get("Value").getAsString());
	}

	/** 会员 → 新增名单, filled in for 赵名单 with the second product of the first mode. */
	static NewCustomerInputActivity hospitalListFilledIn() throws Exception {
		NewCustomerInputActivity input = openModule(signIn(), "会员", "新增名单", NewCustomerInputActivity.class);
		// Waits for exactly one product-list request and for productData to be set before filling
		// in the form.
		waitFor("products", () -> served("GetProductListInHPJson") == 1 && ReflectionHelpers.getField(input, "productData") != null);
		type(input, R.id.customerName, "赵名单");
		click(input, R.id.familyRole);
		pick(1);
		click(input, R.id.babyBirthday);
		// 1 May 2025, with zero-based months.
		pickDate(2025, 4, 1);
		type(input, R.id.familyMobil, "13900008888");
		type(input, R.id.vipCode, "VIP3001");
		type(input, R.id.confirmVIPCode, "VIP3001");
		click(input, R.id.productList);
		// Picks the second product of the first offer mode, 成长3段, which is saved as product 303.
		pick(1);
		return input;
	}

	@Test
	public void newCustomerFromHospitalList() throws Exception {
		NewCustomerInputActivity input = hospitalListFilledIn();
		assertEquals("成长3段", text(input, R.id.productList));
		click(input, R.id.confirmCommit);
		waitForToast("增加名单成功!");
		JsonObject added = server.find("customers", "Mobile", "13900008888");
		assertEquals("赵名单", added.get("RealName").getAsString());
		assertEquals(303, added.get("CollectProduct").getAsInt());
	}

	@Test
	public void switchingTheOfferModeDropsTheChosenProduct() throws Exception {
		NewCustomerInputActivity input = hospitalListFilledIn();
		click(input, R.id.distributionRB);
		// Switching to the distribution option requests the product list a second time. Once that
		// request is answered the earlier choice is gone, so the saved row has OfferMode "1" and
		// product 0.
		waitFor("the other mode's products", () -> served("GetProductListInHPJson") == 2 && answered());
		click(input, R.id.confirmCommit);
		waitForToast("增加名单成功!");
		JsonObject added = server.find("customers", "Mobile", "13900008888");
		assertEquals("1", added.get("OfferMode").getAsString());
		assertEquals(0, added.get("CollectProduct").getAsInt());
	}

	@Test
	public void customerPurchaseWithTypedCodes() throws Exception {
		AddOrUpdateCustomerActivity add = openModule(signIn(), "会员", "顾客购买", AddOrUpdateCustomerActivity.class);
		// vipCodeLL becomes visible when the screen is in add mode.
		waitFor("add mode", () -> add.findViewById(R.id.vipCodeLL).getVisibility() == android.view.View.VISIBLE);
		type(add, R.id.customerPhone, "13900007777");
		type(add, R.id.customerName, "钱购买");
		click(add, R.id.familyRole);
		pick(1);
		click(add, R.id.babyBirthday);
		pickDate(2025, 5, 1);
		type(add, R.id.vipCode, "VIP3002");
		type(add, R.id.confirmVIPCode, "VIP3002");
		click(add, R.id.confirmCommit);
		ConfirmBuyProductActivity buy = next(ConfirmBuyProductActivity.class);
		// The typed VIP code is carried to the purchase screen as the doctor code.
		assertEquals("VIP3002", text(buy, R.id.doctorCode));
		type(buy, R.id.productCode, "PC3001");
		click(buy, R.id.buyBtn);
		LoveCardExchangeActivity card = next(LoveCardExchangeActivity.class);
		JsonObject customer = server.find("customers", "Mobile", "13900007777");
		// Buying with product code PC3001 gives the new customer 100 points.
		assertEquals(100, customer.get("CurrentPoints").getAsInt());
		type(card, R.id.lovecardCode, "LC3001");
		type(card, R.id.giftCode, "G3001");
		click(card, R.id.exchangeBtn);
		next(HY_MainTabActivity.class);
		// Exchanging binds love card LC3001 to the new customer's ID, then the app returns to the
		// main tabs.
		assertEquals(customer.get("ID").getAsInt(), server.find("lovecards", "Code", "LC3001").get("CustomerID").getAsInt());
	}

	/** 顾客购买, with a mobile typed once the screen's own first lookup is answered. */
	static AddOrUpdateCustomerActivity buyFor(HY_MainTabActivity main, String mobile) throws Exception {
		AddOrUpdateCustomerActivity add = openModule(main, "会员", "顾客购买", AddOrUpdateCustomerActivity.class);
		waitFor("add mode", () -> add.findViewById(R.id.vipCodeLL).getVisibility() == android.view.View.VISIBLE);
		type(add, R.id.customerPhone, mobile);
		return add;
	}

	@Test
	public void typedMobileOfAMemberUpdatesAndBuys() throws Exception {
		AddOrUpdateCustomerActivity add = buyFor(signIn(), "13900003001");
		// Typing an existing member's mobile loads that member's data into the form.
		waitFor("the member", () -> text(add, R.id.customerName).equals("王一"));
		assertEquals("2024-01-10", text(add, R.id.babyBirthday));
		type(add, R.id.customerName, "王一一");
		click(add, R.id.confirmCommit);
		waitForToast("会员资料修改成功!");
		AddOrUpdateCustomerActivity again = buyFor(signIn(), "13900003001");
		waitFor("the edit", () -> text(again, R.id.customerName).equals("王一一"));
		click(again, R.id.confirmBuy);
		// The purchase screen gets the member's ID, 3001, as its customerID extra.
		assertEquals("3001", next(ConfirmBuyProductActivity.class).getIntent().getStringExtra("customerID"));
	}

	@Test
	public void emptyMobileIsRefused() throws Exception {
		AddMemberCheckCodeActivity check = openModule(signIn(), "会员", "帮注册", AddMemberCheckCodeActivity.class);
		// With no mobile typed, the refusal toast appears at once.
		click(check, R.id.verifyCodeBtn);
		assertEquals("请输入手机号!", toast());
	}
}
