package com.nhn.android.inappwebview;

import android.net.Uri;

import com.nhn.android.navernotice.WebViewUrlFilter;

/**
 * Recognises the sign-in and sign-out pages (the patterns are WebViewUrlFilter's).
 */
public class UrlHelper {

	public static boolean isNaverLogin(String url) {
		return WebViewUrlFilter.isNaverLogin(url);
	}

	public static boolean isNaverLogout(String url) {
		return WebViewUrlFilter.isNaverLogout(url);
	}

	/**
	 * The page to return to after signing in: the login URL's "url" parameter, or null.
	 */
	public static String getNaverLoginTargetPage(String url) {
		// The value comes back decoded. A URL with no "url" parameter gives null, and an opaque
		// URI such as "mailto:x" throws.
		return Uri.parse(url).getQueryParameter("url");
	}
}
