/*
 * Runs the points screens end to end: recharge, history, the gift catalogue and cart, orders,
 * returns, trial packs and code status, each starting from sign-in and checking both the screens
 * and the server's tables. Members are picked by the two mobiles, and most modules pass through a
 * member lookup first, which viaSearch drives before returning the opened target.
 * cartWithAnAffordableGift and orderScreen build on each other so several tests start from the
 * same cart or order screen. frame builds camera frames carrying a QR code so the real scanning
 * screen can decode them.
 */
package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.ui.AssociatorIntegralDetailActivity;
import com.telvolia.ylcrmapp.ui.ExchangeOrderDetailActivity;
import com.telvolia.ylcrmapp.ui.ExchangeOrderListActivity;
import com.telvolia.ylcrmapp.ui.HY_IntefralExchangeDirAcivity;
import com.telvolia.ylcrmapp.ui.HY_IntefralExchangeSearchAcivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeByPointsActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeDetailActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeDirActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeListActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeNActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeSearchActivity;
import com.telvolia.ylcrmapp.ui.IntefralRechargeActivity;
import com.telvolia.ylcrmapp.ui.LoadURLActivity;
import com.telvolia.ylcrmapp.ui.MyShopCartActivity;
import com.telvolia.ylcrmapp.ui.OrderAddAddressActivity;
import com.telvolia.ylcrmapp.ui.OrderModifyAddressActivity;
import com.telvolia.ylcrmapp.ui.QueryProductCodeStatusActivity;
import com.telvolia.ylcrmapp.ui.RetunProductActivity;
import com.telvolia.ylcrmapp.ui.SLExchangeActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The points jobs, each run from the program's start against the stand-in server. */
public class PointsJobsTest extends AppTest {
	/**
	 * Mobiles of two members in the server's data: customer 1001 with 500 points and customer 1002
	 * with 200.
	 */
	static final String MOBILE = "13900000001", MOBILE2 = "13900000002";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog (MyAlertDialog), or null. */
	static String dialogText() {
		// Null when no dialog has been shown or the latest one has no tv_message, such as a date
		// picker.
		View v = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	static double points(int customerId) {
		// Reads the balance straight from the server's customers table, independent of what the
		// screen shows.
		return server.find("customers", "ID", customerId).get("CurrentPoints").getAsDouble();
	}

	/** A points module that first looks the member up by mobile (IntefralExchangeSearchActivity), then opens its target. */
	static <T extends Activity> T viaSearch(String module, Class<T> target) throws Exception {
		return viaSearch(module, target, MOBILE);
	}

	static <T extends Activity> T viaSearch(String module, Class<T> target, String mobile) throws Exception {
		// Each call signs in again and opens the named module under 积分, which lands on the lookup
		// screen.
		IntefralExchangeSearchActivity search = openModule(signIn(), "积分", module, IntefralExchangeSearchActivity.class);
		type(search, R.id.phoneNum, mobile);
		click(search, R.id.queryBtn);
		// Tapping query opens the target screen once the member is found, and next returns it.
		return next(target);
	}

	@Test
	public void rechargeByMobileRaisesTheBalance() throws Exception {
		IntefralRechargeActivity r = openModule(signIn(), "积分", "积分充值", IntefralRechargeActivity.class);
		type(r, R.id.phoneNum, MOBILE);
		click(r, R.id.queryBtn);
		// The lookup shows member 1001's balance of 500 once answered.
		waitFor("balance", () -> "500".equals(text(r, R.id.balancePoints)));
		assertEquals("李会员", text(r, R.id.memberName));
		type(r, R.id.productCode, "P10001");
		click(r, R.id.AddProductCode);
		type(r, R.id.productCode, "P10003");
		click(r, R.id.AddProductCode);
		click(r, R.id.submitProductCode);
		// Submitting both added codes raises 500 to 600, and the second result carries 已积分.
		waitFor("new balance", () -> "600".equals(text(r, R.id.balancePoints)));
		assertEquals(600, points(1001), 0);
		ListView results = (ListView) r.findViewById(R.id.listpointresults);
		assertTrue(results.getAdapter().getItem(1).toString().contains("已积分"));
	}

	@Test
	public void emptyMobileIsRefused() throws Exception {
		IntefralRechargeActivity r = openModule(signIn(), "积分", "积分充值", IntefralRechargeActivity.class);
		click(r, R.id.queryBtn);
		assertEquals("请输入手机号!", toast());
	}

	@Test
	public void lookupWithNoMemberForgetsTheEarlierMember() throws Exception {
		IntefralRechargeActivity r = openModule(signIn(), "积分", "积分充值", IntefralRechargeActivity.class);
		type(r, R.id.phoneNum, MOBILE);
		click(r, R.id.queryBtn);
		waitFor("balance", () -> "500".equals(text(r, R.id.balancePoints)));
		type(r, R.id.phoneNum, "13800000000");
		click(r, R.id.queryBtn);
		// The failed lookup must drop the member found before, so the submit below is refused
		// instead of crediting customer 1001.
		waitForToast("无会员信息!");
		type(r, R.id.productCode, "P10001");
		click(r, R.id.AddProductCode);
		click(r, R.id.submitProductCode);
		waitFor("answers", AppTest::answered);
		// Points stay at 500 and the screen asks for a lookup first.
		assertEquals(500, points(1001), 0);
		assertEquals("请先进行查询！", toast());
	}

	@Test
	public void scannedCodeRechargesWithThePickedActivityAndShowsItsNotice() throws Exception {
		IntefralExchangeSearchActivity search = openModule(signIn(), "积分", "帮积分", IntefralExchangeSearchActivity.class);
		type(search, R.id.phoneNum, MOBILE);
		click(search, R.id.queryBtn);
		// This module first shows an activity picker, and choosing the first activity opens the
		// recharge screen tied to it.
		waitFor("activity picker", () -> ShadowDialog.getLatestDialog() instanceof com.telvolia.ylcrmapp.component.Dialog_Acitivty);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_Activity);
		grid.performItemClick(null, 0, 0);
		IntefralRechargeActivity r = next(IntefralRechargeActivity.class);
		assertEquals("500", text(r, R.id.balancePoints));
		click(r, R.id.scanProductCode);
		// The scan is started for result, so its intent comes from that queue and is used to build
		// the real CaptureActivity.
		Intent scan = shadowOf(r).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The capture screen's private camera field; its preview size decides the frame
		// dimensions.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Feeds one preview frame holding a QR code of P10002 to the camera's preview callback.
		shadowOf(camera).invokePreviewCallback(frame("P10002", size.width, size.height));
		capture.onBackPressed(); // continuous scanning ends with back (or 完成)
		assertEquals("P10002", shadowOf(capture).getResultIntent().getStringExtra("ponitcode"));
		// Hands the capture screen's own result code and intent back to the recharge screen.
		shadowOf(r).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		click(r, R.id.submitProductCode);
		// The notice reports 120 points for one product, so 500 + 120 = 620, and the code is
		// stored with the picked activity's classify 7.
		waitFor("new balance", () -> "620".equals(text(r, R.id.balancePoints)));
		assertEquals(7, server.find("pointcodes", "Code", "P10002").get("ActivityClassify").getAsInt());
		// the activity's notice, then its page
		assertEquals("新增积分:120分,产品数量:1\n春季积分加倍活动进行中，本次积分可参加翻倍", dialogText());
		clickInDialog(R.id.btn_OK);
		// After OK, the activity's page opens with the member's mobile, customer ID and activity
		// classify in its query string.
		assertEquals("http://crm-web.example/wx/SpringDouble.aspx?mobile=" + MOBILE + "&CustomerID=1001&ActivityClassify=7&notitle=true&ShowFoot=true",
				next(LoadURLActivity.class).getIntent().getStringExtra("TOURL"));
	}

	@Test
	public void historyShowsTheMembersPointChanges() throws Exception {
		AssociatorIntegralDetailActivity a = viaSearch("积分明细", AssociatorIntegralDetailActivity.class);
		ListView list = (ListView) a.findViewById(R.id.integralDetailList);
		// Member 1001's history holds one change: P10003, credited +150.
		waitFor("history", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("P10003", text(row, R.id.productCode));
		assertEquals("+150", text(row, R.id.points));
	}

	@Test
	public void catalogueGiftAndDetailFillTheCart() throws Exception {
		// Marking gift 30 recommended gives two recommended gifts, so ll_Recommand holds three
		// children: two gifts and a divider.
		server.find("gifts", "ID", 30).addProperty("Recommend", true); // two recommended gifts, with a divider between them
		IntefralExchangeDirActivity dir = viaSearch("积分商城", IntefralExchangeDirActivity.class);
		ListView catalogues = (ListView) dir.findViewById(R.id.order_list);
		waitFor("catalogues", () -> catalogues.getAdapter().getCount() == 2);
		catalogues.performItemClick(null, 0, 0);
		IntefralExchangeListActivity list = next(IntefralExchangeListActivity.class);
		ListView gifts = (ListView) list.findViewById(R.id.intefralexchangelist_list);
		waitFor("gifts", () -> gifts.getAdapter().getCount() == 2 && ((ViewGroup) list.findViewById(R.id.ll_Recommand)).getChildCount() == 3);
		gifts.performItemClick(null, 0, 0);
		IntefralExchangeDetailActivity detail = next(IntefralExchangeDetailActivity.class);
		assertEquals("宝宝奶瓶", text(detail, R.id.interfralexchangeDetail_name));
		click(detail, R.id.interfralexchangeDetail_buy);
		MyShopCartActivity cart = next(MyShopCartActivity.class);
		waitFor("cart", () -> cart.findViewById(R.id.myshopcart_list) != null && ((ListView) cart.findViewById(R.id.myshopcart_list)).getAdapter().getCount() == 1);
		// The cart holds one item and its total reads 100 points.
		assertEquals("100", text(cart, R.id.myshopcart_cartallPoint));
	}

	@Test
	public void giftSearchWithNoMatchEmptiesTheList() throws Exception {
		IntefralExchangeDirActivity dir = viaSearch("积分商城", IntefralExchangeDirActivity.class);
		ListView catalogues = (ListView) dir.findViewById(R.id.order_list);
		waitFor("catalogues", () -> catalogues.getAdapter().getCount() == 2);
		catalogues.performItemClick(null, 0, 0);
		IntefralExchangeListActivity list = next(IntefralExchangeListActivity.class);
		ListView gifts = (ListView) list.findViewById(R.id.intefralexchangelist_list);
		waitFor("gifts", () -> gifts.getCount() == 2);
		click(list, R.id.ll_search);
		type(list, R.id.et_pdtname, "毛巾"); // a gift of the other catalogue
		click(list, R.id.queryBtn);
		assertEquals("未找到与毛巾相关产品", toast());
		assertEquals(0, gifts.getCount());
	}

	@Test
	public void fortiethCatalogueImageDoesNotRefetchTheCatalogue() throws Exception {
		// Copies of catalogue 1 with IDs 3 to 40 add 38 entries, which with the two already there
		// makes 40, each with its own image GUID.
		for (int i = 3; i <= 40; i++) {
			com.google.gson.JsonObject c = server.find("giftcatalogs", "ID", "1").deepCopy();
			c.addProperty("ID", String.valueOf(i));
			c.addProperty("ImageGUID", "guid-" + i);
			server.table("giftcatalogs").add(c);
		}
		IntefralExchangeDirActivity dir = viaSearch("积分商城", IntefralExchangeDirActivity.class);
		ListView catalogues = (ListView) dir.findViewById(R.id.order_list);
		waitFor("catalogues", () -> catalogues.getAdapter().getCount() == 40);
		// Only requests after this index count toward the image request awaited below.
		int before = server.served().size();
		// Building row 39, the fortieth, asks for its image.
		catalogues.getAdapter().getView(39, null, catalogues);
		waitFor("image request", () -> server.served().subList(before, server.served().size()).contains("GetAttachmentDownloadURLJson"));
		// The catalogue list was fetched once, so loading the image did not reload it.
		assertEquals(1, java.util.Collections.frequency(server.served(), "GetGiftCatalogsJson"));
	}

	@Test
	public void giftSearchByNameShowsTheMatchingGifts() throws Exception {
		HY_IntefralExchangeSearchAcivity search = viaSearch("礼品搜索", HY_IntefralExchangeSearchAcivity.class);
		// One recommended gift is shown before the search.
		waitFor("recommended", () -> ((ViewGroup) search.findViewById(R.id.ll_Recommand)).getChildCount() == 1);
		type(search, R.id.et_pdtname, "餐具");
		click(search, R.id.queryBtn);
		ListView gifts = (ListView) search.findViewById(R.id.intefralexchangelist_list);
		waitFor("found gifts", () -> gifts.getAdapter().getCount() == 1);
		assertEquals("儿童餐具", text(gifts.getAdapter().getView(0, null, gifts), R.id.giftslist_name));
	}

	@Test
	public void webMallGetsTheScannedCodeAndCloses() throws Exception {
		click(viaSearch("帮兑换", IntefralExchangeNActivity.class), R.id.funBtn);
		HY_IntefralExchangeDirAcivity mall = next(HY_IntefralExchangeDirAcivity.class);
		assertTrue(NoticeJobsTest.lastUrl(mall).matches(".*\\?PageID=29&AuthKey=.+"));
		NoticeJobsTest.js(mall, "SCAN", "0", "txtCode", "onScan");
		Intent scan = NoticeJobsTest.started(CaptureActivity.class);
		shadowOf(mall).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("ponitcode", "L20001"));
		assertEquals("javascript:onScan('txtCode','L20001')", NoticeJobsTest.lastUrl(mall));
		NoticeJobsTest.js(mall, "CLOSE", "", "", "");
		assertTrue(mall.isFinishing());
	}

	@Test
	public void cartOrderLowersThePointsByItsTotal() throws Exception {
		IntefralExchangeNActivity n = viaSearch("帮兑换", IntefralExchangeNActivity.class, MOBILE2);
		click(n, R.id.btn_select);
		IntefralExchangeByPointsActivity byPoints = next(IntefralExchangeByPointsActivity.class);
		ListView gifts = (ListView) byPoints.findViewById(R.id.intefralexchangelist_list);
		// Member 1002 can afford two gifts, and buying one of each puts 150 points in the cart.
		waitFor("affordable gifts", () -> gifts.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++)
			gifts.getAdapter().getView(i, null, gifts).findViewById(R.id.bt_buy).performClick();
		click(byPoints, R.id.shopCardBtn);
		MyShopCartActivity cart = next(MyShopCartActivity.class);
		ListView rows = (ListView) cart.findViewById(R.id.myshopcart_list);
		waitFor("cart", () -> rows.getAdapter().getCount() == 2 && "150".equals(text(cart, R.id.myshopcart_cartallPoint)));
		// Deleting the first row leaves 50, so that row cost 100.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.holder).performClick(); // the delete a swipe uncovers
		waitFor("row deleted", () -> rows.getAdapter().getCount() == 1 && "50".equals(text(cart, R.id.myshopcart_cartallPoint)));
		click(cart, R.id.myshopcart_payoff);
		OrderAddAddressActivity order = next(OrderAddAddressActivity.class);
		waitFor("last address", () -> server.served().contains("GetCustomerLastOrderAddressJson") && answered());
		click(order, R.id.verifyCodeBtn);
		waitForToast("已发送校验码，请查收短信!");
		// The SMS code is the one the server last sent to that mobile.
		type(order, R.id.checkCodeET, server.lastCode(MOBILE2));
		click(order, R.id.commitExchangeBtn);
		waitFor("order", () -> server.served().contains("CustomerExchangeOrderApplyJson"));
		// 200 points less the 50-point order leaves 150.
		assertEquals(150, points(1002), 0);
		assertEquals("儿童餐具", server.find("exchangeorders", "CustomerID", 1002).getAsJsonArray("Items").get(0).getAsJsonObject().get("ProductName").getAsString());
	}

	/** The cart of the member with 200 points (MOBILE2), holding the first gift that member can afford. */
	static MyShopCartActivity cartWithAnAffordableGift() throws Exception {
		click(viaSearch("帮兑换", IntefralExchangeNActivity.class, MOBILE2), R.id.btn_select);
		IntefralExchangeByPointsActivity byPoints = next(IntefralExchangeByPointsActivity.class);
		ListView gifts = (ListView) byPoints.findViewById(R.id.intefralexchangelist_list);
		waitFor("affordable gifts", () -> gifts.getAdapter().getCount() == 2);
		// Only the first affordable gift goes in; the test below shows it costs 100 per unit.
		gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.bt_buy).performClick();
		click(byPoints, R.id.shopCardBtn);
		MyShopCartActivity cart = next(MyShopCartActivity.class);
		ListView rows = (ListView) cart.findViewById(R.id.myshopcart_list);
		// Also waits for every answer, so callers start from a settled screen.
		waitFor("cart", () -> rows.getAdapter().getCount() == 1 && answered());
		return cart;
	}

	/** The order screen that pay-off opens for that cart, once the last order's address has been asked for. */
	static OrderAddAddressActivity orderScreen() throws Exception {
		click(cartWithAnAffordableGift(), R.id.myshopcart_payoff);
		OrderAddAddressActivity order = next(OrderAddAddressActivity.class);
		// The order screen asks for the member's last order address, and waiting keeps that answer
		// from landing in the middle of a test.
		waitFor("last address", () -> server.served().contains("GetCustomerLastOrderAddressJson") && answered());
		return order;
	}

	@Test
	public void cartRaisedPastTheBalanceStopsAtPayOff() throws Exception {
		MyShopCartActivity cart = cartWithAnAffordableGift();
		ListView rows = (ListView) cart.findViewById(R.id.myshopcart_list);
		View row = rows.getAdapter().getView(0, null, rows);
		// Two taps take the quantity from 1 to 3, so 3 × 100 = 300, more than the member's 200
		// points.
		row.findViewById(R.id.btnPlus).performClick();
		row.findViewById(R.id.btnPlus).performClick();
		assertEquals("300", text(cart, R.id.myshopcart_cartallPoint));
		click(cart, R.id.myshopcart_payoff);
		assertEquals("您的积分余额不足!", toast());
	}

	@Test
	public void orderVoiceCodeGoesToTheRegisteredMobile() throws Exception {
		OrderAddAddressActivity order = orderScreen();
		// The receiver's phone differs from the member's, yet the voice code still goes to the
		// registered mobile.
		type(order, R.id.phoneNum, "13811110000"); // the receiver's phone, not the member's
		click(order, R.id.verifyCodeBtn);
		waitForToast("已发送校验码，请查收短信!");
		click(order, R.id.btn_getvoicecode); // shown 30 s after the SMS code
		waitFor("voice call", () -> server.served().contains("ExtCallVerifyCodeJson") && answered());
		assertEquals(order.getString(R.string.msg_voicecode), toast());
	}

	@Test
	public void addressDialogOkBeforeTheCitiesArriveAsksForTheWholeAddress() throws Exception {
		OrderAddAddressActivity order = orderScreen();
		click(order, R.id.provinceSpiner);
		// OK with no province, city or district chosen is refused with a toast.
		clickInDialog(R.id.btn_OK);
		assertEquals("请选择完整的地址！", toast());
	}

	@Test
	public void exchangeWithCodeAndSmsLowersThePoints() throws Exception {
		IntefralExchangeNActivity n = viaSearch("帮兑换", IntefralExchangeNActivity.class);
		assertEquals("500", text(n, R.id.balancePoints));
		type(n, R.id.productCode, "L20001");
		click(n, R.id.verifyCodeBtn);
		waitForToast("已发送校验码，请查收短信!");
		type(n, R.id.verifyCode, server.lastCode(MOBILE));
		click(n, R.id.rechargeBtn);
		// Confirms the exchange; the 100-point gift brings 500 down to 400 and binds gift code
		// L20001 to customer 1001.
		clickInDialog(R.id.btn_OK);
		waitFor("balance", () -> "400".equals(text(n, R.id.balancePoints)));
		assertEquals(400, points(1001), 0);
		assertEquals(1001, server.find("giftcodes", "Code", "L20001").get("CustomerID").getAsInt());
	}

	@Test
	public void cancelledOrderGivesItsPointsBack() throws Exception {
		// A copy of order 1 as order 2 in state 2, named 已发货, becomes the list's second row.
		com.google.gson.JsonObject shipped = server.find("exchangeorders", "OrderID", 1).deepCopy();
		shipped.addProperty("OrderID", 2);
		shipped.addProperty("State", 2);
		shipped.addProperty("StateName", "已发货");
		server.table("exchangeorders").add(shipped);
		ExchangeOrderListActivity list = viaSearch("兑换订单", ExchangeOrderListActivity.class);
		ListView orders = (ListView) list.findViewById(R.id.order_list);
		waitFor("orders", () -> orders.getAdapter().getCount() == 2);
		orders.performItemClick(null, 1, 1);
		ExchangeOrderDetailActivity shippedDetail = next(ExchangeOrderDetailActivity.class);
		// A shipped order can neither have its address changed nor be cancelled.
		assertEquals(View.GONE, shippedDetail.findViewById(R.id.modifyAddrBtn).getVisibility());
		assertEquals(View.GONE, shippedDetail.findViewById(R.id.cancleOrderBtn).getVisibility());
		orders.performItemClick(null, 0, 0);
		ExchangeOrderDetailActivity detail = next(ExchangeOrderDetailActivity.class);
		assertEquals("宝宝奶瓶", text(((ListView) detail.findViewById(R.id.productList)).getAdapter().getView(0, null, null), R.id.productNameTV));
		click(detail, R.id.cancleOrderBtn);
		clickInDialog(R.id.btn_OK);
		waitForToast("取消订单成功!");
		// Cancelling order 1 gives its points back, raising 500 to 600, and renames the order 已取消.
		assertEquals(600, points(1001), 0);
		assertEquals("已取消", server.find("exchangeorders", "OrderID", 1).get("StateName").getAsString());
	}

	@Test
	public void orderAddressChangesAfterTheSmsCode() throws Exception {
		ExchangeOrderListActivity list = viaSearch("兑换订单", ExchangeOrderListActivity.class);
		ListView orders = (ListView) list.findViewById(R.id.order_list);
		waitFor("orders", () -> orders.getAdapter().getCount() == 1);
		orders.performItemClick(null, 0, 0);
		click(next(ExchangeOrderDetailActivity.class), R.id.modifyAddrBtn);
		OrderModifyAddressActivity modify = next(OrderModifyAddressActivity.class);
		// The modify screen shows the order's current region once its data arrives.
		waitFor("city", () -> "北京市北京城区东城区".equals(text(modify, R.id.provinceSpiner)));
		type(modify, R.id.detailAddress, "西城区三号");
		click(modify, R.id.verifyCodeBtn);
		waitForToast("已发送校验码，请查收短信!");
		type(modify, R.id.checkCodeET, server.lastCode(MOBILE));
		click(modify, R.id.commitAddress);
		// The address changes on the server only after the SMS code is checked.
		waitFor("address", () -> "西城区三号".equals(server.find("exchangeorders", "OrderID", 1).get("Address").getAsString()));
	}

	@Test
	public void returnsTakeProductPointsAndGiveGiftPointsBack() throws Exception {
		RetunProductActivity r = viaSearch("退换货", RetunProductActivity.class);
		type(r, R.id.salesProductCode, "P10003");
		click(r, R.id.btn_AddProductCode);
		click(r, R.id.salesReturnBtn);
		// Returning P10003 takes its 150 points back, 500 to 350; returning gift L20003 then gives
		// 100 back, reaching 450 and clearing the code field.
		waitFor("sales return", () -> "350".equals(text(r, R.id.balancePoints)));
		type(r, R.id.exchangeProductCode, "L20003");
		click(r, R.id.exchangeReturnBtn);
		waitFor("gift return", () -> "450".equals(text(r, R.id.balancePoints)));
		assertEquals(450, points(1001), 0);
		assertEquals("", text(r, R.id.exchangeProductCode));
	}

	/** 积分 → 试用装申领, with a code sent to MOBILE's member. */
	static SLExchangeActivity trialPackCodeSent() throws Exception {
		SLExchangeActivity sl = openModule(signIn(), "积分", "试用装申领", SLExchangeActivity.class);
		type(sl, R.id.ev_searchTele, MOBILE);
		click(sl, R.id.bt_Find);
		// The claim section appears once the member is found, and the confirm button only after a
		// code is sent.
		waitFor("member", () -> sl.findViewById(R.id.ll_SL).getVisibility() == View.VISIBLE);
		click(sl, R.id.bt_getVerify);
		waitFor("code sent", () -> sl.findViewById(R.id.bt_SL).getVisibility() == View.VISIBLE);
		return sl;
	}

	@Test
	public void trialPackIsClaimedOncePerMember() throws Exception {
		SLExchangeActivity sl = trialPackCodeSent();
		type(sl, R.id.tv_VerifyCode, server.lastCode(MOBILE));
		click(sl, R.id.bt_SL);
		// The server records one claim per member, so asking for a code again is refused with a
		// dialog.
		waitFor("claimed", () -> server.find("slclaims", "CustomerID", 1001) != null);
		waitFor("the claim's answer", AppTest::answered);
		click(sl, R.id.bt_getVerify);
		waitFor("refused", () -> "已申领过新客礼包".equals(dialogText()));
	}

	@Test
	public void trialPackConfirmHidesWhenAnotherMemberIsSearched() throws Exception {
		SLExchangeActivity sl = trialPackCodeSent();
		type(sl, R.id.ev_searchTele, MOBILE2);
		click(sl, R.id.bt_Find);
		waitFor("other member", () -> sl.findViewById(R.id.ll_SL).getVisibility() == View.VISIBLE);
		// Searching another member hides the confirm button, so a code sent for the first member
		// can't claim for the second.
		assertEquals(View.GONE, sl.findViewById(R.id.bt_SL).getVisibility());
	}

	@Test
	public void productCodeStatusIsShown() throws Exception {
		QueryProductCodeStatusActivity q = openModule(signIn(), "积分", "产品码查询", QueryProductCodeStatusActivity.class);
		type(q, R.id.productCode, "P10003");
		click(q, R.id.rechargeBtn);
		// The status line begins with the product name and its credited state, followed by the
		// member.
		waitFor("status", () -> text(q, R.id.tv_codeState).startsWith("金领冠3段：已积分（李会员"));
	}

	/** A camera frame (NV21: luminance first) showing a QR code of the text. */
	static byte[] frame(String text, int width, int height) throws Exception {
		// The QR code is drawn as a square in the top-left corner, as large as the shorter side
		// allows.
		int side = Math.min(width, height);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size luminance plane followed by interleaved chroma at quarter
		// resolution, so a 640×480 frame takes 640 × 480 × 3 / 2 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the frame carries no colour; the luminance plane is
		// overwritten below.
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				nv21[y * width + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
		return nv21;
	}
}
