package com.nhn.android.inappwebview.plugins;

import android.webkit.WebView;

import com.nhn.android.inappwebview.WebServicePlugin;

/**
 * Web links whose scheme is not in lower case ("HTTP://..."), which the web view does not take
 * as web links, are loaded again with the scheme in lower case.
 */
public class IgnoreCasePlugIn extends WebServicePlugin {

	public IgnoreCasePlugIn() {
	}

	@Override
	public int getPlugInCode() {
		return PLUGIN_IGNORE_CASE;
	}

	@Override
	public boolean isMatchedURL(String url) {
		int colon = url.indexOf("://");
		// -1 means there is no "://" and 0 means an empty scheme; neither is a web link.
		if (colon <= 0) {
			return false;
		}
		String scheme = url.substring(0, colon);
		// Only a mixed or upper-case http or https matches; plain "http" is left to the web view.
		return (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& !scheme.equals(scheme.toLowerCase());
	}

	@Override
	public boolean processURL(WebView webView, String url, Object param) {
		int colon = url.indexOf("://");
		webView.loadUrl(url.substring(0, colon).toLowerCase() + url.substring(colon));
		return true;
	}
}
