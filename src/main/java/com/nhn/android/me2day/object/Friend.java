/*
 * Models a friend's profile as key-value entries in the inherited BaseObj store: mostly strings,
 * three int counts, one boolean and three nested objects (Location, Celebrity, Flickr) obtained
 * through getBaseObj. Each accessor reads or writes one fixed key. writeToParcel flattens all 27
 * values into an Android Parcel, with nested objects written as Parcelables and the boolean as an
 * int, and CREATOR.createFromParcel reads them back in that same sequence. The parcel sequence is
 * set by writeToParcel, not by the order in which the keys are declared.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Friend extends BaseObj implements Parcelable {
    /**
     * Twenty-seven keys, one per parcel slot; their declaration order does not match the parcel
     * order.
     */
    private static final String ID = "id";
    private static final String OPENID = "openid";
    private static final String NICKNAME = "nickname";
    private static final String FACE = "face";
    private static final String PUBDATE = "pubDate";
    private static final String DESCRIPTION = "description";
    private static final String HOMEPAGE = "homepage";
    private static final String EMAIL = "email";
    private static final String CELLPHONE = "cellphone";
    private static final String MESSENGER = "messenger";
    private static final String REALNAME = "realname";
    private static final String BIRTHDAY = "birthday";
    private static final String LOCATION = "location";
    private static final String CELEBRITY = "celebrity";
    private static final String ME2DAYHOME = "me2dayHome";
    private static final String RSSDAILY = "rssDaily";
    private static final String INVITEDBY = "invitedBy";
    private static final String FRIENDSCOUNT = "friendsCount";
    private static final String PINMECOUNT = "pinMeCount";
    private static final String RELATIONSHIP = "relationship";
    private static final String UPDATED = "updated";
    private static final String TOTALPOSTS = "totalPosts";
    private static final String REGISTERED = "registered";
    private static final String AUTOACCEPT = "autoAccept";
    private static final String FLICKR = "flickr";
    private static final String FACE_AUTO = "face_auto";
    private static final String PAUSED = "paused";

    public String getId() {
        return getString(ID);
    }

    public void setId(String id) {
        put(ID, id);
    }

    public String getOpenid() {
        return getString(OPENID);
    }

    public void setOpenid(String openid) {
        put(OPENID, openid);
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

    public String getPubDate() {
        return getString(PUBDATE);
    }

    public void setPubDate(String pubdate) {
        put(PUBDATE, pubdate);
    }

    public String getDescription() {
        return getString(DESCRIPTION);
    }

    public void setDescription(String description) {
        put(DESCRIPTION, description);
    }

    public String getHomepage() {
        return getString(HOMEPAGE);
    }

    public void setHomepage(String homepage) {
        put(HOMEPAGE, homepage);
    }

    public String getEmail() {
        return getString(EMAIL);
    }

    public void setEmail(String email) {
        put(EMAIL, email);
    }

    public String getCellphone() {
        return getString(CELLPHONE);
    }

    public void setCellphone(String cellphone) {
        put(CELLPHONE, cellphone);
    }

    public String getMessenger() {
        return getString(MESSENGER);
    }

    public void setMessenger(String messenger) {
        put(MESSENGER, messenger);
    }

    public String getRealname() {
        return getString(REALNAME);
    }

    public void setRealname(String realname) {
        put(REALNAME, realname);
    }

    public String getBirthday() {
        return getString(BIRTHDAY);
    }

    public void setBirthday(String birthday) {
        put(BIRTHDAY, birthday);
    }

    /**
     * Passes Location.class to the inherited getBaseObj so the location entry is returned typed as
     * a Location.
     */
    public Location getLocation() {
        return getBaseObj(LOCATION, Location.class);
    }

    public void setLocation(Location location) {
        put(LOCATION, location);
    }

    public Celebrity getCelebrity() {
        return getBaseObj(CELEBRITY, Celebrity.class);
    }

    public void setCelebrity(Celebrity celebrity) {
        put(CELEBRITY, celebrity);
    }

    public String getMe2dayHome() {
        return getString(ME2DAYHOME);
    }

    public void setMe2dayHome(String me2dayHome) {
        put(ME2DAYHOME, me2dayHome);
    }

    public String getRssDaily() {
        return getString(RSSDAILY);
    }

    public void setRssDaily(String rssDaily) {
        put(RSSDAILY, rssDaily);
    }

    public String getInvitedBy() {
        return getString(INVITEDBY);
    }

    public void setInvitedBy(String invitedBy) {
        put(INVITEDBY, invitedBy);
    }

    /**
     * Counts are ints; writeToParcel and createFromParcel move each through writeInt and readInt.
     */
    public int getFriendsCount() {
        return getInt(FRIENDSCOUNT);
    }

    public void setFriendsCount(int friendsCount) {
        put(FRIENDSCOUNT, friendsCount);
    }

    public int getPinMeCount() {
        return getInt(PINMECOUNT);
    }

    public void setPinMeCount(int pinMeCount) {
        put(PINMECOUNT, pinMeCount);
    }

    public String getRelationship() {
        return getString(RELATIONSHIP);
    }

    public void setRelationship(String relationship) {
        put(RELATIONSHIP, relationship);
    }

    public String getUpdated() {
        return getString(UPDATED);
    }

    public void setUpdated(String updated) {
        put(UPDATED, updated);
    }

    public int getTotalPosts() {
        return getInt(TOTALPOSTS);
    }

    public void setTotalPosts(int totalPosts) {
        put(TOTALPOSTS, totalPosts);
    }

    public String getRegistered() {
        return getString(REGISTERED);
    }

    public void setRegistered(String registered) {
        put(REGISTERED, registered);
    }

    /**
     * Stored as a boolean but carried through the parcel as an int, since writeToParcel encodes it
     * as 1 or 0.
     */
    public boolean getAutoAccept() {
        return getBoolean(AUTOACCEPT);
    }

    public void setAutoAccept(boolean autoAccept) {
        put(AUTOACCEPT, autoAccept);
    }

    /**
     * Unlike location and celebrity, this call passes an extra false argument to getBaseObj; keep
     * it when editing, since its effect lies in BaseObj.
     */
    public Flickr getFlickr() {
        return getBaseObj(FLICKR, Flickr.class, false);
    }

    public void setFlickr(Flickr flickr) {
        put(FLICKR, flickr);
    }

    public String getFaceAuto() {
        return getString(FACE_AUTO);
    }

    public void setFaceAuto(String faceAuto) {
        put(FACE_AUTO, faceAuto);
    }

    public String getPaused() {
        return getString(PAUSED);
    }

    public void setPaused(String paused) {
        put(PAUSED, paused);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static Parcelable.Creator<Friend> getCreator() {
        return CREATOR;
    }

    public static final Parcelable.Creator<Friend> CREATOR = new Parcelable.Creator<Friend>() {
        // Reads 27 slots in writeToParcel's order: twelve strings, two nested Parcelables, three
        // strings, two ints, two strings, an int, a string, a boolean as int, a nested Parcelable
        // and two strings.
        public Friend createFromParcel(Parcel in) {
            Friend object = new Friend();
            // NOTE: The order should be same as writeToParcel
            object.setId(in.readString());
            object.setOpenid(in.readString());
            object.setNickname(in.readString());
            object.setFace(in.readString());
            // Description is read before pubDate because writeToParcel writes it in this slot, not
            // because of where its key is declared.
            object.setDescription(in.readString());
            object.setHomepage(in.readString());
            object.setEmail(in.readString());
            object.setCellphone(in.readString());
            object.setMessenger(in.readString());
            // pubDate sits after messenger in both methods; moving it in only one of them would
            // shift every later slot.
            object.setPubDate(in.readString());
            object.setRealname(in.readString());
            object.setBirthday(in.readString());
            // readParcelable reads back the class name writeParcelable recorded and loads it
            // through Location's class loader; the result is typed by setLocation's parameter, so
            // any other Parcelable class here fails the cast.
            object.setLocation(in.readParcelable(Location.class.getClassLoader()));
            object.setCelebrity(in.readParcelable(Celebrity.class.getClassLoader()));
            object.setMe2dayHome(in.readString());
            object.setRssDaily(in.readString());
            object.setInvitedBy(in.readString());
            object.setFriendsCount(in.readInt());
            object.setPinMeCount(in.readInt());
            object.setRelationship(in.readString());
            object.setUpdated(in.readString());
            object.setTotalPosts(in.readInt());
            object.setRegistered(in.readString());
            // 0 gives false and any other value true; writeToParcel writes only 1 or 0.
            object.setAutoAccept(in.readInt() == 0 ? false : true);
            // Flickr is rebuilt through its own CREATOR, which reads the single nsid string it
            // wrote.
            object.setFlickr(in.readParcelable(Flickr.class.getClassLoader()));
            object.setFaceAuto(in.readString());
            object.setPaused(in.readString());
            return object;
        }

        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    /**
     * Nested objects and the boolean need special encoding here; the other 23 values are plain
     * strings or ints.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // NOTE: The order should be same as createFromParcel
        dest.writeString(getId());
        dest.writeString(getOpenid());
        dest.writeString(getNickname());
        dest.writeString(getFace());
        dest.writeString(getDescription());
        dest.writeString(getHomepage());
        dest.writeString(getEmail());
        dest.writeString(getCellphone());
        dest.writeString(getMessenger());
        dest.writeString(getPubDate());
        dest.writeString(getRealname());
        dest.writeString(getBirthday());
        // writeParcelable records the nested object's class name before calling its own
        // writeToParcel with the same flags; if getLocation returns null, a null marker is written
        // and readParcelable returns null for it.
        dest.writeParcelable(getLocation(), flags);
        dest.writeParcelable(getCelebrity(), flags);
        dest.writeString(getMe2dayHome());
        dest.writeString(getRssDaily());
        dest.writeString(getInvitedBy());
        dest.writeInt(getFriendsCount());
        dest.writeInt(getPinMeCount());
        dest.writeString(getRelationship());
        dest.writeString(getUpdated());
        dest.writeInt(getTotalPosts());
        dest.writeString(getRegistered());
        // Encodes autoAccept as 1 or 0, the inverse of the readInt test in createFromParcel.
        dest.writeInt(getAutoAccept() ? 1 : 0);
        dest.writeParcelable(getFlickr(), flags);
        dest.writeString(getFaceAuto());
        dest.writeString(getPaused());
    }
}
