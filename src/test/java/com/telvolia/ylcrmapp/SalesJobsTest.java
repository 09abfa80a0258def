/*
 * Robolectric tests drive the sales screens through real clicks and check what reaches the test
 * server: volume reports, the shop's chosen products, the performance sums, the store position
 * upload and stamp gift redemption. Each test signs in, opens a module by its tab and name, then
 * follows screens with next and polls with waitFor until async loads finish. The static helpers
 * turn a ListView into plain text, one line per adapter row with each visible text joined by "|".
 * Assertions compare those lines, or the JSON records kept in server, against fixed expected
 * values.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvolia.ylcrmapp.db.ProductDBProvider;
import com.telvolia.ylcrmapp.ui.CM_ClientSetGPSActivity;
import com.telvolia.ylcrmapp.ui.CM_ManageProductActivity;
import com.telvolia.ylcrmapp.ui.CM_SaleVolumeActivity;
import com.telvolia.ylcrmapp.ui.CM_SaleVolumeDetailActivity;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.MyPerformanceActivity;
import com.telvolia.ylcrmapp.ui.MyPerformanceDetailActivity;
import com.telvolia.ylcrmapp.ui.Stamp_GetGiftActivity;
import com.telvolia.ylcrmapp.ui.Stamp_GetMemberJoinInfoActivity;
import com.telvolia.ylcrmapp.ui.Stamp_RuleListActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/**
 * signIn, openModule, openTab, next, click, type, waitFor, waitForToast, toast, clickInDialog and
 * server are inherited from AppTest, as nothing here declares them.
 */
public class SalesJobsTest extends AppTest {

	/** The texts of a list's rows, each row's text views joined by "|". */
	static String rows(Activity a, int listId) {
		// Every row is built by getView with a null convertView, so all rows are inflated fresh,
		// including any that a real ListView would not have on screen.
		ListView list = (ListView) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	/**
	 * Recursive: a CompoundButton gives "[x]|" or "[ ]|", a TextView gives its text plus "|", a
	 * ViewGroup concatenates its children, and any other view gives "". The CompoundButton test
	 * must come first because a checkbox is also a TextView and would otherwise print its label.
	 * Views that are not VISIBLE, whether GONE or INVISIBLE, add nothing.
	 */
	static String texts(View v) {
		if (v instanceof android.widget.CompoundButton)
			return v.getVisibility() == View.VISIBLE ? (((android.widget.CompoundButton) v).isChecked() ? "[x]|" : "[ ]|") : "";
		if (v instanceof TextView)
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	static int count(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// A list with no adapter yet counts as 0, so waitFor conditions can poll before the
		// screen's data arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Clicks the row of a list whose texts contain the text. */
	static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		// The first row whose text contains the target wins, so a short target such as "502|" must
		// be unique enough.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				// performClick returns false when the row itself has no click listener, and then
				// the click goes through the list's item listener with position i.
				if (!row.performClick())
					list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(a, listId));
	}

	/** 业绩 → 我的绩效 → 我跑产品: the shop's products (all of them on the first load). */
	static CM_ManageProductActivity manageProducts(HY_MainTabActivity main) throws Exception {
		// The first load checks all four products, and the wait needs both the 7 rows on screen
		// and 4 products stored in ProductDBProvider.
		MyPerformanceActivity perf = openModule(main, "业绩", "我的绩效", MyPerformanceActivity.class);
		click(perf, R.id.btn_runpdtlist);
		CM_ManageProductActivity manage = next(CM_ManageProductActivity.class);
		waitFor("products saved", () -> count(manage, R.id.lv_productdetail) > 0 && new ProductDBProvider(manage).GetProducts().size() == 4);
		return manage;
	}

	/** Enters a quantity for a product row of the volume screen. */
	static void enterQuantity(CM_SaleVolumeDetailActivity detail, String product, String quantity) {
		clickRow(detail, R.id.lv_SaleVolume, product);
		// The row click opens the quantity dialog, which is then the latest one Robolectric
		// recorded.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.EditText) d.findViewById(R.id.et_quanitiy)).setText(quantity);
		d.findViewById(R.id.btn_OK).performClick();
	}

	/** Shows only the product rows whose name holds the text. */
	static void searchProducts(CM_SaleVolumeDetailActivity detail, String text) {
		click(detail, R.id.ll_search);
		type(detail, R.id.et_pdtname, text);
		click(detail, R.id.queryBtn);
	}

	/** Sends the volume's update and confirms its success message. */
	static void update(CM_SaleVolumeDetailActivity detail) {
		click(detail, R.id.bt_update);
		// The message view is null-checked first because the latest dialog may still be one
		// without a tv_message until the update reply arrives.
		waitFor("update", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
				&& "更新成功！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
		clickInDialog(R.id.btn_OK);
	}

	static JsonObject volume(int id) {
		// The delete test relies on this giving null once the record is gone.
		return server.find("salesVolumes", "VolumeID", id);
	}

	@Test
	public void volumeIsAddedUpdatedAndDeleted() throws Exception {
		HY_MainTabActivity main = signIn();
		// no products chosen yet: the volume screen sends the user to choose them
		openModule(main, "业绩", "销量提报", CM_SaleVolumeDetailActivity.class);
		waitForToast("请先设置本店经营产品");
		CM_ManageProductActivity manage = next(CM_ManageProductActivity.class);
		// The 7 rows are the three brand headers plus the four products.
		waitFor("products", () -> count(manage, R.id.lv_productdetail) == 7);
		click(manage, R.id.bt_sales);
		CM_SaleVolumeDetailActivity detail = next(CM_SaleVolumeDetailActivity.class);
		waitFor("product rows", () -> count(detail, R.id.lv_SaleVolume) == 7);
		enterQuantity(detail, "金装2段", "14");
		// The rows dump is the assertion's message, so a failure shows the whole list.
		assertTrue(rows(detail, R.id.lv_SaleVolume), rows(detail, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));
		// a search shows the matching rows only, and the submit still sends the others
		searchProducts(detail, "成长");
		// The search keeps the brand header 成长 along with its one matching product.
		assertEquals("成长|\n成长3段|0|\n", rows(detail, R.id.lv_SaleVolume));
		enterQuantity(detail, "成长3段", "2");
		click(detail, R.id.bt_Submit);
		waitForToast("提报成功");
		assertTrue(detail.isFinishing());
		// The server assigns 502 to the new volume; 501 is the older one that the list shows
		// later.
		JsonObject added = volume(502);
		assertEquals(21, added.get("Supplier").getAsInt());
		// quantities sorts the entries, so 金装2段 (302), entered before the search, and 成长3段 (303),
		// entered while it was active, both reach the server regardless of array order.
		assertEquals("[{\"Product\":302,\"Quantity\":14}, {\"Product\":303,\"Quantity\":2}]", quantities(added));

		// the next read of the list shows it, next to last month's
		click(detail, R.id.funBtn);
		CM_SaleVolumeActivity list = next(CM_SaleVolumeActivity.class);
		waitFor("volumes", () -> count(list, R.id.sales_list) == 2);
		// Rows are newest first: today's 502, then 501 from 40 days ago.
		assertEquals("502|" + LocalDate.now() + "|张店员|\n501|" + LocalDate.now().minusDays(40) + "|张店员|\n", rows(list, R.id.sales_list));

		// open it: its quantities show, and stay when the rows are rebuilt (重新填报)
		clickRow(list, R.id.sales_list, "502|");
		CM_SaleVolumeDetailActivity edit = next(CM_SaleVolumeDetailActivity.class);
		waitFor("volume rows", () -> count(edit, R.id.lv_SaleVolume) == 7);
		assertTrue(rows(edit, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));
		// bt_rest rebuilds the rows, and the saved quantity must survive that.
		click(edit, R.id.bt_rest);
		assertTrue(rows(edit, R.id.lv_SaleVolume), rows(edit, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));

		// update it
		enterQuantity(edit, "金装1段", "6");
		update(edit);
		next(CM_SaleVolumeActivity.class);
		assertEquals("[{\"Product\":301,\"Quantity\":6}, {\"Product\":302,\"Quantity\":14}, {\"Product\":303,\"Quantity\":2}]", quantities(volume(502)));

		// 销量提报 opens today's volume for editing: an update after a search keeps the rows it hides
		CM_SaleVolumeDetailActivity today = openModule(main, "业绩", "销量提报", CM_SaleVolumeDetailActivity.class);
		waitFor("volume rows", () -> count(today, R.id.lv_SaleVolume) == 7);
		searchProducts(today, "2段");
		enterQuantity(today, "金装2段", "15");
		// Only 金装2段 is visible after the search, yet 301 and 303 must be kept in the update.
		update(today);
		CM_SaleVolumeActivity list2 = next(CM_SaleVolumeActivity.class);
		assertEquals("[{\"Product\":301,\"Quantity\":6}, {\"Product\":302,\"Quantity\":15}, {\"Product\":303,\"Quantity\":2}]", quantities(volume(502)));

		// delete it: the list no longer shows it
		waitFor("volumes", () -> count(list2, R.id.sales_list) == 2);
		clickRow(list2, R.id.sales_list, "502|");
		CM_SaleVolumeDetailActivity del = next(CM_SaleVolumeDetailActivity.class);
		waitFor("volume rows", () -> count(del, R.id.lv_SaleVolume) == 7);
		click(del, R.id.bt_del);
		clickInDialog(R.id.btn_OK);
		waitForToast("删除成功！");
		CM_SaleVolumeActivity list3 = next(CM_SaleVolumeActivity.class);
		waitFor("volumes", () -> count(list3, R.id.sales_list) == 1);
		assertNull(volume(502));
	}

	@Test
	public void volumeModuleOpensThePlainListOnceTodaysRuleIsGone() throws Exception {
		Activity modules = openTab(signIn(), "业绩");
		android.widget.GridView grid = (android.widget.GridView) modules.findViewById(R.id.gv_menu);
		int at = 0;
		// Finds the grid position whose AppModule is named 销量提报.
		while (!"销量提报".equals(((com.telvolia.ylcrmapp.model.AppModule) grid.getAdapter().getItem(at)).getName()))
			at++;
		grid.performItemClick(null, at, at);
		next(CM_SaleVolumeDetailActivity.class);
		// the rule is moved to tomorrow: a second tap finds no rule for today
		server.find("salesVolumeRules", "ID", 1).addProperty("SubmitDate", LocalDate.now().plusDays(1).toString());
		grid.performItemClick(null, at, at);
		next(CM_SaleVolumeActivity.class);
	}

	@Test
	public void chosenProductsAreKeptForTheVolume() throws Exception {
		CM_ManageProductActivity manage = manageProducts(signIn());
		// All four products start checked; clicking 有机米粉 unchecks only it.
		assertEquals("金装|\n金装1段|[x]|\n金装2段|[x]|\n成长|\n成长3段|[x]|\n有机|\n有机米粉|[x]|\n", rows(manage, R.id.lv_productdetail));
		clickRow(manage, R.id.lv_productdetail, "有机米粉");
		assertEquals("金装|\n金装1段|[x]|\n金装2段|[x]|\n成长|\n成长3段|[x]|\n有机|\n有机米粉|[ ]|\n", rows(manage, R.id.lv_productdetail));
		click(manage, R.id.bt_sales);
		CM_SaleVolumeDetailActivity detail = next(CM_SaleVolumeDetailActivity.class);
		waitFor("product rows", () -> count(detail, R.id.lv_SaleVolume) > 0);
		// The volume screen lists just the three products still chosen, and the brand 有机
		// disappears with its only product.
		assertEquals("金装|\n金装1段|0|\n金装2段|0|\n成长|\n成长3段|0|\n", rows(detail, R.id.lv_SaleVolume));
		// nothing entered: refused
		click(detail, R.id.bt_Submit);
		// A submit with every quantity at 0 is refused with a toast.
		assertEquals("请录入填报数量", toast());
	}

	@Test
	public void brandRowReusingAProductRowLeavesTheChosenProducts() throws Exception {
		CM_ManageProductActivity manage = manageProducts(signIn());
		ListView list = (ListView) manage.findViewById(R.id.lv_productdetail);
		// Passing a product row as convertView mimics ListView recycling; the brand row built from
		// it must not still act as that product row.
		View row = list.getAdapter().getView(1, null, list); // 金装1段
		View brand = list.getAdapter().getView(0, row, list); // the list reuses it for the brand row 金装
		brand.performClick();
		// Clicking the recycled brand row leaves all four stored products chosen.
		assertEquals(4, new ProductDBProvider(manage).GetProducts().size());
		assertEquals("金装|\n金装1段|[x]|\n金装2段|[x]|\n成长|\n成长3段|[x]|\n有机|\n有机米粉|[x]|\n", rows(manage, R.id.lv_productdetail));
	}

	@Test
	public void performanceSumsTheVolumesAndOpensTodaysReport() throws Exception {
		MyPerformanceActivity perf = openModule(signIn(), "业绩", "我的绩效", MyPerformanceActivity.class);
		click(perf, R.id.memberStatisticBtn);
		MyPerformanceDetailActivity detail = next(MyPerformanceDetailActivity.class);
		waitFor("performance", () -> count(detail, R.id.performance_list) > 0);
		// The single product's total and the three-month total are both 8.
		assertEquals("金装1段|8|\n近三月销量合计|8|\n", rows(detail, R.id.performance_list));
		click(perf, R.id.bt_sellout);
		CM_SaleVolumeDetailActivity report = next(CM_SaleVolumeDetailActivity.class);
		// Opened from performance, the report range runs from 30 days back to yesterday.
		assertEquals("销量日期范围：" + LocalDate.now().minusDays(30) + "至" + LocalDate.now().minusDays(1), ((TextView) report.findViewById(R.id.tv_rule)).getText().toString());
	}

	/** 业绩 → 门店定位, with location allowed. */
	static CM_ClientSetGPSActivity clientPosition() throws Exception {
		// Both location permissions are granted before the screen opens, so it can start listening
		// for fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		return openModule(signIn(), "业绩", "门店定位", CM_ClientSetGPSActivity.class);
	}

	/** A GPS fix at the store, waited for until the screen stops locating. */
	static void takeFix(CM_ClientSetGPSActivity gps) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9288);
		fix.setLongitude(116.4164);
		fix.setTime(System.currentTimeMillis());
		// The shadow LocationManager delivers the fix to the screen's listeners as a real update
		// would.
		shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The wait ends when ll_wait is GONE, meaning the screen has taken the fix.
		waitFor("fix", () -> gps.findViewById(R.id.ll_wait).getVisibility() == View.GONE);
	}

	@Test
	public void clientPositionIsUploaded() throws Exception {
		CM_ClientSetGPSActivity gps = clientPosition();
		click(gps, R.id.funBtn);
		// Uploading before any fix only shows the locating toast.
		assertEquals("定位中...", toast());
		takeFix(gps);
		type(gps, R.id.et_address, "北京市东城区示例路1号");
		click(gps, R.id.funBtn);
		waitForToast("上传成功");
		// Client 21 is the same shop that was the Supplier of the volume in the first test.
		JsonObject client = server.find("clients", "ID", 21);
		// Coordinates are compared with a 1e-9 tolerance, since they round-trip through a double.
		assertEquals(39.9288, client.get("Latitude").getAsDouble(), 1e-9);
		assertEquals(116.4164, client.get("Longitude").getAsDouble(), 1e-9);
		assertEquals("北京市东城区示例路1号", client.get("Address").getAsString());
	}

	@Test
	public void positionIsTakenAfterLeavingAndComingBack() throws Exception {
		CM_ClientSetGPSActivity gps = clientPosition();
		// Instrumentation runs the pause and resume callbacks directly, and the fix taken after
		// resume must still reach the screen.
		android.app.Instrumentation inst = new android.app.Instrumentation();
		inst.callActivityOnPause(gps);
		inst.callActivityOnResume(gps);
		takeFix(gps);
		click(gps, R.id.funBtn);
		waitForToast("上传成功");
	}

	/** The confirm dialog's button, for the AlertDialogs the stamp screens build. */
	static void alertButton(int which) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The stamp screens build AlertDialogs, so the button comes from the latest one by its
		// BUTTON_ constant.
		d.getButton(which).performClick();
	}

	/** 业绩 → 买赠活动 → the activity → the member's gifts. */
	static Stamp_GetGiftActivity memberGifts(HY_MainTabActivity main) throws Exception {
		Stamp_RuleListActivity rules = openModule(main, "业绩", "买赠活动", Stamp_RuleListActivity.class);
		waitFor("activities", () -> count(rules, R.id.lv_FeebieRule) == 1);
		assertTrue(rows(rules, R.id.lv_FeebieRule).startsWith("买奶粉集印花换好礼|" + LocalDate.now().minusDays(10) + "| 至 |" + LocalDate.now().plusDays(20) + "|"));
		ListView list = (ListView) rules.findViewById(R.id.lv_FeebieRule);
		// The click goes to the row's ll_title view, which holds the listener that opens the
		// gifts.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_title).performClick();
		Stamp_GetGiftActivity gifts = next(Stamp_GetGiftActivity.class);
		type(gifts, R.id.ev_searchTele, "13900000101");
		click(gifts, R.id.bt_Find);
		// Searching by the member's phone number loads that member's two gifts.
		waitFor("gifts", () -> count(gifts, R.id.lv_gift) == 2);
		return gifts;
	}

	@Test
	public void stampGiftIsGivenOnTheSpot() throws Exception {
		Stamp_GetGiftActivity gifts = memberGifts(signIn());
		// The header text holds a CRLF between the member's name and the caption.
		assertEquals("王会员\r\n可兑换赠品如下:", ((TextView) gifts.findViewById(R.id.tv_promotorname)).getText().toString());
		assertEquals("奶瓶|门店领取|消耗50积分|可兑换2个|\n推车|快递配送||可兑换1个|\n", rows(gifts, R.id.lv_gift));
		clickRow(gifts, R.id.lv_gift, "奶瓶");
		alertButton(AlertDialog.BUTTON_NEUTRAL);
		// The wait is for 奶瓶's remaining count to drop from 2 to 1.
		waitFor("redeemed", () -> rows(gifts, R.id.lv_gift).contains("可兑换1个|\n推车"));
		assertEquals("奶瓶|门店领取|消耗50积分|可兑换1个|\n推车|快递配送||可兑换1个|\n", rows(gifts, R.id.lv_gift));
		// 250 points remain for the member after the 50-point cost.
		assertEquals(250, server.find("customers", "ID", 1101).get("CurrentPoints").getAsInt());

		click(gifts, R.id.bt_getgift);
		Stamp_GetMemberJoinInfoActivity got = next(Stamp_GetMemberJoinInfoActivity.class);
		waitFor("pickups", () -> count(got, R.id.lv_List) == 1);
		// The pickup shows the gift's full name, its channel, the 50-point cost and today's date.
		assertEquals("婴儿奶瓶 240ml|领取1个|获取渠道:门店领取|消耗:50积分||" + LocalDate.now() + "|\n", rows(got, R.id.lv_List));
	}

	@Test
	public void stampGiftIsSentByExpress() throws Exception {
		Stamp_GetGiftActivity gifts = memberGifts(signIn());
		clickRow(gifts, R.id.lv_gift, "推车");
		android.app.Dialog city = ShadowDialog.getLatestDialog();
		// The address dialog loads its area spinner asynchronously, so it is filled before OK is
		// pressed.
		waitFor("areas", () -> ((android.widget.Spinner) city.findViewById(R.id.areaSpiner)).getCount() > 0);
		((TextView) city.findViewById(R.id.detailAddress)).setText("示例路2号");
		((TextView) city.findViewById(R.id.deliveryPerson)).setText("王会员");
		((TextView) city.findViewById(R.id.phoneNum)).setText("13900000101");
		city.findViewById(R.id.btn_OK).performClick();
		// Exactly one stampGets record must be created by the express request.
		waitFor("sent", () -> server.table("stampGets").size() == 1);
		JsonObject sent = server.table("stampGets").get(0);
		assertEquals(110101, sent.get("OfficialCity").getAsInt());
		assertEquals("示例路2号", sent.get("Address").getAsString());
		assertEquals("王会员", sent.get("Consignee").getAsString());

		click(gifts, R.id.bt_buyproduct);
		Stamp_GetMemberJoinInfoActivity bought = next(Stamp_GetMemberJoinInfoActivity.class);
		// bt_buyproduct opens the same list screen, this time with the member's five purchases.
		waitFor("purchases", () -> count(bought, R.id.lv_List) == 5);
	}

	/**
	 * Each product becomes a {"Product":..,"Quantity":..} string, and the list is sorted so the
	 * server's array order does not matter. List.toString joins the entries as "[a, b]", which is
	 * the form the tests expect. The sort is by string, which orders these product IDs correctly
	 * because they all have the same length.
	 */
	static String quantities(JsonObject volume) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (com.google.gson.JsonElement e : volume.getAsJsonArray("Products"))
			l.add("{\"Product\":" + e.getAsJsonObject().get("Product") + ",\"Quantity\":" + e.getAsJsonObject().get("Quantity") + "}");
		java.util.Collections.sort(l);
		return l.toString();
	}
}
