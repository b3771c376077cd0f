package com.nhn.android.inappwebview.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

/**
 * The settings of one in-app web view, and the user-agent key that marks its requests as coming
 * from an in-app browser: "NAVER(inapp; appstore; 101; versionName)". An app swaps the middle
 * part for its own (MiniBrowserActivity does).
 */
public class InAppWebViewSettings {

	private final WebSettings mWebSettings;

	public InAppWebViewSettings(WebSettings settings) {
		mWebSettings = settings;
	}

	/**
	 * The key appended to the web view's user agent.
	 */
	public static String setNaverUserAgentKey(Context context) {
		// Kept when the package info cannot be read, giving "NAVER(inapp; appstore; 101; 0)".
		String version = "0";
		try {
			// versionName can be null, and then the key holds "null".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "NAVER(inapp; appstore; 101; " + version + ")";
	}
}
