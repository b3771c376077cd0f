package com.nhn.android.inappwebview.system;

import android.content.Context;

import com.nhn.android.inappwebview.WebServicePlugin;

/**
 * Settings the in-app browser keeps, in the preferences of the browser's activity.
 */
public class InAppWebViewPrefereceManager {

	private static final String PREFS_NAME = "inappwebview";
	private static final String KEY_LOCATION_AGREEMENT = "location_agreement";

	/**
	 * Created eagerly; every caller shares this one instance.
	 */
	private static final InAppWebViewPrefereceManager instance = new InAppWebViewPrefereceManager();

	public static InAppWebViewPrefereceManager getInstance() {
		return instance;
	}

	/**
	 * True once the user agreed that pages may use the location; false with no browser open.
	 */
	public boolean isLocationInfoAgreementAgreed() {
		// While mActivity is null no preferences can be read, so the agreement counts as not
		// given.
		Context context = WebServicePlugin.mActivity;
		return context != null && context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
				.getBoolean(KEY_LOCATION_AGREEMENT, false);
	}
}
