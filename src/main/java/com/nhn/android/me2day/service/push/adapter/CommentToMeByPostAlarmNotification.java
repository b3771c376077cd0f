/*
 * Builds the notification for a reply push that carries an alert head. The title uses the sender's
 * nickname, while the body template and the toast title use the payload's alert head. The body is
 * worked out in two passes, and the second pass replaces the first whenever view-content is on.
 * The tag comes from a stored sequence that grows by one on each call, so every push gets its own
 * tag.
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

public class CommentToMeByPostAlarmNotification extends NotiAdapterAbstract {
	
	private static Logger logger = Logger.getLogger(CommentToMeByPostAlarmNotification.class);
	
	@Override
	public void createNotification(Context context,PushPayload payLoad,Handler activityHandler) {
		
		String nickName = payLoad.getFromNickname();
		String content = payLoad.getContent();
		String alertHead = payLoad.getAlertHead();
		
		logger.d("createNotification nickName[%s] content[%s]",nickName,content);
		
		//push 에 대한 설정값을 가져옴. 
		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);

		//content 의 내용을 보여 줄 지 여부 
		boolean isViewContent = pushPref.getViewContent();

		//상태바 메세지 타이틀 생성 
		String statusTitle = context.getString(R.string.alarm_status_title_comment);
		statusTitle = String.format(statusTitle, nickName);

		//상태바 메세지 바디 생성
		String statusContent = "";
		// First pass: empty content with an image URL gives the sticker-only text whatever
		// view-content says. Otherwise, with view-content on, the alert-head template is filled
		// with alertHead and then content.
		if(StringUtility.isNullOrEmpty(content) && StringUtility.isNotNullOrEmpty(payLoad.getImageUrl())){
			statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);

		} else 	if(isViewContent){
			statusContent = context.getString(R.string.alarm_status_content_viewcontent_news_alert_head);
			statusContent = String.format(statusContent, alertHead ,content);
		}


		// Second pass: it runs only with view-content on and overwrites the first pass, so the
		// final body then depends on this block alone. With view-content off, only the first
		// pass's sticker case can leave a non-empty body.
		if(isViewContent){

			String stickerUrl = payLoad.getImageUrl();
			if(StringUtility.isNotNullOrEmpty(stickerUrl)){

				if(StringUtility.isNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);
				} else if(StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_body_sticker);
					statusContent = String.format(statusContent, content);
				}

			} else {
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_news_alert_head);
				statusContent = String.format(statusContent, alertHead, content);
			}
		}

		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		// The toast title is filled with the alert head, whereas the status title above uses the
		// nickname.
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_alert_head_reply), alertHead);
		toastData.setTitle(toastTitle);
		toastData.setContent(content);

		//noti 생성 
		super.makeNotification(context, pushPref,statusTitle,statusContent,payLoad,activityHandler,toastData,0);
	}

	@Override
	public Uri getNotiSoundUri(Context context) {
		String alarmSoundUriPrefix = String.format("android.resource://%s/", context.getPackageName());
		return Uri.parse(alarmSoundUriPrefix + R.raw.v211_alarm_etc);
	}

	@Override
	public int getNotiIcon() {
		return R.drawable.icon_balloon_comment_small;
	}
	
	@Override
	public int getNotiIconBig(){
		return R.drawable.icon_balloon_comment_big;
	}

	/**
	 * Reads the stored sequence, adds one, saves it and returns it as text: a stored 41 yields the
	 * tag "42" and leaves 42 stored. Because the value is saved on each call, every call advances
	 * the sequence.
	 */
	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		
		//알림마다 새로운 noti 를 생성하게 한다. 
		//즉 태그 값이 달라지면 된다. 
		//시퀀스를 증가 시킨다.
		
		int notificatonID = pushPref.getNotiAlarmSeqId() + 1;
		// The new value is written before returning, so the next push starts from it and gets a
		// different tag.
		pushPref.setNotiAlarmSeqId(notificatonID);
		
		String notiID = String.valueOf(notificatonID);
		
		return notiID;
	}

}
