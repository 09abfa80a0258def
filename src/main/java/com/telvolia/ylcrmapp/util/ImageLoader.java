/*
 * Keeps decoded bitmaps in one process-wide LruCache keyed by string and bounded in bytes,
 * optionally recycling bitmaps as they leave it. It also decodes image files at a power-of-two
 * sample size near a requested size.
 */
package com.telvolia.ylcrmapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 图片内存缓存（LruCache，最大可用内存的1/8）
 */
public class ImageLoader {
	/**
	 * 被挤出缓存的图片是否回收
	 */
	public static boolean isRecycleWhenRemove = false;

	private static ImageLoader instance;
	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageLoader() {
		// maxMemory is in bytes and sizeOf also counts bytes, so a heap limit of 256 MB gives a 32
		// MB cache.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// LruCache calls this on eviction and also when an entry is removed or replaced,
				// so the static flag applies to every removal, not only to evictions.
				if (isRecycleWhenRemove && oldValue != null && !oldValue.isRecycled())
					oldValue.recycle();
			}
		};
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is never replaced, and null keys or bitmaps are ignored.
		if (key != null && bitmap != null && mMemoryCache.get(key) == null)
			mMemoryCache.put(key, bitmap);
	}

	public Bitmap getBitmapFromMemoryCache(String key) {
		return key == null ? null : mMemoryCache.get(key);
	}

	/**
	 * 按需要的宽高压缩读取图片文件，失败返回null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into options, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// The sample size doubles while the image, shrunk by the next size, still covers both
			// requested sides. For 4000x3000 and 1000x700: size 2 gives 2000x1500 and size 4 gives
			// 1000x750, but size 8 would give 500 wide, so 4 is used. A width or height of 0 or
			// less keeps the full size.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
				inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
}
