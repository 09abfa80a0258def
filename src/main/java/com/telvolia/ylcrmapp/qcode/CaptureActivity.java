package com.telvolia.ylcrmapp.qcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.LinkedHashSet;

/**
 * 扫码（二维码/条形码）。结果放在 "ponitcode"；连续扫描("iscontinuous")时多个码用"|"连接，最多 "maxNum" 个
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private boolean isContinuous;
	private int maxNum;
	private final LinkedHashSet<String> codes = new LinkedHashSet<String>();
	private final MultiFormatReader reader = new MultiFormatReader();
	private TextView statusTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isContinuous = getIntent().getBooleanExtra("iscontinuous", false);
		maxNum = getIntent().getIntExtra("maxNum", 6);

		FrameLayout root = new FrameLayout(this);
		SurfaceView surfaceView = new SurfaceView(this);
		root.addView(surfaceView);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		statusTV = new TextView(this);
		statusTV.setTextColor(0xFFFFFFFF);
		statusTV.setText("将二维码/条码放入取景框内，即可自动扫描");
		bar.addView(statusTV, new LinearLayout.LayoutParams(0, -2, 1));
		if (isContinuous) {
			Button doneBtn = new Button(this);
			doneBtn.setText("完成");
			doneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					returnCodes();
				}
			});
			bar.addView(doneBtn);
		}
		root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
		setContentView(root);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			Camera.Parameters params = camera.getParameters();
			if (params.getSupportedFocusModes() != null
					&& params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			camera.setPreviewCallback(this);
			if (hasSurface)
				startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
			statusTV.setText("无法打开相机，请检查相机权限");
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		if (camera != null)
			startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		if (isFinishing() || data == null || data.length < size.width * size.height)
			return;
		String text = decode(data, size.width, size.height);
		if (text == null) {
			// 竖屏时条形码在取景画面里是竖的，转90度再试一次
			byte[] rotated = new byte[size.width * size.height];
			for (int y = 0; y < size.height; y++)
				for (int x = 0; x < size.width; x++)
					rotated[x * size.height + size.height - y - 1] = data[y * size.width + x];
			text = decode(rotated, size.height, size.width);
		}
		if (TextUtils.isEmpty(text))
			return;
		if (!isContinuous) {
			setResult(RESULT_OK, new Intent().putExtra("ponitcode", text));
			finish();
			return;
		}
		if (codes.add(text)) {
			statusTV.setText("已扫描 " + codes.size() + "/" + maxNum + "：" + text);
			if (codes.size() >= maxNum)
				returnCodes();
		}
	}

	private String decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (Exception e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void returnCodes() {
		if (codes.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			setResult(RESULT_OK, new Intent().putExtra("ponitcode", TextUtils.join("|", codes)));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		if (isContinuous)
			returnCodes();
		else
			super.onBackPressed();
	}
}
