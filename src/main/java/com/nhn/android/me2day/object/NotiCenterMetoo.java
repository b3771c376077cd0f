/*
 * Records one metoo event for the notification center. It holds when the event happened as number
 * and text, the acting user number, a per-user count, the container and post numbers, the post
 * title, body and plink string, and the nested EventUser. Values sit in the keyed BaseObj store
 * behind paired getters and setters. writeToParcel and CREATOR.createFromParcel move the ten
 * values by position through a Parcel. Both must name the same fields in the same order, with the
 * same int, string or parcelable types.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NotiCenterMetoo extends BaseObj implements Parcelable {

    /**
     * Standard Java serialization version field; it is checked only if instances go through Java
     * serialization.
     */
    private static final long serialVersionUID = 1L;

    private static final String METOOEDAT = "metooedAt";
    private static final String METOOEDATASSTRING = "metooedAtAsString";
    private static final String METOOUSERNO = "metooUserNo";
    /**
     * The key uses a lowercase "of" in "metooCountofUser", so the getter and setter only match
     * data stored under that exact spelling.
     */
    private static final String METOOCOUNTOFUSER = "metooCountofUser";
    private static final String CONTAINERNO = "containerNo";
    private static final String POSTNO = "postNo";
    private static final String TITLE = "title";
    private static final String POSTBODY = "postBody";
    private static final String PLINK = "plink";
    private static final String EVENTUSER = "eventUser";

    /**
     * Numeric event time as an int; its text form under metooedAtAsString is kept and parceled
     * separately.
     */
    public int getMetooedAt() {
        return getInt(METOOEDAT);
    }

    public void setMetooedAt(int metooedAt) {
        put(METOOEDAT, metooedAt);
    }

    public String getMetooedAtAsString() {
        return getString(METOOEDATASSTRING);
    }

    public void setMetooedAtAsString(String metooedAtAsString) {
        put(METOOEDATASSTRING, metooedAtAsString);
    }

    public int getMetooUserNo() {
        return getInt(METOOUSERNO);
    }

    public void setMetooUserNo(int metooUserNo) {
        put(METOOUSERNO, metooUserNo);
    }

    public int getMetooCountofUser() {
        return getInt(METOOCOUNTOFUSER);
    }

    public void setMetooCountofUser(int metooCountofUser) {
        put(METOOCOUNTOFUSER, metooCountofUser);
    }

    public int getContainerNo() {
        return getInt(CONTAINERNO);
    }

    public void setContainerNo(int containerNo) {
        put(CONTAINERNO, containerNo);
    }

    public int getPostNo() {
        return getInt(POSTNO);
    }

    public void setPostNo(int postNo) {
        put(POSTNO, postNo);
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public void setTitle(String title) {
        put(TITLE, title);
    }

    public String getPostBody() {
        return getString(POSTBODY);
    }

    public void setPostBody(String postBody) {
        put(POSTBODY, postBody);
    }

    public String getPlink() {
        return getString(PLINK);
    }

    public void setPlink(String plink) {
        put(PLINK, plink);
    }

    public EventUser getEventUser() {
        return getBaseObj(EVENTUSER, EventUser.class);
    }

    public void setEventUser(EventUser eventUser) {
        put(EVENTUSER, eventUser);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterMetoo> CREATOR = new Parcelable.Creator<NotiCenterMetoo>() {
        // Reads in writeToParcel's order: the time int, then its string; four ints for user
        // number, count, container and post; three strings for title, body and plink. The
        // EventUser comes last and is built with its own class loader.
        public NotiCenterMetoo createFromParcel(Parcel source) {
            NotiCenterMetoo obj = new NotiCenterMetoo();
            obj.setMetooedAt(source.readInt());
            obj.setMetooedAtAsString(source.readString());
            obj.setMetooUserNo(source.readInt());
            obj.setMetooCountofUser(source.readInt());
            obj.setContainerNo(source.readInt());
            obj.setPostNo(source.readInt());
            obj.setTitle(source.readString());
            obj.setPostBody(source.readString());
            obj.setPlink(source.readString());
            obj.setEventUser(source.readParcelable(EventUser.class.getClassLoader()));
            return obj;
        }

        public NotiCenterMetoo[] newArray(int size) {
            return new NotiCenterMetoo[size];
        }
    };

    public static Parcelable.Creator<NotiCenterMetoo> getCreator() {
        return CREATOR;
    }

    /**
     * Any change to this sequence must be made the same way in CREATOR, or every later field is
     * read from the wrong position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getMetooedAt());
        dest.writeString(getMetooedAtAsString());
        dest.writeInt(getMetooUserNo());
        dest.writeInt(getMetooCountofUser());
        dest.writeInt(getContainerNo());
        dest.writeInt(getPostNo());
        dest.writeString(getTitle());
        dest.writeString(getPostBody());
        dest.writeString(getPlink());
        dest.writeParcelable(getEventUser(), flags);
    }

}
