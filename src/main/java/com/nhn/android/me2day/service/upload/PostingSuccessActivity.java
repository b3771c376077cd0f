/*
 * Runs after a successful post and builds no screen of its own. It reads the PostingData and the
 * resulting Post from its intent, cancels that post's notification, opens PostViewActivity for the
 * Post, and finishes itself, all within onCreate.
 */
package com.nhn.android.me2day.service.upload;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.post.view.PostViewActivity;

public class PostingSuccessActivity extends Me2dayBaseActivity {

    private PostingData postingData;
    private Post post;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParam();

        // Requires a non-null "postingData" extra, since its notification ID is read directly.
        clearNotification(postingData.getNotificationId());
        gotoPostView();
    }

    private void initParam() {
        Intent intent = getIntent();
        postingData = intent.getParcelableExtra("postingData");
        // Read under "post_obj" and forwarded unchanged to the post view.
        post = intent.getParcelableExtra("post_obj");
    }

    private void clearNotification(int notificationId) {
        NotificationManager ntMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        ntMgr.cancel(notificationId);
    }

    private void gotoPostView() {
        Intent intent = new Intent(this, PostViewActivity.class);
        intent.putExtra("post_obj", (Parcelable) post);

        startActivity(intent);
        // Finishes right after starting the post view, so this activity does not stay on the back
        // stack.
        finish();
    }
}
