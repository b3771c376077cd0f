/*
 * Picks and runs the AsyncTask that uploads one PostingData: MediaUploadTask when the data has
 * attachments, otherwise PostUploadTask. A static SparseArray keyed by notification ID lets other
 * components, such as the in-progress dialog, look up a worker and call cancelRequest, which
 * forwards to the current task. upload must run before cancelRequest, because task is assigned
 * only in upload.
 */
package com.nhn.android.me2day.service.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;

import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.util.Logger;

public class PostingWorker {

    /**
     * Status codes exposed as constants; nothing in this class reads them.
     */
    public static final int STATUS_ONGOING = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ERROR = 2;
    public static final int STATUS_CLEARALL = 3;

    /**
     * Flag values exposed as constants; also not read within this class.
     */
    public static final int FLAG_ONGOING = 99;
    public static final int FLAG_FINISHED = 88;

    /**
     * Process-wide registry; putting a worker under an ID already present replaces the earlier
     * one.
     */
    private static SparseArray<PostingWorker> workerMap = new SparseArray<PostingWorker>();

    private static Logger logger = Logger.getLogger(PostingWorker.class);

    /**
     * Returns null when no worker is registered under the ID or the map is null.
     */
    public static PostingWorker getPostingWorker(int notificationId) {
        if (workerMap != null) {
            return workerMap.get(notificationId);
        }

        return null;
    }

    public static void putPostingWorker(int notificationId, PostingWorker worker) {
        // Recreates the map if it is null; lookups and removals instead treat a null map as empty.
        if (workerMap == null) {
            workerMap = new SparseArray<PostingWorker>();
        }

        workerMap.put(notificationId, worker);
    }

    public static void clearPostingWorker(int notificationId) {
        if (workerMap != null) {
            workerMap.remove(notificationId);
        }
    }

    private Context context;
    private PostingData postingData;

    private UploadTask task;

    public PostingWorker(Context context, PostingData postingData) {
        setContext(context);
        setPostingData(postingData);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PostingData getPostingData() {
        return postingData;
    }

    public void setPostingData(PostingData postingData) {
        this.postingData = postingData;
    }

    /**
     * Delegates to the PostingData, so the worker, its notification and its registry entry all
     * share this ID.
     */
    public int getNotificationId() {
        return getPostingData().getNotificationId();
    }

    public void upload() {

        // Starting with Honeycomb, execute runs tasks one at a time on a single thread.
        // THREAD_POOL_EXECUTOR lets several uploads run side by side, while older versions use
        // execute directly.
        final boolean isOverHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        logger.d("555 J.doe upload(), postingData.hasAttachments(%s)", postingData.hasAttachments());

        if (postingData.hasAttachments()) {
            task = new MediaUploadTask(this);
        } else {
            task = new PostUploadTask(this);
        }

        if (isOverHoneycomb) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }

    }

    public void cancelRequest() {

        logger.d("cancelRequest");

        // Forwards to the running task's own cancelRequest.
        task.cancelRequest();

    }
}
