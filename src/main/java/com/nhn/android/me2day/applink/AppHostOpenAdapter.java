/*
 * Maps the last path segment of an open link to a screen of the app, wrapping each target in its
 * own command object with an exec() method. Most commands either start TabMenuHomeActivity with a
 * menu_type extra, or build a back stack with the home tab below the target screen. They then
 * finish the handling activity. Unknown segments only finish it. The "noticenter", "people" and
 * "toktok" targets require AppInfoUtility.isLogin(). When it is false they do nothing, and the
 * handling activity stays open.
 */
package com.nhn.android.me2day.applink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;

import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.menu.friends.SearchFriendActivity;
import com.nhn.android.me2day.menu.my.MyVisitorActivity;
import com.nhn.android.me2day.menu.noticenter.NotiCenterActivity;
import com.nhn.android.me2day.menu.setting.SettingMainActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;

public class AppHostOpenAdapter extends AppUrlBaseAdapter {
	
	private static Logger logger = Logger.getLogger(AppHostOpenAdapter.class);

	/**
	 * Assigned first in gotoUri, because every inner command reads it when exec() runs.
	 */
	Activity activity;
	
	@Override
	public void gotoUri(Activity activity, Uri uri) {
		
		this.activity = activity;
		String func = uri.getLastPathSegment();
		logger.d("gotoUri getLastPathSegment(%s)" , func);
		
		if("stream".equals(func)){
			new OpenUrlStream().exec();
		}else if("me".equals(func)){
			new OpenUrlMe().exec();
		}else if("talk".equals(func)){
			new OpenUrlTalk().exec();
		}else if("friends".equals(func)){
			new OpenUrlFriend().exec();
		}else if("findfriends".equals(func)){
			new OpenUrlSearchFriend().exec();
		}else if("settings".equals(func)){
			new OpenUrlSetting().exec();
		}else if("around".equals(func)){
			new OpenUrlNearBy().exec();
		}else if("toktok".equals(func)){
			new OpenUrlTokTok().exec();
		}else if("noticenter".equals(func)){
			new OpenUrlNoticenter().exec();
		}else if("people".equals(func)){
			new OpenUrlPeople().exec();
		}else {
			// An unknown or missing segment opens nothing and only closes the handling activity.
			activity.finish();
		}
	}
	
	
	
	/**
	 * Common shape for the commands below; gotoUri creates one per call and runs it immediately.
	 */
	public interface OpenUrlStreamIF {
		public void exec();
	}
	
	private class OpenUrlFriend implements OpenUrlStreamIF{
		@Override
		public void exec() {
			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			// SINGLE_TOP avoids a second home activity when one is already on top. The "friends",
			// "neighbor", "my" and "people" commands select their tab only through the menu_type
			// extra.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("menu_type", "friends");
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	private class OpenUrlNearBy implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("menu_type", "neighbor");
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	private class OpenUrlMe implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("menu_type", "my");
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
	
	private class OpenUrlNoticenter implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			if (AppInfoUtility.isLogin()) {
	
				Intent intent2 = new Intent(activity, NotiCenterActivity.class );
				Intent intent = new Intent(activity, TabMenuHomeActivity.class);
				// The home intent is added first so it sits below the notification center, and
				// Back from there returns to home instead of leaving the app.
				TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
				taskStackBuilder.addNextIntent(intent);
				taskStackBuilder.addNextIntent(intent2);
				taskStackBuilder.startActivities();
				
				activity.finish();
			}
		}
	}
	
	
	private class OpenUrlPeople implements OpenUrlStreamIF{
		@Override
		public void exec() {
			
			// When not logged in, no screen is opened and the activity is not finished.
			if(AppInfoUtility.isLogin() ){
				Intent intent = new Intent(activity, TabMenuHomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("menu_type", "people");
				activity.startActivity(intent);
				activity.finish();
			}
		}
	}
	
	
	private class OpenUrlTokTok implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			
			if(AppInfoUtility.isLogin() ){
				UserSharedPrefModel userModel = UserSharedPrefModel.get();
				Intent intent2 = new Intent(activity, MyVisitorActivity.class );
				// The visitor screen opens for the logged-in user, taking the id and nickname from
				// UserSharedPrefModel.
				intent2.putExtra("user_id", userModel.getUserId());
				intent2.putExtra("user_name", userModel.getNickname());
				
				Intent intent = new Intent(activity, TabMenuHomeActivity.class);
				TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
				taskStackBuilder.addNextIntent(intent);
				taskStackBuilder.addNextIntent(intent2);
				taskStackBuilder.startActivities();

				activity.finish();
			
			}
		}
	}
	
	
	private class OpenUrlStream implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			
			// Unlike the other home-tab commands, no menu_type extra is set here.
			Intent intent = new Intent();
			intent.setClass(activity, TabMenuHomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	
	private class OpenUrlTalk implements OpenUrlStreamIF{
		
		@Override
		public void exec() {
			
			// Unlike the notification center and visitor screens, the talk list is stacked without
			// a login check.
			Intent intent2 = new Intent();
			intent2.setClass(activity, TalkRoomListActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
			taskStackBuilder.addNextIntent(intent);
			taskStackBuilder.addNextIntent(intent2);
			taskStackBuilder.startActivities();
			activity.finish();
			
		}
	}
	
	private class OpenUrlSetting implements OpenUrlStreamIF{
		@Override
		public void exec() {
			// Uses the same two-level stack as the talk list, with home below and settings on top.
			Intent intent2 = new Intent( activity, SettingMainActivity.class );
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
			taskStackBuilder.addNextIntent(intent);
			taskStackBuilder.addNextIntent(intent2);
			taskStackBuilder.startActivities();
			
			activity.finish();
		}
	}
	
	private class OpenUrlSearchFriend implements OpenUrlStreamIF{
		@Override
		public void exec() {
			
			// Friend search uses the same home-below-target stack.
			Intent intent2 = new Intent( activity, SearchFriendActivity.class );
			intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			Intent intent = new Intent(activity, TabMenuHomeActivity.class);
			TaskStackBuilder taskStackBuilder = TaskStackBuilder.from(activity);
			taskStackBuilder.addNextIntent(intent);
			taskStackBuilder.addNextIntent(intent2);
			taskStackBuilder.startActivities();

			activity.finish();
			
		}
	}
	
	
	
}
