package com.nhn.android.m2base.util.internal;

import android.util.Log;

/**
 * Library logger with printf-style messages, written to android.util.Log under the class's simple
 * name.
 */
public class M2baseLogger {
	private String tag;

	private M2baseLogger(String tag) {
		this.tag = tag;
	}

	public static M2baseLogger getLogger(Class<?> clazz) {
		// Only the simple name is used, so classes with one name in different packages share a
		// tag.
		return new M2baseLogger(clazz.getSimpleName());
	}

	public void d(String format, Object... args) {
		Log.d(tag, format(format, args));
	}

	public void w(String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public void e(Throwable e) {
		// The message is the exception's class and text. The stack trace goes with it as the third
		// argument.
		Log.e(tag, String.valueOf(e), e);
	}

	/**
	 * A message without arguments is used as it is, so a stray '%' in it does not fail.
	 */
	private static String format(String format, Object... args) {
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			// A format that does not match its arguments (such as %d with a string) logs the raw
			// format instead of throwing.
			return String.format(format, args);
		} catch (Exception e) {
			return format;
		}
	}
}
