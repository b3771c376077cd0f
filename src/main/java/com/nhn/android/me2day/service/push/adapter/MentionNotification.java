/*
 * Builds the status-bar notification for a mention push. It reads the sender nickname and content
 * from the payload, formats a title, and picks the body text from the view-content preference and
 * whether the payload carries an image URL. It then hands everything to the shared
 * makeNotification with a count of 0. It also supplies the mention sound, the balloon-call icons
 * and a tag made from the mention message type plus a sequence number kept in preferences.
 */
package com.nhn.android.me2day.service.push.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.push.PushToastDataBean;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

public class MentionNotification extends NotiAdapterAbstract  {

	private static Logger logger = Logger.getLogger(MentionNotification.class);

	@Override
	public void createNotification(Context context, PushPayload payload, Handler handler) {

		String nickName = payload.getFromNickname();
		String content = payload.getContent();

		logger.d("createNotification nickName[%s] content[%s]", nickName, content);

		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);

		// When this preference is off, statusContent stays the empty string, so the status bar
		// shows only the title and no message text.
		boolean isViewContent = pushPref.getViewContent();

		String statusTitle = context.getString(R.string.alarm_status_title_mention);
		statusTitle = String.format(statusTitle, nickName);

		String statusContent = "";

		if (isViewContent) {

			String stickerUrl = payload.getImageUrl();

			// A non-empty image URL selects the sticker wording: the sticker-only string when
			// there is no body text, otherwise the body-plus-sticker string formatted with the
			// content. Without an image URL the plain mention string is formatted with the
			// content.
			if (StringUtility.isNotNullOrEmpty(stickerUrl)) {

				if (StringUtility.isNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);
				} else if (StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_body_sticker);
					statusContent = String.format(statusContent, content);
				}

			} else {
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_mention);
				statusContent = String.format(statusContent, content);
			}

		}

		PushToastDataBean toastData = new PushToastDataBean();
		// The toast uses its own title resource and always gets the raw content, whatever the
		// view-content preference says.
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_recall), nickName);

		toastData.setTitle(toastTitle);
		toastData.setContent(content);

		super.makeNotification(context, pushPref, statusTitle, statusContent, payload, handler, toastData, 0);

	}

	@Override
	public Uri getNotiSoundUri(Context context) {

		String alarmSoundUriPrefix = String.format(NotiAdapterAbstract.ALARM_SOUND_URI_PREFIX, context.getPackageName());
		return Uri.parse(alarmSoundUriPrefix + R.raw.v211_alarm_mention);

	}

	@Override
	public int getNotiIcon() {
		return R.drawable.icon_balloon_call_small;
	}

	@Override
	public int getNotiIconBig() {
		return R.drawable.icon_balloon_call_big;
	}

	@Override
	public String getNotificationTAG(PushPayload payload, PushSharedPrefModel pushModel) {

		// Each call reads the stored sequence, adds one and writes it back, so every call consumes
		// a number. For example, a stored 4 yields the mention message type followed by "5", and 5
		// is saved.
		int notificatonID = pushModel.getNotiAlarmSeqId();
		notificatonID+= 1;

		pushModel.setNotiAlarmSeqId(notificatonID);

		String notiID = String.valueOf(LauncherUtils.PushType.TYPE_MENTION.getMsgType()) + notificatonID;

		return notiID;

	}

}
