/*
 * Combines the upper and lower notification-center lists, each stored under its own key, into one
 * Parcelable object. writeToParcel writes the upper list and then the lower list. createFromParcel
 * reads them back in that same order into fresh ArrayLists, each read with the class loader of its
 * element type.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class NotiCenterNew extends BaseObj implements Parcelable {

    private static final long serialVersionUID = 1L;

    private static final String NOTICENTERUPPERDATALIST = "notiCenterUpperDataList";
    private static final String NOTICENTERLOWERDATALIST = "notiCenterLowerDataList";

    public List<NotiCenterUpperDataList> getNotiCenterUpperDataList() {
        return getList(NOTICENTERUPPERDATALIST, NotiCenterUpperDataList.class);
    }

    public void setNotiCenterUpperDataList(List<NotiCenterUpperDataList> notiCenterUpperDataList) {
        put(NOTICENTERUPPERDATALIST, notiCenterUpperDataList);
    }

    public List<NotiCenterLowerDataList> getNotiCenterLowerDataList() {
        return getList(NOTICENTERLOWERDATALIST, NotiCenterLowerDataList.class);
    }

    public void setNotiCenterLowerDataList(List<NotiCenterLowerDataList> notiCenterLowerDataList) {
        put(NOTICENTERLOWERDATALIST, notiCenterLowerDataList);
    }
    
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterNew> CREATOR = new Parcelable.Creator<NotiCenterNew>() {
        // The upper list must be read first because it was written first; swapping the two reads
        // would try to parse lower-section data as upper rows.
        public NotiCenterNew createFromParcel(Parcel source) {
            NotiCenterNew obj = new NotiCenterNew();
            obj.setNotiCenterUpperDataList(null);
            ArrayList<NotiCenterUpperDataList> notiCenterUpperDataListList = new ArrayList<NotiCenterUpperDataList>();
            source.readList(notiCenterUpperDataListList, NotiCenterUpperDataList.class.getClassLoader());
            obj.setNotiCenterUpperDataList(notiCenterUpperDataListList);
            obj.setNotiCenterLowerDataList(null);
            // The lower list gets its own ArrayList and class loader, because
            // NotiCenterLowerDataList elements have a different parcel layout from the upper ones.
            ArrayList<NotiCenterLowerDataList> notiCenterLowerDataListList = new ArrayList<NotiCenterLowerDataList>();
            source.readList(notiCenterLowerDataListList, NotiCenterLowerDataList.class.getClassLoader());
            obj.setNotiCenterLowerDataList(notiCenterLowerDataListList);
            return obj;
        }

        public NotiCenterNew[] newArray(int size) {
            return new NotiCenterNew[size];
        }
    };

    public static Parcelable.Creator<NotiCenterNew> getCreator() {
        return CREATOR;
    }

    /**
     * Upper first, lower second, which is the order CREATOR relies on.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getNotiCenterUpperDataList());
        dest.writeList(getNotiCenterLowerDataList());
    }

}
