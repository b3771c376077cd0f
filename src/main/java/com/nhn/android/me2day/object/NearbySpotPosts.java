/*
 * Wraps a list of NearbySpotPost stored under the "data" key, with size and index access that
 * return 0 or null instead of throwing an exception.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class NearbySpotPosts extends BaseObj {

    private static final String DATA = "data";

    public List<NearbySpotPost> getNearbySpotPost() {
        return getList(DATA, NearbySpotPost.class);
    }

    public int size()
    {
        // Stays 0 if fetching the list or calling size throws, for example a NullPointerException
        // when data is null.
        int result = 0;
        try {
        final List<NearbySpotPost> data = getNearbySpotPost();
        result = data.size();
        } catch (Exception e ) {
        }
    
        return result;
    }
    
    public NearbySpotPost get(int index)
    {
        // Stays null on any exception: asking for index 5 of a three-item list throws
        // IndexOutOfBoundsException, which is caught, so the method returns null.
        NearbySpotPost result = null;
        
        try {
            final List<NearbySpotPost> data = getNearbySpotPost();
            result = data.get(index);
        } catch (Exception e ) {
        }
        
        return result;
        
    }
    
}
