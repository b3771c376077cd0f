/*
 * Opens the talk feature from a link. With no last path segment it shows the talk room list in a
 * new task and clears everything above an existing instance. With a segment it passes that value
 * to TalkRoomUtil.createTalkRoom. The handling activity is not finished here.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.util.Logger;

public class AppHostMailetAdapter extends AppUrlBaseAdapter {

	private static Logger logger = Logger
			.getLogger(AppHostMailetAdapter.class);

	Activity activity;

	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getLastPathSegment();
		int activityFlag = -1;
		
		activityFlag = Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP;
		
		
		// Without a last path segment the talk room list is opened, otherwise a talk room for it
		if(TextUtils.isEmpty(func)){
			Intent intent = new Intent(activity, TalkRoomListActivity.class);
			if( activityFlag != -1 ){
				intent.addFlags(activityFlag);
			}else{
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			activity.startActivity(intent);
		}else{
			TalkRoomUtil.createTalkRoom(func, activity , false);
		}
		
	}

}
