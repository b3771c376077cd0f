/*
 * Builds the notification for a friend request push. The title and toast title use the sender's
 * nickname, and the body is the request template with the content when view-content is on, with no
 * sticker handling. It keeps a stored friend-request counter, raises it by one and passes it into
 * makeNotification. It uses the buddy icons and the fixed tag "noti_friend_request".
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

public class FriendRequestNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(FriendPostNotification.class);
	
	
	public FriendRequestNotification() {
		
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
		String statusTitle = context.getString(R.string.alarm_status_title_request_friend);
		statusTitle = String.format(statusTitle, nickName);
		
		//상태바 메세지 바디 생성
		String statusContent = "";
		// There is no image or sticker branch here: when view-content is on the content always
		// fills the request template.
		if(isViewContent){
			statusContent = context.getString(R.string.alarm_status_content_viewcontent_request_friend);
			statusContent = String.format(statusContent, content);
		}
		
		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();
		
		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_friend_request), nickName);
		toastData.setTitle(toastTitle);
		toastData.setContent(content);
		
		
		//친구 신청 알림 카운트 값을 증가 시켜 저장한다. 
		int alarmCnt = pushPref.getFriendRequestStatusCnt() + 1;
		// A stored count of 0 becomes 1 and is saved before makeNotification, so the value passed
		// on already counts this request.
		pushPref.setFriendRequestStatusCnt(alarmCnt);
		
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
		// The buddy icons are used here instead of the comment balloon icons that most other
		// adapters return.
		return R.drawable.icon_balloon_buddy_small;
	}

	@Override
	public int getNotiIconBig() {
		return R.drawable.icon_balloon_buddy_big;
	}
	
	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		// A fixed tag, so repeated friend request notifications share one tag while the count
		// passed in keeps growing.
		return "noti_friend_request";
	}
}
