/*
 * Builds the notification for a mailet chat message, but first checks which activity is running by
 * comparing canonical class names. If the talk room list is running, it asks that list to refresh
 * and still goes on to notify. If the talk message list is running, it returns at once with no
 * notification and no counter change. Otherwise it builds the title, body and toast like the other
 * adapters, raises the room's stored unread count and passes that count to makeNotification. The
 * tag is the room key, as in CinviteNotification.
 */
package com.nhn.android.me2day.service.push.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkRoomListActivity;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.push.PushToastDataBean;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

public class MailetNotification extends NotiAdapterAbstract {

	private static Logger logger = Logger.getLogger(MailetNotification.class);

	public MailetNotification() {

	}

	@Override
	public void createNotification(Context context,PushPayload payLoad,Handler activityHandler) {

		String runnigClassName = PushServiceUtil.getRunningClassName(context);
		String talkRoomListClassName = TalkRoomListActivity.class.getCanonicalName();
		String talkMessageRoomClassName = TalkMessageListActivity.class.getCanonicalName();
		// A null or empty running class name skips both checks, so the notification is built as
		// usual.
		if(Utility.isNotNullOrEmpty(runnigClassName)){
			if(Utility.isNotNullOrEmpty(talkRoomListClassName) && runnigClassName.equals(talkRoomListClassName)){
				setTalkRoomListUpdate();
			}else if(Utility.isNotNullOrEmpty(talkMessageRoomClassName) && runnigClassName.equals(talkMessageRoomClassName)){
				// Returning here comes before the counter update, so messages that arrive while
				// the message list is running do not raise the room's stored count.
				return;
			}
		}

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
		if(isViewContent){

			String stickerUrl = payLoad.getImageUrl();
			// An image URL picks between the sticker-only text, for null or empty content, and the
			// body-with-sticker template.
			if(StringUtility.isNotNullOrEmpty(stickerUrl)){

				if(StringUtility.isNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_only_sticker);
				} else if(StringUtility.isNotNullOrEmpty(content)) {
					statusContent = context.getString(R.string.alarm_status_content_viewcontent_body_sticker);
					statusContent = String.format(statusContent, content);
				}

			} else {
				// The mailet template takes only the content; the nickname is used in the title
				// and toast title.
				statusContent = context.getString(R.string.alarm_status_content_viewcontent_mailet);
				statusContent = String.format(statusContent, content);
			}
		}

		//토스트 메세지 생성 
		PushToastDataBean toastData = new PushToastDataBean();

		String toastTitle = String.format(context.getString(R.string.alarm_msg_new_mailet), nickName);
		toastData.setTitle(toastTitle);
		toastData.setContent(content);

		//메일렛 알림에 한해서만  메일렛 안읽음 메세지 카운트 값을 증가 시켜준다.
		int alarmCnt = pushPref.getChatRoomStatusCnt(roomId) + 1;
		// The count is read, incremented and written per room key: if the room holds 4, it becomes
		// 5 and 5 is passed on.
		pushPref.setChatRoomStatusCnt(roomId,alarmCnt);

		//noti 생성 
		super.makeNotification(context, pushPref,statusTitle,statusContent,payLoad,activityHandler,toastData,alarmCnt);
	}


	/**
	 * Does nothing when TalkRoomListActivity has no instance. Otherwise it sends a message only if
	 * the static update flag is false, and sets the flag to true before sending. While the flag
	 * stays true, later pushes send no further message; clearing the flag is left to
	 * TalkRoomListActivity.
	 */
	private static void setTalkRoomListUpdate(){

		TalkRoomListActivity roomlistActivity = TalkRoomListActivity.getInstance();
		if(roomlistActivity != null){

			boolean isTalkRoomUpdate = TalkRoomListActivity.isTalkRoomUpdate();
			if(!isTalkRoomUpdate){
				TalkRoomListActivity.setTalkRoomUpdate(true);


				Handler handler = roomlistActivity.getHandler();
				Message message = new Message();
				// The handler of the room list activity receives a Message whose what field is 10.
				message.what = 10;
				handler.sendMessage(message);			
			}
		}
	}

	@Override
	public Uri getNotiSoundUri(Context context) {
		String alarmSoundUriPrefix = String.format("android.resource://%s/", context.getPackageName());
		// The sound points at the mailet raw resource, not the shared v211_alarm_etc sound.
		return Uri.parse(alarmSoundUriPrefix + R.raw.v211_alarm_mailet);
	}

	@Override
	public int getNotiIcon() {
		// The note balloon icons are used for both the small and the big icon.
		return R.drawable.icon_balloon_note_small;
	}

	@Override
	public int getNotiIconBig(){
		return R.drawable.icon_balloon_note_big;
	}

	/**
	 * Grouping by room key gives a room's messages and invites one shared tag, while different
	 * rooms get different tags.
	 */
	@Override
	public String getNotificationTAG(PushPayload payload,PushSharedPrefModel pushPref) {
		//메일렛은 대화방에 따라 노티 삭제를 처리한다.
		return payload.getRoomKey();
	}


}
