/*
 * Treats a link with exactly one path segment as a user id and opens that user's
 * FriendStoryActivity, then finishes the handling activity. Any other segment count leaves the
 * handling activity open.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nhn.android.me2day.profile.FriendStoryActivity;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class AppHostListAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger
			.getLogger(AppHostListAdapter.class);

	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		List<String> lstPaths = uri.getPathSegments();
		int pathSize = lstPaths.size();
		logger.d("gotoUri lstPaths.size(%s)" , pathSize);
		if( pathSize == 1 ){
			
			String userId = lstPaths.get(0);
			logger.d("UserId=%s", userId);
			
			Intent intent = new Intent(activity, FriendStoryActivity.class);
			// SINGLE_TOP avoids stacking a second FriendStoryActivity when one is already on top
			// of the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("user_id", userId);
			
            activity.startActivity(intent);
            activity.finish();
		}
	}


}
