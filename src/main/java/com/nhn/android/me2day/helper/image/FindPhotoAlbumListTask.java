/*
 * Scans the device's external image store, groups each image under its parent directory, and
 * reports the resulting album list to a listener. It runs either on a background thread through
 * execute or on the calling thread through postSync. findThumbList drives each run. It first
 * compares a cached snapshot (row count plus newest id) with the live store; when both match it
 * posts the cached albums at once, otherwise it posts showProgress. It then always rescans, fills
 * the caller's list and map, builds FolderData through generateFolderData, posts the result, and
 * rewrites the cache.
 */
package com.nhn.android.me2day.helper.image;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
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

public class FindPhotoAlbumListTask extends
		AsyncTask<Void, Integer, Long> {

	private static Logger logger = Logger
			.getLogger(FindPhotoAlbumListTask.class);

	/**
	 * Callbacks run from runnables posted through Me2dayApplication.getCurrentHandler(), not on
	 * the scanning thread. updatePhotoGroupList can fire twice in one run: once with cached albums
	 * and once with fresh ones.
	 */
	public interface FindPhotoAlbumListener {
		public void updatePhotoGroupList(List<FolderData> folderDataList);

		public void loadPhotoThumbListDone();

		public void showProgress();

		public void dismissProgress();
	}

	private Context context;
	/**
	 * Supplied by the caller; findThumbList appends one entry per image row, newest first, and
	 * does not clear it beforehand.
	 */
	private List<ThumbImageInfo> thumbImageInfoList;
	/**
	 * Supplied by the caller; maps a parent directory path to its images. Insertion order is kept,
	 * so the folder holding the newest image comes first.
	 */
	private LinkedHashMap<String, List<ThumbImageInfo>> folderListMap;
	private FindPhotoAlbumListener listener;

	public FindPhotoAlbumListTask(Context context,
			FindPhotoAlbumListener listener,
			List<ThumbImageInfo> thumbImageInfoList,
			LinkedHashMap<String, List<ThumbImageInfo>> folderListMap) {
		this.context = context;
		this.listener = listener;
		this.thumbImageInfoList = thumbImageInfoList;
		this.folderListMap = folderListMap;
	}

	/**
	 * Performs the same scan synchronously on the caller's thread and returns how many image rows
	 * were read.
	 */
	public long postSync() {
		return findThumbList();
	}

	@Override
	protected Long doInBackground(Void... params) {
		return findThumbList();
	}

	/**
	 * Left empty because results reach the listener through runnables posted inside findThumbList.
	 */
	@Override
	protected void onPostExecute(Long result) {
	}

	@Override
	protected void onCancelled() {
		// Closes the shared progress dialog, which findThumbList may have asked the listener to
		// show.
		ProgressDialogHelper.dismiss();
		super.onCancelled();
	}

	/**
	 * Built lazily by getFolderNameMap and reused for every name lookup afterwards.
	 */
	private Map<String, String> folderNameMap;

	/**
	 * Resolves strings from context, so it needs the context passed to the constructor.
	 */
	private Map<String, String> getFolderNameMap() {

		if (folderNameMap == null) {
			folderNameMap = new HashMap<String, String>();
			Resources res = context.getResources();
			folderNameMap.put("ALL", res.getString(R.string.all_photo_list));
			folderNameMap.put("Camera", res.getString(R.string.camera));
		}

		return folderNameMap;
	}

	/**
	 * Only the reserved key "ALL" and a directory named "Camera" are replaced by localized
	 * strings; any other name, e.g. "Screenshots", is returned unchanged.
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
	 * Counts rows with a count(_id) projection. Any exception, including one from a null cursor,
	 * is logged and 0 is returned.
	 */
	private int getCount() {
		String[] imageCountProjection = new String[] { "count(_id)" };

		Cursor countCursor = null;
		try {
			countCursor = getQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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
	 * Reads only the newest image's id and path so the cache check avoids a full scan. Returns
	 * null when the store is empty or the query fails.
	 */
	private ThumbImageInfo getLastThumb() {
		ThumbImageInfo retVal = null;

		String[] projection = new String[] {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
		};

		Cursor imageCursor = null; // 사전에 선언해 둡니다.
		try {
			// The limit clause is appended to the sort order so the provider returns at most one
			// row, the most recently added.
			imageCursor = getQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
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
				thumbImageInfo.setMimeType(1);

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
	 * Adds an "ALL" entry first, with an empty path, the given thumbnail and the total count. It
	 * then adds one entry per folder in map order. A folder's thumbnail is its first stored image,
	 * which is its newest because rows arrive sorted by date descending. A failure on one folder
	 * is logged, and only that folder is left out.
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

		String thumbImage = null;

		/**
		 * 이미지 데이터를 가져오기 위한 컬럼명 지정. (Id / 최근순 정렬)
		 */
		String[] projection = new String[] {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
		};

		Cursor imageCursor = null; // 사전에 선언해 둡니다.

		long startTimeMs = System.currentTimeMillis();

		// Together with thumbImage, ends up describing the newest image; the id is saved so the
		// next run can detect changes.
		long lastId = 0L;
		boolean preloaded = false;

		String key = ThumbImageInfoCache.class.getSimpleName();
		FileCache cache = FileCacheHelper.get(key);

		// Read before the scan and stored unchanged, so the next run compares against the store as
		// it was at this moment.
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

				// A match only lets the cached albums be shown early; the full scan below still
				// runs. For example, a cached count of 120 and id 987 against a live 120 and 987
				// preloads, while any other pair does not.
				if (lastThumb != null
						&& count == infoCache.getCount()
						&& lastThumb.getId() == infoCache.getLastItemId()
						) {
					// Seeding these here makes the loop's null check skip, so the newest image
					// stays the "ALL" thumbnail.
					thumbImage = lastThumb.getData();
					lastId = lastThumb.getId();

					if (listener != null) {
						Me2dayApplication.getCurrentHandler().post(new Runnable() {

							@Override
							public void run() {
								logger.d("do preload");
								listener.updatePhotoGroupList(folderDataList);
							}
						});
					}

					logger.d("preload: %sms", System.currentTimeMillis()
							- startTimeMs);
					preloaded = true;
				}

			}
		}

		// The progress indicator is requested only when nothing was preloaded; dismissProgress is
		// posted after the scan in both cases.
		if (!preloaded && listener != null) {
			Me2dayApplication.getCurrentHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.showProgress();
				}
			});
		}

		try {

			/**
			 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI에서 이미지를 검색해 옵니다.
			 */
			imageCursor = getQuery(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					projection, // Which columns to return
					null, // Return all rows
					null,
					MediaStore.Images.Media.DATE_ADDED + " desc ");

			if (imageCursor != null && imageCursor.getCount() > 0) {

				int imageIDCol = imageCursor
						.getColumnIndex(MediaStore.Images.Media._ID);
				int imageDataCol = imageCursor
						.getColumnIndex(MediaStore.Images.Media.DATA);

				while (imageCursor.moveToNext()) {
					ThumbImageInfo thumbImageInfo = new ThumbImageInfo();
					thumbImageInfo.setId(imageCursor.getLong(imageIDCol));
					thumbImageInfo.setData(imageCursor.getString(imageDataCol));
					thumbImageInfo.setCheckedState(false);
					thumbImageInfo.setMimeType(1);

					thumbImageInfoList.add(thumbImageInfo);

					// The first row is the newest, so it supplies the "ALL" thumbnail and the id
					// stored in the cache.
					if (thumbImage == null) {
						thumbImage = thumbImageInfo.getData();
						lastId = thumbImageInfo.getId();
					}

					File path = new File(thumbImageInfo.getData());

					// For example, "/sdcard/DCIM/Camera/a.jpg" groups under "/sdcard/DCIM/Camera"
					// and is later shown with the localized camera name.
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
			// A failure mid-scan keeps the rows already read; folder data and the cache are still
			// built from them.
			logger.e(e);
		} finally {
			if (imageCursor != null)
				imageCursor.close();
		}

		logger.d("loadall: %sms", System.currentTimeMillis() - startTimeMs);

		// When nothing was read, this holds only the "ALL" entry, with a null thumbnail and size
		// 0.
		List<FolderData> folderDataList = new ArrayList<FolderData>();

		generateFolderData(folderDataList, thumbImage, returnValue);

		logger.d("genfolder: %sms", System.currentTimeMillis() - startTimeMs);

		if (listener != null) {
			final List<FolderData> newFolderDataList = folderDataList;
			// Update, done and dismiss run in that order inside a single runnable.
			Me2dayApplication.getCurrentHandler().post(new Runnable() {

				@Override
				public void run() {
					listener.updatePhotoGroupList(newFolderDataList);

					listener.loadPhotoThumbListDone();
					listener.dismissProgress();
				}
			});
		}

		// Overwritten on every run, including preloaded ones, so the next run compares against
		// this scan.
		ThumbImageInfoCache infoCache = new ThumbImageInfoCache();
		infoCache.setCount(count);
		infoCache.setLastItemId(lastId);
		infoCache.setFolderData(folderDataList);

		FileCacheHelper.put(key, infoCache);

		return returnValue;
	}
}
