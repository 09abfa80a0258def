/*
 * Runs the return-visit jobs of the 服务 module under Robolectric: pending and done visit lists,
 * completing, cancelling and adding visits, bookings and the knowledge base. Most tests open the
 * visit hub through hub() or a module through openModule(signIn(), ...), then move screen by
 * screen with next() and the click and type helpers. The private helpers answer choice and date
 * dialogs and read list rows once the asynchronous loads have filled them. Outcomes are checked
 * both on screen and in the test server's tables, by reading rows back with visit() or
 * server.where(). Across these tests, DisposeState 1 marks a pending visit, 3 a completed one and
 * 4 a cancelled one.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.ylcrmapp.model.KBArticle;
import com.telvolia.ylcrmapp.model.ReciprocalRecord;
import com.telvolia.ylcrmapp.ui.AddReciprocalActivity;
import com.telvolia.ylcrmapp.ui.CustomerReciprocalServiceActivity;
import com.telvolia.ylcrmapp.ui.MemberInfoActivity;
import com.telvolia.ylcrmapp.ui.MemberQueryActivity;
import com.telvolia.ylcrmapp.ui.KB_ArticleActivity;
import com.telvolia.ylcrmapp.ui.KB_ArticleDetailActivity;
import com.telvolia.ylcrmapp.ui.KB_CataLogsActivity;
import com.telvolia.ylcrmapp.ui.Reciprocal526DetailActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalAlreadyActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalDetailActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalNeedActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalNewActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalNewOrderActivity;
import com.telvolia.ylcrmapp.ui.ReciprocalServiceActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class VisitJobsTest extends AppTest {

	private static ReciprocalServiceActivity hub() throws Exception {
		return openModule(signIn(), "服务", "回访服务", ReciprocalServiceActivity.class);
	}

	/** Picks a row of the latest choice dialog once it shows rows. */
	private static void pick(int position) {
		// Waits until the list holds more than position rows, so the click hits a real row;
		// pick(1) needs at least two.
		waitFor("choice dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lst) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst)).getAdapter().getCount() > position);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst);
		list.performItemClick(null, position, position);
	}

	/** Sets the date of the latest date dialog and accepts it. */
	private static void pickDate(LocalDate date) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0 while LocalDate counts from 1, so March, month 3, is sent
		// as 2.
		d.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the date listener posted before the caller's next
		// click.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The topics a visit list shows, once the list holds n rows. */
	private static List<String> topics(ListView list, int n) {
		// Waits for exactly n rows; a list that settles on more or fewer rows fails the wait.
		waitFor(n + " rows", () -> list.getAdapter().getCount() == n);
		List<String> topics = new ArrayList<String>();
		for (int i = 0; i < n; i++)
			topics.add(((ReciprocalRecord) list.getAdapter().getItem(i)).getTopic());
		return topics;
	}

	private static JsonObject visit(int id) {
		// Reads the visit row from the server's services table, so assertions see what the app
		// actually stored.
		return server.find("services", "ID", id);
	}

	@Test
	public void hubShowsTheBankPlacesLeft() throws Exception {
		ReciprocalServiceActivity hub = hub();
		click(hub, R.id.myBankBtn);
		waitFor("bank dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		// The bank dialog must show three saved places left.
		assertEquals("当前节约名额余额:3", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void completedVisitLeavesThePendingListAndShowsAsDone() throws Exception {
		ReciprocalServiceActivity hub = hub();
		click(hub, R.id.needReturnVisitBtn);
		ReciprocalNeedActivity need = next(ReciprocalNeedActivity.class);
		ListView list = (ListView) need.findViewById(R.id.reciprocalneed_list);
		// The pending list starts with two visits, in this order.
		assertEquals(java.util.Arrays.asList("1段奶粉使用情况", "邀请参加双倍积分活动"), topics(list, 2));
		list.performItemClick(null, 0, 0);
		ReciprocalDetailActivity detail = next(ReciprocalDetailActivity.class);
		assertEquals("王妈妈", text(detail, R.id.memberName));
		click(detail, R.id.commitBtn);
		// Committing before choosing a normal-use answer is refused with a toast.
		assertEquals("请选择是否正常使用", toast());
		click(detail, R.id.yesNormal);
		click(detail, R.id.tv_UseReason);
		// The first reason in the choice dialog is 宝宝喜欢, which the reason field must then display.
		pick(0);
		assertEquals("宝宝喜欢", text(detail, R.id.tv_UseReason));
		type(detail, R.id.disposeContent, "宝宝吃得很好");
		click(detail, R.id.commitBtn);
		waitForToast("已完成回访!");
		assertTrue(detail.isFinishing());

		// Reopening the pending list from the hub must show only the visit left after the first
		// was completed.
		click(hub, R.id.needReturnVisitBtn);
		list = (ListView) next(ReciprocalNeedActivity.class).findViewById(R.id.reciprocalneed_list);
		assertEquals(java.util.Arrays.asList("邀请参加双倍积分活动"), topics(list, 1));
		click(hub, R.id.alreadyReturnVisitBtn);
		ReciprocalAlreadyActivity done = next(ReciprocalAlreadyActivity.class);
		// The done list only fills after a search; the completed visit then appears in it
		// alongside 2段奶粉使用情况.
		click(done, R.id.searchBtn);
		assertEquals(java.util.Arrays.asList("1段奶粉使用情况", "2段奶粉使用情况"), topics((ListView) done.findViewById(R.id.reciprocalalready_list), 2));
	}

	@Test
	public void cancelledVisitLeavesThePendingList() throws Exception {
		ReciprocalServiceActivity hub = hub();
		click(hub, R.id.needReturnVisitBtn);
		ListView list = (ListView) next(ReciprocalNeedActivity.class).findViewById(R.id.reciprocalneed_list);
		topics(list, 2);
		list.performItemClick(null, 0, 0);
		ReciprocalDetailActivity detail = next(ReciprocalDetailActivity.class);
		click(detail, R.id.cancelBtn);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The cancel is confirmed through the alert's positive button before this toast can
		// appear.
		waitForToast("回访取消成功!");
		// The cancelled visit is stored with DisposeState 4 and drops out of the pending list.
		assertEquals(4, visit(7101).get("DisposeState").getAsInt());
		click(hub, R.id.needReturnVisitBtn);
		list = (ListView) next(ReciprocalNeedActivity.class).findViewById(R.id.reciprocalneed_list);
		assertEquals(java.util.Arrays.asList("邀请参加双倍积分活动"), topics(list, 1));
	}

	/** The double-points visit is completed through the COP invite, and by its own ID. */
	@Test
	public void doublePointsVisitIsInvitedToCopAndCompleted() throws Exception {
		ReciprocalServiceActivity hub = hub();
		// The second pending button lists only the double-points visit.
		click(hub, R.id.needReturnVisitBtn2);
		ListView list = (ListView) next(ReciprocalNeedActivity.class).findViewById(R.id.reciprocalneed_list);
		assertEquals(java.util.Arrays.asList("邀请参加双倍积分活动"), topics(list, 1));
		list.performItemClick(null, 0, 0);
		Reciprocal526DetailActivity detail = next(Reciprocal526DetailActivity.class);
		click(detail, R.id.yesNormal);
		click(detail, R.id.tv_UseReason);
		// The second reason, 营养全面, is the one the stored visit must carry.
		pick(1);
		type(detail, R.id.disposeContent, "已邀请参加双倍积分");
		click(detail, R.id.commitBtn);
		waitForToast("已完成回访!");
		// Completing this visit must also add one COP invite for the visit's client, 7002.
		assertEquals(1, server.where("copinvites", "ClientID", 7002).size());
		assertEquals(3, visit(7102).get("DisposeState").getAsInt());
		assertEquals("营养全面", visit(7102).get("UnUseReasonName").getAsString());
	}

	@Test
	public void doneVisitsFollowTheDates() throws Exception {
		ReciprocalServiceActivity hub = hub();
		click(hub, R.id.alreadyReturnVisitBtn);
		ReciprocalAlreadyActivity done = next(ReciprocalAlreadyActivity.class);
		ListView list = (ListView) done.findViewById(R.id.reciprocalalready_list);
		click(done, R.id.searchBtn);
		// The default search finds only one done visit.
		assertEquals(java.util.Arrays.asList("2段奶粉使用情况"), topics(list, 1));
		click(done, R.id.startDataBtn);
		// Moving the start date ten days back widens the search, bringing in 宝宝生日问候 ahead of the
		// earlier row.
		pickDate(LocalDate.now().minusDays(10));
		click(done, R.id.searchBtn);
		assertEquals(java.util.Arrays.asList("宝宝生日问候", "2段奶粉使用情况"), topics(list, 2));
	}

	/** 服务 → 新增回访, with the member 赵妈妈 found by her mobile. */
	private static ReciprocalNewActivity newVisitForAMember() throws Exception {
		ReciprocalNewActivity screen = openModule(signIn(), "服务", "新增回访", ReciprocalNewActivity.class);
		// Querying this mobile fills and shows the member form; the wait below relies on contentLL
		// turning visible.
		type(screen, R.id.phoneNumET, "13900007002");
		click(screen, R.id.queryBtn);
		waitFor("member", () -> screen.findViewById(R.id.contentLL).getVisibility() == View.VISIBLE);
		return screen;
	}

	/** The second topic, "No", the first reason and the second brand. */
	private static void answerNotUsed(ReciprocalNewActivity screen) {
		click(screen, R.id.classify);
		pick(1);
		click(screen, R.id.noNormal);
		click(screen, R.id.unUseReason);
		pick(0);
		click(screen, R.id.curUseBrand);
		pick(1);
	}

	@Test
	public void newCompletedVisitForAMemberFoundByMobile() throws Exception {
		ReciprocalNewActivity screen = newVisitForAMember();
		assertEquals("赵妈妈", text(screen, R.id.memberName));
		answerNotUsed(screen);
		type(screen, R.id.disposeContent, "价格偏高，改用其他品牌");
		click(screen, R.id.commitBtn);
		waitForToast("回访成功!");
		// The test expects the new visit under ID 7105, completed with the chosen topic, reason
		// and brand, and with DisposeState 3.
		JsonObject added = visit(7105);
		assertEquals(7002, added.get("CustomerID").getAsInt());
		assertEquals("生日关怀", added.get("ClassifyName").getAsString());
		assertEquals("价格原因", added.get("UnUseReasonName").getAsString());
		assertEquals("其他品牌B", added.get("CurUseBrandName").getAsString());
		assertEquals(3, added.get("DisposeState").getAsInt());
	}

	/** A reason and brand picked under "No" are dropped when the user switches back to "Yes". */
	@Test
	public void newVisitBackToNormalUseSendsNoUnusedReason() throws Exception {
		ReciprocalNewActivity screen = newVisitForAMember();
		answerNotUsed(screen);
		// Switching back to Yes after answerNotUsed must clear the picks made under No.
		click(screen, R.id.yesNormal);
		type(screen, R.id.disposeContent, "一直正常使用");
		click(screen, R.id.commitBtn);
		waitForToast("回访成功!");
		JsonObject added = visit(7105);
		assertEquals("Y", added.get("IsUsed").getAsString());
		// A dropped reason is stored as -1 with an empty name.
		assertEquals(-1, added.get("UnUseReason").getAsInt());
		assertEquals("", added.get("UnUseReasonName").getAsString());
	}

	/** A mobile without a member, queried after one with a member, hides that member's form. */
	@Test
	public void newVisitQueryWithoutMemberDropsThePreviousMember() throws Exception {
		ReciprocalNewActivity screen = newVisitForAMember();
		// This second mobile is expected to have no member, so the query answers with a toast.
		type(screen, R.id.phoneNumET, "13911112222");
		click(screen, R.id.queryBtn);
		waitForToast("无会员信息!");
		// The earlier member's form must be hidden, not left showing with the old member.
		assertEquals("the previous member's form is hidden", View.GONE, screen.findViewById(R.id.contentLL).getVisibility());
	}

	@Test
	public void bookedVisitJoinsThePendingList() throws Exception {
		ReciprocalNewOrderActivity screen = openModule(signIn(), "服务", "新增预约", ReciprocalNewOrderActivity.class);
		type(screen, R.id.phoneNumET, "13900007001");
		click(screen, R.id.queryBtn);
		waitFor("member", () -> screen.findViewById(R.id.contentLL).getVisibility() == View.VISIBLE);
		click(screen, R.id.preCompleteDate);
		// A date three days ahead is picked; the stored PreCompleteDate must equal its ISO form,
		// e.g. 2024-05-10.
		pickDate(LocalDate.now().plusDays(3));
		click(screen, R.id.classify);
		pick(0);
		type(screen, R.id.topic, "了解换段情况");
		click(screen, R.id.commitBtn);
		waitForToast("新增预约成功!");
		JsonObject added = visit(7105);
		assertEquals(LocalDate.now().plusDays(3).toString(), added.get("PreCompleteDate").getAsString());
		// A booking is stored with DisposeState 1, the pending state.
		assertEquals(1, added.get("DisposeState").getAsInt());
	}

	/** A member's visits, from the member's own screen, then a booking for that member. */
	@Test
	public void customersVisitsAndANewBooking() throws Exception {
		MemberInfoActivity info = MemberJobsTest.queryByMobile(openModule(signIn(), "会员", "会员查询", MemberQueryActivity.class), "13900007001");
		// The member screen is ready only once its last request, the points lookup, has been
		// answered; clicking earlier could act on a half-loaded screen.
		waitFor("member's points", () -> !server.served().isEmpty() && server.served().get(server.served().size() - 1).equals("GetPointsInfoByCustomerIDJson") && answered());
		click(info, R.id.reciprocalServiceBtn);
		CustomerReciprocalServiceActivity screen = next(CustomerReciprocalServiceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.order_list);
		// The member's own list shows both of that member's visits, pending and done.
		assertEquals(java.util.Arrays.asList("1段奶粉使用情况", "宝宝生日问候"), topics(list, 2));
		click(screen, R.id.AddReciprocalBtn);
		AddReciprocalActivity add = next(AddReciprocalActivity.class);
		// The booking screen opens with the member it was reached from.
		assertEquals("王妈妈", text(add, R.id.memberName));
		click(add, R.id.ll_date);
		pickDate(LocalDate.now().plusDays(1));
		click(add, R.id.ll_classify);
		pick(0);
		type(add, R.id.topic, "回访奶粉冲调");
		click(add, R.id.commitBtn);
		waitForToast("新增预约成功!");
		// The booking is stored for the member 7001 whose screen it came from.
		assertEquals(7001, visit(7105).get("CustomerID").getAsInt());
	}

	@Test
	public void knowledgeBaseCatalogsArticlesAndSearch() throws Exception {
		ReciprocalServiceActivity hub = hub();
		click(hub, R.id.kbcatalogBtn);
		KB_CataLogsActivity catalogs = next(KB_CataLogsActivity.class);
		ListView list = (ListView) catalogs.findViewById(R.id.catalog_list);
		// The adapter is checked for null first, as the catalog list may not have one yet when the
		// wait starts.
		waitFor("catalogs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		KB_ArticleActivity articles = next(KB_ArticleActivity.class);
		ListView alist = (ListView) articles.findViewById(R.id.atricle_list);
		waitFor("articles", () -> alist.getAdapter().getCount() == 2);
		type(articles, R.id.et_keyword, "辅食");
		click(articles, R.id.bt_search);
		// Searching 辅食 narrows the two articles to one.
		waitFor("search", () -> alist.getAdapter().getCount() == 1);
		assertEquals("辅食添加时间", ((KBArticle) alist.getAdapter().getItem(0)).getTitle());
		alist.performItemClick(null, 0, 0);
		assertEquals("辅食添加时间", text(next(KB_ArticleDetailActivity.class), R.id.txt_topic));
		// Opening the article's detail must raise its read count on the server to 1.
		waitFor("read count", () -> server.find("kbarticles", "ID", 102).get("ReadCount").getAsInt() == 1);
	}
}
