/*
 * Holds one set of profile values (nickname, name, post id, relationship, an auto-accept flag, id,
 * face and friends count) under string keys in the inherited BaseObj store; these are single
 * values, and the class holds no collection. Accessors read and write those keys, and the
 * Parcelable methods flatten all eight values in a fixed order that CREATOR reads back into a new
 * instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class RelatedCelebrityList extends BaseObj implements Parcelable {
    /**
     * Keys are camel-case strings such as "postId" and "friendsCount", and the getters and setters
     * address entries only by these exact spellings.
     */
    private static final String NICKNAME = "nickname";
    private static final String NAME = "name";
    private static final String POSTID = "postId";
    private static final String RELATIONSHIP = "relationship";
    private static final String AUTOACCEPT = "autoAccept";
    private static final String ID = "id";
    private static final String FACE = "face";
    private static final String FRIENDSCOUNT = "friendsCount";

    public RelatedCelebrityList() {

    }

    public String getNickname() {
        return getString(NICKNAME);
    }

    public void setNickname(String nickname) {
        put(NICKNAME, nickname);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public String getPostId() {
        return getString(POSTID);
    }

    public void setPostId(String postId) {
        put(POSTID, postId);
    }

    public String getRelationship() {
        return getString(RELATIONSHIP);
    }

    public void setRelationship(String relation) {
        put(RELATIONSHIP, relation);
    }

    public boolean getAutoAccept() {
        return getBoolean(AUTOACCEPT);
    }

    public void setAutoAccept(boolean accept) {
        put(AUTOACCEPT, accept);
    }

    public String getId() {
        return getString(ID);
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getFace() {
        return getString(FACE);
    }

    public void setFace(String face) {
        put(FACE, face);
    }

    public int getFriendsCount() {
        return getInt(FRIENDSCOUNT);
    }

    public void setFriendsCount(int friendsCount) {
        put(FRIENDSCOUNT, friendsCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<RelatedCelebrityList> getCreator() {
        return CREATOR;
    }

    /**
     * Reads values in the order writeToParcel writes them: nickname, name, post id, relationship,
     * auto-accept flag, id, face, friends count; a change on one side alone would misalign every
     * later field.
     */
    public static final Parcelable.Creator<RelatedCelebrityList> CREATOR = new Parcelable.Creator<RelatedCelebrityList>() {
        public RelatedCelebrityList createFromParcel(Parcel in) {
            RelatedCelebrityList obj = new RelatedCelebrityList();
            obj.setNickname(in.readString());
            obj.setName(in.readString());
            obj.setPostId(in.readString());
            obj.setRelationship(in.readString());
            // The auto-accept flag comes in as an int; any nonzero value becomes true, matching
            // the 1 or 0 written by writeToParcel.
            obj.setAutoAccept(in.readInt() != 0 ? true : false);
            obj.setId(in.readString());
            obj.setFace(in.readString());
            obj.setFriendsCount(in.readInt());

            return obj;
        }

        public RelatedCelebrityList[] newArray(int size) {
            return new RelatedCelebrityList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getNickname());
        dest.writeString(getName());
        dest.writeString(getPostId());
        dest.writeString(getRelationship());
        dest.writeInt(getAutoAccept() ? 1 : 0);
        dest.writeString(getId());
        dest.writeString(getFace());
        // Friends count is the last value written, as an int, so any field added after it must
        // also be read last in CREATOR.
        dest.writeInt(getFriendsCount());
    }

}
