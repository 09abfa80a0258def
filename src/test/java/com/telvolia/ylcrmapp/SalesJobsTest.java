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

public class SalesJobsTest extends AppTest {

	/** The texts of a list's rows, each row's text views joined by "|". */
	static String rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		return sb.toString();
	}

	static String texts(View v) {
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
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** Clicks the row of a list whose texts contain the text. */
	static void clickRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(text)) {
				if (!row.performClick())
					list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in\n" + rows(a, listId));
	}

	/** 业绩 → 我的绩效 → 我跑产品: the shop's products (all of them on the first load). */
	static CM_ManageProductActivity manageProducts(HY_MainTabActivity main) throws Exception {
		MyPerformanceActivity perf = openModule(main, "业绩", "我的绩效", MyPerformanceActivity.class);
		click(perf, R.id.btn_runpdtlist);
		CM_ManageProductActivity manage = next(CM_ManageProductActivity.class);
		waitFor("products", () -> count(manage, R.id.lv_productdetail) > 0 && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		return manage;
	}

	/** Enters a quantity for a product row of the volume screen. */
	static void enterQuantity(CM_SaleVolumeDetailActivity detail, String product, String quantity) {
		clickRow(detail, R.id.lv_SaleVolume, product);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((android.widget.EditText) d.findViewById(R.id.et_quanitiy)).setText(quantity);
		d.findViewById(R.id.btn_OK).performClick();
	}

	static JsonObject volume(int id) {
		return server.find("salesVolumes", "VolumeID", id);
	}

	@Test
	public void g1_addVolumeShowsInTheList() throws Exception {
		HY_MainTabActivity main = signIn();
		// no products chosen yet: the volume screen sends the user to choose them
		openModule(main, "业绩", "销量提报", CM_SaleVolumeDetailActivity.class);
		waitForToast("请先设置本店经营产品");
		CM_ManageProductActivity manage = next(CM_ManageProductActivity.class);
		waitFor("products", () -> count(manage, R.id.lv_productdetail) == 5);
		click(manage, R.id.bt_sales);
		CM_SaleVolumeDetailActivity detail = next(CM_SaleVolumeDetailActivity.class);
		waitFor("product rows", () -> count(detail, R.id.lv_SaleVolume) == 5);
		enterQuantity(detail, "金装2段", "14");
		assertTrue(rows(detail, R.id.lv_SaleVolume), rows(detail, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));
		click(detail, R.id.bt_Submit);
		waitForToast("提报成功");
		assertTrue(detail.isFinishing());
		JsonObject added = volume(502);
		assertEquals(21, added.get("Supplier").getAsInt());
		assertEquals(14, added.getAsJsonArray("Products").get(0).getAsJsonObject().get("Quantity").getAsInt());

		// the next read of the list shows it, next to last month's
		click(detail, R.id.funBtn);
		CM_SaleVolumeActivity list = next(CM_SaleVolumeActivity.class);
		waitFor("volumes", () -> count(list, R.id.sales_list) == 2);
		assertEquals("502|" + LocalDate.now() + "|张店员|\n501|" + LocalDate.now().minusDays(40) + "|张店员|\n", rows(list, R.id.sales_list));

		// open it: its quantities show, and stay when the rows are rebuilt (重新填报)
		clickRow(list, R.id.sales_list, "502|");
		CM_SaleVolumeDetailActivity edit = next(CM_SaleVolumeDetailActivity.class);
		waitFor("volume rows", () -> count(edit, R.id.lv_SaleVolume) == 5);
		assertTrue(rows(edit, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));
		click(edit, R.id.bt_rest);
		assertTrue(rows(edit, R.id.lv_SaleVolume), rows(edit, R.id.lv_SaleVolume).contains("金装2段|2箱2罐|"));

		// update it
		enterQuantity(edit, "金装1段", "6");
		click(edit, R.id.bt_update);
		waitFor("update", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
				&& "更新成功！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString()));
		clickInDialog(R.id.btn_OK);
		CM_SaleVolumeActivity list2 = next(CM_SaleVolumeActivity.class);
		assertEquals("[{\"Product\":901,\"Quantity\":6}, {\"Product\":902,\"Quantity\":14}]", quantities(volume(502)));

		// delete it: the list no longer shows it
		waitFor("volumes", () -> count(list2, R.id.sales_list) == 2);
		clickRow(list2, R.id.sales_list, "502|");
		CM_SaleVolumeDetailActivity del = next(CM_SaleVolumeDetailActivity.class);
		waitFor("volume rows", () -> count(del, R.id.lv_SaleVolume) == 5);
		click(del, R.id.bt_del);
		clickInDialog(R.id.btn_OK);
		waitForToast("删除成功！");
		CM_SaleVolumeActivity list3 = next(CM_SaleVolumeActivity.class);
		waitFor("volumes", () -> count(list3, R.id.sales_list) == 1);
		assertNull(volume(502));
	}

	static String quantities(JsonObject volume) {
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (com.google.gson.JsonElement e : volume.getAsJsonArray("Products"))
			l.add("{\"Product\":" + e.getAsJsonObject().get("Product") + ",\"Quantity\":" + e.getAsJsonObject().get("Quantity") + "}");
		java.util.Collections.sort(l);
		return l.toString();
	}
}
