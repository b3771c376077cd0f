/*
 * Sends intents to an external AOM client service, using the action strings in PushConstants. Each
 * method first asks the package manager which services resolve the intent, and starts the service
 * only when at least one does. On a device without the client these calls do nothing. PushPolicy
 * calls isAomClientInstalled before checkAomServiceAvaliability.
 */
package com.nhn.android.me2day.service.pushutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nhn.android.me2day.util.Logger;

import java.util.List;

public class AOMMessaging {
	private static Logger logger = Logger.getLogger(AOMMessaging.class);

	public static boolean isAomClientInstalled(Context context) {
		// The client counts as installed when some service answers the REGISTER action; extras
		// play no part in this lookup.
		Intent aomIntent = new Intent(PushConstants.AOM_SEND_REGISTER);
		List<ResolveInfo> res = context.getPackageManager().queryIntentServices(aomIntent, 0);

		logger.d("isAomClientInstalled size= %s", res.size());
		if (res.size() == 0) {
			return false;
		}

		return true;
	}

	// register
	public static void aomRegistration(Context context) {
		String packageName = context.getPackageName();

		Intent serviceIntent = new Intent(PushConstants.AOM_SEND_REGISTER);
		// appId and package identify this app to the AOM client, and needSAEvent is sent as true.
		serviceIntent.putExtra("appId", PushConstants.AOM_TSTORE_ID);
		serviceIntent.putExtra("package", packageName);
		serviceIntent.putExtra("needSAEvent", true);

		List<ResolveInfo> res = context.getPackageManager().queryIntentServices(serviceIntent, 0);

		logger.d("registration size= %s", res.size());

		if (res.size() > 0) {
			context.startService(serviceIntent);
		}
	}

	public static void checkAomServiceAvaliability(Context context) {
		String packageName = context.getPackageName();

		// Only the package name goes with this request.
		Intent serviceIntent = new Intent(PushConstants.AOM_SEND_CHECK_SERVICE_AVAILABILITY);
		serviceIntent.putExtra("package", packageName);

		List<ResolveInfo> info = context.getPackageManager().queryIntentServices(serviceIntent, 0);
		logger.d("info size= %s", info.size());
		if (info.size() > 0) {
			context.startService(serviceIntent);
		}
	}

	public static void checkAomSendAck(Context context) {
		String packageName = context.getPackageName();

		Intent serviceIntent = new Intent(PushConstants.AOM_SEND_ACK);
		serviceIntent.putExtra("package", packageName);

		List<ResolveInfo> info = context.getPackageManager().queryIntentServices(serviceIntent, 0);

		logger.d("info size= %s", info.size());
		if (info.size() > 0) {
			context.startService(serviceIntent);
		}
	}
}
