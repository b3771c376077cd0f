/*
 * Asks, in a dialog that cannot be dismissed, whether to stop an upload still in progress for the
 * PostingData in the "postingData" extra. Yes clears that post's notification. If PostingWorker's
 * static registry holds a worker under the same notification ID, it also tells that worker to
 * cancel its request. No only closes the activity. The notification ID is the shared key linking
 * the notification, this activity and the running worker.
 */
package com.nhn.android.me2day.service.upload;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.PostingData;

public class PostingOnGoingActivity extends Me2dayBaseActivity {

    private PostingData postingData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParam();

        showDialog();
    }

    private void initParam() {
        postingData = getIntent().getParcelableExtra("postingData");
    }

    private void clearNotification(int notificationId) {
        NotificationManager ntMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ntMgr.cancel(notificationId);
    }

    /**
     * The notification is cleared even when no worker is found, for example after
     * clearPostingWorker has removed it. A null lookup just skips the cancel.
     */
    private void cancelRequest() {

        clearNotification(postingData.getNotificationId());

        PostingWorker worker = PostingWorker.getPostingWorker(postingData.getNotificationId());

        if (worker != null) {
            worker.cancelRequest();
        }
    }

    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(PostingOnGoingActivity.this).create();
        alertDialog.setMessage(getString(R.string.posting_notification_clear));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Cancels first and then finishes, so the worker is told to stop before the
                // activity goes away.
                cancelRequest();
                finish();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Cannot be dismissed by back or an outside tap; both buttons finish the activity.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
