/*
 * Routes a tapped push notification to the screen it refers to, then closes itself. onCreate reads
 * the "pushPayload" parcelable extra, sends the start-up stat requests and picks one goto helper
 * by message type. Most helpers build an intent from payload fields, start it and finish at once.
 * Chat types first post a server request to enter the room and only start the message list from
 * the async callback, so the activity stays open until that callback runs. A missing intent or
 * payload finishes the activity before any stats are sent.
 */
package com.nhn.android.me2day.service.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.m1.talk.TalkMessageListActivity;
import com.nhn.android.me2day.m1.talk.TalkRoomUtil;
import com.nhn.android.me2day.menu.my.MyVisitorActivity;
import com.nhn.android.me2day.menu.noticenter.FriendshipRequestActivity;
import com.nhn.android.me2day.object.EnterRooms;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.post.view.PostViewActivity;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.LCSManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.util.web.MiniBrowserActivity;

public class PushRedirectDummyActivity extends Me2dayBaseActivity {
	/**
	 * Static, so the anonymous chat-room listener can log through it without holding its own
	 * reference.
	 */
	private static Logger logger = Logger
			.getLogger(PushRedirectDummyActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			PushPayload pushPayload = intent.getParcelableExtra("pushPayload");
			if (pushPayload == null) {
				finish();
			} else {
				// LCS Client Init
				LCSManager.sendRequest(getApplicationContext());
				// Runs for every valid payload, before the type is looked at; some branches below
				// send a second request with a different code.
				AppStatManager.sendRequest(0);

				String messageType = pushPayload.getMsgType();
				logger.d("messageType[%s]", messageType);
				// One instance is shared by the branches that write a zero counter before
				// navigating.
				PushSharedPrefModel pushModel = new PushSharedPrefModel(this);

				// Types are tested in order and the first match wins; plain post types go to
				// gotoPostView, while comment types go to gotoPostViewComment so the comment id
				// travels too.
				if (LauncherUtils.PushType.TYPE_FRIEND_POST
						.isEqualType(messageType)) {
					gotoPostView(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_MENTION
						.isEqualType(messageType)) {
					gotoPostView(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_MENTION_COMMENT
						.isEqualType(messageType)) {
					gotoPostViewComment(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_BAND_POST
						.isEqualType(messageType)) {
					gotoPostView(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_COMMENT_TO_ME
						.isEqualType(messageType)) {
					gotoPostViewComment(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_MAILET
						.isEqualType(messageType)) {
					// The chat-message and invite branches are identical: a click stat, a stored
					// count of 0 for this room key, then the server lookup in gotoChatRoom.
					NClickManager
							.requestNClick(NClickManager.ClickType.CCKEY_CHAT_TMN);
					String roomId = pushPayload.getRoomKey();
					pushModel.setChatRoomStatusCnt(roomId, 0);
					gotoChatRoom(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_CINVITE
						.isEqualType(messageType)) {
					NClickManager
							.requestNClick(NClickManager.ClickType.CCKEY_CHAT_TMN);

					String roomId = pushPayload.getRoomKey();
					pushModel.setChatRoomStatusCnt(roomId, 0);
					gotoChatRoom(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_FRIEND_REQUEST
						.isEqualType(messageType)) {
					pushModel.setFriendRequestStatusCnt(0);
					gotoFriendRequestList(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_PROMOTION_NOTIFICATION
						.isEqualType(messageType)) {
					gotoPromtionNoti(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_VISIT
						.isEqualType(messageType)) {
					// Visits send this extra stat code on top of the 0 sent earlier, then store 0
					// for the visit counter.
					AppStatManager
							.sendRequest(300);
					pushModel.setVisitStatusCnt(0);
					gotoVisitView(pushPayload);
				} else if (LauncherUtils.PushType.TYPE_STATUS_BAR
						.isEqualType(messageType)) {
					AppStatManager
							.sendRequest(13);
					// Status-bar pushes reuse the promotion link handling after their own stat
					// request.
					gotoPromtionNoti(pushPayload);
				}
			}
		}
	}

	private void gotoPromtionNoti(PushPayload pushPayload) {
		String link = pushPayload.getLink();
		if (!StringUtility.isNullOrEmpty(link)) {
			if (link.startsWith("http://")) {
				Intent linkIntent = new Intent(this,
						MiniBrowserActivity.class);
				linkIntent.setData(Uri.parse(link));
				linkIntent.putExtra("type", 1);
				startActivity(linkIntent);
			} else {
				Intent linkIntent = new Intent(this,
						MainAppUrlActionActivity.class);
				linkIntent.setData(Uri.parse(link));
				startActivity(linkIntent);
			}
		}
		// Reached whether or not a link was opened, so a null or empty link just closes the
		// activity.
		finish();
	}

	private void gotoFriendRequestList(PushPayload payload) {
		Intent i = new Intent();
		i.setClass(PushRedirectDummyActivity.this,
				FriendshipRequestActivity.class);
		// setFlags replaces any flags on the new intent; nothing from the payload is passed to
		// this screen.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		finish();
	}

	private void gotoPostViewComment(PushPayload pushPayload) {
		Intent i = new Intent();
		i.setClass(PushRedirectDummyActivity.this, PostViewActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Same intent as gotoPostView with comment_id added, so the post screen gets the comment
		// as well as the post.
		i.putExtra("is_alarm_enter", true);
		i.putExtra("post_id", pushPayload
				.getPostId());
		i.putExtra("comment_id", pushPayload
				.getCommentId());
		startActivity(i);
		finish();
	}

	private void gotoPostView(PushPayload pushPayload) {
		Intent i = new Intent();
		i.setClass(PushRedirectDummyActivity.this, PostViewActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("is_alarm_enter", true);
		i.putExtra("post_id", pushPayload
				.getPostId());
		startActivity(i);
		finish();
	}

	private void gotoVisitView(PushPayload payload) {
		// The visitor screen is opened for the signed-in user read from shared preferences, not
		// for anyone named in the payload.
		UserSharedPrefModel userModel = UserSharedPrefModel.get();

		Intent i = new Intent();
		i.setClass(PushRedirectDummyActivity.this, MyVisitorActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("user_id", userModel.getUserId());
		i.putExtra("user_name",
				userModel.getNickname());
		startActivity(i);
		finish();
	}
	
	private void gotoChatRoom(PushPayload payload) {
		// The enter-room URL is built from the payload's room key, with -1 and null as the other
		// two arguments.
		String url = BaseProtocol.enterTalkRoom(
				payload.getRoomKey(), -1, null);
		JsonWorker worker = new JsonWorker(url,
				new JsonListener() {
					@Override
					public void onSuccess(BaseObj result) {
						if (null != result) {
							EnterRooms scopeObj = new EnterRooms();

							// The placeholder instance above is replaced by the result of
							// reparsing the response JSON.
							scopeObj = EnterRooms.parse(
									result.toJson(), EnterRooms.class);

							logger.d("result.toJson()=%s",
									result.toJson());
							Intent intent = new Intent(
									PushRedirectDummyActivity.this,
									TalkMessageListActivity.class);
							// SINGLE_TOP with REORDER_TO_FRONT brings an existing message list
							// forward instead of stacking a new copy.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							// Kind and user type arrive as the response's own values and are
							// turned into int codes by TalkRoomUtil before being put in the
							// intent.
							int roomKind = TalkRoomUtil
									.getRoomKindCode(scopeObj.getKind());
							int roomUserType = TalkRoomUtil
									.getRoomUserTypeCode(scopeObj
											.getUserType());

							logger.d("scopeObj.getKind(%s), roomKind(%s) scopeObj.getUserType(%s), roomUserType(%s)",
									scopeObj.getKind(),
									roomKind,
									scopeObj.getUserType(),
									roomUserType);

							intent.putExtra(
									"room_id",
									scopeObj.getRoomId());
							intent.putExtra(
									"rooom_kind",
									roomKind);
							intent.putExtra(
									"room_name",
									scopeObj.getRoomName());
							intent.putExtra(
									"room_user_type",
									roomUserType);
							startActivity(intent);
							finish();
						}
					}

					@Override
					public void onError(int statusCode,
							ApiResponse result) {
						// Finishing here keeps the activity from staying open after a failed
						// lookup; the toast carries the server response.
						Utility.showToastErrorMessage(
								PushRedirectDummyActivity.this,
								result);
						finish();
					}

				});
		// The request runs asynchronously, so onCreate returns before either callback fires.
		worker.post();
	}
}
