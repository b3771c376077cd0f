package com.nhn.android.me2day.util;

/**
 * Hangul helpers of the friend and phone book search screens; the same rules as
 * AutoCompleteHangulUtils.
 */
public class AutoSearchHangulUtils {

	/**
	 * Both methods only delegate, so rules changed there apply here as well.
	 */
	public static String getHangulInitialSound(String value, String search) {
		return AutoCompleteHangulUtils.getHangulInitialSound(value, search);
	}

	public static String getSearchOptimizedString(String search) {
		return AutoCompleteHangulUtils.getSearchOptimizedString(search);
	}
}
