/*
 * Saves downloaded bitmaps as PNG files in a cache directory on a background worker. Callers queue
 * items with addData, then doPost moves them into a shared hand-off list and schedules this worker
 * with the application. doWork copies that list, writes one file per distinct cache name, and then
 * removes the items it copied unless the worker was canceled.
 */
package com.nhn.android.me2day.m1.cache;

import android.graphics.Bitmap;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.base.Worker;
import com.nhn.android.me2day.m1.imagefilter.ImageFilter;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageDataFileCacheWorker extends Worker {
	private static Logger logger = Logger
			.getLogger(ImageDataFileCacheWorker.class);

	/**
	 * Staging list filled by addData and drained only by doPost.
	 */
	private ArrayList<ImageData> imagedatas;
	/**
	 * Hand-off list shared with doWork; each access after construction locks on it.
	 */
	private ArrayList<ImageData> imagedatasWorker;
	private File mCacheDir = null;

	public ImageDataFileCacheWorker(File cacheDir) {
		mCacheDir = cacheDir;
		imagedatas = new ArrayList<ImageData>();
		imagedatasWorker = new ArrayList<ImageData>();
	}

	public void addData(ImageData imagedata) {
		imagedatas.add(imagedata);

	}

	public void doPost() {
		Iterator<ImageData> iterator = imagedatas.iterator();
		synchronized (imagedatasWorker) {
			while (iterator.hasNext()) {
				ImageData idws = iterator.next();
				imagedatasWorker.add(idws);
			}
		}
		// Cleared outside the lock because only imagedatasWorker is shared with the worker thread.
		imagedatas.clear();
		post();
	}

	@Override
	public void post() {
		Me2dayApplication.getCurrentApplication().addWorker(this);
	}

	@Override
	protected void doWork() {
		if (mCacheDir != null) {
			logger.d("cache dir is %s", mCacheDir.getAbsolutePath());
			if (!mCacheDir.exists()) {
				mCacheDir.mkdirs();
			}
			// Copying under the lock lets files be written without holding it, so doPost can keep
			// appending meanwhile.
			ArrayList<ImageData> snapshot;
			synchronized (imagedatasWorker) {
				snapshot = new ArrayList<ImageData>(imagedatasWorker);
			}
			Iterator<ImageData> iterator = snapshot.iterator();
			// Records cache names written in this pass, so a URL queued twice is saved once.
			HashMap<String, ImageData> map = new HashMap<String, ImageData>();
			while (iterator.hasNext() && !isCanceled()) {
				try {
					ImageData imagedata = iterator.next();
					String fileName = imagedata.getUrl().toString();
					fileName = Utility.getImageCacheName(fileName);
					if (map.containsKey(fileName) == false) {
						logger.d("saveCache(%s)", fileName);
						ImageFilter.saveBitmap(imagedata.getBitmap(),
								new File(mCacheDir, fileName),
								Bitmap.CompressFormat.PNG, 100);
						map.put(fileName, imagedata);
					}
				} catch (Exception e) {
					logger.e(e);
				}
			}
			// Only the first snapshot.size() entries are removed, since doPost may have appended
			// more after the copy; e.g. 3 copied and 2 appended leaves those 2 for the next run.
			// On cancel nothing is removed, so the whole batch is written again.
			if (!isCanceled()) {
				synchronized (imagedatasWorker) {
					imagedatasWorker.subList(0, snapshot.size()).clear();
				}
			}
		}
	}
}
