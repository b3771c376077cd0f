/*
 * Receives GCM push broadcasts and, for each non-null intent, passes it to the GCM push service
 * through PushBaseService, then marks the broadcast result as OK.
 */
package com.nhn.android.me2day.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.service.PushBaseService;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.util.Logger;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static Logger logger = Logger.getLogger(GCMBroadcastReceiver.class);

    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.d("GCMBroadcastReceiver onReceive intent[%s]", intent);

        if (intent != null) {
            // The receiving context is registered with Me2dayApplication before the service is
            // started.
            Me2dayApplication.setCurrentApplication(context);
            PushServiceUtil.printLog(intent);
            PushBaseService.runIntentInService(context, intent, "com.nhn.android.me2day.service.PushGCMService");
            // Reports RESULT_OK with no data or extras for the ordered broadcast.
            setResult(Activity.RESULT_OK, null, null);
        }
    }

}
