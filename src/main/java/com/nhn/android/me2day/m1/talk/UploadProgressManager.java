/*
 * Holds sent and cancel flags and a self-rescheduling check that calls onCheckProgress every 600
 * ms until either flag is set.
 */
package com.nhn.android.me2day.m1.talk;

import android.os.Handler;

public class UploadProgressManager {
    private boolean sendComplete = false;

    private boolean cancle = false;

    private int PROGRESS_CHECK_DELAY = 600;

    /* Handler를 이용한 progress check */
    private void checkProgressWithHandler() {

        if (!isSendComplete() && !isCancle()) {
            onCheckProgress();

            // Each pass creates a new Handler on the current thread's Looper, so the first call
            // must run on a thread that has one; each repost then runs on that same thread.
            Handler mH = new Handler();
            mH.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkProgressWithHandler();
                }
            }, PROGRESS_CHECK_DELAY);
        }
    }

    private void onCheckProgress() {
    }

    public boolean isSendComplete() {
        return sendComplete;
    }

    public void setSendComplete(boolean sendComplete) {
        this.sendComplete = sendComplete;
    }

    public boolean isCancle() {
        return cancle;
    }

    public void setCancle(boolean cancle) {
        this.cancle = cancle;
    }
}
