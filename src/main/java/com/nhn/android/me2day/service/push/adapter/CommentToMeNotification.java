/*
 * Builds the notification for a comment-to-me push. The title comes from the comment title
 * template with the nickname, the body from the sticker or comment templates when view-content is
 * on, and the toast title from the reply template. It passes a count of 0, plays its own sound
 * resource and shares the fixed "noti_tag_news" tag with the band and friend post adapters.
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

public class CommentToMeNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(CommentToMeNotification.class);

	public CommentToMeNotification() {
	}

	@Override
	public void createNotification(Context context,PushPayload payLoad,Handler activityHandler) {

		String nickName = payLoad.getFromNickname();
		String content = payLoad.getContent();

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
		
		// With view-content off the body stays empty. With an image and no content it is the
		// sticker-only text, with an image and content the body-with-sticker template, and with no
		// image the comment template filled with content alone.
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
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_comment);
				statusContent = String.format(statusContent, content);
			}
		}


		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_reply), nickName);
		toastData.setTitle(toastTitle);
		// The toast gets the raw content even when view-content off keeps it out of the status
		// bar.
		toastData.setContent(content);

		//noti 생성 
		super.makeNotification(context, pushPref,statusTitle,statusContent,payLoad,activityHandler,toastData,0);
	}

	@Override
	public Uri getNotiSoundUri(Context context) {
		String alarmSoundUriPrefix = String.format("android.resource://%s/", context.getPackageName());
		// Unlike the adapters that use v211_alarm_etc, this one points at its own raw sound
		// resource.
		return Uri.parse(alarmSoundUriPrefix + R.raw.v211_alarm_comment_to_me);
	}

	@Override
	public int getNotiIcon() {
		return R.drawable.icon_balloon_comment_small;
	}

	@Override
	public int getNotiIconBig(){
		return R.drawable.icon_balloon_comment_big;
	}

	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		// A fixed tag, so successive notifications of this kind carry the same tag value.
		return "noti_tag_news";
	}

}
