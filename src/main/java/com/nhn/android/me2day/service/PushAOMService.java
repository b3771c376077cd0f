/*
 * Handles the operator push client's intents on behalf of the app, routing each one by action in
 * onHandleIntent. An availability signal triggers a registration request. A registration result is
 * sent to the server, and only after the server accepts it are the token and device type stored in
 * push preferences. A received message is parsed into a PushPayload, shown as a notification, and
 * then acknowledged.
 */
package com.nhn.android.me2day.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.pushutil.AOMMessaging;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.service.pushutil.PushConstants;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

/**
 * The AOM (operator push client) twin of PushGCMService, started by AOMBroadcastReceiver: an
 * available client is asked to register, its registration id is registered with the server
 * (device type SERVICE_PROVIDER_SKT), and each message (extra "message", the same JSON payload
 * as GCM) becomes a notification and is acknowledged.
 */
public class PushAOMService extends PushBaseService {

	private static Logger logger = Logger.getLogger(PushAOMService.class);

	/**
	 * The no-argument Handler binds to the looper of the thread that runs the constructor. The
	 * handler is passed to LauncherUtils so it can post back to that thread.
	 */
	Handler mMainThreadHandler = null;

	public PushAOMService() {
		super(PushAOMService.class.getName());
		mMainThreadHandler = new Handler();
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// The payload arrives as a JSON string in the extra, and BaseObj.parse turns it into a
		// PushPayload.
		String message = intent.getStringExtra("message");
		logger.d(">>> Called onMessage() message=%s", message);

		PushPayload pushPayload = BaseObj.parse(message, PushPayload.class);
		LauncherUtils.produceNotification(context, pushPayload, mMainThreadHandler);

		// The acknowledgement runs only after the notification step has returned.
		AOMMessaging.checkAomSendAck(context);
	}

	@Override
	public void onRegistered(final Context context, Intent intent) {
		final String registrationId = intent.getStringExtra("registrationId");
		String error = intent.getStringExtra("errorCode");

		// The id and the error code are checked independently, so an intent carrying both is
		// registered and also logged.
		if (registrationId != null) {
			String udid = PushServiceUtil.getDeviceID(context);
			String apiUrl = BaseProtocol.setRegisterNoti(PushConstants.PUSH_API_VERSION, registrationId,
					PushConstants.SERVICE_PROVIDER_SKT, udid, PushServiceUtil.getPushTimezoneOffset());
			// The request is sent asynchronously, so onRegistered returns before the server
			// answers.
			new JsonWorker(apiUrl, new JsonListener() {

				@Override
				public void onSuccess(BaseObj responseObj) {
					// The token and device type are saved only on success. The empty onError
					// leaves any earlier stored values untouched.
					PushSharedPrefModel pushModel = new PushSharedPrefModel(context);
					pushModel.setDeviceToken(registrationId);
					pushModel.setDeviceTypeCode(PushConstants.SERVICE_PROVIDER_SKT);
				}

				@Override
				public void onError(int statusCode, ApiResponse errorObj) {
				}
			}).post();
		}

		if (error != null) {
			logger.d("AOM registration error: %s", error);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Intents with no action are ignored, which keeps the equals calls below from meeting
		// null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Context context = getBaseContext();
		String action = intent.getAction();
		// Actions other than the ones below fall through and are ignored.
		if (action.equals(PushConstants.AOM_RECEIVE_REGISTRATION)) {
			onRegistered(context, intent);
		} else if (action.equals(PushConstants.AOM_RECEIVE_MESSAGE)) {
			onMessage(context, intent);
		} else if (action.equals(PushConstants.AOM_RECEIVE_SERVICE_AVAILABLE)
				|| (action.equals(PushConstants.AOM_RECEIVE_SERVICE_AVAILABILITY) && intent.getBooleanExtra("isAvailable", false))) {
			// The plain available action always registers. The availability action registers only
			// when isAvailable is true, and a missing extra counts as false.
			AOMMessaging.aomRegistration(context);
		}
	}
}
