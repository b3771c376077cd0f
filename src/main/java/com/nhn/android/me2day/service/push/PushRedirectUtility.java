/*
 * Builds, without starting it, the Intent a push notification should open, by mapping the
 * payload's message type to a screen much as PushRedirectDummyActivity does. Chat pushes get an
 * intent straight to the message list, carrying the room key and a from_where of 7, with no server
 * lookup. Building an intent also stores zero counters for chat and friend-request types. A null
 * payload, a promotion push or an unmatched type gives null, so callers must handle a null result.
 */
package com.nhn.android.me2day.service.push;

import android.content.Context;
import android.content.Intent;

import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.menu.noticenter.FriendshipRequestActivity;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.npush.common.Logger;

@Deprecated
public class PushRedirectUtility {
	
	/**
	 * Despite its name this returns a plain Intent, not a PendingIntent.
	 */
	public Intent getPendingIntent(Context context, PushPayload pushPayload){
		Intent intent = null;
		
		if (pushPayload == null) {
			intent = null;
		} else {
			String messageType = pushPayload.getMsgType();
			Logger.d("messageType[%s]", messageType);
			// Counters are written here when the intent is built, not when the user later opens
			// it.
			PushSharedPrefModel pushModel = new PushSharedPrefModel(context);
			
			// Branches are tested in order and the first match sets the intent; comment types add
			// the comment id through gotoPostViewComment.
			if (LauncherUtils.PushType.TYPE_FRIEND_POST
					.isEqualType(messageType)) {
				intent = gotoPostView(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_MENTION
					.isEqualType(messageType)) {
				intent = gotoPostView(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_MENTION_COMMENT
					.isEqualType(messageType)) {
				intent = gotoPostViewComment(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_BAND_POST
					.isEqualType(messageType)) {
				intent = gotoPostView(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_COMMENT_TO_ME
					.isEqualType(messageType)) {
				intent = gotoPostViewComment(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_MAILET
					.isEqualType(messageType)) {
				String roomId = pushPayload.getRoomKey();
				pushModel.setChatRoomStatusCnt(roomId, 0);
				intent = gotoChatRoom(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_CINVITE
					.isEqualType(messageType)) {
				String roomId = pushPayload.getRoomKey();
				pushModel.setChatRoomStatusCnt(roomId, 0);
				intent = gotoChatRoom(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_FRIEND_REQUEST
					.isEqualType(messageType)) {
				pushModel.setFriendRequestStatusCnt(0);
				intent = gotoFriendRequestList(context, pushPayload);
			} else if (LauncherUtils.PushType.TYPE_PROMOTION_NOTIFICATION
					.isEqualType(messageType)) {
				// promotion notifications yield no intent here
			}
		}
		return intent;
	}
	
	private Intent gotoFriendRequestList(Context context, PushPayload payload) {
		Intent i = new Intent();
		i.setClass(context, FriendshipRequestActivity.class);
		// On a freshly created intent setFlags and the addFlags used by the other helpers have the
		// same effect.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}
	
	private Intent gotoPostViewComment(Context context, PushPayload pushPayload) {
		Intent i = new Intent();
		i.setClass(context, PostViewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("is_alarm_enter", true);
		i.putExtra("post_id", pushPayload.getPostId());
		i.putExtra("comment_id", pushPayload.getCommentId());
		return i;
	}
	
	private Intent gotoPostView(Context context, PushPayload pushPayload) {
		Intent i = new Intent();
		i.setClass(context, PostViewActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("is_alarm_enter", true);
		i.putExtra("post_id", pushPayload.getPostId());
		return i;
	}
	
	private Intent gotoChatRoom(Context context, PushPayload payload) {
		Intent i = new Intent();
		i.setClass(context, TalkMessageListActivity.class);
		// SINGLE_TOP with REORDER_TO_FRONT reuses an open message list instead of stacking another
		// one.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Only the room key and from_where are passed; unlike the activity version there is no
		// room kind, name or user type.
		i.putExtra("room_id", payload.getRoomKey());
		i.putExtra("from_where", 7);
		return i;

	}

}
