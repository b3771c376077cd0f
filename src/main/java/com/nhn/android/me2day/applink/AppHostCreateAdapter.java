/*
 * Opens the posting editor from an app link whose last path segment is "post", prefilling it from
 * the body and tags query parameters. Other segments do nothing.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.net.Uri;

import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

public class AppHostCreateAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger.getLogger(AppHostCreateAdapter.class);
	
	Activity activity;
	
	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getLastPathSegment();
		logger.d("gotoUri getLastPathSegment(%s)" , func);
		
		if("post".equals(func)){
			// A missing body or tags parameter arrives as null and is passed on unchanged.
			String body = uri.getQueryParameter("body");
			String tag = uri.getQueryParameter("tags");
			RedirectUtility.goWritePosting(activity, body , tag , null, null , false, true);
		}
	}

}
