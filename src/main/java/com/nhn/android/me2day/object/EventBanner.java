/*
 * Carries an event banner's seven string values (title, link, type, three image URLs and post) as
 * entries in the inherited BaseObj store. Each getter and setter pair reads or writes one fixed
 * key. writeToParcel and CREATOR.createFromParcel copy all seven strings through an Android Parcel
 * in one shared sequence, so an instance can be rebuilt on the receiving side.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class EventBanner extends BaseObj implements Parcelable {
    /**
     * These keys are camelCase, unlike the snake_case keys of EnterRooms; a getter finds a value
     * only under this exact spelling.
     */
    private static final String TITLE = "title";
    private static final String LINKURL = "linkUrl";
    private static final String TYPE = "type";
    private static final String IMAGEURLFORANDROID = "imageUrlForAndroid";
    private static final String IMAGEURLFORIPHONE = "imageUrlForIphone";
    private static final String IMAGEURL = "imageUrl";
    private static final String POST = "post";

    public String getTitle() {
        return getString(TITLE);
    }

    public void setTitle(String title) {
        put(TITLE, title);
    }

    public String getLinkUrl() {
        return getString(LINKURL);
    }

    public void setLinkUrl(String linkUrl) {
        put(LINKURL, linkUrl);
    }

    public String getType() {
        return getString(TYPE);
    }

    public void setType(String type) {
        put(TYPE, type);
    }

    public String getImageUrlForAndroid() {
        return getString(IMAGEURLFORANDROID);
    }

    public void setImageUrlForAndroid(String imageUrlForAndroid) {
        put(IMAGEURLFORANDROID, imageUrlForAndroid);
    }

    public String getImageUrlForIphone() {
        return getString(IMAGEURLFORIPHONE);
    }

    public void setImageUrlForIphone(String imageUrlForIphone) {
        put(IMAGEURLFORIPHONE, imageUrlForIphone);
    }

    public String getImageUrl() {
        return getString(IMAGEURL);
    }

    public void setImageUrl(String imageUrl) {
        put(IMAGEURL, imageUrl);
    }

    public String getPost() {
        return getString(POST);
    }

    public void setPost(String post) {
        put(POST, post);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Hands out the same CREATOR instance as the public static field, for callers that obtain it
     * through a method.
     */
    public static Parcelable.Creator<EventBanner> getCreator() {
        return CREATOR;
    }

    /**
     * Every slot here is a string, so reading them in the wrong order would not throw; it would
     * silently swap values, for example the Android and iPhone image URLs.
     */
    public static final Parcelable.Creator<EventBanner> CREATOR = new Parcelable.Creator<EventBanner>() {
        public EventBanner createFromParcel(Parcel in) {
            EventBanner object = new EventBanner();
            // NOTE: The order should be same as writeToParcel
            object.setTitle(in.readString());
            object.setLinkUrl(in.readString());
            object.setType(in.readString());
            object.setImageUrlForAndroid(in.readString());
            object.setImageUrlForIphone(in.readString());
            object.setImageUrl(in.readString());
            object.setPost(in.readString());
            return object;
        }

        public EventBanner[] newArray(int size) {
            return new EventBanner[size];
        }
    };

    /**
     * Slot sequence: title, link URL, type, Android image URL, iPhone image URL, generic image
     * URL, post.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getTitle());
        dest.writeString(getLinkUrl());
        dest.writeString(getType());
        dest.writeString(getImageUrlForAndroid());
        dest.writeString(getImageUrlForIphone());
        dest.writeString(getImageUrl());
        dest.writeString(getPost());
    }
}
