package com.nhn.android.inappwebview.listeners;

import android.webkit.WebView;

/**
 * Loading progress of a page, 0 to 100.
 */
public interface OnProgessChangedListener {
	/**
	 * Called repeatedly while a page loads; 100 means loading is done.
	 */
	void onProgressChanged(WebView view, int progress);
}
