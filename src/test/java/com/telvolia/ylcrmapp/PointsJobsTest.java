package com.telvolia.ylcrmapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvolia.ylcrmapp.qcode.CaptureActivity;
import com.telvolia.ylcrmapp.ui.HY_MainTabActivity;
import com.telvolia.ylcrmapp.ui.IntefralExchangeSearchActivity;
import com.telvolia.ylcrmapp.ui.IntefralRechargeActivity;
import com.telvolia.ylmc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class PointsJobsTest extends AppTest {
	static final String MOBILE = "13900000001";

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static double points(int customerId) {
		return server.find("customers", "ID", customerId).get("CurrentPoints").getAsDouble();
	}

	/** A points module that first looks the member up by mobile (IntefralExchangeSearchActivity), then opens its target. */
	static <T extends Activity> T viaSearch(String module, Class<T> target) throws Exception {
		IntefralExchangeSearchActivity search = openModule(signIn(), "积分", module, IntefralExchangeSearchActivity.class);
		type(search, R.id.phoneNum, MOBILE);
		click(search, R.id.queryBtn);
		return next(target);
	}

	@Test
	public void rechargeByMobileRaisesTheBalance() throws Exception {
		IntefralRechargeActivity r = openModule(signIn(), "积分", "积分充值", IntefralRechargeActivity.class);
		type(r, R.id.phoneNum, MOBILE);
		click(r, R.id.queryBtn);
		waitFor("balance", () -> "500".equals(text(r, R.id.balancePoints)));
		assertEquals("李会员", text(r, R.id.memberName));
		type(r, R.id.productCode, "P10001");
		click(r, R.id.AddProductCode);
		type(r, R.id.productCode, "P10003");
		click(r, R.id.AddProductCode);
		click(r, R.id.submitProductCode);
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
	public void scannedCodeRechargesWithThePickedActivity() throws Exception {
		IntefralExchangeSearchActivity search = openModule(signIn(), "积分", "帮积分", IntefralExchangeSearchActivity.class);
		type(search, R.id.phoneNum, MOBILE);
		click(search, R.id.queryBtn);
		waitFor("activity picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_Activity);
		grid.performItemClick(null, 0, 0);
		IntefralRechargeActivity r = next(IntefralRechargeActivity.class);
		assertEquals("500", text(r, R.id.balancePoints));
		click(r, R.id.scanProductCode);
		Intent scan = shadowOf(r).getNextStartedActivityForResult().intent;
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("P10002", size.width, size.height));
		capture.onBackPressed(); // continuous scanning ends with back (or 完成)
		assertEquals("P10002", shadowOf(capture).getResultIntent().getStringExtra("ponitcode"));
		shadowOf(r).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		click(r, R.id.submitProductCode);
		waitFor("new balance", () -> "620".equals(text(r, R.id.balancePoints)));
		assertEquals(7, server.find("pointcodes", "Code", "P10002").get("ActivityClassify").getAsInt());
	}

	/** A camera frame (NV21: luminance first) showing a QR code of the text. */
	static byte[] frame(String text, int width, int height) throws Exception {
		int side = Math.min(width, height);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				nv21[y * width + x] = (byte) (x < side && y < side && m.get(x, y) ? 0 : 255);
		return nv21;
	}
}
