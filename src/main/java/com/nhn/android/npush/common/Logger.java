package com.nhn.android.npush.common;

import android.util.Log;

/**
 * Debug log of the push client library.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
