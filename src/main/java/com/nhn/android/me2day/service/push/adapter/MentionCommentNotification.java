/*
 * Builds the notification for a comment mention push. The title comes from the mention title
 * template with the nickname and is reused as the toast title. The body, when view-content is on,
 * is a sticker text or the mention template with the content. makeNotification gets a count of 0.
 * The tag is the payload's post id, so mentions on the same post share a tag and different posts
 * get separate ones.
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

public class MentionCommentNotification extends NotiAdapterAbstract {
	
	private static Logger logger = Logger.getLogger(MentionCommentNotification.class);
	
	public MentionCommentNotification() {
		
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
		String statusTitle = context.getString(R.string.alarm_status_title_mention_comment);
		statusTitle = String.format(statusTitle, nickName);
		
		//상태바 메세지 바디 생성
		String statusContent = "";
		// With view-content off the body stays empty. Otherwise an image URL picks the
		// sticker-only or body-with-sticker text, and no image fills the mention template with the
		// content.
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
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_mention);
				statusContent = String.format(statusContent, content);
			}
		}
		
		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		
		// Unlike the other adapters, no separate toast template is used: the toast title is
		// exactly the status title.
		String toastTitle = statusTitle;
		toastData.setTitle(toastTitle);
		// The toast content is the raw content whatever the view-content preference says.
		toastData.setContent(content);
		
		
		//noti 생성 
		super.makeNotification(context, pushPref,statusTitle,statusContent,payLoad,activityHandler,toastData,0);
	}

	@Override
	public Uri getNotiSoundUri(Context context) {
		String alarmSoundUriPrefix = String.format("android.resource://%s/", context.getPackageName());
		// The sound is the shared v211_alarm_etc raw resource under the app's package.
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

	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		// The tag is whatever post id the payload holds, so two mentions on one post produce the
		// same tag value.
		String postId = payload.getPostId();
		return postId;
	}

}
