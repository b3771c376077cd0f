/*
 * Holds a list of FriendGroup objects under one key of the inherited BaseObj store and parcels
 * that list as a whole. writeToParcel hands the list to Parcel.writeList, and
 * CREATOR.createFromParcel fills a fresh ArrayList with readList, rebuilding each element through
 * FriendGroup's Parcelable support, then stores it with setFriendGroups.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class FriendGroups extends BaseObj implements Parcelable {
    private static final String FRIENDGROUPS = "friendGroups";

    @SuppressWarnings("unchecked")
    public List<FriendGroup> getFriendGroups() {
        // The cast to List<FriendGroup> is unchecked; element types are only as sound as what the
        // inherited getList returns.
        return (List<FriendGroup>) getList(FRIENDGROUPS, FriendGroup.class);
    }

    public void setFriendGroups(List<FriendGroup> friendGroups) {
        put(FRIENDGROUPS, friendGroups);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<FriendGroups> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<FriendGroups> CREATOR = new Parcelable.Creator<FriendGroups>() {
        public FriendGroups createFromParcel(Parcel in) {
            FriendGroups object = new FriendGroups();
            // NOTE: The order should be same as writeToParcel
            object.setFriendGroups(null);
            @SuppressWarnings("unchecked")
            ArrayList<FriendGroup> friendGroups = new ArrayList<FriendGroup>();
            // readList appends each element, loading the class recorded by writeList through
            // FriendGroup's class loader, and each FriendGroup then reads its nested Group.
            in.readList(friendGroups, FriendGroup.class.getClassLoader());
            object.setFriendGroups(friendGroups);
            return object;
        }

        public FriendGroups[] newArray(int size) {
            return new FriendGroups[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeList(getFriendGroups());
    }
}
