/*
 * Keeps decoded bitmaps in a synchronized map from a shortened URL key to a weak reference, so an
 * entry can vanish whenever the garbage collector frees its bitmap. get and add shorten the URL
 * the same way, and get evicts entries whose bitmap is gone or recycled.
 */
package com.nhn.android.me2day.m1.cache;

import android.graphics.Bitmap;

import com.nhn.android.me2day.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static Logger logger = Logger.getLogger(ImageCache.class);

	/**
	 * Values are weak, so a hit is never guaranteed even right after add.
	 */
	private Map<String, WeakReference<Bitmap>> cache;

	public ImageCache() {
		cache = Collections
				.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());
	}

	public Bitmap get(String url) {
		Bitmap ret = null;
		if (url != null) {
			// shorten the url prefix to build the cache key
			String key = url;

			key = key.replaceAll("http://static[0-9].me2day.net", "@");
			key = key.replace("http://", "@");
			if (cache.containsKey(key)) {
				WeakReference<Bitmap> wref = cache.get(key);
				// A cleared reference leaves a dead key, so it is removed and the call returns
				// null.
				if (wref == null || wref.get() == null) {
					cache.remove(key);
					logger.d("remove key: %s", key);
				} else {
					if (wref != null) {
						Bitmap bitmap = wref.get();
						// A recycled bitmap can no longer be drawn, so it counts as a miss and is
						// evicted.
						if (bitmap != null && !bitmap.isRecycled()) {
							ret = wref.get();
						} else {
							cache.remove(key);
						}
					}
				}
			}
		}
		return ret;
	}

	public void add(ImageData imagedata) {
		Bitmap value = imagedata.getBitmap();
		// Items without a bitmap are skipped; getUrl() must not be null here, as the key is
		// rewritten without a check.
		if (value != null) {
			String key = imagedata.getUrl();
			key = key.replaceAll("http://static[0-9].me2day.net", "@");
			key = key.replace("http://", "@");
			cache.put(key, new WeakReference<Bitmap>(value));
		}
	}

	public void clear() {
		cache.clear();
	}

}
