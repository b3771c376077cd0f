package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.net.Uri;

/**
 * Each adapter turns one app-link URI into navigation from the dispatching activity.
 */
public abstract class AppUrlBaseAdapter {

	/**
	 * 해당 URI로 이동합니다.
	 *
	 * @param dispatchActivity - HOST router activity
	 * @param uri - target URI
	 */
	public abstract void gotoUri(Activity dispatchActivity, Uri uri);
}
