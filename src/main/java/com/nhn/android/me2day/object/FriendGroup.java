/*
 * Wraps one nested Group under the group key of the inherited BaseObj store and parcels it as a
 * single nested Parcelable. getGroup asks getBaseObj for the entry typed as Group. writeToParcel
 * writes it with writeParcelable, and createFromParcel reads it back through Group's class loader
 * before storing it with setGroup.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class FriendGroup extends BaseObj implements Parcelable {
    private static final String GROUP = "group";

    public Group getGroup() {
        return getBaseObj(GROUP, Group.class);
    }

    public void setGroup(Group group) {
        put(GROUP, group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<FriendGroup> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<FriendGroup> CREATOR = new Parcelable.Creator<FriendGroup>() {
        public FriendGroup createFromParcel(Parcel in) {
            FriendGroup object = new FriendGroup();
            // NOTE: The order should be same as writeToParcel
            object.setGroup(in.readParcelable(Group.class.getClassLoader()));
            return object;
        }

        public FriendGroup[] newArray(int size) {
            return new FriendGroup[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeParcelable(getGroup(), flags);
    }
}
