package com.nhn.android.me2day.util;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * SimpleDateFormat is not thread safe and costly to build, so each thread keeps its own formats,
 * one per pattern and time zone. Formats use English symbols (AM/PM, month names); callers that
 * show them replace the markers with the app's strings.
 */
public class SimpleDateFormatFactory {

	private static final ThreadLocal<Map<String, SimpleDateFormat>> formats = new ThreadLocal<Map<String, SimpleDateFormat>>() {
		@Override
		protected Map<String, SimpleDateFormat> initialValue() {
			return new HashMap<String, SimpleDateFormat>();
		}
	};

	/** A format in the device's default time zone. */
	public static SimpleDateFormat get(String pattern) {
		return get(pattern, null);
	}

	/** A format in the given time zone, e.g. "GMT". */
	public static SimpleDateFormat get(String pattern, String timeZone) {
		// The default zone is read on every call, so a change of the device zone gives a new
		// format rather than a stale one.
		String zoneId = (timeZone != null) ? timeZone : TimeZone.getDefault().getID();
		// The pattern and the zone together make the key, so one pattern in two zones gives two
		// formats.
		String key = pattern + "|" + zoneId;
		Map<String, SimpleDateFormat> cache = formats.get();
		SimpleDateFormat format = cache.get(key);
		if (format == null) {
			// Locale.US keeps AM/PM and month names in English whatever the device language.
			format = new SimpleDateFormat(pattern, Locale.US);
			format.setTimeZone(TimeZone.getTimeZone(zoneId));
			// Entries are never removed; each thread keeps one format per key for its whole life.
			cache.put(key, format);
		}
		// The format belongs to the calling thread and must not be handed to another thread.
		return format;
	}
}
