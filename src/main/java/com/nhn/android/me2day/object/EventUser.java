/*
 * Represents a user in an event as key-value entries in the inherited BaseObj store: seven strings
 * and one int count, each reached through a getter and setter bound to one key. writeToParcel
 * writes the seven strings and then the count into an Android Parcel, and CREATOR.createFromParcel
 * reads them back in that same sequence into a new instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class EventUser extends BaseObj implements Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Keys mix camelCase ("me2dayHome", "homePage") and snake_case ("friendships_count"); each
     * getter depends on the exact spelling of its key.
     */
    private static final String ID = "id";
    private static final String NICKNAME = "nickname";
    private static final String FACE = "face";
    private static final String ME2DAYHOME = "me2dayHome";
    private static final String HOMEPAGE = "homePage";
    private static final String RELATIONSHIP = "relationship";
    private static final String REALNAME = "realname";
    private static final String FRIENDSHIPS_COUNT = "friendships_count";

    public String getId() {
        return getString(ID);
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getNickname() {
        return getString(NICKNAME);
    }

    public void setNickname(String nickname) {
        put(NICKNAME, nickname);
    }

    public String getFace() {
        return getString(FACE);
    }

    public void setFace(String face) {
        put(FACE, face);
    }

    public String getMe2dayHome() {
        return getString(ME2DAYHOME);
    }

    public void setMe2dayHome(String me2dayHome) {
        put(ME2DAYHOME, me2dayHome);
    }

    public String getHomePage() {
        return getString(HOMEPAGE);
    }

    public void setHomePage(String homePage) {
        put(HOMEPAGE, homePage);
    }

    public String getRelationship() {
        return getString(RELATIONSHIP);
    }

    public void setRelationship(String relationship) {
        put(RELATIONSHIP, relationship);
    }

    public String getRealname() {
        return getString(REALNAME);
    }

    public void setRealname(String realname) {
        put(REALNAME, realname);
    }

    /**
     * The only numeric field; it goes through the parcel as an int slot, so its read and write
     * must both stay int-typed.
     */
    public int getFriendshipsCount() {
        return getInt(FRIENDSHIPS_COUNT);
    }

    public void setFriendshipsCount(int friendshipsCount) {
        put(FRIENDSHIPS_COUNT, friendshipsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<EventUser> getCreator() {
        return CREATOR;
    }

    /**
     * Reads seven strings and then one int; inserting a field means adding its read at the
     * matching position here and in writeToParcel.
     */
    public static final Parcelable.Creator<EventUser> CREATOR = new Parcelable.Creator<EventUser>() {
        public EventUser createFromParcel(Parcel in) {
            EventUser object = new EventUser();
            // NOTE: The order should be same as writeToParcel
            object.setId(in.readString());
            object.setNickname(in.readString());
            object.setFace(in.readString());
            object.setMe2dayHome(in.readString());
            object.setHomePage(in.readString());
            object.setRelationship(in.readString());
            object.setRealname(in.readString());
            object.setFriendshipsCount(in.readInt());
            return object;
        }

        public EventUser[] newArray(int size) {
            return new EventUser[size];
        }
    };

    /**
     * Slot sequence: id, nickname, face, me2day home, home page, relationship, real name, then the
     * friendship count as int.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getId());
        dest.writeString(getNickname());
        dest.writeString(getFace());
        dest.writeString(getMe2dayHome());
        dest.writeString(getHomePage());
        dest.writeString(getRelationship());
        dest.writeString(getRealname());
        dest.writeInt(getFriendshipsCount());
    }
}
