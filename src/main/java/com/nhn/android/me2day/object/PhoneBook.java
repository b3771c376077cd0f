/*
 * Wraps a list of Invitee entries kept under the "invitees" key, with a setter plus size and
 * indexed access that return 0 or null instead of throwing.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class PhoneBook extends BaseObj {

    private final static String MEMBERS = "invitees";

    public void setMembers(List<Invitee> members) {
        put(MEMBERS, members);
    }

    public List<Invitee> getMembers() {
        return getList(MEMBERS, Invitee.class);
    }

    public int size() {
        int size = 0;

        try {
            size = getMembers().size();
        } catch (Exception e) {
        }
        return size;
    }

    public Invitee get(int i) {
        Invitee member = null;

        // Any exception, such as an index out of range, is swallowed, and member stays null.
        try {
            member = getMembers().get(i);
        } catch (Exception e) {
        }

        return member;
    }
}
