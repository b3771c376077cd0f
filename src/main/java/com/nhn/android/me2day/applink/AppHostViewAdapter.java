/*
 * Opens the post whose id is the single path segment in PostViewActivity, with the home tab placed
 * beneath it by TaskStackBuilder so Back returns to home. The handling activity is finished for
 * every link, including those with zero or several segments, which open nothing.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class AppHostViewAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger
			.getLogger(AppHostViewAdapter.class);

	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		List<String> lstPaths = uri.getPathSegments();
		int pathSize = lstPaths.size();
		logger.d("gotoUri lstPaths.size(%s)" , pathSize);
		// Only a path with exactly one segment is treated as a post id.
		if( pathSize == 1 ){
			String postId = lstPaths.get(0);
			logger.d("View postId=%s", postId);
			
    		Intent intent = new Intent();
    		intent.putExtra("post_id", postId);
    		intent.setClass(activity, PostViewActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    		Intent parentIntent = new Intent(activity, TabMenuHomeActivity.class);
    		TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
    		taskStackBuilder.addNextIntent(parentIntent);
    		taskStackBuilder.addNextIntent(intent);
    		taskStackBuilder.startActivities();
    		
		}
		activity.finish();
	}


}
