package com.nhn.android.me2day.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;

import java.util.Locale;

/**
 * String helpers: empty checks, clipboard copy, plain text of post markup, shortening and
 * formatting.
 */
public class StringUtility {

	private static final String ELLIPSIS = "...";

	public static boolean isNotNullOrEmpty(String value) {
		return Utility.isNotNullOrEmpty(value);
	}

	public static boolean isNullOrEmpty(String value) {
		return Utility.isNullOrEmpty(value);
	}

	/** Copies the text to the clipboard and tells the user so. */
	public static void doCopyText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is not shown to the user.
		clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
		Toast.makeText(context, R.string.copy_text_message, Toast.LENGTH_SHORT).show();
	}

	/** The text with "title":http://... links reduced to their titles. */
	public static String getPlainText(String text) {
		return Me2dayUIUtility.getPlainText(text);
	}

	/** At most maxLength characters; a longer text is cut and ends with "...". */
	public static String convertElipsedString(String text, int maxLength) {
		// A null text comes back as null.
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		// The result is up to three characters longer than maxLength: ("abcdef", 4) gives
		// "abcd...". A negative maxLength throws.
		return text.substring(0, maxLength) + ELLIPSIS;
	}

	/** String.format with digits and names kept in ASCII whatever the device locale. */
	public static String format(String format, Object... args) {
		// Without Locale.US, some device locales would write numbers in non-ASCII digits.
		return String.format(Locale.US, format, args);
	}
}
