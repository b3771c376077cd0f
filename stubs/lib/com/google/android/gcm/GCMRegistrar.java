// Stand-in for the GCM client library (gcm.jar): registration is answered on the device, by handing the app's own REGISTRATION receiver an id.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.List;
import java.util.UUID;

/**
 * The calls of the GCM client that the app makes. There is no push server here: register()
 * answers at once with a registration id made from the package and the sender ids (the same for
 * every registration of the app), delivered as the intent a push service would send:
 * action com.google.android.c2dm.intent.REGISTRATION, extra registration_id, addressed to the
 * app's receivers of that action.
 */
public final class GCMRegistrar {

	private static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	/**
	 * GCM needs Android 2.2 (API 8) or later.
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * The app must have receivers for the registration and the message intents.
	 */
	public static void checkManifest(Context context) {
		checkReceiver(context, INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		checkReceiver(context, INTENT_FROM_GCM_MESSAGE);
	}

	/**
	 * Registers the app for the given senders: its REGISTRATION receivers get the registration id.
	 */
	public static void register(Context context, String... senderIds) {
		StringBuilder senders = new StringBuilder();
		for (String senderId : senderIds) {
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(senderId);
		}
		// The id is made at once from the package and the sender ids, the same on every call,
		// unlike GCM, which asks the push service and sends an id later.
		String registrationId = UUID.nameUUIDFromBytes((context.getPackageName() + ":" + senders).getBytes()).toString();

		for (ResolveInfo info : receivers(context, INTENT_FROM_GCM_REGISTRATION_CALLBACK)) {
			ActivityInfo receiver = info.activityInfo;
			Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
			intent.setComponent(new ComponentName(receiver.packageName, receiver.name));
			intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
			context.sendOrderedBroadcast(intent, null); // ordered, as GCM sends it: the receiver sets a result
		}
	}

	private static void checkReceiver(Context context, String action) {
		if (receivers(context, action).isEmpty()) {
			throw new IllegalStateException("No receiver for action " + action + " in package " + context.getPackageName());
		}
	}

	private static List<ResolveInfo> receivers(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
	}
}
