/*
 * Keeps the app's on-disk caches in check in a background task, started from onStartCommand, that
 * deletes files by total size, by age and once for an old cache layout. DeleteFileTask.deleteFiles
 * uses two keys stored in CachePreference, one per hour and one per day, so that repeated starts
 * within the same hour or day skip the matching work. The size pass walks the external cache
 * folder, stopping as soon as the running total in cacheFolderSize passes the limit, and then
 * trims it. The age pass walks three folders. When any pass has run, StickerDowloadService is
 * started with need_force so the sticker files can be restored, and the service then stops itself.
 */
package com.nhn.android.me2day.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.sharedpref.CachePreference;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.Date;

/**
 * 일주일이 지난 파일을 삭제한다.
 */
public class FileCacheDeleteService extends Service {

    private static Logger logger = Logger.getLogger(FileCacheDeleteService.class);
    // 7일 지난 이미지 캐쉬 데이터를 지운다.
    private static final int DELETE_THRESHOLD = 7;
    private static final long MAX_DELETE_SIZE = 100;
    /**
     * 102,400,000 bytes, checked against the running sum of file lengths under the external cache
     * folder.
     */
    private static final long CACHE_MAX_SIZE = 102400000L; //로컬 캐시 허용 약 100MB
    /**
     * Running total of bytes written by isCacheMaxLimitOver across its recursive calls;
     * deleteFiles resets it to 0 before each check.
     */
    private long cacheFolderSize = 0;

    @Override
    public void onStart(Intent intent, int startId) {
        logger.d("onStart");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each start launches a fresh DeleteFileTask; the task calls stopSelf from onPostExecute once
     * its work is done.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.d("onStartCommand");
        DeleteFileTask deleteFileTask = new DeleteFileTask(getApplicationContext());
        // On ICS-compatible devices the task is put on the shared thread pool rather than the
        // default executor.
        if (AppInfoUtility.isICSCompatibility()) {
            deleteFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            deleteFileTask.execute();
        }
        // The intent is not read here, so a sticky restart with a null intent still runs the task.
        return START_STICKY;
    }

    private class DeleteFileTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        public DeleteFileTask(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Day key built from Date.getMonth (0-based) and the day of month; for example, 5 March
         * becomes "25".
         */
        private String getDate() {
            Date today = new Date();
            return String.format("%s%s", today.getMonth(), today.getDate());
        }

        /**
         * Hour key: month, day and hour joined; for example, 5 March at 14:00 becomes "2514".
         */
        private String getHour() {
            Date today = new Date();
            return String.format("%s%s%s", today.getMonth(), today.getDate(), today.getHours());
        }

        /**
         * Whole days since fileLastModified, truncated by the int cast; a file 8.9 days old gives
         * 8, and one 7.9 days old gives 7.
         */
        private int diffDate(long fileLastModified) {
            Date today = new Date();
            long diff = today.getTime() - fileLastModified;
            int diffDay = (int) ((diff / 1000) / 86400.0);
            return diffDay;
        }

        /**
         * Deletes depth-first so that a directory's children are removed before the directory
         * itself. Hidden children are kept, and File.delete fails on a directory that is not
         * empty, so a directory holding hidden files stays in place.
         */
        private void deleteFile(File file) {
            if (file.isDirectory()) {
                File[] deleteFileList = file.listFiles();
                if (deleteFileList != null) {
                    for (File deleteFile : deleteFileList) {

                        // 숨김 파일은 건너뛴다.
                        if (deleteFile.getName().startsWith(".")) {
                            continue;
                        }

                        deleteFile(deleteFile);
                    }
                }
            }

            file.delete();
        }

        /**
         * Adds file lengths into the cacheFolderSize field, recursing into subdirectories. It
         * returns true at the first file that pushes the total past CACHE_MAX_SIZE, so the total
         * is partial whenever the limit is hit.
         */
        private boolean isCacheMaxLimitOver(File Dir) {

            File[] childFileList = Dir.listFiles();

            logger.d("dir[%s]", Dir.getAbsolutePath());

            for (File childFile : childFileList) {
                if (childFile.isFile()) {
                    // 파일이면 cacheFolderSize 계산
                    cacheFolderSize += childFile.length();
                    if (cacheFolderSize > FileCacheDeleteService.CACHE_MAX_SIZE) {
                        logger.d("################Over Size cache cacheFolderSize[%s] ", cacheFolderSize);
                        return true;
                    }
                }
                else if (childFile.isDirectory()) {
                    // sub 디렉토리 처리
                    boolean res = isCacheMaxLimitOver(childFile);
                    if (res) {
                        return true;
                    }
                }
            }

            return false;


        }


        /**
         * Sums the lengths of the files directly in Dir plus the entries one level down in each
         * subdirectory; anything deeper is not counted.
         */
        private long getDirSize(File Dir) {
            long cacheFolderSize = 0;

            int count = 0;

            File[] childFileList = Dir.listFiles();

            logger.d("dir[%s]", Dir.getAbsolutePath());

            for (File childFile : childFileList) {
                if (childFile.isFile()) {
                    // 파일이면 cacheFolderSize 계산
                    cacheFolderSize += childFile.length();
                    count++;
                    logger.d("count[%s] file[%s]", count, childFile.getAbsolutePath());
                } else if (childFile.isDirectory()) {
                    // sub 디렉토리 처리
                    File[] subFileList = childFile.listFiles();
                    for (File subChildFile : subFileList) {
                        cacheFolderSize += subChildFile.length();
                        count++;
                        logger.d("count[%s] fileName[%s]", count, subChildFile.getAbsolutePath());
                    }
                }
            }

            return cacheFolderSize;

        }

        /**
         * Deletes files older than DELETE_THRESHOLD days, recursing into subdirectories. Entries
         * whose names begin with "." or "sticker" are skipped entirely, and that includes the
         * sticker folder and the sticker_cached marker.
         */
        private void deleteFilesExpireDate(File cacheDir) {

            if (cacheDir == null || !cacheDir.exists()) {
                return;
            }

            File[] files = cacheDir.listFiles();

            if (files == null) {
                logger.w("deleteFiles: files does not exist");
                return;
            }

            int deleteCount = 0;

            for (File file : files) {

                boolean delete = false;
                String fileName = file.getName();

                // 숨김 파일은 건너뛴다.
                if (fileName.startsWith(".")) {
                    continue;
                }

                //스터커는 삭제하지 않는다.
                if (fileName.startsWith("sticker")) {
                    logger.d("SKIP STICKER Folder");
                    continue;
                }


                // A subdirectory is walked with its own call and its own counter, and is never
                // deleted itself by this method.
                if (file.isDirectory()) {
                    //재귀적으로 삭제여부 판단.
                    deleteFilesExpireDate(file);
                    continue;
                }

                // 없으면 일주일 이전 데이터 지운다.
                if (!delete) {
                    // Strictly greater than 7 days, so a file must be at least 8 whole days old to
                    // be removed.
                    if (diffDate(file.lastModified()) > FileCacheDeleteService.DELETE_THRESHOLD) {
                        delete = true;
                    }
                }

                if (delete) {


                    // A failure while deleting one file is swallowed, so the loop goes on to the
                    // next entry.
                    try {
                        logger.d("del: %s | deleteCount : %s", file.getName(), deleteCount);
                        deleteFile(file);
                        deleteCount++;
                    } catch (Exception e) {
                        // Avoid crash
                    }

                }

                // Stops after 100 deletions in this directory; each recursive call counts
                // separately.
                if (deleteCount >= 100) {
                    return;
                }
            }

        }


        /**
         * The flag is saved before the folder is checked, so this cleanup is tried only once, even
         * if the folder is missing. Only the top-level files that are not hidden are removed,
         * together with the whole sticker folder, and this also deletes the sticker_cached marker
         * file.
         */
        private void deleteFilesOldVersionCache(File cacheDir, CachePreference model) {

            // 이전버전 캐쉬 삭제 후 boolean 값 설정.
            model.setOldVersionCacheDelete(true);

            if (cacheDir == null || !cacheDir.exists()) {
                return;
            }

            File[] files = cacheDir.listFiles();
            int deleteCount = 0;
            for (File file : files) {
                if (file.getName().startsWith(".")) {
                    continue;
                }

                if (file.isDirectory()) {
                    continue;
                }
                file.delete();
                deleteCount++;
            }

            logger.d("deleteFilesOldVersionCache deleteCount[%s]", deleteCount);

            //sticker 캐쉬 삭제
            File stickCacheFolder = new File(cacheDir.getAbsolutePath() + "/sticker");
            logger.d("Sticker Folder exist[%s] path[%s]", stickCacheFolder.exists(), stickCacheFolder.getAbsolutePath());
            // Removing the sticker folder leaves isCacheExist false, so the later sticker restore
            // re-downloads the stickers with a forced update.
            deleteDir(stickCacheFolder);

        }

        // sticker 디렉토리 삭제
        private void deleteDir(File targetFolder) {
            // Unlike deleteFile, this does not skip hidden entries, so the folder can be removed
            // completely; if the folder is absent, listFiles gives null and only the final delete
            // is attempted.
            File[] childFileList = targetFolder.listFiles();

            if (childFileList != null) {
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {

                        deleteDir(childFile);

                    } else {
                        logger.d("delete sticker file[%s]", childFile.getName());
                        childFile.delete();

                    }

                }
            }
            targetFolder.delete();
        }



        //데이터 크기 관련 체크 처리
        private void deleteFilesMaxSize(File cacheDir) {

            // Deletes files whatever their age, at most 100 per directory, leaving alone "sticker"
            // entries and files whose names begin with ".". The directory check comes before the
            // hidden-name check, so hidden subdirectories are still walked.
            if (cacheDir == null || !cacheDir.exists()) {
                return;
            }

            File[] files = cacheDir.listFiles();

            if (files == null) {
                logger.w("deleteFiles: files does not exist");
                return;
            }

            int deleteCount = 0;

            for (File file : files) {

                String fileName = file.getName();

                //스터커는 삭제하지 않는다.
                if (fileName.startsWith("sticker")) {
                    logger.d("SKIP STICKER Folder");
                    continue;
                }

                if (file.isDirectory()) {
                    //재귀적으로 삭제여부 판단.
                    deleteFilesMaxSize(file);
                    continue;
                }

                // 숨김 파일은 건너뛴다.
                if (fileName.startsWith(".")) {
                    continue;
                }


                if (logger.isDebugEnabled()) {
                    String fileDate = DateUtility.getDateSimple(file.lastModified());
                    logger.d("file.name(%s) lastModified(%s)", file.getAbsolutePath(), fileDate);
                }

                // The files go in the order listFiles returns them; their age and size play no
                // part in which ones are removed.
                file.delete();
                deleteCount++;

                if (deleteCount >= 100) {
                    return;
                }
            }

        }

        /**
         * The hourly block handles the one-time old-version cleanup and the size check, and the
         * daily block handles the age-based cleanup. Each block saves its new key before deleting
         * anything, so a crash part-way through does not repeat the work within the same period.
         */
        private void deleteFiles() {
            boolean isCacheDelete = false;
            String nowDate = getDate();
            String nowHour = getHour();
            CachePreference model = new CachePreference(FileCacheDeleteService.this);
            String lastDate = model.getLastDeleteDate();
            String lastHour = model.getLastDeleteHour();
            boolean isOldversionCacheDelete = model.getOldVersionCacheDelete();



            File me2cacheDir = Me2dayApplication.getCurrentApplication().getExternalCacheFolder();
            // Must be reset here because isCacheMaxLimitOver only ever adds to this field.
            cacheFolderSize = 0;
            logger.d("lastHour[%s] nowHour[%s]", lastHour, nowHour);

            //TEST =======
            if(AppBuildCheckFlag.DEBUG_MODE){
                // In debug builds the hour key is fixed at "-1", so the hourly block runs whenever
                // the stored key differs from "-1".
                nowHour = "-1";
            }
            //TEST=======


            // (S) 최대 크기 및 이전 버전 데이터 1회 체크
            if (Utility.isNotNullOrEmpty(lastHour) && lastHour.equals(nowHour)) {
                // A missing or empty stored key always counts as a new hour.
                logger.d("skip deleteFilesMaxSize");
            } else {
                if (!isOldversionCacheDelete) {
                    deleteFilesOldVersionCache(me2cacheDir, model);
                    isCacheDelete = true;
                }

                model.setLastDeleteHour(nowHour);

                logger.d("start deleteFiles:");

                // The size is checked after the old-version cleanup, so any files that cleanup
                // removed are no longer counted.
                boolean isOver = isCacheMaxLimitOver(me2cacheDir);
                if (isOver) {
                    logger.d("dirSize overlimit~~~");
                    deleteFilesMaxSize(me2cacheDir);
                    isCacheDelete = true;
                }

            }


            // (E) 최대 크기 및 이전 버전 데이터 1회 체크
            if (Utility.isNotNullOrEmpty(lastDate) && lastDate.equals(nowDate)) {
                logger.d("skip deleteFilesExpireDate");
            } else {
                // The new day key is saved before any files are deleted.
                model.setLastDeleteDate(nowDate);

                // The age pass covers three roots in turn: the app's internal files directory, the
                // external cache folder and the "cache" subfolder of the external folder.
                File cacheDir = context.getFilesDir();

                logger.d("deleteCacheFiles1 cacheDir:%s", cacheDir.getAbsolutePath());
                deleteFilesExpireDate(cacheDir);
                Me2dayApplication.setCurrentApplication(context);
                logger.d("deleteCacheFiles2 cacheDir:%s", me2cacheDir.getAbsolutePath());
                deleteFilesExpireDate(me2cacheDir);
                File me2extDir = new File(Me2dayApplication.getCurrentApplication().getExternalFolder(), "/cache");
                logger.d("deleteCacheFiles3 cacheDir:%s", me2extDir.getAbsolutePath());
                deleteFilesExpireDate(me2extDir);

                isCacheDelete = true;
            }

            // The age pass always sets this flag, so the stickers are restored at least once on
            // each new day.
            if (isCacheDelete) {
                stickerCacheRestore();
            }

            logger.d("done");
        }


        private void stickerCacheRestore() {

            // Passes need_force so that StickerDowloadService asks for a forced unpack even while
            // its marker file exists.
            Intent intent = new Intent(FileCacheDeleteService.this.getApplicationContext(), StickerDowloadService.class);
            intent.putExtra("need_force", true);
            FileCacheDeleteService.this.startService(intent);



        }


        @Override
        protected Void doInBackground(Void... params) {
            // Any exception is only logged, so onPostExecute still runs and the service stops.
            try {
                deleteFiles();
            } catch (Exception e) {
                logger.e(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            FileCacheDeleteService.this.stopSelf();
        }

    }

}
