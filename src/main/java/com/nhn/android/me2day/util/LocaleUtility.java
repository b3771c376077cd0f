package com.nhn.android.me2day.util;

import android.content.Context;

import java.util.Locale;

/**
 * The device locale as the API expects it.
 */
public class LocaleUtility {

	/** Languages the service has its own pages for. */
	private static final String[] ME2DAY_LANGUAGES = { "ko", "en", "ja" };

	private static Locale getLocale(Context context) {
		// The locale of the resource configuration, which can differ from Locale.getDefault() used
		// in other helpers.
		return context.getResources().getConfiguration().locale;
	}

	/** "ko-KR" style: language, and the country after a hyphen when there is one. */
	public static String getSystemLocaleString(Context context) {
		Locale locale = getLocale(context);
		String country = locale.getCountry();
		if (Utility.isNullOrEmpty(country)) {
			// A locale without country gives just "ko".
			return locale.getLanguage();
		}
		return locale.getLanguage() + "-" + country;
	}

	/** "ko_KR" style (Locale.toString()), the form the statistics server stores. */
	public static String getSystemLocaleStringUsedAppStat(Context context) {
		// Without a country this is just "ko".
		return getLocale(context).toString();
	}

	public static boolean isLocaleKorean(Context context) {
		// Locale.KOREAN's language is "ko"; the country is ignored.
		return Locale.KOREAN.getLanguage().equals(getLocale(context).getLanguage());
	}

	public static boolean isLocaleEnglish(Context context) {
		return Locale.ENGLISH.getLanguage().equals(getLocale(context).getLanguage());
	}

	/** Whether the device language is one the service supports. */
	public static boolean isLocaleMe2day(Context context) {
		String language = getLocale(context).getLanguage();
		for (String supported : ME2DAY_LANGUAGES) {
			// Only the language counts, so "en-GB" and "en-US" are both supported.
			if (supported.equals(language)) {
				return true;
			}
		}
		return false;
	}
}
