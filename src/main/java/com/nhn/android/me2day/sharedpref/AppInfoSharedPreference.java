/*
 * A process-wide singleton over the "STAT_PREFS" file holding one-time flags. Five flags record
 * whether a screen is being opened for the first time: stream, Me, album, friend story and
 * notification center. A sixth records whether the sticker download finished. Each getter reads a
 * boolean through BaseSharedPrefModel with a default, and each setter writes back under the same
 * key. First-run flags default to true, so a fresh install reports every screen as new until its
 * setter stores false.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

/**
 * App 정보 관리
 */
public class AppInfoSharedPreference extends BaseSharedPrefModel {


    /**
     * Holds the file name returned by getPrefName.
     */
    private static final String PREF_KEY_LOGIN = "STAT_PREFS";

    /**
     * Created eagerly when the class loads; the private constructor prevents other instances.
     */
    private static AppInfoSharedPreference instance = new AppInfoSharedPreference();

    public static AppInfoSharedPreference get() {
        return instance;
    }

    /**
     * 스트림 첫 실행 체크
     */
    private static final String KEY_IS_FIRST_RUN_STREAM = "isFirstRunStream";

    /**
     * Me 첫 실행 체크
     */
    private static final String KEY_IS_FIRST_RUN_ME = "isFirstRunMe";

    /**
     * 앨범 첫 실행 체크
     */
    private static final String KEY_IS_FIRST_RUN_ALBUM = "isFirstRunAlbum";

    /**
     * 친구소식 첫 실행
     */
    private static final String KEY_IS_FIRST_RUN_FRIEND_STORY = "isFirstFriendStory";

    /**
     * 알림센터 첫 실행
     */
    private static final String KEY_IS_FIRST_RUN_NOTI_CENTER = "isFirstNotiCenter";

    /**
     * 스티커 다운로드 체크
     */
    private static final String KEY_IS_STICKER_DOWN_LOAD = "isStickerDownload";

    /**
     * Uses the base constructor that takes no Context.
     */
    private AppInfoSharedPreference() {
        super();
    }

    @Override
    public String getPrefName() {
        return PREF_KEY_LOGIN;
    }

    public int getPrefMode() {
        // MODE_PRIVATE limits the file to this app.
        return Context.MODE_PRIVATE;
    }

    /**
     * 스트림 첫 실행 체크
     */
    public boolean isFirstRunStream() {
        // Stays true until setFirstRunStream(false) is stored.
        return get(KEY_IS_FIRST_RUN_STREAM, true);
    }

    public void setFirstRunStream(boolean isFirstRun) {
        put(KEY_IS_FIRST_RUN_STREAM, isFirstRun);
    }

    /**
     * Me 첫 실행 체크
     */
    public boolean isFirstRunMe() {
        return get(KEY_IS_FIRST_RUN_ME, true);
    }

    public void setFirstRunMe(boolean isFirstRun) {
        put(KEY_IS_FIRST_RUN_ME, isFirstRun);
    }

    /**
     * 친구 소식 첫 실행 체크
     */
    public boolean isFirstRunFriendStory() {
        return get(KEY_IS_FIRST_RUN_FRIEND_STORY, true);
    }

    public void setFirstRunFriendStory(boolean isFirstRun) {
        put(KEY_IS_FIRST_RUN_FRIEND_STORY, isFirstRun);
    }

    /**
     * 알림센터 첫 실행 체크
     */
    public boolean isFirstRunNoticenter() {
        return get(KEY_IS_FIRST_RUN_NOTI_CENTER, true);
    }

    public void setFirstRunNoticenter(boolean isFirstRun) {
        put(KEY_IS_FIRST_RUN_NOTI_CENTER, isFirstRun);
    }

    /**
     * 스티커 다운로드 체크
     */
    public boolean isStickerDownloadComplete() {
        // Defaults to false, so the download counts as incomplete until it is set to true.
        return get(KEY_IS_STICKER_DOWN_LOAD, false);
    }

    public void setStickerDownloadComplete(boolean isDownloadComplete) {
        put(KEY_IS_STICKER_DOWN_LOAD, isDownloadComplete);
    }

    /**
     * 앨범 첫 실행 체크
     */
    public boolean isFirstRunAlbum() {
        return get(KEY_IS_FIRST_RUN_ALBUM, true);
    }

    public void setFirstRunAlbum(boolean isFirstRun) {
        put(KEY_IS_FIRST_RUN_ALBUM, isFirstRun);
    }

}
