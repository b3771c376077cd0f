/*
 * Receives push broadcasts and, for each non-null intent, logs its contents and hands it to the
 * AOM push service through PushBaseService.
 */
package com.nhn.android.me2day.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.me2day.service.PushBaseService;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.util.Logger;

public class AOMBroadcastReceiver extends BroadcastReceiver {
    private static Logger logger = Logger.getLogger(AOMBroadcastReceiver.class);

    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.d("AOMBroadcastReceiver onReceive intent[%s]", intent);

        if (intent != null) {
            PushServiceUtil.printLog(intent);
            // The service is named by its class name as a string.
            PushBaseService.runIntentInService(context, intent, "com.nhn.android.me2day.service.PushAOMService");
        }
    }
}
