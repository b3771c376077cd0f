package com.nhn.android.me2day.util;

import android.util.Log;

import com.nhn.android.me2day.config.AppBuildCheckFlag;

import java.util.IllegalFormatException;

/**
 * Per-class logger over android.util.Log. Messages are printf-style ("%s", "%d"); a message
 * without arguments is logged as it is, so text holding '%' (URLs) is safe.
 */
public class Logger {

	/**
	 * Common tag checked by isDebugEnabled(), so debug output can be switched on with
	 * "setprop log.tag.me2day DEBUG" in a release build.
	 */
	private static final String ROOT_TAG = "me2day";
	private static final int MAX_TAG_LENGTH = 23;

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(Class<?> clazz) {
		String name = clazz.getSimpleName();
		if (name.length() == 0) {
			// Anonymous classes have an empty simple name; the last part of the binary name, e.g.
			// "Foo$1", is used instead.
			name = clazz.getName();
			name = name.substring(name.lastIndexOf('.') + 1);
		}
		// Older platforms reject tags longer than 23 characters.
		if (name.length() > MAX_TAG_LENGTH) {
			name = name.substring(0, MAX_TAG_LENGTH);
		}
		return new Logger(name);
	}

	public boolean isDebugEnabled() {
		// Either flag turns on debug output; info and warning output is always written.
		return AppBuildCheckFlag.DEBUG_MODE || Log.isLoggable(ROOT_TAG, Log.DEBUG);
	}

	public void d(String format, Object... args) {
		// The check comes before formatting, so disabled debug calls cost no String.format.
		if (isDebugEnabled()) {
			Log.d(tag, format(format, args));
		}
	}

	public void i(String format, Object... args) {
		Log.i(tag, format(format, args));
	}

	public void w(String format, Object... args) {
		Log.w(tag, format(format, args));
	}

	public void e(Throwable t) {
		// String.valueOf keeps a null throwable from throwing here.
		Log.e(tag, String.valueOf(t), t);
	}

	/**
	 * printStackTrace false logs only the message and the throwable's own text.
	 */
	public void e(String message, Throwable t, boolean printStackTrace) {
		if (printStackTrace) {
			Log.e(tag, message, t);
		} else {
			Log.e(tag, message + " : " + t);
		}
	}

	private static String format(String format, Object... args) {
		if (format == null) {
			// A null format logs "null" rather than throwing.
			return "null";
		}
		if (args == null || args.length == 0) {
			return format;
		}
		try {
			return String.format(format, args);
		} catch (IllegalFormatException e) {
			// A format that does not fit its arguments still logs everything that was passed.
			StringBuilder sb = new StringBuilder(format);
			for (Object arg : args) {
				sb.append(" | ").append(arg);
			}
			return sb.toString();
		}
	}
}
