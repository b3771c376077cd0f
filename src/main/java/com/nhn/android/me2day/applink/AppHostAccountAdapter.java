/*
 * Sends an app link whose last path segment is "login_signup" to the login screen through
 * RedirectUtility, with the view type set to login. Any other segment does nothing and leaves the
 * calling activity open.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

public class AppHostAccountAdapter extends AppUrlBaseAdapter {
	
	private static Logger logger = Logger.getLogger(AppHostAccountAdapter.class);
	
	
	/**
	 * Holds the activity from the latest gotoUri call.
	 */
	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getLastPathSegment();
		logger.d("gotoUri getLastPathSegment(%s)" , func);
		
		if("login_signup".equals(func)){
			Intent intent = new Intent();
			intent.putExtra("paramViewType", "viewTypeLogin");
			RedirectUtility.LoginActivity(activity, intent, 212);
		}
	}


}
