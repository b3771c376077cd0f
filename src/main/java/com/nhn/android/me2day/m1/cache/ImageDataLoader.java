/*
 * Loads bitmaps for a batch of ImageData on an AsyncTask, trying an optional weak memory cache,
 * then a file in the cache directory, then an HTTP GET, and stores each result with setBitmap.
 * Items are gathered with addImageUrl and started by post, which passes them to execute.
 * doInBackground runs each load on a fixed pool sized to the processor count, or inline,
 * publishing the item's index after each success. Downloaded items are handed to the file cache
 * worker with addData, and the progress and completion listeners run on the UI thread.
 */
package com.nhn.android.me2day.m1.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageDataLoader extends AsyncTask<ImageData, Integer, Long> {
	public static interface Complete {
		public void onComplete();
	}

	public static interface Progress {
		public void onProgress();
	}

	private static Logger logger = Logger.getLogger(ImageDataLoader.class);

	private File mCacheDir = null;

	private ArrayList<ImageData> imagedatas;
	private Complete workComplete;
	private Progress working;
	private ImageDataFileCacheWorker mFileCacheWorker;

	private ImageCache imageCache = new ImageCache();

	/**
	 * Shared by every loader: RGB_565 stores two bytes per pixel, half of ARGB_8888, and dithering
	 * is off.
	 */
	private static BitmapFactory.Options opts = new BitmapFactory.Options();
	static {
		opts.inDither = false;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Off by default, so unless enabled every load goes to disk or network.
	 */
	private boolean useMemoryCache = false;
	private boolean useThreadPool = true;

	/**
	 * If the external cache folder can't be obtained, the loader runs with a null directory and
	 * readFromCache always misses.
	 */
	public ImageDataLoader() {
		try {
			init(Me2dayApplication.getCurrentApplication()
					.getExternalCacheFolder());
		} catch (Exception e) {
			init(null);
		}
	}

	public ImageDataLoader(File cacheDir) {
		init(cacheDir);
	}

	public ImageDataLoader(File cacheDir, ImageDataFileCacheWorker worker) {
		init(cacheDir, worker);
	}

	public void setWorkComplete(Complete complete) {
		workComplete = complete;
	}

	public void setWorking(Progress working) {
		this.working = working;
	}

	/**
	 * Errors are logged per item so one bad image doesn't stop the loop or a pool thread; progress
	 * is only published when loadImage returns normally.
	 */
	private void loadImageExecutor(final ImageData data, final int idx) {
		try {
			loadImage(data);
			publishProgress(idx);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	@Override
	protected Long doInBackground(ImageData... params) {
		int count = params.length;

		// number of processors available on the device
		int mProcWorkNum = Runtime.getRuntime().availableProcessors();
		ExecutorService service = null;
		// Read once, so changing the setting mid-run doesn't affect this batch.
		boolean poolOn = getUseThreadPool();

		if (poolOn) {
			service = Executors.newFixedThreadPool(mProcWorkNum);
		}

		for (int i = 0; i < count; i++) {
			// Cancellation only stops further items from being queued; jobs already handed to the
			// pool keep running.
			if (this.isCancelled()) {
				logger.d("doInBackground(), isCancelled (%s) >>> break",
						this.isCancelled());
				break;
			}
			final ImageData data = params[i];
			final int currentImageIdx = i;

			if (poolOn && service != null) {
				service.execute(new Runnable() {
					@Override
					public void run() {
						loadImageExecutor(data, currentImageIdx);
					}
				});
			} else {
				loadImageExecutor(data, currentImageIdx);
			}
		}

		// wait up to 30 seconds for the queued jobs to finish
		if (poolOn && service != null) {
			// shutdown lets queued jobs finish; after the wait, or if interrupted, the method
			// returns and onPostExecute fires even if some loads are still running.
			service.shutdown();
			try {
				service.awaitTermination(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progresses) {
		if (working != null) {
			working.onProgress();
		}
	}

	@Override
	protected void onPostExecute(Long results) {
		// this is on UI thread
		if (workComplete != null) {
			workComplete.onComplete();
		}
	}

	public void init(File cacheDir) {
		// Each loader gets its own file cache worker pointed at the same directory.
		init(cacheDir, new ImageDataFileCacheWorker(cacheDir));
	}

	public void init(File cacheDir, ImageDataFileCacheWorker worker) {
		logger.d("init(%s)", cacheDir);
		mCacheDir = cacheDir;
		mFileCacheWorker = worker;
		// Calling init again replaces the pending list, dropping items added before.
		imagedatas = new ArrayList<ImageData>();
	}

	public boolean getUseMemoryCache() {
		return useMemoryCache;
	}

	public void setUseMemoryCache(boolean useCache) {
		useMemoryCache = useCache;
	}

	public boolean getUseThreadPool() {
		return useThreadPool;
	}

	public void setUseThreadPool(boolean useThreadPool) {
		this.useThreadPool = useThreadPool;
	}

	public Iterator<ImageData> getImageDatas() {
		return imagedatas.iterator();
	}

	public void addImageUrl(ImageData imagedata) {
		imagedatas.add(imagedata);
	}

	public int count() {
		return imagedatas.size();
	}

	/**
	 * With no pending items nothing runs and no completion callback fires; since an AsyncTask
	 * executes only once, post can start a loader only once.
	 */
	public void post() {
		int len = imagedatas.size();
		if (len > 0) {
			ImageData[] list = new ImageData[len];
			for (int i = 0; i < len; i++) {
				list[i] = imagedatas.get(i);
			}
			this.execute(list);
		}
	}

	public void clear() {
		if (imagedatas != null) {
			imagedatas.clear();
		}
		imageCache.clear();
	}

	/**
	 * Loads each pending item in turn on the calling thread, then hands queued downloads to the
	 * file cache worker through doPost.
	 */
	protected void doWork() {

		Iterator<ImageData> iterator = imagedatas.iterator();
		while (iterator.hasNext()) {
			ImageData imagedata = iterator.next();
			try {
				loadImage(imagedata);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mFileCacheWorker != null) {
			mFileCacheWorker.doPost();
		}
	}

	private Bitmap readFromCache(ImageData imagedata) {
		Bitmap bitmap = null;
		if (mCacheDir != null && mCacheDir.exists()) {
			String fileName = imagedata.getUrl().toString();
			// Uses the same naming as the file cache worker when it saves, so a file written there
			// is found here.
			fileName = Utility.getImageCacheName(fileName);
			File file = new File(mCacheDir, fileName);
			if (file != null) {
				if (file.exists() && file.isFile()) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file);
						// An empty file is skipped and counts as a miss.
						if (fis.available() > 0) {
							bitmap = BitmapFactory.decodeStream(fis, null, opts);
							Calendar current = Calendar.getInstance();
							// Each successful read refreshes the file's last-modified time.
							file.setLastModified(current.getTimeInMillis());
						}
					} catch (Exception e) {
						logger.e(e);
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (Exception e) {
								logger.e(e);
							}
						}
					}

					if (bitmap != null) {
						if (this.getUseMemoryCache()) {
							imageCache.add(imagedata);
						}
					} else {
						logger.d("Fail decode stream!!!");
					}
				}
			}

		} else {
			logger.d("cache dir is null");
		}
		return bitmap;
	}

	/**
	 * Tries memory, then disk, then network, stopping at the first bitmap found; a null URL leaves
	 * the item untouched.
	 */
	private void loadImage(ImageData imagedata) throws IOException {
		Bitmap bitmap = null;
		if (imagedata.getUrl() != null) {
			if (this.getUseMemoryCache()) {
				bitmap = imageCache.get(imagedata.getUrl());
			}
			if (bitmap == null) {
				bitmap = readFromCache(imagedata);
			}
			if (bitmap == null) {
				InputStream is = null;
				try {
					String url = imagedata.getUrl();
					org.apache.http.client.methods.HttpGet methodGet = new org.apache.http.client.methods.HttpGet(
							url);
					org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
					org.apache.http.HttpResponse response = client
							.execute(methodGet);
					int statusCode = response.getStatusLine().getStatusCode();
					String reason = response.getStatusLine()
							.getReasonPhrase();
					// Any status but 200 ends the load early without setBitmap, so the item keeps
					// its earlier bitmap.
					if (statusCode != 200) {
						logger.d("loadImage fail code(%s, %s), url(%s)",
								statusCode, reason, imagedata.getUrl());
						Utility.logHttpClient(methodGet);
						return;
					}
					
					// Re-reads the URL after the request; if it was cleared or changed meanwhile,
					// the item now stands for another image and this download is dropped.
					if(!Utility.isNotNullOrEmpty(imagedata.getUrl()) || !url.equals(imagedata.getUrl())){
						logger.d("Dead Thread Error : %s",url);
						return;
					}

					try {
						// Buffers the whole response body before decoding.
						org.apache.http.entity.BufferedHttpEntity bufHttpEntity = new org.apache.http.entity.BufferedHttpEntity(
								response.getEntity());

						is = bufHttpEntity.getContent();
						bitmap = BitmapFactory.decodeStream(is, null, opts);
					} catch (Exception e) {
						logger.e(e);
					}
					if (bitmap != null) {
						if (this.getUseMemoryCache()) {
							imageCache.add(imagedata);
						}
					} else {
						logger.d("Fail decode stream!!!");
					}

					// Only network results are queued for saving; disk and memory hits are already
					// stored.
					if (mFileCacheWorker != null) {
						mFileCacheWorker.addData(imagedata);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						is.close();
					}
				}

			}
			// Reached after a cache hit, a download, or an exception caught above; in the failure
			// cases bitmap is null and the item's image is cleared.
			imagedata.setBitmap(bitmap);
		}
	}
}
