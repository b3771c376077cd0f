/*
 * Handles an app link ending in "requests" by opening FriendshipRequestActivity with the "my" menu
 * type and then finishing the calling activity. Other segments leave the calling activity open.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nhn.android.me2day.menu.noticenter.FriendshipRequestActivity;
import com.nhn.android.me2day.util.Logger;

public class AppHostFriendsAdapter extends AppUrlBaseAdapter {
	
	private static Logger logger = Logger.getLogger(AppHostFriendsAdapter.class);
	

	
	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getLastPathSegment();
		logger.d("gotoUri getLastPathSegment(%s)" , func);
		
		if("requests".equals(func)){
			
			Intent intent = new Intent(activity, FriendshipRequestActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("menu_type", "my");
			
            activity.startActivity(intent);
            // Finishing after the start takes the link-handling activity off the stack, so Back
            // does not return to it.
            activity.finish();
		}
	}




}
