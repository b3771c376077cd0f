package com.nhn.android.me2day.service;

import android.app.IntentService;
import android.content.Intent;

import com.nhn.android.me2day.service.pushutil.PushConstants;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

/**
 * Delete intent of the push notifications (action "ClearAllNotifications"): when the user clears
 * them, the counters the notifications add up (friend requests, visits, chat rooms) start again
 * from zero.
 */
public class NotificationClearService extends IntentService {
	private static Logger logger = Logger.getLogger(NotificationClearService.class);

	public NotificationClearService() {
		// The name labels the worker thread. Intents are handled one at a time off the main
		// thread.
		super(NotificationClearService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or any other action changes nothing.
		if (intent != null && PushConstants.ALARM_NOTIFICATION_CLEAR_BUTTON_ACTION.equals(intent.getAction())) {
			logger.d("clear notification counters");
			PushSharedPrefModel pushModel = new PushSharedPrefModel(getBaseContext());
			pushModel.setFriendRequestStatusCnt(0);
			pushModel.setVisitStatusCnt(0);
			// Every chat room count is reset at once, not just one room.
			pushModel.setChatRoomIdCountClear();
		}
	}
}
