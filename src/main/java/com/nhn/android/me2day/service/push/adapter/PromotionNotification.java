/*
 * Builds the notification for a promotion push. The title is the fixed notice string, the body and
 * toast content are the raw payload content, and the count is 0. The class supplies the general
 * alarm sound, the comment balloon icons, and a tag made from the promotion message type plus the
 * shared sequence number.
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

public class PromotionNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger
			.getLogger(PromotionNotification.class);

	@Override
	public void createNotification(Context context, PushPayload payload,
			Handler handler) {

		String nickName = payload.getFromNickname();
		String content = payload.getContent();
		// The truncated nickname (at most 4 characters plus "...") and content (at most 7 plus
		// "...") feed only the debug log. The status bar gets the full content.
		String substringNick = super.statusTextSubString(nickName,
				5);
		String substringContent = super.statusTextSubString(content,
				8);

		logger.d("createNotification nickName[%s] content[%s]", substringNick,
				substringContent);

		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);

		String statusTitle = context
				.getString(R.string.alarm_status_title_notice);

		String statusContent = content;

		PushToastDataBean toastData = new PushToastDataBean();
		// The toast reuses the status title instead of naming the sender.
		toastData.setTitle(statusTitle);
		toastData.setContent(content);

		super.makeNotification(context, pushPref, statusTitle, statusContent,
				payload, handler, toastData, 0);
	}

	@Override
	public Uri getNotiSoundUri(Context context) {

		String alarmSoundUriPrefix = String.format(
				NotiAdapterAbstract.ALARM_SOUND_URI_PREFIX,
				context.getPackageName());
		return Uri.parse(alarmSoundUriPrefix + R.raw.v211_alarm_etc);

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
	public String getNotificationTAG(PushPayload payload,
			PushSharedPrefModel pushModel) {

		// This reads and writes the same preference counter that the other adapters advance, so
		// the numbers run in one sequence across all push types shown.
		int notificatonID = pushModel.getNotiAlarmSeqId();
		notificatonID += 1;

		pushModel.setNotiAlarmSeqId(notificatonID);

		// Prefixing the promotion message type keeps these tags apart from a mention tag holding
		// the same sequence number.
		String notiID = String.valueOf(LauncherUtils.PushType.TYPE_PROMOTION_NOTIFICATION.getMsgType())
				+ notificatonID;

		return notiID;

	}

}
