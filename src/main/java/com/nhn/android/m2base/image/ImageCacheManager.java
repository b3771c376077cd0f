package com.nhn.android.m2base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Image caches: a memory LRU (an eighth of the heap, by bitmap bytes) whose evicted bitmaps drop
 * to a soft-reference map, and image files under the app's image cache folder named by the hash
 * of the key.
 */
public class ImageCacheManager {
	private static M2baseLogger logger = M2baseLogger.getLogger(ImageCacheManager.class);

	/**
	 * Synchronized because entryRemoved runs on whichever thread calls put.
	 */
	private static final Map<String, SoftReference<Bitmap>> softCache = Collections
			.synchronizedMap(new LinkedHashMap<String, SoftReference<Bitmap>>());

	private static final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Must count bytes, like maxSize. For example, 100×100 ARGB_8888 is 400 × 100 =
			// 40,000.
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			// Only evictions (including evictAll) move a bitmap to the soft map. One replaced by
			// put or removed is let go.
			if (evicted) {
				softCache.put(key, new SoftReference<Bitmap>(oldValue));
			}
		}
	};

	/*
	 * ==================================================================================
	 * memory
	 * ==================================================================================
	 */
	public static Bitmap getFromCache(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bitmap = lruCache.get(key);
		if (bitmap != null) {
			return bitmap;
		}
		// Taken out of the soft map and put back in the LRU, so a key lives in one place. A
		// cleared or recycled bitmap is dropped.
		SoftReference<Bitmap> reference = softCache.remove(key);
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				lruCache.put(key, bitmap);
				return bitmap;
			}
		}
		return null;
	}

	public static void putIntoCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		lruCache.put(key, bitmap);
	}

	/**
	 * Empties the LRU; its bitmaps stay reachable through the soft references.
	 */
	public static void clearLruCache() {
		lruCache.evictAll();
	}

	public static void clearMemoryCache() {
		// Only the soft references go; the LRU keeps its bitmaps.
		softCache.clear();
	}

	/*
	 * ==================================================================================
	 * files
	 * ==================================================================================
	 */
	/**
	 * Stores the bitmap as PNG (keeps transparency).
	 */
	public static void putIntoFileCache(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			// PNG is lossless, so the quality of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			logger.e(e);
		} finally {
			close(out);
		}
	}

	/**
	 * Stores the image file's bytes as they were downloaded.
	 */
	static void putIntoFileCache(String key, byte[] data) {
		// There is no null check here; callers must pass a key and data.
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			out.write(data);
		} catch (IOException e) {
			logger.e(e);
		} finally {
			close(out);
		}
	}

	/**
	 * The cached image, sampled down towards sampleWidth when that is above 0; null if absent.
	 */
	public static Bitmap getFromFile(String key, int sampleWidth) {
		if (key == null) {
			return null;
		}
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (sampleWidth > 0) {
			// A bounds-only decode reads the size without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = getSampleSize(options.outWidth, sampleWidth);
			options.inJustDecodeBounds = false;
		}
		// With sampleWidth 0 or less, the options are default and the image decodes at full size.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Largest power of two that keeps the width at or above sampleWidth (1 when not sampling).
	 */
	static int getSampleSize(int width, int sampleWidth) {
		int sampleSize = 1;
		if (sampleWidth <= 0 || width <= 0) {
			return sampleSize;
		}
		// For example, width 1000 and sampleWidth 300: 1000/2 = 500 ≥ 300 gives 2, then 1000/4 =
		// 250 < 300 stops, so the result is 2 (500 wide).
		while (width / (sampleSize * 2) >= sampleWidth) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static File getFile(String key) {
		File folder = Me2dayApplication.getCurrentApplication().getExternalImagesCacheFolder();
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// Hashing the key gives a valid file name for any URL.
		return new File(folder, M2baseUtility.md5(key));
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				logger.e(e);
			}
		}
	}
}
