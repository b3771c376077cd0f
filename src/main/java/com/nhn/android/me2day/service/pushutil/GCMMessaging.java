package com.nhn.android.me2day.service.pushutil;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.nhn.android.me2day.util.Logger;

/**
 * Starts the GCM registration; the answer comes back to GCMBroadcastReceiver as a REGISTRATION
 * intent, which PushGCMService registers with the server.
 */
public class GCMMessaging {
	private static Logger logger = Logger.getLogger(GCMMessaging.class);

	public static void register(Context context, String senderId) {
		logger.d("register senderId=%s", senderId);
		// This returns at once. The result arrives later as a REGISTRATION intent, not as a return
		// value.
		GCMRegistrar.register(context, senderId);
	}
}
