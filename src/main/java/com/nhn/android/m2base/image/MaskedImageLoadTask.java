/*
 * Background task that produces a bitmap for a URL with a mask drawable applied, cached under a
 * key built from the URL and the mask key. doInBackground checks the memory cache and then the
 * file cache. On a miss it runs a plain ImageLoadTask synchronously, masks the result and stores
 * it in both caches. onPostExecute runs on the UI thread, as AsyncTask guarantees. It may put the
 * result into the memory cache, removes the task from ImageLoadManager, then reports success or a
 * fixed error response to every listener in the task data.
 */
package com.nhn.android.m2base.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.worker.listener.ApiRequestListener;

import java.util.List;

public class MaskedImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private static M2baseLogger logger = M2baseLogger.getLogger(MaskedImageLoadTask.class);

    private ImageTaskData taskData;
    /**
     * Copied from taskData at construction; the key feeds every cache key this task computes.
     */
    private Object maskImageKey;
    private Drawable maskDrawable;

    /**
     * The constructor dereferences taskData, so it must be non-null here.
     */
    public MaskedImageLoadTask(ImageTaskData taskData) {
        this.taskData = taskData;

        this.maskImageKey = taskData.getMaskImageKey();
        this.maskDrawable = taskData.getMaskDrawable();
    }

    /**
     * Used for the lookup in getCachedBitmap and for the stores in doInBackground and
     * onPostExecute, so all three use the same key.
     */
    private String getCacheKey() {
        return ImageHelper.getCacheKey(taskData.getUrl(), maskImageKey);
    }

    /**
     * Returns a memory-cache hit if there is one, else the file-cache bitmap read with the task's
     * sample width, else null.
     */
    private Bitmap getCachedBitmap() {
        final String cacheKey = getCacheKey();

        // 메모리 캐시에서 가져옴
        Bitmap bm = ImageCacheManager.getFromCache(cacheKey);
        if (bm == null) {
            // 파일 캐시에서 가져옴
            bm = ImageCacheManager.getFromFile(cacheKey, taskData.getSampleWidth());
            if (bm == null) {
                // 없으면 null 반환
                bm = null;
            }
        }

        return bm;
    }

    /**
     * Builds new task data that keeps only the URL and sample width, then calls
     * ImageLoadTask.doInBackground directly on this worker thread instead of executing that task.
     */
    private Bitmap loadImage() {
        final ImageTaskData newTaskData = new ImageTaskData(taskData.getUrl(), taskData.getSampleWidth(), null, null, false);
        final ImageLoadTask task = new ImageLoadTask(newTaskData);
        return task.doInBackground();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // With null taskData the result is null, and onPostExecute then returns early as well.
        if (taskData == null) {
            return null;
        }

        logger.d("doInBackground: %s %s", taskData.getUrl(), taskData.getMaskImageKey());
        // 캐시된 이미지 가져옴
        Bitmap bm = getCachedBitmap();
        if (bm == null) {
            // 없을경우 이미지를 서버로부터 가져옴 (필요하면 리사이징)
            bm = loadImage();
            if (bm == null) {
                return null;
            } else {
                // 리사이징된 이미지를 이용하여 마스킹
                final Bitmap maskImage = ImageHelper.convertDrawable(maskDrawable, bm.getWidth(), bm.getHeight());
                final Bitmap maskedBitmap = ImageHelper.maskBitmap(bm, maskImage);
                // If masking returns null, nothing is cached and the unmasked bitmap falls through
                // to the final return.
                if (maskedBitmap != null) {
                    // 캐시에 저장 (파일+메모리 캐시)
                    final String cacheKey = getCacheKey();
                    ImageCacheManager.putIntoFileCache(cacheKey, maskedBitmap);
                    ImageHelper.putIntoCache(cacheKey, maskedBitmap);
                    return maskedBitmap;
                }
            }
        }

        // Reached with a cache hit, or with the unmasked bitmap when masking failed.
        return bm;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (taskData == null) {
            return;
        }

        // The bitmap, which may be null here, goes to the memory cache only when the task data's
        // file-cache flag is set.
        if (taskData.getUseFileCache()) {
            // 캐시에 저장
            final String cacheKey = getCacheKey();
            ImageHelper.putIntoCache(cacheKey, result);
        }

        // 완료된 task 제거
        ImageLoadManager.clearTask(taskData.getUrl(), taskData.getMaskImageKey());

        // 리스너로 알림
        final List<ApiRequestListener<Bitmap, ApiResponse>> listenerList = taskData.getListener();
        // A null listener list skips notification entirely.
        if (listenerList != null) {
            // One error response with a fixed code and message is built once and handed to every
            // listener when result is null.
            final ApiResponse response = new ApiResponse();
            response.setCode("999");
            response.setMessage("Unexpected error");

            // 뒤에서부터 알려줌
            for (int i = listenerList.size() - 1; i >= 0; i--) {
                // Iterating from the end lets remove(i) shrink the list without shifting the
                // indices still to be visited; each listener is removed before it is called.
                try {
                    final ApiRequestListener<Bitmap, ApiResponse> listener = listenerList.get(i);
                    listenerList.remove(i);
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onError(response);
                    }
                } catch (Exception e) {
                    // A listener that throws is logged, and the loop continues with the rest.
                    logger.e(e);
                }
            }
            // Empties the list afterwards, including any entries added while listeners ran.
            taskData.getListener().clear();
        }
        super.onPostExecute(result);
    }
}
