/*
 * Holds one person's profile as key-value entries in the inherited BaseObj store, with a typed
 * getter and setter per entry, and lets the profile be passed between Android components as a
 * Parcelable. Text entries go through getString, counts through getInt, the auto-accept flag
 * through getBoolean, nested records such as face, cover image, location, celebrity and Flickr
 * data through getBaseObj, and the post icons through getList. writeToParcel flattens the entries
 * in one fixed sequence by calling the getters. CREATOR rebuilds a fresh instance by reading that
 * same sequence back and passing each value to the matching setter. The two sequences share
 * nothing but their order, so they must be edited together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Every accessor below delegates to BaseObj, so the class keeps no instance fields of its own, and
 * the parcel code is the only place that gives the entries an order.
 */
public class PersonObj extends BaseObj implements Parcelable {
    /**
     * Each constant is the key under which one entry is stored. The getter and setter for that
     * entry share it, so changing the string moves where both read and write, and it has to match
     * the key used by whatever fills this object.
     */
    private static final String OPENID          = "openid";
    private static final String NICKNAME        = "nickname";
    private static final String ORIGINFACE      = "originFace";
    private static final String PAUSED          = "paused";
    private static final String ORIGINFACETHUMB = "originFaceThumb";
    private static final String DESCRIPTION     = "description";
    private static final String PLAINDESCRIPTION = "plainDescription";
    private static final String COVERIMAGEURL   = "coverImageUrl";
    private static final String COVERIMAGE      = "coverImage";
    private static final String HOMEPAGE        = "homepage";
    private static final String EMAIL           = "email";
    private static final String CELLPHONE       = "cellphone";
    private static final String MESSENGER       = "messenger";
    private static final String REALNAME        = "realname";
    private static final String BIRTHDAY        = "birthday";
    private static final String LOCATION        = "location";
    private static final String CELEBRITY       = "celebrity";
    private static final String ME2DAYHOME      = "me2dayHome";
    private static final String RSSDAILY        = "rssDaily";
    private static final String INVITEDBY       = "invitedBy";
    private static final String BLOCKSTATUS     = "blockStatus";
    private static final String PINMECOUNT      = "pinMeCount";
    private static final String RELATIONSHIP    = "relationship";
    private static final String UPDATED         = "updated";
    private static final String TOTALPOSTS      = "totalPosts";
    private static final String REGISTERED      = "registered";
    private static final String POSTICONS       = "postIcons";
    private static final String AUTOACCEPT      = "autoAccept";
    private static final String SEX             =  "sex";
    private static final String FLICKR          = "flickr";
    private static final String COUNTPHOTO      = "countPhoto";
    private static final String COUNTTHEME      = "countTheme";
    private static final String COUNTMETOO      = "countMetoo";
    private static final String ID              = "id";
    private static final String FACE            = "face";
    private static final String FRIENDSCOUNT    = "friendsCount";
    private static final String PUBDATE         = "pubDate";

    /**
     * @return openid
     */
    public String getOpenid() {
        return getString(OPENID);
    }

    /**
     * @param openid
     *            세팅할 openid
     */
    public void setOpenid(String openid) {
        put(OPENID, openid);
    }

    /**
     * @return nickname
     */
    public String getNickname() {
        return getString(NICKNAME);
    }

    /**
     * @param nickname
     *            세팅할 nickname
     */
    public void setNickname(String nickname) {
        put(NICKNAME, nickname);
    }

    /**
     * @return originFace
     */
    public OriginFace getOriginFace() {
        // Returns the nested entry typed as OriginFace through getBaseObj rather than as a string;
        // the cover image, location, celebrity and Flickr accessors follow the same pattern.
        return getBaseObj(ORIGINFACE, OriginFace.class);
    }

    public void setOriginFace(OriginFace originFace) {
        put(ORIGINFACE, originFace);
    }

    public String getPaused() {
        return getString(PAUSED);
    }

    public void setPaused(String paused) {
        put(PAUSED, paused);
    }


    /**
     * @return originFaceThumb
     */
    public String getOriginFaceThumb() {
        return getString(ORIGINFACETHUMB);
    }

    /**
     * @param originFaceThumb
     *            세팅할 originFaceThumb
     */
    public void setOriginFaceThumb(String originFaceThumb) {
        put(ORIGINFACETHUMB, originFaceThumb);
    }

    public String getDescription() {
        return getString(DESCRIPTION);
    }

    public void setDescription(String description) {
        put(DESCRIPTION, description);
    }

    public String getPlainDescription() {
        return getString(PLAINDESCRIPTION);
    }

    public void setPlainDescription(String plainDescription) {
        put(PLAINDESCRIPTION, plainDescription);
    }

    public String getCoverImageUrl() {
        return getString(COVERIMAGEURL);
    }

    public void setCoverImageUrl(String coverImageUrl) {
        put(COVERIMAGEURL, coverImageUrl);
    }

    public CoverImage getCoverImage() {
        return getBaseObj(COVERIMAGE, CoverImage.class);
    }

    public void setCoverImage(CoverImage coverImage) {
        put(COVERIMAGE, coverImage);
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

    public String getBlockStatus() {
        return getString(BLOCKSTATUS);
    }

    public void setBlockStatus(String blockStatus) {
        put(BLOCKSTATUS, blockStatus);
    }

    public int getPinMeCount() {
        // Counts such as this one are read with getInt and go into the parcel with writeInt, so
        // they travel as plain 32-bit integers.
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

    public List<PostIcon> getPostIcons() {
        // The post icons are read as a list of PostIcon through getList; writeToParcel hands that
        // result to writeList, and CREATOR rebuilds it into a new ArrayList.
        return getList(POSTICONS, PostIcon.class);
    }

    public void setPostIcons(List<PostIcon> postIcons) {
        put(POSTICONS, postIcons);
    }

    public boolean  getAutoAccept() {
        // The flag is kept as a boolean here but crosses the parcel as an int, 1 for true and 0
        // for false.
        return getBoolean(AUTOACCEPT);
    }

    public void setAutoAccept(boolean autoAccept) {
        put(AUTOACCEPT, autoAccept);
    }

    public String getSex() {
        return getString(SEX);
    }

    public void setSex(String sex) {
        put(SEX, sex);
    }

    public Flickr getFlickr() {
        return getBaseObj(FLICKR, Flickr.class);
    }

    public void setFlickr(Flickr flickr) {
        put(FLICKR, flickr);
    }

    public int getCountPhoto() {
        return getInt(COUNTPHOTO);
    }

    public void setCountPhoto(int countPhoto) {
        put(COUNTPHOTO, countPhoto);
    }

    public int getCountTheme() {
        return getInt(COUNTTHEME);
    }

    public void setCountTheme(int countTheme) {
        put(COUNTTHEME, countTheme);
    }

    public int getCountMetoo() {
        return getInt(COUNTMETOO);
    }

    public void setCountMetoo(int countMetoo) {
        put(COUNTMETOO, countMetoo);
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

    public String getPubDate() {
        return getString(PUBDATE);
    }

    public void setPubDate(String pubDate) {
        put(PUBDATE, pubDate);
    }

    /**
     * CREATOR starts from this empty instance and fills each entry through the setters, so the
     * class needs this argument-free constructor.
     */
    public PersonObj() {
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors for this parcel.
        return 0;
    }

    /**
     * Hands callers the same CREATOR instance through a static method, for code that wants the
     * creator without naming the field.
     */
    public static Parcelable.Creator<PersonObj> getCreator() {
        return CREATOR;
    }

    /**
     * Android looks up this public static field by name when it rebuilds a PersonObj from a
     * parcel, so the field must keep the name CREATOR.
     */
    public static final Parcelable.Creator<PersonObj> CREATOR = 
        new Parcelable.Creator<PersonObj>() {
            @Override
            public PersonObj createFromParcel(Parcel source) {
                // Reads must follow writeToParcel step for step: the first string read here is the
                // first one written, the openid, and so on down to the pubDate string at the end.
                PersonObj personObj = new PersonObj();
                personObj.setOpenid(source.readString());
                personObj.setNickname(source.readString());
                // Each nested record is read with the class loader of its own type, so
                // readParcelable can find the concrete class named in the parcel; a null written
                // by writeParcelable comes back as null.
                personObj.setOriginFace((OriginFace)source.readParcelable(OriginFace.class.getClassLoader()));
                personObj.setPaused(source.readString());
                personObj.setOriginFaceThumb(source.readString());
                personObj.setDescription(source.readString());
                personObj.setPlainDescription(source.readString());
                personObj.setCoverImageUrl(source.readString());
                personObj.setCoverImage((CoverImage)source.readParcelable(CoverImage.class.getClassLoader()));
                personObj.setHomepage(source.readString());
                personObj.setEmail(source.readString());
                personObj.setCellphone(source.readString());
                personObj.setMessenger(source.readString());
                personObj.setRealname(source.readString());
                personObj.setBirthday(source.readString());
                personObj.setLocation((Location)source.readParcelable(Location.class.getClassLoader()));
                personObj.setCelebrity((Celebrity)source.readParcelable(Celebrity.class.getClassLoader()));
                personObj.setMe2dayHome(source.readString());
                personObj.setRssDaily(source.readString());
                personObj.setInvitedBy(source.readString());
                personObj.setBlockStatus(source.readString());
                // Each read takes the next slot. One missing or extra read here would misalign
                // everything after it; for example, relationship would then be read from the bytes
                // of this count.
                personObj.setPinMeCount(source.readInt());
                personObj.setRelationship(source.readString());
                personObj.setUpdated(source.readString());
                personObj.setTotalPosts(source.readInt());
                personObj.setRegistered(source.readString());
                personObj.setPostIcons(null);
                // readList appends the parcelled entries to this fresh list, loading each PostIcon
                // with PostIcon's class loader, and the filled list then replaces the entry.
                List<PostIcon> postIcons = new ArrayList<PostIcon>();                
                source.readList(postIcons, PostIcon.class.getClassLoader());
                personObj.setPostIcons(postIcons);
                // Any non-zero int reads as true. For example, writeToParcel stores 1 when
                // autoAccept is true, and 1 != 0 gives true back.
                personObj.setAutoAccept(source.readInt()!=0);
                personObj.setSex(source.readString());
                personObj.setFlickr((Flickr)source.readParcelable(Flickr.class.getClassLoader()));
                personObj.setCountPhoto(source.readInt());
                personObj.setCountTheme(source.readInt());
                personObj.setCountMetoo(source.readInt());
                personObj.setId(source.readString());
                personObj.setFace(source.readString());
                personObj.setFriendsCount(source.readInt());
                personObj.setPubDate(source.readString());               
                // The returned object holds each entry read from the parcel, under the same keys
                // the getters read.
                return personObj;
            }
            
            @Override
            public PersonObj[] newArray(int size) {
                // Parcelable.Creator requires this for typed arrays; each slot starts out null.
                return new PersonObj[size]; 
            }
    };

    /**
     * Writes the entries in the one order createFromParcel reads them. A field added or moved here
     * must be added or moved at the same place there, or every read after that point gets the
     * wrong value or type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getOpenid());
        dest.writeString(getNickname());
        // Nested records go through writeParcelable, which records each record's class name before
        // its contents and passes flags on unchanged, so CREATOR can find the class again.
        dest.writeParcelable(getOriginFace(), flags);
        dest.writeString(getPaused());
        dest.writeString(getOriginFaceThumb());
        dest.writeString(getDescription());
        dest.writeString(getPlainDescription());
        dest.writeString(getCoverImageUrl());
        dest.writeParcelable(getCoverImage(), flags);
        dest.writeString(getHomepage());
        dest.writeString(getEmail());
        dest.writeString(getCellphone());
        dest.writeString(getMessenger());
        dest.writeString(getRealname());
        dest.writeString(getBirthday());
        dest.writeParcelable(getLocation(), flags);
        dest.writeParcelable(getCelebrity(), flags);
        dest.writeString(getMe2dayHome());
        dest.writeString(getRssDaily());
        dest.writeString(getInvitedBy());
        dest.writeString(getBlockStatus());
        // Counts go out as plain ints from the getters, matching the readInt calls in CREATOR.
        dest.writeInt(getPinMeCount());
        dest.writeString(getRelationship());
        dest.writeString(getUpdated());
        dest.writeInt(getTotalPosts());
        dest.writeString(getRegistered());
        // writeList writes the list's size and then each element with its type, and readList in
        // CREATOR reads them back into a new ArrayList.
        dest.writeList(getPostIcons());
        // The flag is written as 1 or 0 so that the readInt()!=0 check in CREATOR can turn it back
        // into a boolean.
        dest.writeInt(getAutoAccept() ? 1 : 0);
        dest.writeString(getSex());
        dest.writeParcelable(getFlickr(), flags);
        dest.writeInt(getCountPhoto());
        dest.writeInt(getCountTheme());
        dest.writeInt(getCountMetoo());
        dest.writeString(getId());
        dest.writeString(getFace());
        dest.writeInt(getFriendsCount());
        // The pubDate string fills the last slot and CREATOR also reads it last, so new fields
        // belong after it on both sides or at matching places.
        dest.writeString(getPubDate());
    }

}
