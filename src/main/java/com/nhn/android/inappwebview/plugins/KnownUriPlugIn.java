package com.nhn.android.inappwebview.plugins;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.nhn.android.inappwebview.WebServicePlugin;

/**
 * Hands links that belong to other apps to them: market, phone, mail, SMS and map links, and
 * market pages on the web.
 */
public class KnownUriPlugIn extends WebServicePlugin {

	/**
	 * Matched as prefixes. Market pages on the web are included so they are handed out instead of
	 * loaded.
	 */
	private static final String[] PREFIXES = { "market://", "tel:", "mailto:", "sms:", "smsto:", "geo:",
			"http://market.android.com/", "https://market.android.com/", "https://play.google.com/store/" };

	public KnownUriPlugIn() {
	}

	@Override
	public int getPlugInCode() {
		return PLUGIN_ANDROID_MARKET;
	}

	@Override
	public boolean isMatchedURL(String url) {
		// The prefixes are lower case, so this test ignores the URL's case, e.g. "TEL:123"
		// matches.
		String lower = url.toLowerCase();
		for (String prefix : PREFIXES) {
			if (lower.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * False when no app takes the link.
	 */
	@Override
	public boolean processURL(WebView webView, String url, Object param) {
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
