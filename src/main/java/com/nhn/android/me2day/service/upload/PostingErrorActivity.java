/*
 * Shows a yes/no dialog offering to resend a post whose upload failed. It works on the PostingData
 * passed in the "postingData" extra. Choosing yes cancels the notification whose ID that
 * PostingData carries, starts PostingService with the same PostingData so a new upload begins, and
 * closes the activity. Choosing no only closes it. onCreate reads the extra before building the
 * dialog because the yes handler depends on postingData.
 */
package com.nhn.android.me2day.service.upload;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.PostingData;

public class PostingErrorActivity extends Me2dayBaseActivity {

    /**
     * Filled from the launching intent in initParam; the yes handler reads its notification ID, so
     * the extra must be present.
     */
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

    /**
     * Sends the same PostingData back to PostingService, which builds a fresh PostingWorker for
     * it.
     */
    private void resend() {
        Intent service = new Intent(this, PostingService.class);
        service.putExtra("postingData", (Parcelable) postingData);

        startService(service);
    }

    /**
     * NotificationManager.cancel has no effect when nothing is shown under that ID.
     */
    private void clearNotification(int notificationId) {
        NotificationManager ntMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ntMgr.cancel(notificationId);
    }

    private void showDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(PostingErrorActivity.this).create();
        alertDialog.setMessage(getString(R.string.posting_notification_resend));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The order is to clear the failed post's notification, restart its upload, and
                // then close this activity, which exists only to host the dialog.
                clearNotification(postingData.getNotificationId());
                resend();
                finish();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Back presses and outside taps cannot dismiss the dialog, so one of the two buttons must
        // be pressed, and both end with finish.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
