/*
 * Keeps process-wide statics for code that has no context: the current application, global
 * context, activity and fragment. It also holds lazily made handlers for the main thread and one
 * background thread, and the list of live activities kept by lifecycle callbacks registered in
 * onCreate. onCreate must run before API workers, because it sets JsonWorker.application and gives
 * the chat application its context and user agent. Credentials come from UserSharedPrefModel. Work
 * queues, video playback and most folders are passed through to Me2dayChatApplication.
 */
package com.nhn.android.me2day.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.me2day.m1.base.Worker;
import com.nhn.android.me2day.m1.cache.ImageDataFileCacheWorker;
import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The application. Holds the current application, activity and context for code without one,
 * the main and background handlers, the account and app credentials the API calls send, and the
 * app's storage folders. Work queues, storage and video playback are those of the chat code's
 * Me2dayChatApplication, which this class drives.
 */
public class Me2dayApplication extends Application {

	private static Logger logger = Logger.getLogger(Me2dayApplication.class);

	/**
	 * JsonWorker sends this as the Me2_application_key header.
	 */
	private static final String APP_KEY = "YOUR_ME2_APPLICATION_KEY";

	/** getExternalImagesFolder(int) type for the public me2day folder (the gallery copy). */
	private static final int FOLDER_TYPE_PUBLIC = 1;

	/**
	 * Set in onCreate and replaced by setCurrentApplication; getGlobalContext falls back to it.
	 */
	private static Me2dayApplication currentApplication;
	/**
	 * Set in onCreate only if still empty, then overwritten by every setCurrentApplication call.
	 */
	private static Context globalContext;
	private static Activity currentActivity;
	private static Fragment currentFragment;
	/** Stands for "no fragment" in crash reports, where nothing has registered one. */
	private static final Fragment NO_FRAGMENT = new Fragment();

	private static Handler currentHandler;
	private static Handler backgroundHandler;

	/** Activities created and not yet destroyed, oldest first. */
	private static final List<Activity> activities = new ArrayList<Activity>();

	private ImageDataFileCacheWorker fileCacheWorker;

	@Override
	public void onCreate() {
		super.onCreate();
		currentApplication = this;
		// A global context already set through setCurrentApplication is not replaced.
		if (globalContext == null) {
			globalContext = this;
		}
		// Gives JsonWorker its source of user agent, credentials and app key.
		JsonWorker.application = this;

		Me2dayChatApplication chatApplication = Me2dayChatApplication.getChatApplication();
		chatApplication.setContext(this);
		// The agent reads "me2day/<version name> (Android OS <release>; <maker> <model>)";
		// getUserAgent reads it back from the chat application.
		chatApplication.setUserAgent(String.format("me2day/%s (Android OS %s; %s %s)",
				AppInfoUtility.getVersionName(this), Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL));

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// The list is locked because finishActivities copies it, possibly from another
				// thread.
				synchronized (activities) {
					activities.add(activity);
				}
				currentActivity = activity;
			}

			@Override
			public void onActivityResumed(Activity activity) {
				// Also covers activities that do not register themselves (m1 screens).
				currentActivity = activity;
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activities) {
					// A destroyed activity leaves the list, but currentActivity can still point at
					// it until another activity is created or resumed.
					activities.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		logger.d("onCreate userAgent(%s)", getUserAgent());
	}

	// ---------------------------------------------------------------- current objects

	public static Me2dayApplication getCurrentApplication() {
		return currentApplication;
	}

	/** The application of the given context, for code that runs before any screen registered. */
	public static Me2dayApplication getCurrentApplication(Context context) {
		// Throws ClassCastException if the context's application is not a Me2dayApplication.
		return (Me2dayApplication) context.getApplicationContext();
	}

	/**
	 * Called by activities, services and receivers with themselves: the context becomes the global
	 * context (TalkHelper drops answers that arrive after it changed) and its application the
	 * current application.
	 */
	public static void setCurrentApplication(Context context) {
		globalContext = context;
		currentApplication = (Me2dayApplication) context.getApplicationContext();
	}

	public static Context getGlobalContext() {
		// Before any context is set this returns the current application, which is null before
		// onCreate.
		return (globalContext != null) ? globalContext : currentApplication;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public static Fragment getCurrentFragmet() {
		// Never returns null: NO_FRAGMENT is returned when no fragment is registered.
		return (currentFragment != null) ? currentFragment : NO_FRAGMENT;
	}

	static void setCurrentFragment(Fragment fragment) {
		currentFragment = fragment;
	}

	/** Handler of the main thread. */
	public static synchronized Handler getCurrentHandler() {
		// Created on first use. The method lock keeps two threads from making two handlers.
		if (currentHandler == null) {
			currentHandler = new Handler(Looper.getMainLooper());
		}
		return currentHandler;
	}

	/** Handler of one shared background thread, for work that must stay off the main thread. */
	public static synchronized Handler getCurrentBackgroundHandler() {
		if (backgroundHandler == null) {
			// The thread is started before its looper is read. It is never quit here, so it lives
			// for the rest of the process.
			HandlerThread thread = new HandlerThread("Me2dayBackground");
			thread.start();
			backgroundHandler = new Handler(thread.getLooper());
		}
		return backgroundHandler;
	}

	public Handler getHandler() {
		return getCurrentHandler();
	}

	/** Finishes every open activity (logout). */
	public static void finishActivities() {
		List<Activity> list;
		synchronized (activities) {
			// The loop runs over a copy, so the list can change while activities finish.
			list = new ArrayList<Activity>(activities);
		}
		for (Activity activity : list) {
			logger.d("finishActivities %s", activity.getClass().getName());
			activity.finish();
		}
	}

	public static void playVideo(String uri, Activity activity) {
		Me2dayChatApplication.getChatApplication().playVideo(uri, activity);
	}

	public static void macManagerInit() {
		Me2dayChatApplication.getChatApplication().macManagerInit();
	}

	// ---------------------------------------------------------------- account and credentials

	public String getUserAgent() {
		return Me2dayChatApplication.getChatApplication().getUerAgent();
	}

	public String getAppKey() {
		return APP_KEY;
	}

	public String getAppSig() {
		return Utility.getAppSig();
	}

	public boolean isLogin() {
		return UserSharedPrefModel.get().isLogin();
	}

	public String getLoginId() {
		// Reads the same stored id as getMe2dayUserId.
		return UserSharedPrefModel.get().getUserId();
	}

	public String getMe2dayUserId() {
		return UserSharedPrefModel.get().getUserId();
	}

	public String getFullAuthToken() {
		return UserSharedPrefModel.get().getFullAuthToken();
	}

	// ---------------------------------------------------------------- work queues

	public void addWorker(Worker worker) {
		// The worker is marked posted before it is queued.
		worker.posted();
		Me2dayChatApplication.getChatApplication().addWorker(worker);
	}

	public void addWorker(Runnable runnable) {
		Me2dayChatApplication.getChatApplication().addWorker(runnable);
	}

	/** The worker that writes downloaded images of the m1 screens into the cache folder. */
	public synchronized ImageDataFileCacheWorker getFileCacheWorker() {
		// Made on first use, in whatever external cache folder exists at that moment, and kept
		// afterwards.
		if (fileCacheWorker == null) {
			fileCacheWorker = new ImageDataFileCacheWorker(getExternalCacheFolder());
		}
		return fileCacheWorker;
	}

	// ---------------------------------------------------------------- storage

	/** Creates the cache and image folders under Android/data/<package> on external storage. */
	public void createCacheFolder() {
		Me2dayChatApplication.getChatApplication().createCacheFolder();
	}

	/** The public "me2day" folder on external storage, or null without external storage. */
	public File getExternalFolder() {
		return Me2dayChatApplication.getChatApplication().getExternalFolder();
	}

	/** Android/data/<package>/cache, or the internal cache without external storage. */
	public File getExternalCacheFolder() {
		// getExternalCacheDir() returns null when external storage is not available.
		File folder = getExternalCacheDir();
		return (folder != null) ? folder : getCacheDir();
	}

	/**
	 * Android/data/<package>/images, or null without external storage. It may not exist yet;
	 * createCacheFolder() makes it.
	 */
	public File getExternalImagesFolder() {
		if (!Me2dayChatApplication.isAvailableExternalMemory()) {
			return null;
		}
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ getPackageName() + "/images");
	}

	/** Type 1 is the public me2day folder (photos saved for the gallery), others the images folder. */
	public File getExternalImagesFolder(int type) {
		if (type == FOLDER_TYPE_PUBLIC) {
			return getExternalFolder();
		}
		return getExternalImagesFolder();
	}

	/** images/cache for resized and downloaded photos; the internal cache without external storage. */
	public File getExternalImagesCacheFolder() {
		File imagesFolder = getExternalImagesFolder();
		// Without external storage this is the internal cache directory itself, not a subfolder of
		// it.
		File folder = (imagesFolder != null) ? new File(imagesFolder, "cache") : getCacheDir();
		// Unlike getExternalImagesFolder, this folder is created on demand.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder;
	}
}
