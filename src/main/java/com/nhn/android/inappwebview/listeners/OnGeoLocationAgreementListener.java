package com.nhn.android.inappwebview.listeners;

import android.webkit.GeolocationPermissions;

/**
 * A host that asks the user before a page may use the location.
 */
public interface OnGeoLocationAgreementListener {
	/**
	 * The host must answer through callback, which grants or denies origin.
	 */
	void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

	/** true when the user has already agreed */
	boolean onQueryLocationAgreed();
}
