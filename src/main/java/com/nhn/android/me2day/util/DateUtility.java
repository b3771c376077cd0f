package com.nhn.android.me2day.util;

import android.content.Context;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.TimeSpan;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;

import java.util.Date;

/**
 * Date texts for lists and screens. Same rules as Me2dayUIUtility.getPubdateText, which works on
 * date strings of the m1 screens; this class takes parsed dates.
 */
public class DateUtility {

	/**
	 * The span limits are in milliseconds.
	 */
	private static final long RIGHT_NOW_SPAN_SIZE = 60 * 1000; // 1 minute
	private static final long HOUR_SPAN_SIZE = 60 * RIGHT_NOW_SPAN_SIZE; // 1 hour
	private static final long DAY_SPAN_SIZE = 24 * HOUR_SPAN_SIZE; // 1 day

	/** Relative text, with the list date format after a day. */
	public static String getPubdateText(Context context, Date date) {
		return getPubdateText(context, date, R.string.list_dateformat);
	}

	/**
	 * "right now" within a minute, minutes within an hour, hours within a day, then the date in the
	 * format of the given string resource. A date in the future gets the formatted date.
	 */
	public static String getPubdateText(Context context, Date date, int formatResId) {
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.set(date.getTime(), System.currentTimeMillis());
		long spanSize = timeSpan.size();
		// Limits are inclusive: exactly 60 seconds is still "right now", and exactly one hour
		// still counts as minutes.
		if (spanSize >= 0 && spanSize <= RIGHT_NOW_SPAN_SIZE) {
			return context.getString(R.string.rightnow);
		} else if (spanSize >= 0 && spanSize <= HOUR_SPAN_SIZE) {
			// Integer division rounds down: 59 min 59 s gives "59". The string resources hold
			// "&nbsp;", which plain text would show literally.
			return (spanSize / RIGHT_NOW_SPAN_SIZE) + context.getString(R.string.beforeminute).replace("&nbsp;", " ");
		} else if (spanSize >= 0 && spanSize <= DAY_SPAN_SIZE) {
			// 90 minutes is 5,400,000 ms / 3,600,000 = 1 hour.
			return (spanSize / HOUR_SPAN_SIZE) + context.getString(R.string.beforehour).replace("&nbsp;", " ");
		}
		// A negative span (a date in the future) and anything older than a day both land here.
		return formatDate(context, date, formatResId);
	}

	/** Always the date in the list date format. */
	public static String getPubdateAbsoluteText(Context context, Date date) {
		return formatDate(context, date, R.string.list_dateformat);
	}

	/**
	 * The formatter writes English AM/PM markers; they become the app's own strings and the text is
	 * lower-cased, as in the m1 lists.
	 */
	private static String formatDate(Context context, Date date, int formatResId) {
		String text = SimpleDateFormatFactory.get(context.getString(formatResId)).format(date);
		// The markers are replaced before lower-casing, because afterwards "AM" would no longer
		// match.
		text = text.replace("AM", context.getString(R.string.config_alarm_am));
		text = text.replace("PM", context.getString(R.string.config_alarm_pm));
		// The app's own AM/PM strings are lower-cased too.
		return text.toLowerCase();
	}

	/** Parses text in the given pattern; a pattern without zone reads as GMT. Null if unparsable. */
	public static Date getDate(String text, String pattern) {
		return Me2dayUIUtility.getDate(text, pattern);
	}

	/** Now in the API's time format, e.g. "2013-05-02T11:22:33+0900". */
	public static String getCurrentDateTime() {
		return Me2dayUIUtility.getCurrentDateTime();
	}

	/** Now as "yyyy_MM_dd_HH_mm_ss", used in file names. */
	public static String getDateSimple() {
		return Me2dayUIUtility.getDateSimple();
	}

	public static String getDateSimple(Date date) {
		// The format's time zone is the device's default.
		return SimpleDateFormatFactory.get(Me2dayUIUtility.TIME_FORMAT_5).format(date);
	}

	public static String getDateSimple(long time) {
		return getDateSimple(new Date(time));
	}
}
