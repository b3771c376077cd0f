/*
 * ImageLoadManager creates one task per cache key and runs it on its thread pool. Requests for the
 * same key add their listeners to the task's shared list while it runs. When the task finishes, it
 * removes itself from the manager and then calls and empties that list. A cancel clears the
 * listeners, and the download loop polls isCancelled to stop early.
 */
package com.nhn.android.m2base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.nhn.android.m2base.image.listener.ProgressiveImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.worker.listener.ApiRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Loads one image: from the file cache when the task uses it, else over the network (stored in
 * the file cache when used). Progressive listeners first get a quarter-size preview. On the main
 * thread the result goes to the memory cache (with file cache use) and to the listeners, the
 * latest first.
 */
public class ImageLoadTask extends AsyncTask<Void, Bitmap, Bitmap> {
	private static M2baseLogger logger = M2baseLogger.getLogger(ImageLoadTask.class);

	/**
	 * Thirty seconds, applied to both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 30 * 1000;
	/**
	 * A preview is decoded at a quarter of the width and height, so a 2000x1500 image gives a
	 * 500x375 preview.
	 */
	private static final int PREVIEW_SAMPLE_SIZE = 4;

	private ImageTaskData taskData;

	public ImageLoadTask(ImageTaskData taskData) {
		this.taskData = taskData;
	}

	ImageTaskData getTaskData() {
		return taskData;
	}

	private String getCacheKey() {
		return ImageHelper.getCacheKey(taskData.getUrl(), taskData.getMaskImageKey());
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (taskData == null || taskData.getUrl() == null) {
			return null;
		}

		// The manager builds tasks with no mask key, so for those tasks this key is just the URL.
		final String cacheKey = getCacheKey();
		if (taskData.getUseFileCache()) {
			Bitmap bm = ImageCacheManager.getFromFile(cacheKey, taskData.getSampleWidth());
			if (bm != null) {
				return bm;
			}
		}

		byte[] data = download(taskData.getUrl());
		// After a cancel, decoding is skipped; AsyncTask does not call onPostExecute for a
		// cancelled task.
		if (data == null || isCancelled()) {
			return null;
		}

		// The extra preview decode is paid only when some listener can show it.
		if (hasProgressiveListener()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = PREVIEW_SAMPLE_SIZE;
			Bitmap preview = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (preview != null) {
				publishProgress(preview);
			}
		}

		// A bounds-only decode reads outWidth first. For example, width 1600 and sampleWidth 300:
		// 800 >= 300 gives 2, 400 >= 300 gives 4, and 200 < 300 stops, so the bitmap is 400 wide.
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (taskData.getSampleWidth() > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = ImageCacheManager.getSampleSize(options.outWidth, taskData.getSampleWidth());
			options.inJustDecodeBounds = false;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// The raw downloaded bytes are stored, not the sampled bitmap, so later file reads can
		// sample to other widths.
		if (bm != null && taskData.getUseFileCache()) {
			ImageCacheManager.putIntoFileCache(cacheKey, data);
		}
		return bm;
	}

	@Override
	protected void onProgressUpdate(Bitmap... values) {
		List<ApiRequestListener<Bitmap, ApiResponse>> listenerList = taskData.getListener();
		synchronized (listenerList) {
			for (ApiRequestListener<Bitmap, ApiResponse> listener : listenerList) {
				if (listener instanceof ProgressiveImageLoadListener) {
					try {
						((ProgressiveImageLoadListener) listener).onPreload(values[0]);
					} catch (Exception e) {
						logger.e(e);
					}
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (taskData == null) {
			return;
		}

		// The memory cache is filled only when the task uses the file cache, the same switch the
		// file cache itself follows.
		if (result != null && taskData.getUseFileCache()) {
			ImageHelper.putIntoCache(getCacheKey(), result);
		}

		// The task is forgotten before any listener runs, so a request made from inside a listener
		// starts a new task instead of joining this finished one.
		ImageLoadManager.clearTask(taskData.getUrl(), taskData.getMaskImageKey());

		final List<ApiRequestListener<Bitmap, ApiResponse>> listenerList = taskData.getListener();
		final ApiResponse response = new ApiResponse();
		response.setCode("999");
		response.setMessage("Unexpected error");

		// Walking backwards and removing each listener calls the latest one first. A listener that
		// throws is logged, and the rest are still called.
		for (int i = listenerList.size() - 1; i >= 0; i--) {
			try {
				final ApiRequestListener<Bitmap, ApiResponse> listener = listenerList.remove(i);
				if (result != null) {
					listener.onSuccess(result);
				} else {
					listener.onError(response);
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
		listenerList.clear();
	}

	private boolean hasProgressiveListener() {
		List<ApiRequestListener<Bitmap, ApiResponse>> listenerList = taskData.getListener();
		synchronized (listenerList) {
			for (ApiRequestListener<Bitmap, ApiResponse> listener : listenerList) {
				if (listener instanceof ProgressiveImageLoadListener) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The bytes at the URL, or null on failure or a non-200 HTTP answer.
	 */
	private byte[] download(String url) {
		URLConnection connection = null;
		InputStream in = null;
		try {
			logger.d("load: %s", url);
			connection = new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Non-HTTP connections have no status code and skip this check.
			if (connection instanceof HttpURLConnection) {
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					logger.w("load failed: %s %s", status, url);
					return null;
				}
			}
			in = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int read;
			while ((read = in.read(bytes)) != -1) {
				// Cancellation is checked between 8 KB chunks, so a cancelled task stops reading
				// and returns null.
				if (isCancelled()) {
					return null;
				}
				buffer.write(bytes, 0, read);
			}
			return buffer.toByteArray();
		} catch (IOException e) {
			logger.e(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}
}
