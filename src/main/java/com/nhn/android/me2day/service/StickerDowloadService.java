/*
 * Downloads and unpacks the sticker sets, recording that they are done with an empty marker file
 * named sticker_cached in the external cache folder. startIfNeeded starts the service only when
 * the marker is missing, and shows a toast every 2 seconds until the marker appears or hideWaiting
 * is called. onStartCommand forces an update when the marker is missing, or follows the need_force
 * extra otherwise, then fetches the sticker groups, unpacks them through StickerHelper and creates
 * the marker once that succeeds.
 */
package com.nhn.android.me2day.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.StickerHelper;
import com.nhn.android.me2day.object.StickerGroups;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class StickerDowloadService extends Service {

    /**
     * Shared across calls; once set, it ends the repeating toast loop in showWaiting, and
     * startIfNeeded clears it again.
     */
    private static boolean forceHideWaiting = false;
    private Logger logger = Logger.getLogger(StickerDowloadService.class);
    /**
     * Set in onStartCommand and read later by the unpack callback.
     */
    private boolean isNeedToForceUpdate = false;

    // FOR Bind ===============
    @Override
    public IBinder onBind(Intent intent) {
        logger.d("StickerDowloadService onBind intent=%s", intent);
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        logger.d("StickerDowloadService onStart intent=%s", intent);
    }

    // =========================

    public static String stickerCachedFilePath() {
        String cacheFolder = Me2dayApplication.getCurrentApplication().getExternalCacheFolder().getAbsolutePath();
        String filePath = cacheFolder + "/sticker_cached";
        return filePath;
    }

    /**
     * The marker's presence is the only test of whether the stickers have been unpacked.
     */
    public static boolean isCacheExist() {
        String filePath = stickerCachedFilePath();
        File f = new File(filePath);
        return f.exists();
    }

    /**
     * Reschedules itself on the main looper every 2 seconds until the marker file exists or
     * forceHideWaiting is set.
     */
    private static void showWaiting(final Context context) {

        if (forceHideWaiting) {
            return;
        }

        if (isCacheExist()) {
            return;
        }

        Toast t = Toast.makeText(context, R.string.downloading_sticker, 1000);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();

        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWaiting(context);
            }
        }, 2000);

    }

    public static void hideWaiting() {
        forceHideWaiting = true;
    }

    /**
     * Returns true when the stickers are already cached; otherwise it starts the download, resets
     * the hide flag and begins the toast loop, then returns false.
     */
    public static boolean startIfNeeded(Context context) {

        boolean isAlreadyExist = isCacheExist();

        if (!isAlreadyExist) {
            Intent intent = new Intent(context, StickerDowloadService.class);
            context.startService(intent);
            forceHideWaiting = false;
            showWaiting(context);
        }

        return isAlreadyExist;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A missing marker always forces an update; otherwise the caller decides through
        // need_force, as FileCacheDeleteService does.
        if (!isCacheExist()) {
            isNeedToForceUpdate = true;
        } else {
            isNeedToForceUpdate = intent.getBooleanExtra("need_force", false);
        }

        logger.d("StickerDowloadService onStartCommand(%s, %s, %s, %s)", intent, flags, startId, isNeedToForceUpdate);

        updateStickerCache();

        // stopSelf is called right after the request is made, and START_NOT_STICKY keeps the
        // service from being restarted on its own.
        stopSelf();
        return START_NOT_STICKY;
    }

    private void updateStickerCache() {
        // A cached response passed to onPreload takes the same path as a fresh one through
        // onSuccess.
        StickerHelper.getStickerGroupsIfNoCache(new PreloadJsonListener() {

            @Override
            public void onSuccess(BaseObj responseObj) {
                StickerGroups stickerGroups = responseObj.as(StickerGroups.class);
                logger.d("UnpackStickerAsyncTask stickerGroups[%s]", stickerGroups);
                // The marker is created only in this inner success callback, so a failed unpack
                // leaves the toast loop running and the next start retries.
                StickerHelper.unpackSticker(stickerGroups, isNeedToForceUpdate, new JsonListener() {

                    @Override
                    public void onSuccess(BaseObj responseObj) {

                        // 스티커를 받은 뒤 sticker_cached 를 생성한다.
                        File f = new File(stickerCachedFilePath());
                        try {
                            // createNewFile leaves an existing marker alone; an IOException shows
                            // a toast on the current activity instead.
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Activity a = Me2dayApplication.getCurrentActivity();
                            Utility.showToast(a, a.getString(R.string.photo_save_fileNotFound));
                        }
                    }

                    @Override
                    public void onError(int statusCode, ApiResponse errorObj) {
                    }
                });

            }

            // TODO 예외 처리 어떻게 할지 결정한다.
            @Override
            public void onError(int statusCode, ApiResponse errorObj) {
                // A failed fetch stops the waiting toasts, but no marker is written.
                logger.d("StickerDowloadService getStickerGroups error statusCode=%s", statusCode);
                hideWaiting();
            }

            @Override
            public void onPreload(BaseObj responseObj, Date cachedDate) {

                if (responseObj != null) {
                    onSuccess(responseObj);
                }

            }
        });
    }

}
