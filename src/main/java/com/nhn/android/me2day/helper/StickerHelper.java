/*
 * Fetches the sticker group list and unpacks each group's zip of sticker images into local caches.
 * getStickerGroupsIfNoCache answers from the per-user file cache when it can and falls back to the
 * server request in getStickerGroups only when the cache lookup fails. unpackSticker hands a
 * StickerGroups to an AsyncTask that, group by group, downloads the zip, extracts it, reads its
 * info.txt and stores each sticker bitmap under the key built by getStickerImageUrl. The key from
 * getStickerFileCacheUrl ties the steps together: a group counts as done once its info text is
 * stored under that key.
 */
package com.nhn.android.me2day.helper;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.cache.listener.FileCacheListener;
import com.nhn.android.m2base.image.ImageCacheManager;
import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.FileDownloader;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.object.Sticker;
import com.nhn.android.me2day.object.StickerGroup;
import com.nhn.android.me2day.object.StickerGroups;
import com.nhn.android.me2day.object.Stickers;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerHelper {

    private static Logger logger = Logger.getLogger(StickerHelper.class);

    /**
     * 스티커의 디스플레이 타입을 얻어오는 메소드 (2: HDPI 초과 디바이스, 1: 그 외 디바이스 )
     */
    public static int getResolutionType() {
        // Maps screen density to the server's image set. For example, densityDpi 320 is above
        // DENSITY_HIGH (240) and gives 2, while 240 or 160 gives 1.
        int density = Me2dayApplication.getCurrentApplication().getResources().getDisplayMetrics().densityDpi;
        return (density > DisplayMetrics.DENSITY_HIGH) ? 2 : 1;
    }

    /**
     * 스티커 그룹 리스트를 요청하는 메소드
     */
    public static void getStickerGroups(JsonListener listener) {
        // 1. URL 가져오기
        int resolutionType = getResolutionType();
        // The resolution type is part of the request, so devices of different density get
        // different group lists and different cache keys.
        String url = BaseProtocol.getStickerGroups(resolutionType);

        // 2. 스티커 리스트 가져오기
        JsonWorker worker = new JsonWorker(url, listener);
        worker.post();
    }

    /**
     * A cache hit calls only onPreload and sends no server request, so the list stays as cached
     * until getStickerGroups is called directly.
     */
    public static void getStickerGroupsIfNoCache(final PreloadJsonListener listener) {

        // The cache lookup is started on the background handler; FileCacheHelper answers on the
        // main looper.
        Me2dayApplication.getCurrentBackgroundHandler().post(new Runnable() {

            @Override
            public void run() {
                // 1. URL 가져오기
                int resolutionType = getResolutionType();
                // The same URL is the cache key and the server request, so a miss and the fallback
                // below ask for the same data.
                final String url = BaseProtocol.getStickerGroups(resolutionType);

                // 2. 캐시 에서 정보 가져오기
                FileCacheHelper.getAsync(Me2dayApplication.getCurrentApplication().getMe2dayUserId(), url, new FileCacheListener() {

                    @Override
                    public void onSuccess(FileCache fileCache) {
                        if (listener != null) {
                            // Gives the listener the cached model with its save date, which it can
                            // use to judge how old the data is.
                            listener.onPreload(fileCache.getModel(), fileCache.getCachedDate());
                        }
                    }

                    @Override
                    public void onError() {
                        // 3. 서버에서 가져오기
                        getStickerGroups(listener);
                    }
                });
            }
        });
    }

    /**
     * Puts the version into the cache key, for example ("base", 3) gives "base:3". A new version
     * yields a key with no cache entry, so that group is unpacked again.
     */
    public static String getStickerFileCacheUrl(String fileUrl, int version) {
        return String.format("%s:%s", fileUrl, version);
    }

    /**
     * Builds the image cache key for one sticker, for example ("base", 3, "a.png") gives
     * "base/3/a.png". Readers must build the same string to find the bitmap stored in
     * doInBackground.
     */
    public static String getStickerImageUrl(String fileUrl, int version, String fileName) {
        return String.format("%s/%s/%s", fileUrl, version, fileName);
    }

    public static void unpackSticker(final StickerGroups stickerGroups, final boolean forceUpdate, final JsonListener listener) {
        Me2dayApplication.getCurrentBackgroundHandler().post(new Runnable() {

            @Override
            public void run() {
                UnpackStickerAsyncTask task = new UnpackStickerAsyncTask(stickerGroups, forceUpdate, listener);

                // executeOnExecutor exists only from API 11. The thread pool lets unpacking run
                // beside other AsyncTasks instead of waiting on the default serial queue.
                if (AppInfoUtility.isICSCompatibility()) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    task.execute();
                }
            }
        });
    }

    /**
     * Does all its work in doInBackground and reports through onPostExecute on the main thread.
     */
    private static class UnpackStickerAsyncTask extends AsyncTask<Void, Void, Void> {

        private StickerGroups stickerGroups;
        private JsonListener listener;
        /**
         * The constructor always overwrites this default.
         */
        private boolean forceUpdate = true;

        public UnpackStickerAsyncTask(StickerGroups stickerGroups, boolean forceUpdate, JsonListener listener) {
            this.stickerGroups = stickerGroups;
            this.listener = listener;
            this.forceUpdate = forceUpdate;
        }

        /**
         * Extracts every usable entry of zipFile under targetDirectory. It returns true only after
         * the entry loop ends without an escaping exception. A failure to open or read the
         * archive, or to create a directory, gives false.
         */
        private boolean unzip(File zipFile, File targetDirectory) {
            if (targetDirectory.exists() == false) {
                if (!targetDirectory.mkdirs()) {
                    return false;
                }
            }

            ZipInputStream in = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(zipFile);
                in = new ZipInputStream(fis);
                ZipEntry ze = null;
                String root = targetDirectory.getAbsolutePath();
                while ((ze = in.getNextEntry()) != null) {
                    logger.d("name: %s", ze.getName());

                    // Skips hidden entries and metadata entries whose name starts with "__" or
                    // ".". The check on path.getName() below also catches such names when they are
                    // only the last path component.
                    if (ze.getName().startsWith("__") || ze.getName().startsWith(".")) {
                        logger.d("skipped");
                        continue;
                    }

                    File path = new File(root + File.separator + ze.getName());
                    if (path.getName().startsWith("__") || path.getName().startsWith(".")) {
                        logger.d("skipped");
                        continue;
                    }

                    // 대상 폴더 밖으로 나가는 항목은 건너뛴다
                    if (!path.getCanonicalPath().startsWith(new File(root).getCanonicalPath() + File.separator)) {
                        logger.d("skipped");
                        continue;
                    }

                    File parent = path.getParentFile();
                    if (!parent.exists() && !parent.mkdirs()) {
                        logger.d("can not create file directory: %s", parent);
                        return false;
                    }

                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(path);

                        byte[] buf = new byte[2048];
                        int len = 0;
                        // in.read returns data only for the current entry and returns -1 at its
                        // end, so the loop copies one entry per outer pass.
                        while ((len = in.read(buf)) > 0) {
                            out.write(buf, 0, len);
                        }
                    } catch (Exception e) {
                        // A write error is only logged, and extraction goes on with the next
                        // entry, so one bad file does not make unzip return false.
                        logger.e(e);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                return true;
            } catch (Exception e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }

                if (in != null) {
                    try {
                        in.closeEntry();
                    } catch (Exception e) {
                    }

                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }

            return false;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Each group is handled on its own: any failure skips just that group, and the loop
            // goes on.
            List<StickerGroup> groupList = stickerGroups.getStickerGroup();
            logger.d("groupList[%s]", groupList);
            for (StickerGroup group : groupList) {
                logger.d("unpack: %s", group);

                String url = group.getFileUrl();
                String fileCacheUrl = getStickerFileCacheUrl(url, group.getVersion());

                FileCache cache = FileCacheHelper.get(fileCacheUrl);
                logger.d("unpack: fileCacheUrl(%s) cache(%s)", group, fileCacheUrl, cache);
                // Without forceUpdate, a group whose versioned key already has cached info text is
                // treated as unpacked.
                if ((forceUpdate == false) && (cache != null)) {
                    logger.d("cache exists: %s", fileCacheUrl);
                    continue;
                }

                try {
                    String root = Me2dayApplication.getCurrentApplication().getExternalCacheFolder().getAbsolutePath();

                    // The zip name joins the version and the URL hash, for example version 3 with
                    // hash 12345 gives "dn312345.zip". An existing file with that name is reused
                    // and not downloaded again.
                    String savePath = String.format("%s/sticker/dn%s%s.zip", root, group.getVersion(), url.hashCode());

                    File file = new File(savePath);

                    logger.d("savePath: %s  %s", file.getAbsolutePath(), file.exists());

                    if (file.exists() == false) {
                        logger.d("download file");
                        FileDownloader downloader = new FileDownloader(url, savePath, null);
                        // postSync blocks this background thread until the download ends. A null
                        // result is handled just below.
                        file = downloader.postSync();
                    } else {
                        logger.d("skip download");
                    }

                    if ((file == null) || file.exists() == false) {
                        continue;
                    }

                    logger.d("%s", file.getAbsolutePath());

                    // The directory name joins the group id with the hash of savePath, so each
                    // version of a group unpacks into its own folder.
                    File targetDirectory = new File(String.format("%s/sticker/%s_%s/", root, group.getId(), savePath.hashCode()));

                    if (targetDirectory.exists() == false) {
                        targetDirectory.mkdirs();
                    }

                    boolean ret = unzip(file, targetDirectory);
                    logger.d("unzip: %s", ret);
                    if (ret == false) {
                        // The zip is deleted so the next run downloads it again instead of reusing
                        // a file that could not be extracted.
                        file.delete();
                        continue;
                    }

                    File infoFile = new File(targetDirectory, "info.txt");
                    FileInputStream fis = null;
                    Stickers stickers = null;
                    String infoText = null;
                    try {
                        fis = new FileInputStream(infoFile);
                        // Reads info.txt in one call, sized by available(). The bytes are decoded
                        // as UTF-8 and parsed into Stickers. A missing or unparseable file leaves
                        // stickers null.
                        byte[] data = new byte[fis.available()];
                        fis.read(data);
                        infoText = new String(data, "UTF-8");

                        stickers = BaseObj.parse(infoText, Stickers.class);
                    } catch (Exception e) {
                        logger.e(e);
                    } finally {
                        if (fis != null) {
                            // An IOException from close here is caught by the outer catch, which
                            // skips the rest of this group.
                            fis.close();
                        }
                    }

                    if (stickers != null) {
                        List<Sticker> stickerList = stickers.getData();
                        if (stickerList != null) {
                            for (Sticker sticker : stickerList) {
                                // Entries without a file name have no image to load and are
                                // skipped.
                                if (StringUtility.isNotNullOrEmpty(sticker.getFileName()) == false) {
                                    continue;
                                }
                                File imageFile = new File(targetDirectory, sticker.getFileName());
                                Bitmap image = ImageHelper.decodeFile(imageFile.getAbsolutePath(), null);
                                // Decodes the extracted image and stores it under the key that
                                // getStickerImageUrl builds from the group URL, version and file
                                // name.
                                ImageCacheManager.putIntoFileCache(getStickerImageUrl(url, group.getVersion(), sticker.getFileName()), image);
                            }

                            // The info text is stored last, only after the images are in the
                            // cache. A group that fails before this point has no cache entry and
                            // is unpacked again on the next non-forced run.
                            FileCacheHelper.put(fileCacheUrl, infoText);
                        }
                    }
                } catch (Exception e) {
                    logger.e(e);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                // Runs on the main thread with null and is called whether or not every group was
                // unpacked, so it signals that the pass is over, not that it succeeded.
                listener.onSuccess(null);
            }
        }
    }
}
