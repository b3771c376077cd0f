package com.nhn.android.maps.opt;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Debug lines of the map library, written to the Android log.
 */
public class DebugLog {
	private static final String TAG = "NMapDebug";

	public static void log(String tag, String message) {
		// A null or empty tag falls back to NMapDebug.
		Log.d(tag == null || tag.length() == 0 ? TAG : tag, message);
	}

	public static String formatTime(long time, String pattern) {
		// Makes a new formatter on each call, as SimpleDateFormat instances cannot be shared
		// across threads.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}
}
