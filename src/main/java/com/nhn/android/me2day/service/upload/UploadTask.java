/*
 * Base for upload AsyncTasks that produce a BaseObj, report Integer progress, and receive progress
 * through ProgressJsonListener. onCompleted handles a finished post in two steps. It broadcasts
 * the "com.nhn.android.me2day.posting.COMPLETED" action with the PostingData and Post as extras.
 * It then appends the post's notification ID to the list kept in the "posting_notifications" file
 * cache entry. Subclasses supply cancelRequest.
 */
package com.nhn.android.me2day.service.upload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.listener.ProgressJsonListener;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.object.PostingNotification;
import com.nhn.android.me2day.object.PostingNotifications;
import com.nhn.android.me2day.util.Logger;

import java.util.List;

public abstract  class UploadTask extends AsyncTask<Void, Integer, BaseObj> implements ProgressJsonListener {

    private static Logger logeger = Logger.getLogger(UploadTask.class);

    public void onCompleted(Context context, PostingData postingData, Post post) {
    	logeger.d("onCompleted: %s %s", postingData, post);
        // No component is set on the intent, so every receiver registered for this action gets
        // both extras.
        Intent intent = new Intent();
        intent.setAction("com.nhn.android.me2day.posting.COMPLETED");
        intent.putExtra("postingData", (Parcelable) postingData);
        intent.putExtra("post_obj", (Parcelable) post);
        context.sendBroadcast(intent);

        // 완료된 게시물의 알림 ID를 캐시에 기록
        FileCache cache = FileCacheHelper.get("posting_notifications");
        PostingNotifications notifications;

        // Without a cache entry, a new PostingNotifications starts the list; otherwise the stored
        // model is read back as that type.
        if (cache != null) {
            notifications = cache.getModel().as(PostingNotifications.class);
        } else {
            notifications = new PostingNotifications();
        }

        PostingNotification noti = new PostingNotification();

        noti.setId(postingData.getNotificationId());

        List<PostingNotification> notificationList = notifications.getNotifications();
        // Appends without checking for an existing entry, so the same ID can be recorded twice;
        // the whole list is then written back under the same key.
        notificationList.add(noti);

        notifications.setNotifications(notificationList);

        FileCacheHelper.put("posting_notifications", notifications);
    }

    /**
     * PostingWorker.cancelRequest calls this to stop the upload.
     */
    public abstract void cancelRequest();

}
