/*
 * Handles push intents on the IntentService worker thread while holding a partial wake lock shared
 * by every instance. onHandleIntent picks the work by action: a REGISTRATION result goes to
 * onRegistered, which sends the registration id to the server and saves it once the server accepts
 * it, and a RECEIVE message goes to onMessage, which parses the "message" extra into a PushPayload
 * and builds a notification. A Handler created in the constructor goes to the notification code so
 * that it can reach the thread that built the service.
 */
package com.nhn.android.me2day.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

public class PushGCMService extends PushBaseService {

    private static Logger logger = Logger.getLogger(PushGCMService.class);

    /**
     * Created lazily under LOCK and reused by every instance. Each acquire in onHandleIntent is
     * matched by a release in finally.
     */
    private static PowerManager.WakeLock sWakeLock;
    private static final Object LOCK = PushGCMService.class;
    private final String wakeLockTag = "my_wakelock";

    Handler mMainThreadHandler = null;

    public PushGCMService() {
        super(PushGCMService.class.getName());
        // Tied to the looper of the thread that runs the constructor, not the worker thread used
        // by onHandleIntent.
        mMainThreadHandler = new Handler();
    }

    @Override
    protected void onMessage(final Context context, final Intent intent) {

        String message = intent.getStringExtra("message");
        logger.d(">>> Called onMessage() message=%s", message);

        PushServiceUtil.printLog(intent);
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler();
        }

        // The "message" extra holds the push payload as text, which BaseObj.parse turns into a
        // PushPayload.
        PushPayload pushPayload = BaseObj.parse(message, PushPayload.class);

        LauncherUtils.produceNotification(context, pushPayload, mMainThreadHandler);
    }

    @Override
    public void onRegistered(final Context context, final Intent intent) {

        // The registration id and error extras are checked separately, so a single intent can both
        // register and log an error.
        final String registrationId = intent.getStringExtra("registration_id");
        String error = intent.getStringExtra("error");
        intent.getStringExtra("unregistered");

        if (registrationId != null) {
            String udid = PushServiceUtil.getDeviceID(this.getBaseContext());
            String timeZoneOffset = PushServiceUtil.getPushTimezoneOffset();
            String apiUrl = BaseProtocol.setRegisterNoti(10,
                    registrationId,
                    8,
                    udid,
                    timeZoneOffset);
            JsonWorker jsonWorker = new JsonWorker(apiUrl, new JsonListener() {

                @Override
                public void onSuccess(BaseObj responseObj) {
                    // The token and the device type code 8 are stored only after the server
                    // confirms; an error response leaves the stored values unchanged.
                    PushSharedPrefModel pushModel = new PushSharedPrefModel(context);
                    pushModel.setDeviceToken(registrationId);
                    pushModel.setDeviceTypeCode(8);
                    if (responseObj != null) {
                        logger.d("register noti res[%s]", responseObj);
                    }
                }

                @Override
                public void onError(int statusCode, ApiResponse errorObj) {
                }
            });
            jsonWorker.post();
        }

        // SERVICE_NOT_AVAILABLE is left out of the log; any other error is logged.
        if (error != null && !"SERVICE_NOT_AVAILABLE".equals(error)) {
            logger.d("GCM Received error: " + error);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            Context context = this.getBaseContext();
            // The null check and creation happen under the lock so that only one wake lock object
            // is ever made.
            synchronized (LOCK) {
                if (sWakeLock == null) {
                    PowerManager mgr = (PowerManager) this.getBaseContext().getSystemService(Context.POWER_SERVICE);
                    sWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
                }
            }
            sWakeLock.acquire();
            try {
                // Intents with any other action are ignored, but the wake lock is still acquired
                // and released for them.
                String action = intent.getAction();
                if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
                    onRegistered(context, intent);
                } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
                    // handle the message
                    onMessage(context, intent);
                }

            } finally {
                synchronized (LOCK) {
                    sWakeLock.release();
                }
            }
        }
    }
}
