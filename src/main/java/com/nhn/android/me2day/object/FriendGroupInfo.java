/*
 * Describes a friend group by name, id, an announcement-receiving flag and a member count, kept as
 * key-value entries in the inherited BaseObj store. writeToParcel writes two strings, the flag as
 * an int and the count, and CREATOR.createFromParcel reads those four slots back in that same
 * order into a new instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class FriendGroupInfo extends BaseObj implements Parcelable {
    private static final String GROUPNAME = "groupName";
    private static final String GROUPID = "groupId";
    private static final String RECEIVEANNOUNCE = "receiveAnnounce";
    private static final String MEMBERSCOUNT = "membersCount";

    public String getGroupName() {
        return getString(GROUPNAME);
    }

    public void setGroupName(String groupName) {
        put(GROUPNAME, groupName);
    }

    public String getGroupId() {
        return getString(GROUPID);
    }

    public void setGroupId(String groupId) {
        put(GROUPID, groupId);
    }

    /**
     * Held as a boolean in the store but carried through the parcel as an int.
     */
    public boolean getReceiveAnnounce() {
        return getBoolean(RECEIVEANNOUNCE);
    }

    public void setReceiveAnnounce(boolean receiveAnnounce) {
        put(RECEIVEANNOUNCE, receiveAnnounce);
    }

    public int getMembersCount() {
        return getInt(MEMBERSCOUNT);
    }

    public void setMembersCount(int membersCount) {
        put(MEMBERSCOUNT, membersCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<FriendGroupInfo> getCreator() {
        return CREATOR;
    }

    /**
     * Slots: group name, group id, flag as int, member count as int; the two int slots are
     * interchangeable at runtime, so a swap would pass unnoticed.
     */
    public static final Parcelable.Creator<FriendGroupInfo> CREATOR = new Parcelable.Creator<FriendGroupInfo>() {
        public FriendGroupInfo createFromParcel(Parcel in) {
            FriendGroupInfo object = new FriendGroupInfo();
            // NOTE: The order should be same as writeToParcel
            object.setGroupName(in.readString());
            object.setGroupId(in.readString());
            // 0 gives false and any other value true; writeToParcel writes only 1 or 0.
            object.setReceiveAnnounce(in.readInt() == 0 ? false : true);
            object.setMembersCount(in.readInt());
            return object;
        }

        public FriendGroupInfo[] newArray(int size) {
            return new FriendGroupInfo[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getGroupName());
        dest.writeString(getGroupId());
        // Encodes the flag as 1 or 0, the inverse of the readInt test in createFromParcel.
        dest.writeInt(getReceiveAnnounce() ? 1 : 0);
        dest.writeInt(getMembersCount());
    }
}
