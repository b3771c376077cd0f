/*
 * Wraps the list of PeopleToday items kept under the "data" key, with size and indexed access that
 * return 0 or null instead of throwing an exception.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

/**
 * 사람들 > 오늘의 사람들
 * 
 */
public class PeopleTodays extends BaseObj {
    private static final String TODAY = "data";

    public List<PeopleToday> getTodays() {
        return getList(TODAY, PeopleToday.class);
    }

    public int size() {
        int size = 0;
        try {
            size = getTodays().size();
        } catch (Exception e) {
        }
        return size;
    }

    public PeopleToday get(int i) {
        PeopleToday person = null;
        try {
            // An index outside the list, or any other exception, leaves person as null.
            person = getTodays().get(i);
        } catch (Exception e) {
        }
        return person;
    }
}
