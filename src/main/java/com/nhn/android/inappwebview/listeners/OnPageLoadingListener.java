package com.nhn.android.inappwebview.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page loading events that InAppBaseWebViewClient passes on to its host.
 */
public interface OnPageLoadingListener {
	/** true when the host handled the URL itself */
	boolean shouldOverrideUrlLoading(WebView view, String url);

	/**
	 * Same arguments as WebViewClient.onPageStarted; favicon may be null.
	 */
	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/**
	 * Called for each resource the page loads, not just for the page itself.
	 */
	void onLoadResource(WebView view, String url);
}
