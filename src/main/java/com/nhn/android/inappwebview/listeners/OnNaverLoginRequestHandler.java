package com.nhn.android.inappwebview.listeners;

/**
 * Takes over the sign-in and sign-out pages a web view is about to open; true means handled.
 */
public interface OnNaverLoginRequestHandler {
	/**
	 * Called when a sign-in page is about to open.
	 */
	boolean onRequestLogin();

	/**
	 * Called when a sign-out page is about to open.
	 */
	boolean onRequestLogout();
}
