package com.nhn.android.m2base.cache;

import android.os.Handler;
import android.os.Looper;

import com.nhn.android.m2base.cache.listener.FileCacheListener;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * JSON answers kept as files under the app's cache folder ("filecache"). An entry is keyed by
 * (user id, key); the calls without a user id use a shared space. The file's modification time
 * is the cached date.
 */
public class FileCacheHelper {
	private static M2baseLogger logger = M2baseLogger.getLogger(FileCacheHelper.class);

	private static final String FOLDER = "filecache";

	private static ExecutorService executor;

	public static FileCache get(String key) {
		return get(null, key);
	}

	/**
	 * The cached entry, or null when there is none or it cannot be read.
	 */
	public static FileCache get(String userId, String key) {
		File file = getFile(userId, key);
		if (!file.exists()) {
			return null;
		}
		try {
			// Content that does not parse gives a null model and is treated as no entry.
			BaseObj model = BaseObj.parse(M2baseUtility.readText(new FileInputStream(file)));
			if (model == null) {
				return null;
			}
			return new FileCache(model, new Date(file.lastModified()));
		} catch (IOException e) {
			logger.e(e);
			return null;
		}
	}

	public static void getAsync(String key, FileCacheListener listener) {
		getAsync(null, key, listener);
	}

	/**
	 * Looks the entry up on a background thread and answers on the main looper: onSuccess with the
	 * entry, or onError when there is none.
	 */
	public static void getAsync(final String userId, final String key, final FileCacheListener listener) {
		getExecutor().execute(new Runnable() {
			public void run() {
				final FileCache cache = get(userId, key);
				// Without a listener the lookup still runs, but nothing is posted.
				if (listener == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (cache != null) {
							listener.onSuccess(cache);
						} else {
							listener.onError();
						}
					}
				});
			}
		});
	}

	public static void put(String key, BaseObj model) {
		put(null, key, model);
	}

	public static void put(String key, String json) {
		// The JSON is written as given, without checking that it parses.
		write(null, key, json);
	}

	public static void put(String userId, String key, BaseObj model) {
		// A null model deletes the entry rather than storing one.
		if (model == null) {
			clear(userId, key);
			return;
		}
		write(userId, key, model.toJson());
	}

	public static void clear(String key) {
		clear(null, key);
	}

	public static void clear(String userId, String key) {
		File file = getFile(userId, key);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Writes to a temporary file first and renames it, so a reader never sees half an entry.
	 */
	private static void write(String userId, String key, String json) {
		File file = getFile(userId, key);
		// The thread id in the name gives two threads writing the same key separate temporary
		// files.
		File temp = new File(file.getParentFile(), file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		OutputStream out = null;
		try {
			out = new FileOutputStream(temp);
			out.write(json.getBytes("UTF-8"));
			out.close();
			// Set to null so the finally block does not close the stream a second time.
			out = null;
			// renameTo can fail when the target exists, depending on the platform. The old entry
			// is then deleted and the rename tried once more.
			if (!temp.renameTo(file)) {
				file.delete();
				temp.renameTo(file);
			}
		} catch (IOException e) {
			logger.e(e);
			// The partial temporary file is removed, so it is never renamed into place.
			temp.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}
	}

	private static File getFile(String userId, String key) {
		// A null user id hashes as "", so it shares entries with user id "". The newline keeps
		// ("a", "bc") apart from ("ab", "c") as long as ids hold no newline.
		String name = M2baseUtility.md5((userId == null ? "" : userId) + "\n" + key);
		return new File(getCacheFolder(), name);
	}

	private static File getCacheFolder() {
		Me2dayApplication application = Me2dayApplication.getCurrentApplication();
		// External cache is used when present, else the internal cache directory.
		File root = application.getExternalCacheFolder();
		if (root == null) {
			root = application.getCacheDir();
		}
		File folder = new File(root, FOLDER);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}

	private static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			// One thread runs the lookups one at a time, in order. It is a daemon, so it does not
			// keep the process alive.
			executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "m2base-filecache");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}
}
