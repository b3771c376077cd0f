/*
 * Holds a single integer id under the "id" key and makes it Parcelable: writeToParcel writes that
 * one int, and CREATOR reads it back into a new instance, so the parcel holds exactly one int.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class PostingNotification extends BaseObj implements Parcelable {
    private static final String ID = "id";

    public PostingNotification() {
    }

    public int getId() {
        return getInt(ID);
    }

    public void setId(int id) {
        put(ID, id);
    }

    /**
     * Returning 0 declares that the flattened form has no special contents such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<PostingNotification> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<PostingNotification> CREATOR = new Parcelable.Creator<PostingNotification>() {
        public PostingNotification createFromParcel(Parcel in) {
            PostingNotification obj = new PostingNotification();
            obj.setId(in.readInt());
            return obj;
        }

        public PostingNotification[] newArray(int size) {
            return new PostingNotification[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
    }
}
