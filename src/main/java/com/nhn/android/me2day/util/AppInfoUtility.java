package com.nhn.android.me2day.util;

import android.content.Context;
import android.os.Build;

import com.nhn.android.me2day.m1.talk.Me2dayChatApplication;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.sharedpref.AppInfoSharedPreference;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

/**
 * Facts about the app and device: login state, platform level, first runs of screens, version,
 * external storage.
 */
public class AppInfoUtility {

	/**
	 * Read from the user preferences on every call, not cached.
	 */
	public static boolean isLogin() {
		return UserSharedPrefModel.get().isLogin();
	}

	/** Ice Cream Sandwich (4.0) or later. */
	public static boolean isICSCompatibility() {
		// SDK level 14 or later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * The first-run checks answer true once per screen: the first call also records the run, so
	 * the screen's guide shows a single time.
	 */
	public static boolean isFirstRunStream() {
		AppInfoSharedPreference pref = AppInfoSharedPreference.get();
		// The flag is read before it is cleared, so this call still answers true; every later call
		// answers false.
		boolean isFirstRun = pref.isFirstRunStream();
		if (isFirstRun) {
			pref.setFirstRunStream(false);
		}
		return isFirstRun;
	}

	/**
	 * Same read-then-clear rule as isFirstRunStream.
	 */
	public static boolean isFirstRunMe() {
		AppInfoSharedPreference pref = AppInfoSharedPreference.get();
		boolean isFirstRun = pref.isFirstRunMe();
		if (isFirstRun) {
			pref.setFirstRunMe(false);
		}
		return isFirstRun;
	}

	/**
	 * Same read-then-clear rule as isFirstRunStream.
	 */
	public static boolean isFirstRunAlbum() {
		AppInfoSharedPreference pref = AppInfoSharedPreference.get();
		boolean isFirstRun = pref.isFirstRunAlbum();
		if (isFirstRun) {
			pref.setFirstRunAlbum(false);
		}
		return isFirstRun;
	}

	/**
	 * Same read-then-clear rule as isFirstRunStream.
	 */
	public static boolean isFirstRunNotiCenter() {
		AppInfoSharedPreference pref = AppInfoSharedPreference.get();
		boolean isFirstRun = pref.isFirstRunNoticenter();
		if (isFirstRun) {
			pref.setFirstRunNoticenter(false);
		}
		return isFirstRun;
	}

	/** The versionName of the package ("0.0" if it cannot be read). */
	public static String getVersionName(Context context) {
		return Me2dayUIUtility.getProgramVersion(context);
	}

	/** External storage mounted read-write. */
	public static boolean isAvailableExternalMemory() {
		return Me2dayChatApplication.isAvailableExternalMemory();
	}
}
