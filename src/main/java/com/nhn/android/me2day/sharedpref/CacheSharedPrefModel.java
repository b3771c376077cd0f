/*
 * A narrow per-Context view of the "CACHE" preferences file exposing only the last cache-delete
 * date, which is the same key CachePreference uses.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

public class CacheSharedPrefModel extends BaseSharedPrefModel {

    private static final String PREF_KEY = "CACHE";

    private static final String KEY_LAST_DELETE_DATE = "last_delete_date";

   
    /**
     * Sets the Context through setContext instead of a base constructor argument.
     */
    public CacheSharedPrefModel(Context context) {
        setContext(context);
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
        // Uses the get overload without a default, unlike CachePreference.getLastDeleteDate.
        return get(KEY_LAST_DELETE_DATE);
    }

    public void setLastDeleteDate(String date) {
        put(KEY_LAST_DELETE_DATE, date);
    }

}
