/*
 * Wraps a single nsid string in the inherited BaseObj store and makes it Parcelable by writing and
 * reading that one string. Friend stores it as a nested object and parcels it with
 * writeParcelable, so this class's read and write must stay paired.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Flickr extends BaseObj implements Parcelable {
    private static final String NSID = "nsid";

    public String getNsid() {
        return getString(NSID);
    }

    public void setNsid(String nsid) {
        put(NSID, nsid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<Flickr> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<Flickr> CREATOR = new Parcelable.Creator<Flickr>() {
        // With one slot there is no order to break yet; a new field must be appended at the same
        // position in both this method and writeToParcel.
        public Flickr createFromParcel(Parcel in) {
            Flickr object = new Flickr();
            // NOTE: The order should be same as writeToParcel
            object.setNsid(in.readString());
            return object;
        }

        public Flickr[] newArray(int size) {
            return new Flickr[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getNsid());
    }
}
