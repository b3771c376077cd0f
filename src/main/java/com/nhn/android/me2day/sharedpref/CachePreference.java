/*
 * Per-Context preferences in the "CACHE" file recording when the cache was last cleared, as
 * separate date and hour strings, plus a flag for whether cache from an earlier app version was
 * deleted. Unlike the singleton models, callers build an instance with a Context. The flag reads
 * false until it is set.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

public class CachePreference extends BaseSharedPrefModel {

    /**
     * CacheSharedPrefModel uses the same file name and the same "last_delete_date" key, so both
     * classes read and write one stored value.
     */
    private static final String PREF_KEY = "CACHE";

    private static final String KEY_LAST_DELETE_DATE = "last_delete_date";

    private static final String KEY_LAST_DELETE_HOUR = "last_delete_hour";

    // Me2Day 구버전 캐쉬 삭제 여부 확인
    private static final String KEY_OLD_VERSION_CACHE_DELETE = "oldVersionCache";

    /**
     * Passes the Context to the base constructor.
     */
    public CachePreference(Context context) {
        super(context);
    }

    @Override
    public String getPrefName() {
        return PREF_KEY;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    public String getLastDeleteDate() {
        // The date string is stored and returned as given, with no parsing.
        return get(KEY_LAST_DELETE_DATE, "");
    }

    public void setLastDeleteDate(String date) {
        put(KEY_LAST_DELETE_DATE, date);
    }

    /**
     * KEY_LAST_DELETE_HOUR - 마지막으로 캐시를 지운 hour
     */
    public String getLastDeleteHour() {
        return get(KEY_LAST_DELETE_HOUR, "");
    }

    public void setLastDeleteHour(String dateHour) {
        put(KEY_LAST_DELETE_HOUR, dateHour);
    }

    /**
     * Reads false until setOldVersionCacheDelete(true) records the deletion.
     */
    public boolean getOldVersionCacheDelete() {
        return get(KEY_OLD_VERSION_CACHE_DELETE, false);
    }

    public void setOldVersionCacheDelete(boolean isDelete) {
        put(KEY_OLD_VERSION_CACHE_DELETE, isDelete);
    }

}
