/*
 * Decides which links leave the WebView for another app and starts that app. A URL matches when
 * its scheme is present, is not one of WEB_SCHEMES and KnownUriPlugIn does not claim the URL.
 * processURL then builds an Intent, either parsed from an "intent:" URI or as ACTION_VIEW on the
 * URL, and starts it from mActivity.
 */
package com.nhn.android.inappwebview.plugins;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.nhn.android.inappwebview.WebServicePlugin;

/**
 * Hands links with an app's own scheme (e.g. "me2day://...", or an "intent:" link) to the app
 * that registered it; web schemes and the links KnownUriPlugIn takes are left alone.
 */
public class CustomUriPlugIn extends WebServicePlugin {

	private static final String[] WEB_SCHEMES = { "http", "https", "about", "javascript", "file", "data", "content" };

	public CustomUriPlugIn() {
	}

	@Override
	public int getPlugInType() {
		return CATEGORY_SCHEME_FILTER;
	}

	@Override
	public int getPlugInCode() {
		return PLUGIN_CUSTOM_URI;
	}

	@Override
	public boolean isMatchedScheme(String scheme) {
		// A URL with no scheme, such as a relative link, never counts as custom.
		if (scheme == null || scheme.length() == 0) {
			return false;
		}
		for (String web : WEB_SCHEMES) {
			if (web.equalsIgnoreCase(scheme)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isMatchedURL(String url) {
		// A new KnownUriPlugIn is made on each call, and links it accepts are always refused here.
		return isMatchedScheme(Uri.parse(url).getScheme()) && !new KnownUriPlugIn().isMatchedURL(url);
	}

	/**
	 * False when no app takes the link.
	 */
	@Override
	public boolean processURL(WebView webView, String url, Object param) {
		try {
			Intent intent;
			if (url.startsWith("intent:")) {
				intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				// The BROWSABLE category and the cleared component and selector mean the link can
				// reach only activities that accept browsable intents, not a class the URI names.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			mActivity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
