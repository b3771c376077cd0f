/*
 * Holds the list of NotiCenterMetoo events under a single key and passes it through a Parcel as
 * one list.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class NotiCenterMetoos extends BaseObj implements Parcelable {

    private static final long serialVersionUID = 1L;

    private static final String NOTICENTERMETOOS = "notiCenterMetoos";

    public List<NotiCenterMetoo> getNotiCenterMetoos() {
        return getList(NOTICENTERMETOOS, NotiCenterMetoo.class);
    }

    public void setNotiCenterMetoos(List<NotiCenterMetoo> notiCenterMetoos) {
        put(NOTICENTERMETOOS, notiCenterMetoos);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterMetoos> CREATOR = new Parcelable.Creator<NotiCenterMetoos>() {
        // Clears the key, then reads the elements written by writeList into a fresh ArrayList and
        // stores that list. NotiCenterMetoo's class loader is used so each element is rebuilt
        // through its own CREATOR.
        public NotiCenterMetoos createFromParcel(Parcel source) {
            NotiCenterMetoos obj = new NotiCenterMetoos();
            obj.setNotiCenterMetoos(null);
            ArrayList<NotiCenterMetoo> notiCenterMetooList = new ArrayList<NotiCenterMetoo>();
            source.readList(notiCenterMetooList, NotiCenterMetoo.class.getClassLoader());
            obj.setNotiCenterMetoos(notiCenterMetooList);
            return obj;
        }

        public NotiCenterMetoos[] newArray(int size) {
            return new NotiCenterMetoos[size];
        }
    };

    public static Parcelable.Creator<NotiCenterMetoos> getCreator() {
        return CREATOR;
    }

    /**
     * The whole list goes out in a single writeList call, which is what readList in CREATOR
     * expects to find.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getNotiCenterMetoos());
    }

}
