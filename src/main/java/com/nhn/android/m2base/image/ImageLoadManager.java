package com.nhn.android.m2base.image;

import android.graphics.Bitmap;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.worker.listener.ApiRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs image loads on a small thread pool, one task per cache key: a request for an image that is
 * already loading only joins that task's listeners.
 */
public class ImageLoadManager {
	private static final int THREAD_COUNT = 3;

	private static final Map<String, ImageLoadTask> tasks = new HashMap<String, ImageLoadTask>();
	private static ExecutorService executor;

	static void load(String url, int sampleWidth, boolean useFileCache,
			ApiRequestListener<Bitmap, ApiResponse> listener) {
		String key = ImageHelper.getCacheKey(url, null);
		// The lookup and insert share one lock, so two requests for one URL never start two tasks.
		synchronized (tasks) {
			ImageLoadTask task = tasks.get(key);
			if (task != null) {
				// A joining listener gets the first request's sampleWidth and useFileCache, not
				// its own.
				task.getTaskData().addListener(listener);
				return;
			}
			ImageTaskData taskData = new ImageTaskData(url, sampleWidth, null, null, useFileCache);
			taskData.addListener(listener);
			task = new ImageLoadTask(taskData);
			tasks.put(key, task);
			// The task goes into the map before it starts, so its entry exists whenever it runs.
			task.executeOnExecutor(getExecutor());
		}
	}

	/**
	 * Forgets the finished task of this URL and mask.
	 */
	public static void clearTask(String url, Object maskImageKey) {
		synchronized (tasks) {
			tasks.remove(ImageHelper.getCacheKey(url, maskImageKey));
		}
	}

	/**
	 * Cancels every load in progress or waiting; their listeners are not called.
	 */
	public static void stopThread() {
		List<ImageLoadTask> running;
		synchronized (tasks) {
			// The tasks are copied and the map cleared under the lock; cancelling happens outside
			// it.
			running = new ArrayList<ImageLoadTask>(tasks.values());
			tasks.clear();
		}
		for (ImageLoadTask task : running) {
			// Listeners are cleared before cancel, so none is called even if the task ends
			// meanwhile.
			task.getTaskData().getListener().clear();
			task.cancel(true);
		}
	}

	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			// At most three loads run at once; more wait in the pool's queue. Threads are named
			// m2base-image-1, -2, -3.
			executor = Executors.newFixedThreadPool(THREAD_COUNT, new ThreadFactory() {
				private int count = 0;

				public synchronized Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "m2base-image-" + (++count));
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}
}
