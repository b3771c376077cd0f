package com.nhn.android.me2day.template;

import android.content.Context;
import android.text.Html;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;

import java.util.Date;

/**
 * Turns a raw model value into what a template view shows, by a type name:
 * <ul>
 * <li>"date": an API date ("2013-05-01T21:30:00+0900") as relative text ("3 min ago");</li>
 * <li>"schedule": an API date as a day ("2013.05.01"), the header text of date groups;</li>
 * <li>"html": HTML text as styled text;</li>
 * <li>"sticker_url": a sticker image URL, as it is.</li>
 * </ul>
 * Other types, and dates that do not parse, give the value back unchanged. String results are
 * Strings, so callers may cast them.
 */
public class TemplateDataParser {

	public static final String TYPE_DATE = "date";
	public static final String TYPE_SCHEDULE = "schedule";
	public static final String TYPE_HTML = "html";

	public Object parse(Context context, String type, String value) {
		// A null value gives an empty string whatever the type.
		if (value == null) {
			return "";
		}
		if (TYPE_DATE.equals(type)) {
			// An empty value gives no date and comes back unchanged.
			Date date = toDate(value);
			return (date != null) ? DateUtility.getPubdateText(context, date) : value;
		} else if (TYPE_SCHEDULE.equals(type)) {
			Date date = toDate(value);
			// Only the date part is shown, so all posts of one day share the header text.
			return (date != null) ? SimpleDateFormatFactory.get(context.getString(R.string.list_dateformat_date2)).format(date) : value;
		} else if (TYPE_HTML.equals(type)) {
			// The result is a Spanned, not a String, so callers of the html type must not cast it
			// to String.
			return Html.fromHtml(value);
		}
		// sticker_url and unknown types
		return value;
	}

	private Date toDate(String value) {
		if (value.length() == 0) {
			return null;
		}
		return DateUtility.getDate(value, Me2dayUIUtility.TIME_FORMAT);
	}
}
