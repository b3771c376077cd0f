/*
 * Uploads a post's attached photos or video one at a time, then creates the post that references
 * the returned media ids, and shows an Android notification for each phase. doInBackground posts
 * an ongoing notification and saves the posting data to the file cache. It then drains a queue of
 * existing attachment files, resizing photos by the user's quality setting and sending each one
 * synchronously through currentWorker, and finally calls the create-post endpoint. A Timer polls
 * currentWorker every 500 ms to redraw the byte progress. onPostExecute hands the result to
 * onSuccess or onError, which swap the ongoing notification for a final one and clear the cached
 * entry.
 */
package com.nhn.android.me2day.service.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.AndroidHttpJsonWorker;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MediaUploadTask extends UploadTask {

	private static Logger logger = Logger.getLogger(MediaUploadTask.class);
	private UserSharedPrefModel userData;
	private PostingData postingData;
	private PostingWorker postingWorker;
	private boolean isVideoFile;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private String postText;
	private Context context;
	/**
	 * Bound to the main looper so that a toast raised while uploading is shown on the UI thread.
	 */
	private Handler mainThread = new Handler(Looper.getMainLooper());

	/**
	 * Holds whichever request is in flight, a media upload or the final create-post call. The
	 * progress timer reads its byte counts, and cancelRequest aborts it.
	 */
	private AndroidHttpJsonWorker currentWorker;

	/**
	 * Checked at the top of each loop pass and again before the create-post call. It also makes
	 * updateProgress return false, which stops the timer.
	 */
	private boolean cancelRequest = false;

	public MediaUploadTask(PostingWorker postingWorker) {
		this.postingWorker = postingWorker;
		context = this.postingWorker.getContext();
		postingData = this.postingWorker.getPostingData();
	}

	/**
	 * The cast keeps only the low 32 bits of the timestamp times ten, and addNum is added to the
	 * last digit. The suffixes 99 (ongoing), 1 (success) and 2 (error) therefore give different
	 * ids even when they are made in the same millisecond.
	 */
	private int getNotificationId(int addNum) {
		return (int) (System.currentTimeMillis() * 10 + addNum);
	}

	@Override
	protected BaseObj doInBackground(Void... param) {

		userData = UserSharedPrefModel.get();

		// This count comes from postingData, not from the files found on disk. It is used only for
		// the "(n/total)" display.
		int totalPhotoCount = postingData.getAttachmentCount();
		currentPhotoIdx = 0;
		totalPhotoIdx = totalPhotoCount;
		isVideoFile = postingData.isSelectedVideo();

		// Must run after isVideoFile is set, because it picks the video or photo title. It also
		// creates the notificationManager, notification and contentView that onProgress reuses.
		notifyOnGoing();

		// Paths that no longer exist are dropped here. Only files present now are uploaded and
		// counted in totalMediaCount.
		List<File> attachmentList = new ArrayList<File>();
		for (String postingFile : postingData.getAttachment()) {
			File targetVideo = new File(postingFile);
			if (targetVideo.exists()) {
				attachmentList.add(targetVideo);
			}
		}

		List<String> uploadMediaIdList = new ArrayList<String>();
		UserSharedPrefModel userSharedPrefModel = UserSharedPrefModel.get();
		logger.d("upload attachmentList=%s", attachmentList);

        // Started before the first upload, so the first poll (after 500 ms) can already see the
        // active worker.
        startProgress();
        int totalMediaCount = attachmentList.size();
		// Each pass either uploads the head of the queue and continues, or, once the queue is
		// empty, creates the post and returns. With n files the loop ends on pass n+1 unless it is
		// cancelled or a failure returns early.
		do {
			if (cancelRequest)
				return null;

			int queueSize = attachmentList.size();
			logger.d("upload queueSize: %s", queueSize);
			if (queueSize > 0) {
                // Example: 3 attachments and 3 files still queued gives index 0, shown as "1/3".
                // After one upload, 2 are left, giving index 1, shown as "2/3".
                currentPhotoIdx = totalPhotoCount - queueSize;
                // Resets the gauge to 0 of 100 for the new file before its bytes start flowing.
                publishProgress(0, 100);
				File target = attachmentList.get(0);
				attachmentList.remove(0);
				File uploadFile = target;

				String path = target.getAbsolutePath();
				// Quality 2 uploads the original file untouched. For other values, photos are
				// re-encoded and videos keep their path.
				if (userSharedPrefModel.getPhotoUploadQuality() != 2) {
					if (!isVideoFile) {
						Bitmap bm = ImageHelper.decodeFile(path, null);
						if (bm != null) {
							// The size constraint defaults to 640. Quality 1 raises it to 1280.
							int constraint = 640;
							if (userSharedPrefModel.getPhotoUploadQuality() == 1) {
								constraint = 1280;
							}
							logger.d("bm: %s before newFile: %s", bm.getWidth(), path);
							// Orientation is read from the original path, because the re-encoded
							// JPEG is written to a new file.
							int orientation = ImageHelper.queryExifOrientation(path);
							bm = ImageHelper.getResizedBitmapConstrained(bm, constraint, orientation);
							// The new JPEG goes into the external images cache folder under a
							// timestamped "u…jpg" name.
							File aNewFile = new File(Me2dayApplication.getCurrentApplication().getExternalImagesCacheFolder(), "u"
									+ System.currentTimeMillis()
									+ ".jpg");
							logger.d("bm: %s anewFile: %s", bm.getWidth(), aNewFile.getAbsolutePath());
							// If saving fails, a disk-error toast is posted to the main looper and
							// endRequest stops the timer. The null return makes onPostExecute
							// report error 999.
							if (ImageHelper.saveBitmap(bm, aNewFile.getAbsolutePath()) == null) {
								mainThread.post(new Runnable() {

									@Override
									public void run() {
										String errorMsg = context.getString(R.string.posting_notification_error_disk_failed);
										Toast.makeText(Me2dayApplication.getGlobalContext(), errorMsg, 10000).show();
									}
								});
								endRequest = true;
								return null;
							}
							uploadFile = new File(aNewFile.getAbsolutePath());
						}
					} else {
						uploadFile = new File(path);
					}
				}
				
				String postURL = null;
				// The endpoint is chosen once for the whole post by isVideoFile, not per file.
				if (isVideoFile) {
					postURL = BaseProtocol.uploadVideo(postingData.getUserId());
				} else {
					postURL = BaseProtocol.uploadPhoto(postingData.getUserId());
				}
				currentWorker = new AndroidHttpJsonWorker(postURL);
				currentWorker.setAttachment(uploadFile);
				// Blocks until the upload finishes. Meanwhile the timer reads this worker's sent
				// and total lengths.
				BaseObj response = currentWorker.postSync();
				// An id is kept only if the response carries a non-empty photo_id or video_id. A
				// failed upload adds nothing, and the count check below catches that.
				if (response != null && response.contains("photo_id")) {
					String photoID = response.getString("photo_id");
					logger.d("photoID: %s", photoID);
					if (Utility.isNotNullOrEmpty(photoID)) {
						uploadMediaIdList.add(photoID);
					}
				}
				if (response != null && response.contains("video_id")) {
					String photoID = response.getString("video_id");
					logger.d("videoID: %s", photoID);
					if (Utility.isNotNullOrEmpty(photoID)) {
						uploadMediaIdList.add(photoID);
					}
				}

				continue;
			}

			// Reached only when every queued file has been processed.
			if (queueSize == 0) {
				if (cancelRequest)
					return null;

				// The post goes to the band if a band id is set, otherwise to the user's own id.
				String bandID = null;
				if (Utility.isNotNullOrEmpty(postingData.getBandId())) {
					bandID = postingData.getBandId();
				} else {
					bandID = postingData.getUserId();
				}

				logger.d("12123123123attachmentSize=%s, photoIds.size(%s)", totalMediaCount, uploadMediaIdList.size());
				logger.d("12123123123photoIds[%s]", uploadMediaIdList);
				// Example: 3 files uploaded but only 2 ids returned gives 3 > 2, so the task stops
				// with null. The error path runs and the post is not created.
				if (totalMediaCount > uploadMediaIdList.size()) {
                    endRequest = true;
					return null;
				}

				logger.d("12123123123id=%s", bandID);
				String postURL = BaseProtocol.createPost(bandID);
				// Replacing currentWorker lets cancelRequest abort the create-post call as well.
				currentWorker = new CreatePostWorker(postURL);
				((CreatePostWorker) currentWorker).setPhotoIds(uploadMediaIdList);
				((CreatePostWorker) currentWorker).setPostingData(postingData);
				BaseObj baseObj = currentWorker.postSync();
                // Set before returning so the timer stops polling once the final request is done.
                endRequest = true;

				return baseObj;
			}
		} while (true);
	}

	/**
	 * A null result becomes a synthetic ApiResponse with code "999". A response flagged with an
	 * error is passed on as its own ApiResponse. Only a clean result reaches onSuccess.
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
			// The saved posting draft is cleared only after a successful post.
			PostingDataModel.get().clear();
			onSuccess(result);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// values[0] is the current amount and values[1] the total, as published by doInBackground.
		onProgress(values[0], values[1]);
	}

	/**
	 * Sets the flag first, so the loop stops at its next check even when no worker exists yet. Any
	 * exception thrown by abort is ignored.
	 */
	@Override
	public void cancelRequest() {
		cancelRequest = true;
		try {
			if (currentWorker != null) {
				currentWorker.abort();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the worker under a fresh notification id and stamps postingData with user, start
	 * time, pid, id and status 0. It then stores postingData in the file cache under
	 * "BACKGROUNDUPLOAD_<id>", the same key that onSuccess and onError later clear.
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

		logger.d("notificationId11=%s", notificationId);
		String backgroundCacheKey = String.format("BACKGROUNDUPLOAD_%s", notificationId);
		FileCacheHelper.put(userId, backgroundCacheKey, postingData);
		
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String contentTitle = null;
		if (isVideoFile) {
			notification = new Notification(R.drawable.icon_poto_load_small, context.getString(R.string.posting_notification_video_title),
					postingData.getStartTime());

			// The title starts at "(0/count)". onProgress later rewrites it with the 1-based
			// index.
			contentTitle = context.getString(R.string.posting_notification_video_title) + String.format("  (%s/%s)", 0, postingData.getAttachmentCount());
		} else {
			notification = new Notification(R.drawable.icon_poto_load_small, context.getString(R.string.posting_notification_photo_title),
					postingData.getStartTime());

			contentTitle = context.getString(R.string.posting_notification_photo_title) + String.format("  (%s/%s)", 0, postingData.getAttachmentCount());
		}

		contentView = new RemoteViews(context.getPackageName(), R.layout.posting_notification_photo_ongoing);
		contentView.setTextViewText(R.id.posting_notification_photo_post, contentTitle);
		contentView.setTextViewText(R.id.posting_notification_photo_percent, "");
		// The gauge starts with a maximum of the attachment count. onProgress redraws it with
		// whatever total it receives.
		contentView.setProgressBar(R.id.posting_notification_photo_gauge, postingData.getAttachmentCount(), 0, false);

		notification.contentView = contentView;
		// FLAG_ONGOING_EVENT marks the notification as ongoing, so the user cannot dismiss it
		// while the upload runs.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		// ////////// PendingIntent 설정
		Intent notificationIntent = new Intent(context, PostingOnGoingActivity.class);
		notificationIntent.putExtra("postingData", (Parcelable) postingData);
		// Tapping opens PostingOnGoingActivity with postingData. FLAG_UPDATE_CURRENT replaces the
		// extras of any existing PendingIntent with request code 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		notificationManager.notify(postingData.getNotificationId(), notification);
	}

	private String getTimeText() {
		return DateUtility.getPubdateText(context, new Date());
	}

	/**
	 * The ongoing notification, worker registration and cache entry are removed using the old id
	 * before postingData gets a new id. Reversing that order would leave the ongoing notification
	 * in place.
	 */
	@Override
	public void onSuccess(BaseObj result) {
		logger.d("123456 onSuccess : %s", result);

		notificationManager.cancel(postingData.getNotificationId());
        PostingWorker.clearPostingWorker(postingData.getNotificationId());
		logger.d("notificationId22=%s", postingData.getNotificationId());
		String backgroundCacheKey = String.format("BACKGROUNDUPLOAD_%s", postingData.getNotificationId());
		FileCacheHelper.clear(userData.getUserId(), backgroundCacheKey);

		int notificationId = getNotificationId(1);
		postingData.setStatus(1);
		postingData.setNotificationId(notificationId);

		int bigIcon = R.drawable.icon_poto_up_big;
		int smallIcon = R.drawable.icon_poto_up_small;
		String title = context.getString(R.string.posting_notification_complete_upload);

		// The result is mapped to a Post. It goes both into the success activity's intent and to
		// onCompleted.
		Post postObj = result.as(Post.class);
		Intent intent = new Intent(context, PostingSuccessActivity.class);
		intent.putExtra("post_obj", (Parcelable) postObj);
		intent.putExtra("postingData", (Parcelable) postingData);

		Notification notification = new Notification(smallIcon, title, System.currentTimeMillis());

		/** notification Content view 생성 */
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.posting_notification_post_success);
		contentView.setImageViewResource(R.id.posting_notification_done_icon, bigIcon);
		contentView.setTextViewText(R.id.posting_notification_done_time, getTimeText());
		notification.contentView = contentView;

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;

		/** 노티 보내기 */
		notificationManager.notify(notificationId, notification);

		onCompleted(context, postingData, postObj);
	}

	/**
	 * Mirrors onSuccess, but sets status 2, opens PostingErrorActivity and does not call
	 * onCompleted.
	 */
	@Override
	public void onError(int statusCode, ApiResponse result) {
		logger.d("123456 onError");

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

		/** 노티 보내기 */
		notificationManager.notify(notificationId, notification);

	}

	/**
	 * Example: onProgress(3, 12) gives 3 / 12 × 100 = 25%. onProgress(40, 100) uses 40 directly.
	 */
	@Override
	public void onProgress(int currentSize, int totalSize) {
		logger.d("onProgress(%s, %s)", currentSize, totalSize);

		int percentage = currentSize;
		if (totalSize != 100) {
			percentage = (int) ((double) currentSize / (double) totalSize * 100);
		}
		String contentTitle = null;
		if (isVideoFile) {
			contentTitle = context.getString(R.string.posting_notification_video_title) + String.format("  (%s/%s)", currentPhotoIdx + 1, totalPhotoIdx);
		} else {
			contentTitle = context.getString(R.string.posting_notification_photo_title) + String.format("  (%s/%s)", currentPhotoIdx + 1, totalPhotoIdx);
		}
		contentView.setTextViewText(R.id.posting_notification_photo_post, contentTitle);
		contentView.setTextViewText(R.id.posting_notification_photo_percent, String.format("%s%%", percentage));
		contentView.setProgressBar(R.id.posting_notification_photo_gauge, totalSize, currentSize, false);
		// Re-notifying with the same id redraws the existing ongoing notification instead of
		// adding a new one.
		notificationManager.notify(postingData.getNotificationId(), notification);
	}

	/**
	 * progressTimer and endRequest are shared between doInBackground and the timer thread.
	 * currentPhotoIdx and totalPhotoIdx feed the "(n/total)" title.
	 */
	private TimerTask progressTimer;
	private int currentPhotoIdx = 0;
	private int totalPhotoIdx = 0;
	private boolean endRequest = false;

	/**
	 * The task cancels itself the first time updateProgress returns false. Nothing else stops it.
	 */
	private void startProgress() {
		progressTimer = new TimerTask() {

			@Override
			public void run() {
				if (updateProgress() == false) {
					progressTimer.cancel();
				}
			}
		};
		Timer timer = new Timer();
		// The first run comes after 500 ms, then every 500 ms.
		timer.schedule(progressTimer, 500, 500);
	}

	/**
	 * Example: 512 of 2048 bytes sent gives 25, shown as 25%. A total length of 0 skips the
	 * update, so no division by zero happens before the worker knows the file size.
	 */
	private boolean updateProgress() {

		if (endRequest || cancelRequest)
			return false;

		if (currentWorker != null) {
			long totalSize = currentWorker.getTotalFileLength();
			if (totalSize > 0) {
				long currentSize = currentWorker.getSendigFileLength();
				int percentage = (int) ((double) currentSize / (double) totalSize * 100);
				onProgress(percentage, 100);
			}
		}
		return true;
	}

}
