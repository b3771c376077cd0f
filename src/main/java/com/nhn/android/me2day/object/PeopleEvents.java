/*
 * Wraps a PeopleEvent list stored under the key "data" and gives list-style access that falls back
 * instead of throwing.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class PeopleEvents extends BaseObj {
    private static final String EVENT = "data";            //List<PeopleEvent>
    
    public List<PeopleEvent> getEvents() {
        return getList(EVENT, PeopleEvent.class);
    }
    
    public int size() {
        // Any exception from fetching or sizing the list yields 0. get likewise returns null, for
        // example for index 5 in a 3-item list.
        try {
            return getEvents().size();
        } catch (Exception e) {
        }
        return 0;
    }
    
    public PeopleEvent get(int postion) {
        try {
            return getEvents().get(postion);
        } catch (Exception e) {
        }
        
        return null;
    }
}
