/*
 * A singleton over "LOCATION_PREFS" remembering the user's last latitude, longitude and address.
 * Coordinates are kept as text rather than numbers. They are read back with an explicit null
 * default, so callers get null until a location has been saved.
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

public class LocationSharedPrefModel extends BaseSharedPrefModel {


    private static final String PREF_KEY_LOCATION = "LOCATION_PREFS";

    private static LocationSharedPrefModel instance = new LocationSharedPrefModel();

    /**
     * Private so that only the eagerly created instance exists.
     */
    private LocationSharedPrefModel() {
    }

    public static LocationSharedPrefModel get() {
        return instance;
    }

    private static final String KEY_USER_LAST_LATITUDE = "lastLatitude";
    private static final String KEY_USER_LAST_LONGITUDE = "lastLongitude";
    private static final String KEY_USER_LAST_ADDRESS = "lastAddress";

    @Override
    public String getPrefName() {
        return PREF_KEY_LOCATION;
    }

    @Override
    public int getPrefMode() {
        return Context.MODE_PRIVATE;
    }

    /**
     * Latitude and longitude are saved by separate calls, so callers set both to keep them paired.
     */
    public void setLastLatitude(String latitude){
        put(KEY_USER_LAST_LATITUDE, latitude);
    }

    public void setLastLongitude(String longitude){
        put(KEY_USER_LAST_LONGITUDE, longitude);
    }

    public String getLastLatitude(){
        // Returns null rather than a number when no latitude has been stored.
        return get(KEY_USER_LAST_LATITUDE, null);
    }

    public String getLastLongitude(){
        return get(KEY_USER_LAST_LONGITUDE, null);
    }

    public void setLastAddress(String address) {
        put(KEY_USER_LAST_ADDRESS, address);
    }

    public String getLastAddress() {
        // Uses the get overload without a default, unlike the coordinate getters.
        return get(KEY_USER_LAST_ADDRESS);
    }
}
