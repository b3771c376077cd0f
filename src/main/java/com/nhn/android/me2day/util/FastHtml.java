package com.nhn.android.me2day.util;

import android.text.Html;
import android.text.Spanned;

/**
 * HTML text as styled text; a null text is read as empty.
 */
public class FastHtml {

	public static Spanned fromHtml(String source) {
		// A null source is turned into an empty string, so callers can pass possibly missing
		// fields straight in.
		return Html.fromHtml(source != null ? source : "");
	}
}
