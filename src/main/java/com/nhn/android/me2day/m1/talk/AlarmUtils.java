/*
 * Reports which activity is on top of the device's foreground task. It uses an ActivityManager
 * fetched lazily from the first Context passed in and kept in a static field that both methods
 * share. One method returns that activity's class name, and the other tells whether the name
 * starts with the app's own package prefix. Each asks the system for only the single most recent
 * task.
 */
package com.nhn.android.me2day.m1.talk;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.nhn.android.me2day.util.Logger;

import java.util.List;

/**
 * 알림 유틸.
 * 
 */
public class AlarmUtils {

	private static Logger logger = Logger.getLogger(AlarmUtils.class);

	static final int NOTI_ALARM_VIBRATE_TIME = 500;

	/**
	 * Set on first use and never cleared, so later calls ignore the Context they are given.
	 */
	static ActivityManager activityManager;

	public static String getRunningClassName(Context context) {
		String className = null;

		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(
					Context.ACTIVITY_SERVICE);
		}
		
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		// Any result other than exactly one task keeps the default, so the caller gets null.
		if (taskInfo != null && taskInfo.size() == 1) {
			ActivityManager.RunningTaskInfo task = taskInfo.get(0);
			ComponentName componentName = task.topActivity;
			className = componentName.getClassName();
			logger.d("## getRunningClassName=%s", className);
		}
		return className;
	}
	
	public static boolean isMe2ActivityRunning(Context context) {
		
		boolean isMe2AppActive = false;

		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(
					Context.ACTIVITY_SERVICE);
		}
		
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		if (taskInfo != null && taskInfo.size() == 1) {
			ActivityManager.RunningTaskInfo task = taskInfo.get(0);
			ComponentName componentName = task.topActivity;
			String className = componentName.getClassName();
			// A null or empty class name counts as not active, and so does any other package
			// prefix.
			if (M1Utility.isNotNullOrEmpty(className) && className.startsWith("com.nhn.android.me2day")) {
				isMe2AppActive = true;
			}

			logger.d("## isMe2ActivityRunning=" + className + " || isMe2AppActive=" + isMe2AppActive);
		}
		
		return isMe2AppActive;
	}
}
