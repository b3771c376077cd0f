/*
 * Builds the notification for a chat invite push. The title comes from the mailet title template
 * with the sender's nickname, and the body from the invite template when view-content is on.
 * Unlike the post adapters, it reads the room key, raises that room's stored count by one and
 * passes the new count into makeNotification. Its tag is the room key, so the notifications are
 * grouped per room.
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

public class CinviteNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(CinviteNotification.class);
	
	@Override
	public void createNotification(Context context, PushPayload payLoad, Handler activityHandler) {
		String nickName = payLoad.getFromNickname();
		String content = payLoad.getContent();
		String roomId = payLoad.getRoomKey();
		
		logger.d("createNotification nickName[%s] content[%s]",nickName,content);
		
		//push 에 대한 설정값을 가져옴. 
		PushSharedPrefModel pushPref = new PushSharedPrefModel(context);
		
			
		//content 의 내용을 보여 줄 지 여부 
		boolean isViewContent = pushPref.getViewContent();
		
		//상태바 메세지 타이틀 생성 
		String statusTitle = context.getString(R.string.alarm_status_title_mailet);
		statusTitle = String.format(statusTitle, nickName);
		
		//상태바 메세지 바디 생성
		String statusContent = "";
		// The body uses only the nickname; the payload content is read and logged but never shown.
		if(isViewContent){
			statusContent = context.getString(R.string.alarm_status_content_viewcontent_cinvite);
			statusContent = String.format(statusContent, nickName);
		}
		
		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_mailet), nickName);
		toastData.setTitle(toastTitle);
		// The toast content is the status body, not the raw content, so with view-content off the
		// toast body is empty as well.
		toastData.setContent(statusContent);
		
		//메일렛 알림에 한해서만  메일렛 안읽음 메세지 카운트 값을 증가 시켜준다.
		int alarmCnt = pushPref.getChatRoomStatusCnt(roomId) + 1;
		// Read, increment, write on the shared preference: a stored count of 2 becomes 3, and 3 is
		// also passed on. This runs before makeNotification, so the count already includes this
		// push.
		pushPref.setChatRoomStatusCnt(roomId,alarmCnt);
		
		//noti 생성 
		super.makeNotification(context, pushPref,statusTitle,statusContent,payLoad,activityHandler,toastData,alarmCnt);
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
	 * Returning the room key gives every notification for one room the same tag;
	 * MailetNotification returns the same value, so invite and message notifications of one room
	 * share a tag.
	 */
	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		//메일렛은 대화방에 따라 노티 삭제를 처리한다.
		return payload.getRoomKey();
	}

}
