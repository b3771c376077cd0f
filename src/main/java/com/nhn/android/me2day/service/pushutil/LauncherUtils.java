/*
 * Queues incoming push payloads and shows them as notifications on the main thread after a quiet
 * period. produceNotification enqueues each payload and restarts a 500 ms timer on a main-looper
 * Handler. When the timer fires, the queue is drained by repeated consumeNotifications calls, each
 * mapping the payload's message type to a notification adapter. PushType holds the type strings,
 * and notificationCancle clears shown notifications along with the stored counters.
 */
package com.nhn.android.me2day.service.pushutil;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.push.adapter.BandPostNotification;
import com.nhn.android.me2day.service.push.adapter.CinviteNotification;
import com.nhn.android.me2day.service.push.adapter.CommentToMeByPostAlarmNotification;
import com.nhn.android.me2day.service.push.adapter.CommentToMeNotification;
import com.nhn.android.me2day.service.push.adapter.FriendPostNotification;
import com.nhn.android.me2day.service.push.adapter.FriendRequestNotification;
import com.nhn.android.me2day.service.push.adapter.MailetNotification;
import com.nhn.android.me2day.service.push.adapter.MentionCommentNotification;
import com.nhn.android.me2day.service.push.adapter.MentionNotification;
import com.nhn.android.me2day.service.push.adapter.NotiAdapterAbstract;
import com.nhn.android.me2day.service.push.adapter.PromotionNotification;
import com.nhn.android.me2day.service.push.adapter.StatusBarNotification;
import com.nhn.android.me2day.service.push.adapter.VisitNotification;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LauncherUtils {
	private static Logger logger = Logger.getLogger(LauncherUtils.class);

	/**
	 * Shared by callers on any thread and by the main-thread consumer; because the queue is
	 * unbounded, put never waits.
	 */
	private static BlockingQueue<QueuedPushPayload> queuedPayloads = new LinkedBlockingQueue<QueuedPushPayload>();

	private static Handler mainThread = new Handler(Looper.getMainLooper());
	/**
	 * The drain currently scheduled, kept so that a newer push can cancel it; it is guarded by the
	 * queue's monitor.
	 */
	private static Runnable invokeNotiComsumer = null;

	public static boolean hasMoreNotifications() {
		return !queuedPayloads.isEmpty();
	};

	public static void produceNotification(Context context, PushPayload payload, Handler handler) {
		// A null payload makes getMsgType throw here; the exception is printed and nothing is
		// queued.
		try {
			String messageType = payload.getMsgType();

			if (StringUtility.isNullOrEmpty(messageType) && context == null) {
				return;
			}

			QueuedPushPayload item = new QueuedPushPayload();
			item.payload = payload;
			item.context = context;
			item.handler = handler;

			// The item is enqueued before the drain is scheduled, so the drain that runs will see
			// it.
			queuedPayloads.put(item);

			// Removing the old runnable and posting a new one under the lock merges a burst into
			// one drain. Pushes at 0, 300 and 600 ms lead to a single drain at 1100 ms that
			// handles all three.
			synchronized (queuedPayloads) {
				if (invokeNotiComsumer != null) {
					mainThread.removeCallbacks(invokeNotiComsumer);
				}

				invokeNotiComsumer = new Runnable() { // consume after 500ms
														// without new push.

					@Override
					public void run() {
						Log.d("LauncherUtils", "consumeNotifications()");
						// Loops until the queue is empty, so items added while this run is in
						// progress are handled in the same run.
						while (queuedPayloads.size() > 0) {
							consumeNotifications();
						}
					}
				};
				mainThread.postDelayed(invokeNotiComsumer, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// [1] Notify requires main thread.
	public static void consumeNotifications() {

		try {
			// remove throws on an empty queue; that case lands in the catch below and only prints
			// a trace.
			QueuedPushPayload item = queuedPayloads.remove();

			final Context context = item.context;
			final Handler handler = item.handler;
			final PushPayload payload = item.payload;

			final String messageType = payload.getMsgType();

			NotiAdapterAbstract notiAdapter = null;

			logger.d("messageType[%s]", messageType);

			// Each branch compares the exact type string. A type with no branch leaves notiAdapter
			// null, and the payload is dropped without notice.
			if (PushType.TYPE_FRIEND_POST.isEqualType(messageType)) {
				notiAdapter = new FriendPostNotification();

			} else if (PushType.TYPE_MENTION.isEqualType(messageType)) {
				// 멘션글
				notiAdapter = new MentionNotification();

			} else if (PushType.TYPE_MENTION_COMMENT.isEqualType(messageType)) {

				notiAdapter = new MentionCommentNotification();

			} else if (PushType.TYPE_BAND_POST.isEqualType(messageType)) {
				notiAdapter = new BandPostNotification();

			} else if (PushType.TYPE_COMMENT_TO_ME.isEqualType(messageType)) {
				// 댓글받음

				final String alertHead = payload.getAlertHead();
				logger.d("alertHead[%s]", alertHead);

				// A comment_to_me push that carries an alert head is shown with the post-alarm
				// variant; otherwise the plain one is used.
				if (StringUtility.isNotNullOrEmpty(alertHead)) {
					notiAdapter = new CommentToMeByPostAlarmNotification();

				} else {
					notiAdapter = new CommentToMeNotification();
				}

			} else if (PushType.TYPE_MAILET.isEqualType(messageType)) {
				// 메일렛
				notiAdapter = new MailetNotification();

			} else if (PushType.TYPE_CINVITE.isEqualType(messageType)) {
				// 오픈그룹 초대
				notiAdapter = new CinviteNotification();

			} else if (PushType.TYPE_FRIEND_REQUEST.isEqualType(messageType)) {
				// 친구신청 알림

				notiAdapter = new FriendRequestNotification();

			} else if (PushType.TYPE_PROMOTION_NOTIFICATION.isEqualType(messageType)) {

				notiAdapter = new PromotionNotification();

			} else if (PushType.TYPE_VISIT.isEqualType(messageType)) {
				// 방문
				notiAdapter = new VisitNotification();

			} else if (PushType.TYPE_STATUS_BAR.isEqualType(messageType)) {
				// alert
				notiAdapter = new StatusBarNotification();
			}

			if (notiAdapter != null) {
				notiAdapter.createNotification(context, payload, handler);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public enum PushType {
		TYPE_FRIEND_POST("friend_post"), TYPE_MENTION("mention"), TYPE_MENTION_COMMENT("mention_comment"), TYPE_BAND_POST("band_post"), TYPE_COMMENT_TO_ME(
				"comment_to_me"), TYPE_COMMENT_TO_ME_BY_POST_ALARM("comment_to_me_by_post_alarm"), TYPE_MAILET("mailet"), TYPE_CINVITE("cinvite"), TYPE_FRIEND_REQUEST(
				"friend_request"), TYPE_VISIT("visit"), TYPE_PROMOTION_NOTIFICATION("promotion_notification"), TYPE_STATUS_BAR("status_bar"), ;

		private String msgType;

		private PushType(String msgType) {
			this.msgType = msgType;
		}

		/**
		 * A null messageType yields false rather than throwing.
		 */
		public boolean isEqualType(String messageType) {

			boolean isRes = false;
			if (messageType != null) {
				isRes = msgType.equals(messageType);
			}

			return isRes;
		}

		public String getMsgType() {
			return msgType;
		}

		/**
		 * Scans all constants in order and returns null when none matches, including for null
		 * input, since equals(null) is false.
		 */
		public static PushType getPushType(String msgType) {

			PushType[] types = PushType.values();

			for (PushType type : types) {

				String msg = type.getMsgType();
				if (msg.equals(msgType)) {
					return type;
				}
			}

			return null;
		}

	}

	public static void notificationCancle(Context context) {

		// cancelAll removes every notification this app has posted, not only push ones. The visit
		// counter is reset with it, so the next visit notification counts from 1.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		PushSharedPrefModel pushModel = new PushSharedPrefModel(context);
		pushModel.setFriendRequestStatusCnt(0);
		pushModel.setVisitStatusCnt(0);
		pushModel.setChatRoomIdCountClear();
	}

	/**
	 * Holds everything createNotification needs, captured when the push is enqueued, because the
	 * consumer runs later on the main thread.
	 */
	public static class QueuedPushPayload {
		public PushPayload payload = null;
		public Context context = null;
		public Handler handler = null;
	}
}
