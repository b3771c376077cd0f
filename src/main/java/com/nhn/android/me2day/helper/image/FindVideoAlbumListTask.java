/*
 * Scans the device's external video store, reads each video's playback duration, groups the
 * readable videos by parent directory, and reports the album list to a listener. It runs on a
 * background thread through execute or synchronously through postSync. findThumbList first
 * compares a cached row count and newest id with the live store and posts the cached albums early
 * when both match; otherwise it asks for a progress indicator. It then always rescans, fills the
 * caller's list and map, builds FolderData through generateFolderData, posts the result, and
 * stores a new snapshot.
 */
package com.nhn.android.me2day.helper.image;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.util.Me2dayUIUtility;
import com.nhn.android.me2day.object.FolderData;
import com.nhn.android.me2day.object.ThumbImageInfo;
import com.nhn.android.me2day.object.ThumbImageInfoCache;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindVideoAlbumListTask extends
		AsyncTask<Void, Integer, Long> {

	private static Logger logger = Logger
			.getLogger(FindPhotoAlbumListTask.class);

	/**
	 * Callbacks run from runnables posted through Me2dayApplication.getCurrentHandler().
	 * updateVideoGroupList may be called twice per run: first with cached albums, then with
	 * scanned ones.
	 */
	public interface FindVideoAlbumListener {
		public void updateVideoGroupList(List<FolderData> folderDataList);

		public void loadVideoThumbListDone();

		public void showProgress();

		public void dismissProgress();

	}

	private Context context;
	/**
	 * Supplied by the caller; only videos whose duration could be read are appended, newest first,
	 * without clearing earlier contents.
	 */
	private List<ThumbImageInfo> thumbImageInfoList;
	/**
	 * Supplied by the caller; maps a parent directory to its readable videos, in the order each
	 * folder is first met.
	 */
	private LinkedHashMap<String, List<ThumbImageInfo>> folderListMap;
	private FindVideoAlbumListener listener;

	public FindVideoAlbumListTask(Context context,
			FindVideoAlbumListener listener,
			List<ThumbImageInfo> thumbImageInfoList,
			LinkedHashMap<String, List<ThumbImageInfo>> folderListMap) {
		this.context = context;
		this.listener = listener;
		this.thumbImageInfoList = thumbImageInfoList;
		this.folderListMap = folderListMap;
	}

	/**
	 * Runs the scan on the calling thread and returns the number of videos added, not the raw row
	 * count.
	 */
	public long postSync() {
		return findThumbList();
	}

	@Override
	protected Long doInBackground(Void... params) {
		return findThumbList();
	}

	/**
	 * Empty because results are delivered by runnables posted during findThumbList.
	 */
	@Override
	protected void onPostExecute(Long result) {
	}

	@Override
	protected void onCancelled() {
		// Dismisses the shared progress dialog that showProgress may have led to.
		ProgressDialogHelper.dismiss();
		super.onCancelled();
	}

	/**
	 * Created on first use by getFolderNameMap and kept for later lookups.
	 */
	private Map<String, String> folderNameMap;

	private Map<String, String> getFolderNameMap() {

		if (folderNameMap == null) {
			folderNameMap = new HashMap<String, String>();
			Resources res = context.getResources();
			folderNameMap.put("ALL", res.getString(R.string.all_video_list));
			folderNameMap.put("Camera", res.getString(R.string.camera));
		}

		return folderNameMap;
	}

	/**
	 * "ALL" becomes the localized all-videos label and "Camera" the localized camera label; any
	 * other directory name is returned unchanged.
	 */
	private String getFolderName(String folder) {
		Map<String, String> folderNameMap = getFolderNameMap();
		return folderNameMap.containsKey(folder) ? folderNameMap.get(folder)
				: folder;
	}

	private Cursor getQuery(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);
	}

	/**
	 * Counts every video row with count(_id), including videos later skipped for having no
	 * duration. Returns 0 when the query throws.
	 */
	private int getCount() {
		String[] imageCountProjection = new String[] { "count(_id)" };

		Cursor countCursor = null;
		try {
			countCursor = getQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					imageCountProjection,
					null,
					null,
					null);

			countCursor.moveToFirst();
			return countCursor.getInt(0);
		} catch (Exception e) {
			logger.e(e);
		} catch (Error e) {
			logger.e(e);
		} finally {
			if (countCursor != null)
				countCursor.close();
		}
		return 0;
	}

	/**
	 * Fetches only the most recently added video's id and path for the cache comparison; returns
	 * null when there are no rows or the query fails.
	 */
	private ThumbImageInfo getLastThumb() {
		ThumbImageInfo retVal = null;

		String[] projection = new String[] {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
		};

		Cursor imageCursor = null; // 사전에 선언해 둡니다.
		try {
			// Appending the limit clause to the sort order restricts the result to the newest row.
			imageCursor = getQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, // select할 column명을 나열합니다.
					null,
					null,
					MediaStore.Images.Media.DATE_ADDED + " desc limit 1");

			if (imageCursor != null && imageCursor.getCount() > 0) {
				imageCursor.moveToNext();

				int imageIDCol = imageCursor
						.getColumnIndex(MediaStore.Images.Media._ID);
				int imageDataCol = imageCursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				ThumbImageInfo thumbImageInfo = new ThumbImageInfo();
				thumbImageInfo.setId(imageCursor.getLong(imageIDCol));
				thumbImageInfo.setData(imageCursor.getString(imageDataCol));
				thumbImageInfo.setCheckedState(false);

				retVal = thumbImageInfo;

			}

		} catch (Exception e) {
			logger.e(e);
		} catch (Error e) {
			logger.e(e);
		} finally {
			if (imageCursor != null)
				imageCursor.close();
		}

		return retVal;
	}

	/**
	 * Adds an "ALL" entry with an empty path, the newest video's path as thumbnail and the total
	 * added. It then adds one entry per folder, whose thumbnail is its first and therefore newest
	 * video. Errors on one folder are logged and only that folder is skipped.
	 */
	private void generateFolderData(List<FolderData> folderDataList, String thumbImage, long size) {

		FolderData folderInfoAll = new FolderData();
		folderInfoAll.setPath("");
		folderInfoAll.setName(getFolderName("ALL"));
		folderInfoAll.setThumbnail(thumbImage);
		folderInfoAll.setSize((int) size);

		folderDataList.add(folderInfoAll);

		for (Map.Entry<String, List<ThumbImageInfo>> entryFolder : folderListMap
				.entrySet()) {

			try {
				FolderData folderData = new FolderData();

				File path = new File(entryFolder.getKey());

				folderData.setPath(entryFolder.getKey());
				folderData.setName(getFolderName(path.getName()));
				folderData.setThumbnail(entryFolder.getValue().get(0)
						.getData());
				folderData.setSize(entryFolder.getValue().size());

				folderDataList.add(folderData);
			} catch (Exception e) {
				logger.e(e);
			}
		}
	}

	private long findThumbList() {
		long returnValue = 0;

		/**
		 * 동영상 데이터를 가져오기 위한 컬럼명 지정. (_Id / 최근순 정렬)
		 */
		String[] projection = new String[] {
				MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA,
		};

		long startTimeMs = System.currentTimeMillis();

		String thumbImage = null;
		// Saved in the cache so the next run can compare newest ids.
		long lastItemId = 0L;
		boolean preloaded = false;

		String key = ThumbImageInfoCache.class.getSimpleName();
		FileCache cache = FileCacheHelper.get(key);

		// Stored in the new snapshot as read here, before the scan starts.
		int count = getCount();

		if (cache != null
				&& cache.getCachedDate() != null) {
			ThumbImageInfoCache infoCache = cache.getModel().as(
					ThumbImageInfoCache.class);

			logger.d("cache: %s", infoCache);

			List<FolderData> folderDataList = infoCache.getFolderData();

			if (folderDataList != null && folderDataList.size() > 0) {

				//count가 다르면 newest id가 변했을거고, newest id가 다르어도 count는 변했을거고.
				ThumbImageInfo lastThumb = getLastThumb();

				// Both values must match before the cached albums are posted; the rescan below
				// happens regardless.
				if (lastThumb != null
						&& count == infoCache.getCount()
						&& lastThumb.getId() == infoCache.getLastItemId()
						) {

					// Seeding these prevents the loop from replacing them, so the newest row stays
					// the "ALL" thumbnail.
					thumbImage = lastThumb.getData();
					lastItemId = lastThumb.getId();

					if (listener != null) {
						Me2dayApplication.getCurrentHandler().post(new Runnable() {

							@Override
							public void run() {
								logger.d("do preload");
								listener.updateVideoGroupList(folderDataList);
							}
						});
					}

					logger.d("preload: %sms", System.currentTimeMillis()
							- startTimeMs);

					preloaded = true;
				}

			}
		}

		// Skipped after a preload so no spinner appears over the cached albums.
		if (!preloaded && listener != null) {
			Me2dayApplication.getCurrentHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.showProgress();
				}
			});
		}

		Cursor imageCursor = null; // 사전에 선언해 둡니다.
		try {

			/**
			 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI에서 동영상을 검색해 옵니다.
			 */
			imageCursor = getQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, // Which columns to return
					null, // Return all rows
					null,
					MediaStore.Images.Media.DATE_ADDED + " desc ");

			if (imageCursor != null && imageCursor.getCount() > 0) {
				int imageIDCol = imageCursor.getColumnIndex(MediaStore.Video.Media._ID);

				int imageDataCol = imageCursor
						.getColumnIndex(MediaStore.Video.Media.DATA);

				while (imageCursor.moveToNext()) {
					ThumbImageInfo thumbImageInfo = new ThumbImageInfo();
					thumbImageInfo.setId(imageCursor.getLong(imageIDCol));
					thumbImageInfo.setData(imageCursor.getString(imageDataCol));
					thumbImageInfo.setCheckedState(false);

					// A new retriever is opened for every row and is released after its
					// duration is read.
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					try {
						// A path that cannot be opened throws here, and the catch below drops that
						// video.
						mmr.setDataSource(imageCursor.getString(imageDataCol));
						String tmStr = mmr
								.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

						// A missing duration makes parseInt throw; only that video is skipped.
						thumbImageInfo.setDuration(Me2dayUIUtility.getTimeString(3, Integer.parseInt(tmStr)));
					} catch (Exception e) {
						// continue leaves this video out of the list, the folder map and the
						// count; the finally still releases the retriever.
						logger.e(e);
						continue;
					} finally {
						try {
							mmr.release();
						} catch (Exception e) {
							logger.e(e);
						}
					}

					thumbImageInfoList.add(thumbImageInfo);

					// Only the first readable video sets these, so an unreadable newest row hands
					// the thumbnail to the next one.
					if (thumbImage == null) {
						thumbImage = thumbImageInfo.getData();
						lastItemId = thumbImageInfo.getId();
					}

					File path = new File(thumbImageInfo.getData());

					// For example, "/sdcard/DCIM/Camera/v.mp4" groups under "/sdcard/DCIM/Camera"
					// and displays with the localized camera name.
					String parentPath = path.getParent();

					if (!folderListMap.containsKey(parentPath)) {
						folderListMap.put(parentPath,
								new ArrayList<ThumbImageInfo>());
					}

					List<ThumbImageInfo> folderList = folderListMap
							.get(parentPath);
					folderList.add(thumbImageInfo);

					returnValue++;
				}

			}

		} catch (Exception e) {
			// Videos read before the failure are kept and still reach the listener and the cache.
			logger.e(e);
		} finally {
			if (imageCursor != null)
				imageCursor.close();
		}

		logger.d("loadall: %sms", System.currentTimeMillis() - startTimeMs);

		// With no readable videos, this ends up holding only the "ALL" entry, with a null
		// thumbnail and size 0.
		List<FolderData> folderDataList = new ArrayList<FolderData>();

		generateFolderData(folderDataList, thumbImage, returnValue);

		logger.d("genfolder: %sms", System.currentTimeMillis() - startTimeMs);

		if (listener != null) {

			final List<FolderData> newFolderDataList = folderDataList;
			// Update, done and dismiss run in that order within one posted runnable.
			Me2dayApplication.getCurrentHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.updateVideoGroupList(newFolderDataList);
					listener.loadVideoThumbListDone();

					listener.dismissProgress();
				}
			});
		}

		// Replaced on every run, so the next comparison uses this run's count and newest id.
		ThumbImageInfoCache infoCache = new ThumbImageInfoCache();
		infoCache.setCount(count);
		infoCache.setLastItemId(lastItemId);
		infoCache.setFolderData(folderDataList);

		FileCacheHelper.put(key, infoCache);

		return returnValue;
	}
}
