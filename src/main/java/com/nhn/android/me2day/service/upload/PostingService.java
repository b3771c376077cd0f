/*
 * A started service that turns each start intent carrying a PostingData under "postingData" into a
 * new PostingWorker and starts its upload. Before posting, it sets the current application
 * context. It returns START_NOT_STICKY, so the system does not recreate it after a kill just to
 * redeliver nothing. It does not allow binding.
 */
package com.nhn.android.me2day.service.upload;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.util.Logger;

public class PostingService extends Service {
    private static Logger logger = Logger.getLogger(PostingService.class);

    /**
     * Holds only the latest worker; each start replaces it, while earlier uploads keep running on
     * their own AsyncTasks.
     */
    private PostingWorker postingWorker;

    /**
     * Left empty; all work happens in onStartCommand.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand intent(%s) flag(%s) startId(%s)", intent, flags, startId);

        Me2dayApplication.setCurrentApplication(getApplicationContext());

        posting(intent);

        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void posting(Intent intent) {
        // A null intent or a missing extra is ignored silently, with no upload and no error.
        if (intent != null) {
            PostingData postingData = intent.getParcelableExtra("postingData");
            logger.d("posting: %s", postingData);
            if (postingData != null) {
                postingWorker = new PostingWorker(getApplicationContext(), postingData);
                postingWorker.upload();
            }
        }
    }
}
