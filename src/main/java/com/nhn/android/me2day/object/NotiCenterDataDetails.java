/*
 * Holds a list of NotiCenterDataDetail entries under one key and copies that list into and out of
 * a Parcel.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class NotiCenterDataDetails extends BaseObj
{
    private static final String NOTICENTERDATADETAILS = "notiCenterDataDetails";
    
    public List<NotiCenterDataDetail> getNotiCenterDataDetails() {
        return getList(NOTICENTERDATADETAILS, NotiCenterDataDetail.class);
    }

    public void setNotiCenterDataDetails(List<NotiCenterDataDetail> notiCenterDataDetails) {
        put(NOTICENTERDATADETAILS, notiCenterDataDetails);
    }
    
    public int describeContents() {
        return 0;
    }
    
    public static final Parcelable.Creator<NotiCenterDataDetails> CREATOR = new Parcelable.Creator<NotiCenterDataDetails>() {
        public NotiCenterDataDetails createFromParcel(Parcel source) {
            // Clears the key, then rebuilds the list with readList. readList restores each element
            // written by writeList, using NotiCenterDataDetail's class loader to find its
            // parcelable class, and the result is stored as a new ArrayList.
            NotiCenterDataDetails obj = new NotiCenterDataDetails();
            obj.setNotiCenterDataDetails(null);
            ArrayList<NotiCenterDataDetail> notiCenterDataDetailList = new ArrayList<NotiCenterDataDetail>();
            source.readList(notiCenterDataDetailList, NotiCenterDataDetail.class.getClassLoader());
            obj.setNotiCenterDataDetails(notiCenterDataDetailList);
            return obj;
        }

        public NotiCenterDataDetails[] newArray(int size) {
            return new NotiCenterDataDetails[size];
        }
    };
    
    public static Parcelable.Creator<NotiCenterDataDetails> getCreator() {
        return CREATOR;
    }
    
    /**
     * writeList stores the list as a count followed by each element, which is the layout readList
     * in CREATOR expects.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getNotiCenterDataDetails());
    }
    
}
