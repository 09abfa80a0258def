package com.telvolia.ylcrmapp.qcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	/**
	 * 生成二维码图片（可在中间加logo）并保存为JPEG文件，成功返回true
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			if (content == null || content.length() == 0)
				return false;
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 有logo时用高容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, logoBm == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null)
				bitmap = addLogo(bitmap, logoBm);
			new File(filePath).getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(filePath);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// logo缩放到二维码宽度的1/5，画在中间
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcW = src.getWidth(), srcH = src.getHeight();
		int logoW = logo.getWidth(), logoH = logo.getHeight();
		if (logoW == 0 || logoH == 0)
			return src;
		float scale = srcW * 1.0f / 5 / logoW;
		Bitmap bitmap = Bitmap.createBitmap(srcW, srcH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.scale(scale, scale, srcW / 2f, srcH / 2f);
		canvas.drawBitmap(logo, (srcW - logoW) / 2f, (srcH - logoH) / 2f, null);
		return bitmap;
	}
}
