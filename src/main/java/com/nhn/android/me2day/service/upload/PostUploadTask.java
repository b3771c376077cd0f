/*
 * Creates a text post with no media upload, and shows ongoing, success or error notifications
 * around that single request. doInBackground saves postingData to the file cache, posts an ongoing
 * notification, and calls the create-post endpoint synchronously. If the response has a localized
 * description, it is shown as a toast. onPostExecute routes the result to onSuccess or onError.
 * Each of these clears the ongoing notification and cache entry, then posts a final notification
 * with a new id. There is no progress polling here.
 */
package com.nhn.android.me2day.service.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.Post;
import com.nhn.android.me2day.object.PostingData;
import com.nhn.android.me2day.sharedpref.PostingDataModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.me2day.worker.CreatePostWorker;

import java.util.Date;

public class PostUploadTask extends UploadTask {

	private static Logger logger = Logger.getLogger(PostUploadTask.class);
	private UserSharedPrefModel userData;
	private PostingData postingData;
	private PostingWorker postingWorker;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private String postText;
	private Context context;
	/**
	 * Bound to the main looper so the server's description toast is shown on the UI thread.
	 */
	private Handler mainThread = new Handler(Looper.getMainLooper());

	/**
	 * Kept in a field so cancelRequest can abort the one create-post request.
	 */
	private CreatePostWorker currentWorker;

	public PostUploadTask(PostingWorker postingWorker) {
		this.postingWorker = postingWorker;
		context = this.postingWorker.getContext();
		postingData = this.postingWorker.getPostingData();
	}

	/**
	 * The low 32 bits of the timestamp times ten, plus a suffix. This keeps the ongoing (99),
	 * success (1) and error (2) ids apart.
	 */
	private int getNotificationId(int addNum) {
		return (int) (System.currentTimeMillis() * 10 + addNum);
	}

	/**
	 * The post targets the band when a band id is set, otherwise the user's own id.
	 */
	@Override
	protected BaseObj doInBackground(Void... param) {

		userData = UserSharedPrefModel.get();
		notifyOnGoing();
		String bandID = null;
		if (Utility.isNotNullOrEmpty(postingData.getBandId())) {
			bandID = postingData.getBandId();
		} else {
			bandID = postingData.getUserId();
		}
		String postURL = BaseProtocol.createPost(bandID);
		currentWorker = new CreatePostWorker(postURL);
		currentWorker.setPostingData(postingData);
		final BaseObj baseObj = currentWorker.postSync();
		// The toast only informs the user. The response is still returned, and onPostExecute
		// decides between success and error.
		if (baseObj != null && baseObj.contains("localizedDescription")) {
			mainThread.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(Me2dayApplication.getGlobalContext(), baseObj.getString("localizedDescription"), 10000).show();
				}
			});
		}

		return baseObj;
	}

	/**
	 * A null result becomes error code "999" with the message "unexpected error". Only a response
	 * without an error clears the saved draft and reaches onSuccess.
	 */
	@Override
	protected void onPostExecute(BaseObj result) {
		logger.d("onPostExecute: %s", result);

		if (result == null) {
			ApiResponse apiResponse = new ApiResponse();
			apiResponse.setCode("999");
			apiResponse.setMessage("unexpected error");
			onError(999, apiResponse);
		} else if (result.hasError()) {
			onError(999, result.asApiResponse());
		} else {
			PostingDataModel.get().clear();
			onSuccess(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		onProgress(values[0], values[1]);
	}

	/**
	 * There is no cancel flag here, so cancelling only aborts the in-flight worker. Any exception
	 * from abort is ignored.
	 */
	@Override
	public void cancelRequest() {
		try {
			if (currentWorker != null) {
				currentWorker.abort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stamps postingData with user, start time, pid, id and status 0, and caches it under
	 * "BACKGROUNDUPLOAD_<id>" for that user. It also builds the ongoing notification that
	 * onSuccess and onError cancel by this same id.
	 */
	private void notifyOnGoing() {
		String userId = userData.getUserId();
		int notificationId = getNotificationId(99);
        PostingWorker.putPostingWorker(notificationId, this.postingWorker);

		postingData.setUserId(userId);
		postingData.setStartTime(System.currentTimeMillis());
		int processId = android.os.Process.myPid();
		postingData.setProcessId(processId);
		postingData.setNotificationId(notificationId);
		postingData.setStatus(0);
		String backgroundCacheKey = String.format("BACKGROUNDUPLOAD_%s", notificationId);
		FileCacheHelper.put(userId, backgroundCacheKey, postingData);
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.icon_poto_load_small, context.getString(R.string.posting_notification_post_title),
				postingData.getStartTime());

		contentView = new RemoteViews(context.getPackageName(), R.layout.posting_notification_post_ongoing);
		// Bodies longer than 8 characters keep their first 6 plus "...". For example, "Hello
		// world!" becomes "Hello ...", and an 8-character body stays whole.
		postText = postingData.getBody();
		if (postText.length() > 8) {
			postText = postText.substring(0, 6) + "...";
		}

		contentView.setTextViewText(R.id.posting_notification_photo_percent, "");
		// The gauge is set once, at 0 of the attachment count. onProgress is empty, so it is never
		// advanced.
		contentView.setProgressBar(R.id.posting_notification_photo_gauge, postingData.getAttachmentCount(), 0, false);
		notification.contentView = contentView;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		Intent notificationIntent = new Intent(context, PostingOnGoingActivity.class);
		notificationIntent.putExtra("postingData", (Parcelable) postingData);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notificationManager.notify(postingData.getNotificationId(), notification);
	}

	private String getTimeText() {
		return DateUtility.getPubdateText(context, new Date());
	}

	/**
	 * The old notification, worker registration and cache key are removed before postingData
	 * receives the success id. The success title embeds the shortened postText built in
	 * notifyOnGoing.
	 */
	@Override
	public void onSuccess(BaseObj result) {
		logger.d("onSuccess : %s", result);
		notificationManager.cancel(postingData.getNotificationId());
        PostingWorker.clearPostingWorker(postingData.getNotificationId());
		String backgroundCacheKey = String.format("BACKGROUNDUPLOAD_%s", postingData.getNotificationId());
		FileCacheHelper.clear(userData.getUserId(), backgroundCacheKey);

		int notificationId = getNotificationId(1);
		postingData.setStatus(1);
		postingData.setNotificationId(notificationId);

		int bigIcon = R.drawable.icon_poto_up_big;
		int smallIcon = R.drawable.icon_poto_up_small;
		String title = String.format(context.getString(R.string.posting_notification_post_description), postText);

		Post postObj = result.as(Post.class);
		Intent intent = new Intent(context, PostingSuccessActivity.class);
		intent.putExtra("post_obj", (Parcelable) postObj);
		intent.putExtra("postingData", (Parcelable) postingData);

		Notification notification = new Notification(smallIcon, title, System.currentTimeMillis());

		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.posting_notification_post_success);
		contentView.setImageViewResource(R.id.posting_notification_done_icon, bigIcon);
		contentView.setTextViewText(R.id.posting_notification_done_time, getTimeText());
		notification.contentView = contentView;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notificationManager.notify(notificationId, notification);
		onCompleted(context, postingData, postObj);
	}

	/**
	 * Same cleanup as onSuccess, then status 2 and an error notification that opens
	 * PostingErrorActivity. onCompleted is not called.
	 */
	@Override
	public void onError(int statusCode, ApiResponse result) {
		logger.d("onError");

		notificationManager.cancel(postingData.getNotificationId());
        PostingWorker.clearPostingWorker(postingData.getNotificationId());
		String backgroundCacheKey = String.format("BACKGROUNDUPLOAD_%s", postingData.getNotificationId());
		FileCacheHelper.clear(userData.getUserId(), backgroundCacheKey);

		int notificationId = getNotificationId(2);
		postingData.setStatus(2);
		postingData.setNotificationId(notificationId);

		int bigIcon = R.drawable.icon_poto_failed_big;
		int smallIcon = R.drawable.icon_poto_failed_small;
		String title = context.getString(R.string.posting_notification_error_upload);

		Intent intent = new Intent(context, PostingErrorActivity.class);
		intent.putExtra("postingData", (Parcelable) postingData);

		Notification notification = new Notification(smallIcon, title, System.currentTimeMillis());

		/** notification Content view 생성 */
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.posting_notification_post_error);
		contentView.setImageViewResource(R.id.posting_notification_done_icon, bigIcon);
		contentView.setTextViewText(R.id.posting_notification_done_time, getTimeText());
		notification.contentView = contentView;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notificationManager.notify(notificationId, notification);

	}

	/**
	 * Left empty because a single create-post request reports no intermediate progress here.
	 */
	@Override
	public void onProgress(int size, int count) {
	}

}
