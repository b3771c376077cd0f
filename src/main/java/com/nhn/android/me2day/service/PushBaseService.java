/*
 * Base class for the push handlers: an IntentService with two hooks, one for an incoming message
 * and one for a registration result, plus a static helper that sends an intent to a named service
 * class in this app's package and starts it, logging any failure.
 */
package com.nhn.android.me2day.service;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.me2day.util.Logger;

public abstract class PushBaseService extends IntentService {

    private static Logger logger = Logger.getLogger(PushBaseService.class);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public PushBaseService(String senderId) {
        super(senderId);

    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onRegistered(Context context, Intent intent);

    /**
     * Changes the component of the caller's intent in place, then starts it. The package comes
     * from context and the class from receiverClassName; exceptions are logged and not passed on.
     */
    public static void runIntentInService(Context context, Intent intent, String receiverClassName) {
        try {

            logger.d("runIntentInService className=" + receiverClassName);
            intent.setClassName(context, receiverClassName);
            ComponentName cn = context.startService(intent);

            logger.d("runIntentInService ComponentName=" + cn);
        } catch (Exception ex) {
            logger.e(ex);
        }
    }
}
