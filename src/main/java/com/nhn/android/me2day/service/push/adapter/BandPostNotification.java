/*
 * Builds the status-bar and toast text for a band post push and hands them to makeNotification of
 * NotiAdapterAbstract, which also receives the sound, icons and tag from the overrides below.
 * createNotification reads the nickname, content and band name from the payload and reads the
 * view-content preference. It then picks one of three body templates depending on whether the
 * payload carries an image URL. It passes a count of 0, so it keeps no stored counter, and it
 * always returns the fixed tag "noti_tag_news".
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

public class BandPostNotification extends NotiAdapterAbstract {
	
	private static Logger logger = Logger.getLogger(BandPostNotification.class);
	
	
	public BandPostNotification() {
		
	}
	
	@Override
	public void createNotification(Context context,PushPayload payLoad,Handler activityHandler) {
		
		
		String nickName = payLoad.getFromNickname();
		String content = payLoad.getContent();
		String bandName = payLoad.getBandName();
		
		logger.d("createNotification nickName[%s] content[%s]",nickName,content);
		
		//push 에 대한 설정값을 가져옴. 
		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);
		
			
		//content 의 내용을 보여 줄 지 여부 
		boolean isViewContent = pushPref.getViewContent();
		
		//상태바 메세지 타이틀 생성 
		String statusTitle = context.getString(R.string.alarm_status_title_band);
		// The title template is filled with the band name, not with the sender's nickname.
		statusTitle = String.format(statusTitle, bandName);
		
		//상태바 메세지 바디 생성
		String statusContent = "";
		// With view-content off the body stays the empty string, while the toast below still
		// carries the raw content.
		if(isViewContent){
			
			String stickerUrl = payLoad.getImageUrl();
			// With an image URL, a null or empty content gives the sticker-only text and any other
			// content fills the body-with-sticker template; the two checks are complementary, so
			// exactly one of them runs.
			if(StringUtility.isNotNullOrEmpty(stickerUrl)){
				
				if(StringUtility.isNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);
				} else if(StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_body_sticker);
					statusContent = String.format(statusContent, content);
				}
				
			} else {
				// Without an image the band template takes two arguments in order, nickname then
				// content, e.g. "kim" and "hi" fill the first and second placeholders.
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_band);
				statusContent = String.format(statusContent, nickName,content);
			}
		}
		
		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_band), nickName);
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

	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		// The same string is returned by CommentToMeNotification and FriendPostNotification, so
		// notifications from these three adapters share one tag value.
		return "noti_tag_news";
	}

}
