/*
 * Base for the push notification adapters: a subclass builds the title, content and toast data in
 * createNotification and then calls makeNotification. On ICS-compatible devices makeNotification
 * first tries to load the sender's profile image and falls back to the subclass's big icon, then
 * builds with Notification.Builder; older devices use the legacy Notification constructor. Both
 * paths attach a tap intent (redirect activity stacked over the home tab) and a delete intent to a
 * clear service. They choose lights, sound or vibration from the silent settings and the ringer
 * mode, post under the subclass tag with the fixed id, and may post a toast through the handler.
 * The subclass hooks for sound, icons and tag are called during this build.
 */
package com.nhn.android.me2day.service.push.adapter;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.TaskStackBuilder;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.menu.TabMenuHomeActivity;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.NotificationClearService;
import com.nhn.android.me2day.service.push.AlarmDisplayToast;
import com.nhn.android.me2day.service.push.PushRedirectDummyActivity;
import com.nhn.android.me2day.service.push.PushToastDataBean;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public abstract class NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(NotiAdapterAbstract.class);

	/**
	 * Activity started by a tap on the notification. It receives the payload under the
	 * "pushPayload" extra.
	 */
	public static final Class<?> PUSH_REDIRECT_DUMMY_CLASS = PushRedirectDummyActivity.class;

	public static final String NOTI_ALARM_M3_TAG = "me2dayM3";

	protected static final String NOTIFICATION_TAG_FRIEND_REQUEST = "noti_friend_request";
	protected static final String NOTIFICATION_TAG_VISIT = "noti_visit";
	protected static final String NOTIFICATION_TAG_NEWS = "noti_tag_news";

	/**
	 * Every notification is posted with this one id, so only the tag tells them apart. A post
	 * reusing an existing tag replaces that notification.
	 */
	protected static final int NOTI_ALARM_ME2DAY_ID = 2000;
	/**
	 * Used in the vibration pattern {0, 500}: no initial delay, then 500 ms of vibration.
	 */
	protected static final int NOTI_ALARM_VIBRATE_TIME = 500;

	protected final int STATUS_BAR_NICKNAME_LENGTH = 8;
	protected final int STATUS_BAR_CONTENT_LENGTH = 11;

	public static final String ALARM_SOUND_URI_PREFIX = "android.resource://%s/";

	public static final int DEFAULT_STATUS_BAR_ICON_SMALL = 0;

	public static final int DEFAULT_STATUS_BAR_ICON_LARGE = 0;

	/**
	 * Looked up lazily on first use and then kept in a static field shared by every adapter
	 * instance.
	 */
	protected static ActivityManager activityManager;

	public abstract void createNotification(Context context, PushPayload payload, Handler handler);

	public abstract Uri getNotiSoundUri(Context context);

	public abstract int getNotiIcon();

	public abstract int getNotiIconBig();

	/**
	 * Called once per post to name the notification. The implementations shown also advance a
	 * stored sequence number, so each call has a side effect.
	 */
	public abstract String getNotificationTAG(PushPayload payload, PushSharedPrefModel pushModel);

	/**
	 * Null input gives "". A string whose length reaches the limit keeps its first length-1
	 * characters plus "...". With length 5, "abcde" becomes "abcd..." and "abcd" is returned
	 * unchanged.
	 */
	public static String statusTextSubString(String subStr, int length) {

		String resultStr = "";

		if (subStr != null) {
			int subStrlength = subStr.length();
			if (subStrlength > length - 1) {
				resultStr = subStr.substring(0, length - 1);
				resultStr = resultStr + "...";
			} else {
				resultStr = subStr;
			}
		}

		return resultStr;
	}

	/**
	 * Looks only at the single top task. It returns true when that task's top activity class name
	 * starts with this app's package name, which is how the normal toast is held back while the
	 * app is in front.
	 */
	private static boolean isMe2ActivityRunning(Context context) {

		boolean isMe2AppActive = false;
		if (activityManager == null) {
			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}

		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		if (tasks != null && tasks.size() == 1) {
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName topActivity = taskInfo.topActivity;
			String className = topActivity.getClassName();
			String packageName = context.getPackageName();

			if (Utility.isNotNullOrEmpty(className) && className.startsWith(packageName)) {
				isMe2AppActive = true;
			}

			logger.d("## isMe2ActivityRunning=" + className + " || isMe2AppActive=" + isMe2AppActive);
		}
		return isMe2AppActive;
	}

	/**
	 * The result comes only from inKeyguardRestrictedInputMode(). That is true while the keyguard
	 * is showing or the device is in restricted input mode.
	 */
	private boolean isLockScreen(Context context) {

		KeyguardManager km = null;
		KeyguardManager.KeyguardLock kl = null;

		if (km == null)
			km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		if (kl == null)
			km.newKeyguardLock(Context.KEYGUARD_SERVICE);

		boolean isLockState = km.inKeyguardRestrictedInputMode();

		return isLockState;

	}

	/**
	 * Builds a two-entry back stack: the home tab activity underneath and the redirect activity on
	 * top, so pressing back from the redirect lands on the home tab.
	 */
	private PendingIntent getRedirectDummyPendingIntent(Context context, PushPayload payload) {

		Intent intent = new Intent(context, PUSH_REDIRECT_DUMMY_CLASS);
		// A per-call action keeps this intent from matching one built for an earlier notification.
		// Without it, FLAG_UPDATE_CURRENT could swap the payload inside an older notification's
		// pending intent.
		intent.setAction(Long.toString(System.currentTimeMillis()));
		// The cast requires PushPayload to be Parcelable; otherwise this line throws
		// ClassCastException.
		intent.putExtra("pushPayload", (Parcelable) payload);

		Intent secondIntent = new Intent(context, TabMenuHomeActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
		stackBuilder.addNextIntent(secondIntent);
		stackBuilder.addNextIntent(intent);

		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		return resultPendingIntent;

	}

	/**
	 * Clearing a notification starts NotificationClearService with the "ClearAllNotifications"
	 * action. The fixed request code and flags mean every notification shares the same pending
	 * intent.
	 */
	private PendingIntent getClearNotificationsButtonIntent(Context context) {

		Intent deleteIntent = new Intent();
		deleteIntent.setClass(context, NotificationClearService.class);
		deleteIntent.setAction("ClearAllNotifications");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, deleteIntent, 0);

		return pendingIntent;
	}

	/**
	 * ICS 이전버전
	 * 
	 * @param context
	 * @param pushPref
	 * @param statusTitle
	 * @param statusContent
	 * @param payload
	 * @param handler
	 * @param statusCount
	 */

	@SuppressWarnings("deprecation")
	private void makeNotificationBeforeICS(Context context, PushSharedPrefModel pushPref, String statusTitle, String statusContent,
			PushPayload payload, Handler handler, PushToastDataBean toastData, int statusCount, boolean hadMoreNotifications) {

		boolean isDisplayOffPreview = pushPref.getDisplayOffPreview();
		boolean isToastPreview = pushPref.getToastPreview();

		logger.d("BeforeICS isDisplayOffPreview[%s] isToastPreview[%s] statusCount[%s]", isDisplayOffPreview, isToastPreview, statusCount);

		long when = System.currentTimeMillis();

		int notiIcon = getNotiIcon();
		// On this path the small icon comes from the subclass and the title doubles as the ticker
		// text.
		Notification notification = new Notification(notiIcon, statusTitle, when);

		PendingIntent pendingIntent = getRedirectDummyPendingIntent(context, payload);
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.deleteIntent = getClearNotificationsButtonIntent(context);

		// Only the legacy path shows the count in the title, as "Title(3)". The ICS path passes
		// the count to setNumber instead.
		String resultStatusTitle = getAddCountStatusTitle(statusTitle, payload.getMsgType(), statusCount);

		notification.setLatestEventInfo(context, resultStatusTitle, statusContent, pendingIntent);

		boolean isMannerModeTime = payload.isSient();
		boolean isSilentMode = pushPref.getSilentMode();

		logger.d("isMannerModeTime[%s] isSilentMode[%s] ", isMannerModeTime, isSilentMode);

		// Manner time or silent mode gives lights only. Otherwise lights are always set, and sound
		// or vibration is added only when hadMoreNotifications is false, chosen by the current
		// ringer mode.
		if (isMannerModeTime || isSilentMode) {
			notification.defaults |= Notification.DEFAULT_LIGHTS;
		} else {

			notification.defaults |= Notification.DEFAULT_LIGHTS;

			if (!hadMoreNotifications) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int ringerMode = audioManager.getRingerMode();
				logger.d("ringerMode[%s]", ringerMode);

				switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_VIBRATE: {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
					break;
				}

				case AudioManager.RINGER_MODE_NORMAL: {
					// produce sounds
					notification.sound = getNotiSoundUri(context);
					break;
				}

				case AudioManager.RINGER_MODE_SILENT: {
					break;
				}
				default: {
					break;
				}
				}
			}

		}

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotificationTAG is called here and advances the stored sequence, so each post gets a
		// new tag and stacks beside the earlier ones instead of replacing them.
		nm.notify(getNotificationTAG(payload, pushPref), NOTI_ALARM_ME2DAY_ID, notification);

		// The toast follows the same hadMoreNotifications and silent rules as the sound. The
		// lock-screen toast takes priority and needs the display-off preview setting plus a
		// non-sleep state. Otherwise a normal toast is shown only when the app is not in front and
		// toast preview is on.
		if (!hadMoreNotifications) {

			boolean isAppStart = isMe2ActivityRunning(context);
			boolean isLockScreen = isLockScreen(context);

			logger.d("isLockScreen[%s] isAppStart[%s]", isLockScreen, isAppStart);

			if (!isMannerModeTime && !isSilentMode) {

				if (isLockScreen && isDisplayOffPreview && !PushServiceUtil.isNotiSleepState(context)) {
					boolean isRes = handler.post(new AlarmDisplayToast(payload, toastData, context, AlarmDisplayToast.TOAST_TYPE_LOCK_SCREEN));
					logger.d("AlarmDisplayToast.TOAST_TYPE_LOCK_SCREEN isRes[%s]", isRes);
				} else if (!isAppStart && isToastPreview) {
					boolean isRes = handler.post(new AlarmDisplayToast(payload, toastData, context, AlarmDisplayToast.TOAST_TYPE_NORMAL));
					logger.d("AlarmDisplayToast.TOAST_TYPE_NORMAL isRes[%s]", isRes);
				}
			}
		}
	}

	/**
	 * ICS 이후버전
	 * 
	 * @param context
	 * @param pushPref
	 * @param statusTitle
	 * @param statusContent
	 * @param payload
	 * @param handler
	 * @param statusCount
	 * @param largeIconBitmap
	 */

	@SuppressLint("NewApi")
	private void makeNotificationAfterICS(Context context, PushSharedPrefModel pushPref, String statusTitle, String statusContent,
			PushPayload payload, Handler handler, PushToastDataBean toastData, int statusCount, Bitmap largeIconBitmap, boolean hadMoreNotifications) {

		boolean isDisplayOffPreview = pushPref.getDisplayOffPreview();
		boolean isToastPreview = pushPref.getToastPreview();

		logger.d("isDisplayOffPreview[%s] isToastPreview[%s]", isDisplayOffPreview, isToastPreview);

		Notification notificaion = null;
		Notification.Builder notiBuilder = new Notification.Builder(context);

		PendingIntent pendingIntent = getRedirectDummyPendingIntent(context, payload);
		notiBuilder.setContentIntent(pendingIntent);

		notiBuilder.setAutoCancel(true);
		notiBuilder.setContentTitle(statusTitle);
		notiBuilder.setContentText(statusContent);

		// The count goes into the notification's number field. A count of 0, as every subclass
		// shown passes, adds no count to the title.
		notiBuilder.setNumber(statusCount);

		// The small icon here is always the app's status icon rather than getNotiIcon(). The
		// subclass icon reaches this path only as the big-icon fallback.
		notiBuilder.setSmallIcon(R.drawable.status_icon);
		notiBuilder.setLargeIcon(largeIconBitmap);

		notiBuilder.setDeleteIntent(getClearNotificationsButtonIntent(context));

		boolean isMannerModeTime = payload.isSient();
		boolean isSilentMode = pushPref.getSilentMode();

		logger.d("isMannerModeTime[%s] isSilentMode[%s] ", isMannerModeTime, isSilentMode);

		if (isMannerModeTime || isSilentMode) {
			// Silent case: the LED blinks 500 ms on and 5000 ms off, and there is no sound or
			// vibration.
			notiBuilder.setLights(0xffff00ff, 500, 5000);
		} else {
			long[] pattern = { 0, NOTI_ALARM_VIBRATE_TIME };

			if (!hadMoreNotifications) {
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				int ringerMode = audioManager.getRingerMode();
				logger.d("ringerMode[%s]", ringerMode);

				switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_VIBRATE: {
					notiBuilder.setVibrate(pattern);
					break;
				}

				case AudioManager.RINGER_MODE_NORMAL: {
					notiBuilder.setSound(getNotiSoundUri(context));
					break;
				}

				case AudioManager.RINGER_MODE_SILENT: {
					break;
				}

				default: {
					break;
				}
				}
			}

			// Audible case: the same LED colour with a shorter 1000 ms off time, set whether or
			// not sound or vibration was added.
			notiBuilder.setLights(0xffff00ff, 500, 1000);

		}

		notificaion = notiBuilder.getNotification();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(getNotificationTAG(payload, pushPref), NOTI_ALARM_ME2DAY_ID, notificaion);

		if (!hadMoreNotifications) {

			boolean isAppStart = isMe2ActivityRunning(context);
			boolean isLockScreen = isLockScreen(context);

			logger.d("isLockScreen[%s] isAppStart[%s]", isLockScreen, isAppStart);

			if (!isMannerModeTime && !isSilentMode) {

				if (isLockScreen && isDisplayOffPreview && !PushServiceUtil.isNotiSleepState(context)) {
					boolean isRes = handler.post(new AlarmDisplayToast(payload, toastData, context, AlarmDisplayToast.TOAST_TYPE_LOCK_SCREEN));
					logger.d("AlarmDisplayToast.TOAST_TYPE_LOCK_SCREEN isRes[%s]", isRes);
				} else if (!isAppStart && isToastPreview) {
					boolean isRes = handler.post(new AlarmDisplayToast(payload, toastData, context, AlarmDisplayToast.TOAST_TYPE_NORMAL));
					logger.d("AlarmDisplayToast.TOAST_TYPE_NORMAL isRes[%s]", isRes);
				}
			}
		}

	}

	/**
	 * Appends the count in parentheses only when it is positive. For example, "Title" and 3 give
	 * "Title(3)", while 0 or a negative count returns the title unchanged. pushType does not
	 * affect the result.
	 */
	private String getAddCountStatusTitle(String statusTitle, String pushType, int pushStatusCount) {

		StringBuilder statusTitleSb = new StringBuilder();

		if (pushStatusCount > 0) {

			statusTitleSb.append(statusTitle).append("(").append(pushStatusCount).append(")");
			statusTitle = statusTitleSb.toString();

		}

		return statusTitle;
	}

	protected void makeNotification(final Context context, final PushSharedPrefModel pushPref, final String statusTitle, final String statusContent,
			final PushPayload payload, final Handler handler, final PushToastDataBean toastData, final int statusCount) {

		// Read once, before any image load, so the callbacks below use the value from when the
		// push arrived.
		final boolean hasMoreNotifications = LauncherUtils.hasMoreNotifications();

		if (AppInfoUtility.isICSCompatibility()) {

			String profileUrl = payload.getProfileUrl();
			logger.d("profileUrl[%s]", profileUrl);

			if (StringUtility.isNotNullOrEmpty(profileUrl)) {

				// The notification is posted only from inside these callbacks, so it appears after
				// the profile image loads or the load fails. A failure falls back to the
				// subclass's big icon.
				ImageHelper.loadImage(profileUrl, false, -1, new ImageLoadListener() {

					@Override
					public void onSuccess(Bitmap result) {
						makeNotificationAfterICS(context, pushPref, statusTitle, statusContent, payload, handler, toastData, statusCount, result, hasMoreNotifications);
					}

					@Override
					public void onError(ApiResponse result) {

						Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), getNotiIconBig());
						makeNotificationAfterICS(context, pushPref, statusTitle, statusContent, payload, handler, toastData, statusCount, largeIconBitmap, hasMoreNotifications);
					}
				});

			} else {
				// With no profile URL, the big icon is decoded from resources and the notification
				// is built right away.
				Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), getNotiIconBig());
				makeNotificationAfterICS(context, pushPref, statusTitle, statusContent, payload, handler, toastData, statusCount, largeIconBitmap, hasMoreNotifications);
			}

		} else {
			makeNotificationBeforeICS(context, pushPref, statusTitle, statusContent, payload, handler, toastData, statusCount, hasMoreNotifications);
		}
	}

}
