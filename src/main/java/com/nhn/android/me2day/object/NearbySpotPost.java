/*
 * Pairs a Spot with a Post in one keyed BaseObj record and lets the pair travel through a Parcel.
 * Each accessor reads or stores its object under a fixed key. writeToParcel and
 * CREATOR.createFromParcel must keep the same order: Spot first, then Post.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NearbySpotPost extends BaseObj implements Parcelable {

    private static final String SPOT = "spot";
    private static final String POST = "post";

    public Spot getSpot() {
        return getBaseObj(SPOT, Spot.class);
    }

    public void setSpot(Spot spot) {
        put(SPOT, spot);
    }

    public Post getPost() {
        return getBaseObj(POST, Post.class);
    }

    public void setPost(Post post) {
        put(POST, post);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NearbySpotPost> CREATOR = new Parcelable.Creator<NearbySpotPost>() {
        public NearbySpotPost createFromParcel(Parcel source) {
            NearbySpotPost obj = new NearbySpotPost();
            // Reads back in the order writeToParcel wrote, Spot and then Post, and rebuilds each
            // nested object with its own class loader.
            obj.setSpot(source.readParcelable(Spot.class.getClassLoader()));
            obj.setPost(source.readParcelable(Post.class.getClassLoader()));
            return obj;
        }

        public NearbySpotPost[] newArray(int size) {
            return new NearbySpotPost[size];
        }
    };

    public static Parcelable.Creator<NearbySpotPost> getCreator() {
        return CREATOR;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(getSpot(), flags);
        dest.writeParcelable(getPost(), flags);
    }

}
