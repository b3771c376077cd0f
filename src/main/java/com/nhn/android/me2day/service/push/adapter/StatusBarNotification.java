/*
 * Posts a notification whose title and body are the payload's main and sub text, passed through
 * unchanged, with an empty toast bean and a count of 0. It supplies the general alarm sound and
 * comment balloon icons. Its tag is the advanced sequence number alone, with no message type
 * prefix.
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

public class StatusBarNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger
			.getLogger(StatusBarNotification.class);

	@Override
	public void createNotification(Context context, PushPayload payload,
			Handler handler) {

		String mainText = payload.getMainText();
		String subText = payload.getSubText();

		logger.d("createNotification mainText[%s] subText[%s]", mainText, subText);

		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);

		String statusTitle = mainText;

		String statusContent = subText;

		// No title or content is set on the toast bean, so a toast posted for this push carries
		// only the payload and an empty bean.
		PushToastDataBean toastData = new PushToastDataBean();

		super.makeNotification(context, pushPref, statusTitle, statusContent, payload, handler, toastData,0);

	}

	@Override
	public Uri getNotiSoundUri(Context context) {

		String alarmSoundUriPrefix = String.format(NotiAdapterAbstract.ALARM_SOUND_URI_PREFIX, context.getPackageName());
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
	public String getNotificationTAG(PushPayload payload, PushSharedPrefModel pushModel) {
		
		// Advances the same stored counter as the other adapters. For example, a stored 7 saves 8
		// and returns the tag "8".
		int notificatonID = pushModel.getNotiAlarmSeqId();
		notificatonID+= 1;

		pushModel.setNotiAlarmSeqId(notificatonID);

		String notiID = notificatonID +"";
		
		return notiID;
		
	}

}
