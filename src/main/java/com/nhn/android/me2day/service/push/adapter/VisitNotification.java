/*
 * Builds the status-bar and toast text for a visit push, raises a stored visit counter and hands
 * everything to the inherited makeNotification. createNotification reads the sender nickname and
 * content from the payload. It checks the view-content preference to decide whether the body
 * appears in the status bar, then passes the raised count along. The other overrides supply the
 * sound, the icons and a fixed tag for the base class.
 */
package com.nhn.android.me2day.service.push.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.push.PushToastDataBean;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

public class VisitNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(VisitNotification.class);

	@Override
	public void createNotification(Context context, PushPayload payload, Handler handler) {
		final String nickName = payload.getFromNickname();
		final String content = payload.getContent();
		logger.d("createNotification nickName[%s] content[%s]", nickName, content);

		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);
		// When this preference is off, statusContent stays empty and the status bar shows only the
		// title.
		boolean isViewContent = pushPref.getViewContent();

		String statusTitle = context.getString(R.string.alarm_status_title_visit);
		statusTitle = String.format(statusTitle, nickName);

		String statusContent = "";

		if (isViewContent) {
			
			// Three cases follow. A sticker with no text picks the sticker-only string, a sticker
			// with text formats the text into the sticker string, and text alone uses the visit
			// string. With neither, statusContent stays empty.
			String stickerUrl = payload.getImageUrl();

			if (StringUtility.isNotNullOrEmpty(stickerUrl)) {
				if (StringUtility.isNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);

				} else if (StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_body_sticker);

					statusContent = String.format(statusContent, content);
				}
			} else {
				if (StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_visit);

					statusContent = String.format(statusContent, content);
				}

			}
		}

		PushToastDataBean toastData = new PushToastDataBean();

		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_visit), nickName);

		toastData.setTitle(toastTitle);

		// Whatever the preference says, the toast always carries the raw content, with null or
		// empty replaced by an empty string.
		if (StringUtility.isNotNullOrEmpty(content)) {
			toastData.setContent(content);
		} else {
			toastData.setContent("");
		}

		/* 방명록 알림에 대한 처리 */
		int alarmCnt = pushPref.getVisitStatusCnt();
		// The counter is saved before the notification is built, so a stored 2 becomes 3 and
		// makeNotification receives 3. LauncherUtils.notificationCancle resets it to 0.
		alarmCnt++;

		pushPref.setVisitStatusCnt(alarmCnt);

		super.makeNotification(context, pushPref, statusTitle, statusContent, payload, handler, toastData, alarmCnt);
	}

	@Override
	public Uri getNotiSoundUri(Context context) {
		String alarmSoundUriPrefix = String.format("android.resource://%s/", context.getPackageName());
		return Uri.parse(alarmSoundUriPrefix + R.raw.door_knock_3);
	}

	@Override
	public int getNotiIcon() {
		return R.drawable.icon_balloon_comment_small;
	}

	@Override
	public int getNotiIconBig() {
		return R.drawable.icon_balloon_comment_big;
	}

	@Override
	public String getNotificationTAG(PushPayload payload, PushSharedPrefModel pushModel) {
		// Every visit payload gets the same tag, whatever its contents.
		return "noti_visit";
	}

}
