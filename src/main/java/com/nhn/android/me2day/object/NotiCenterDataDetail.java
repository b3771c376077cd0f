/*
 * Holds one notification-center detail entry in a keyed BaseObj store: ids, a message, a creation
 * time as both a number and text, and a nested Author. Getters and setters read and write each
 * value under its fixed key string. writeToParcel and CREATOR move all seven values through a
 * Parcel. The parcel carries no field names, so the two methods work only if values are read back
 * in the exact order and types they were written.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NotiCenterDataDetail extends BaseObj implements Parcelable {

    private static final String ID = "id";
    private static final String NOTICENTERDATAID = "notiCenterDataId";
    private static final String USERNO = "userNo";
    private static final String MESSAGE = "message";
    private static final String CREATEDAT = "createdAt";
    private static final String CREATEDATASSTRING = "createdAtAsString";
    private static final String AUTHOR = "author";

    public int getId() {
        return getInt(ID);
    }

    public void setId(int id) {
        put(ID, id);
    }

    public int getNotiCenterDataId() {
        return getInt(NOTICENTERDATAID);
    }

    public void setNotiCenterDataId(int notiCenterDataId) {
        put(NOTICENTERDATAID, notiCenterDataId);
    }

    public int getUserNo() {
        return getInt(USERNO);
    }

    public void setUserNo(int userNo) {
        put(USERNO, userNo);
    }

    public String getMessage() {
        return getString(MESSAGE);
    }

    public void setMessage(String message) {
        put(MESSAGE, message);
    }

    /**
     * The creation time is kept as an int, so it round-trips through the parcel with writeInt and
     * readInt; its text form is stored separately and is not derived from it here.
     */
    public int getCreatedAt() {
        return getInt(CREATEDAT);
    }

    public void setCreatedAt(int createdAt) {
        put(CREATEDAT, createdAt);
    }

    public String getCreatedAtAsString() {
        return getString(CREATEDATASSTRING);
    }

    public void setCreatedAtAsString(String createdAtAsString) {
        put(CREATEDATASSTRING, createdAtAsString);
    }

    public Author getAuthor() {
        return getBaseObj(AUTHOR, Author.class);
    }

    public void setAuthor(Author author) {
        put(AUTHOR, author);
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotiCenterDataDetail> CREATOR = new Parcelable.Creator<NotiCenterDataDetail>() {
        public NotiCenterDataDetail createFromParcel(Parcel source) {
            // Fields are read in the order writeToParcel writes them: three ints, a string, an
            // int, a string, then the Author parcelable. Inserting or reordering a field on one
            // side only shifts every later read.
            NotiCenterDataDetail obj = new NotiCenterDataDetail();
            obj.setId(source.readInt());
            obj.setNotiCenterDataId(source.readInt());
            obj.setUserNo(source.readInt());
            obj.setMessage(source.readString());
            obj.setCreatedAt(source.readInt());
            obj.setCreatedAtAsString(source.readString());
            obj.setAuthor(source.readParcelable(Author.class.getClassLoader()));
            return obj;
        }

        public NotiCenterDataDetail[] newArray(int size) {
            return new NotiCenterDataDetail[size];
        }
    };

    public static Parcelable.Creator<NotiCenterDataDetail> getCreator() {
        return CREATOR;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getId());
        dest.writeInt(getNotiCenterDataId());
        dest.writeInt(getUserNo());
        dest.writeString(getMessage());
        dest.writeInt(getCreatedAt());
        dest.writeString(getCreatedAtAsString());
        dest.writeParcelable(getAuthor(), flags);
    }
}
