package com.nhn.android.inappwebview.listeners;

import android.webkit.WebView;

/**
 * A page was added to the web view's history (isReload for a reload).
 */
public interface OnVisitedHistoryListener {
	/**
	 * Called once for each history entry, including reloads.
	 */
	void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
}
