/*
 * Represents a user profile held as key-value entries, mixing strings, two counts, two flags and
 * three nested objects, and copies the whole profile through a Parcel. writeToParcel walks
 * twenty-two fields in a fixed order and CREATOR.createFromParcel reads them back in the same
 * order, so each field's position in both lists is the wire format. Nested Location, Flickr and
 * Celebrity values are fetched with getBaseObj and written with writeParcelable, which records
 * their type so the reading side can rebuild them.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class People extends BaseObj implements android.os.Parcelable {
	
    /**
     * These are the map keys for each profile field; the trailing comment names the type its
     * accessor returns, and the three object-typed keys hold nested objects fetched through
     * getBaseObj.
     */
    private static final String INVITEDBY = "invitedBy";        //String
    private static final String DESCRIPTION = "description";        //String
    private static final String FACE = "face";        //String
    private static final String OPENID = "openid";        //String
    private static final String MESSENGER = "messenger";        //String
    private static final String FRIENDSCOUNT = "friendsCount";        //int
    private static final String ME2DAYHOME = "me2dayHome";        //String
    private static final String LOCATION = "location";        //Location
    private static final String FLICKR = "flickr";        //Flickr
    private static final String UPDATED = "updated";        //String
    private static final String PINMECOUNT = "pinMeCount";        //int
    private static final String HOMEPAGE = "homepage";        //String
    private static final String REGISTERED = "registered";        //String
    private static final String RELATIONSHIP = "relationship";        //String
    private static final String CELLPHONE = "cellphone";        //String
    private static final String CELEBRITY = "celebrity";        //Celebrity
    private static final String AUTOACCEPT = "autoAccept";        //boolean
    private static final String ID = "id";        //String
    private static final String EMAIL = "email";        //String
    private static final String RSSDAILY = "rssDaily";        //String
    private static final String NICKNAME = "nickname";        //String
    private static final String FACE_AUTO = "face_auto";        //boolean
	
	public String getInvitedBy() {
		return getString(INVITEDBY);
	}
	public void setInvitedBy(String aData) {
		put(INVITEDBY, aData);
	}
	
	public String getDescription() {
		return getString(DESCRIPTION);
	}
	public void setDescription(String aData) {
		put(DESCRIPTION, aData);
	}
	
	public String getFace() {
		return getString(FACE);
	}
	public void setFace(String aData) {
		put(FACE, aData);
	}
	
	public String getOpenid() {
		return getString(OPENID);
	}
	public void setOpenid(String aData) {
		put(OPENID, aData);
	}
	
	public String getMessenger() {
		return getString(MESSENGER);
	}
	public void setMessenger(String aData) {
		put(MESSENGER, aData);
	}
	
	public int getFriendsCount() {
		return getInt(FRIENDSCOUNT);
	}
	public void setFriendsCount(int aData) {
		put(FRIENDSCOUNT, aData);
	}
	
	public String getMe2dayHome() {
		return getString(ME2DAYHOME);
	}
	public void setMe2dayHome(String aData) {
		put(ME2DAYHOME, aData);
	}
	
	/**
	 * Fetches the nested entry as a Location through the base class's getBaseObj, the same path
	 * used for Flickr and Celebrity.
	 */
	public Location getLocation() {
		return getBaseObj(LOCATION, Location.class);
	}
	public void setLocation(Location aData) {
		put(LOCATION, aData);
	}
	
	public Flickr getFlickr() {
		return getBaseObj(FLICKR, Flickr.class);
	}
	public void setFlickr(Flickr aData) {
		put(FLICKR, aData);
	}
	
	public String getUpdated() {
		return getString(UPDATED);
	}
	public void setUpdated(String aData) {
		put(UPDATED, aData);
	}
	
	public int getPinMeCount() {
		return getInt(PINMECOUNT);
	}
	public void setPinMeCount(int aData) {
		put(PINMECOUNT, aData);
	}
	
	public String getHomepage() {
		return getString(HOMEPAGE);
	}
	public void setHomepage(String aData) {
		put(HOMEPAGE, aData);
	}
	
	public String getRegistered() {
		return getString(REGISTERED);
	}
	public void setRegistered(String aData) {
		put(REGISTERED, aData);
	}
	
	public String getRelationship() {
		return getString(RELATIONSHIP);
	}
	public void setRelationship(String aData) {
		put(RELATIONSHIP, aData);
	}
	
	public String getCellphone() {
		return getString(CELLPHONE);
	}
	public void setCellphone(String aData) {
		put(CELLPHONE, aData);
	}
	
	public Celebrity getCelebrity() {
		return getBaseObj(CELEBRITY, Celebrity.class);
	}
	public void setCelebrity(Celebrity aData) {
		put(CELEBRITY, aData);
	}
	
	public boolean getAutoAccept() {
		return getBoolean(AUTOACCEPT);
	}
	public void setAutoAccept(boolean aData) {
		put(AUTOACCEPT, aData);
	}
	
	public String getId() {
		return getString(ID);
	}
	public void setId(String aData) {
		put(ID, aData);
	}
	
	public String getEmail() {
		return getString(EMAIL);
	}
	public void setEmail(String aData) {
		put(EMAIL, aData);
	}
	
	public String getRssDaily() {
		return getString(RSSDAILY);
	}
	public void setRssDaily(String aData) {
		put(RSSDAILY, aData);
	}
	
	public String getNickname() {
		return getString(NICKNAME);
	}
	public void setNickname(String aData) {
		put(NICKNAME, aData);
	}
	
	public boolean getFaceAuto() {
		return getBoolean(FACE_AUTO);
	}
	public void setFaceAuto(boolean aData) {
		put(FACE_AUTO, aData);
	}
	
	
	/**
	 * Zero: no file descriptors are declared for this parcel.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * Android looks this field up by name when unparceling a People, so it must keep the name
	 * CREATOR and stay public static final.
	 */
	public static final Parcelable.Creator<People> CREATOR = new Parcelable.Creator<People>() {
		public People createFromParcel(Parcel source) {
			People aData = new People();
			
			aData.setInvitedBy(source.readString());
			aData.setDescription(source.readString());
			aData.setFace(source.readString());
			aData.setOpenid(source.readString());
			aData.setMessenger(source.readString());
			// friendsCount is read as a raw int between two strings; its slot matches the sixth
			// write in writeToParcel.
			aData.setFriendsCount(source.readInt());
			aData.setMe2dayHome(source.readString());
			// readParcelable needs a class loader that can see Location, and the result is cast
			// because the call returns a plain Parcelable. A null written on the other side comes
			// back as null.
			aData.setLocation((Location)source.readParcelable(Location.class.getClassLoader()));
			aData.setFlickr((Flickr)source.readParcelable(Flickr.class.getClassLoader()));
			aData.setUpdated(source.readString());
			aData.setPinMeCount(source.readInt());
			aData.setHomepage(source.readString());
			aData.setRegistered(source.readString());
			aData.setRelationship(source.readString());
			aData.setCellphone(source.readString());
			aData.setCelebrity((Celebrity)source.readParcelable(Celebrity.class.getClassLoader()));
			// autoAccept and faceAuto come back from ints, where any nonzero value means true.
			aData.setAutoAccept(source.readInt() == 0 ? false : true);
			aData.setId(source.readString());
			aData.setEmail(source.readString());
			aData.setRssDaily(source.readString());
			aData.setNickname(source.readString());
			aData.setFaceAuto(source.readInt() == 0 ? false : true);
			
			return aData;
		}
		public People[] newArray(int size) {
		  return new People[size];
		}
	};

	public static Parcelable.Creator<People> getCreator() {
		return CREATOR;
	}
	
	/**
	 * Writes fields in the exact order createFromParcel reads them. For example, swapping getId
	 * and getEmail here would put each value into the other's field after a round trip.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getInvitedBy());
		dest.writeString(getDescription());
		dest.writeString(getFace());
		dest.writeString(getOpenid());
		dest.writeString(getMessenger());
		dest.writeInt(getFriendsCount());
		dest.writeString(getMe2dayHome());
		// Nested objects receive the caller's flags, so their own writeToParcel sees the same
		// context.
		dest.writeParcelable(getLocation(), flags);
		dest.writeParcelable(getFlickr(), flags);
		dest.writeString(getUpdated());
		dest.writeInt(getPinMeCount());
		dest.writeString(getHomepage());
		dest.writeString(getRegistered());
		dest.writeString(getRelationship());
		dest.writeString(getCellphone());
		dest.writeParcelable(getCelebrity(), flags);
		// Booleans become 1 or 0, so the read side's nonzero test restores them.
		dest.writeInt(getAutoAccept() ? 1 : 0);
		dest.writeString(getId());
		dest.writeString(getEmail());
		dest.writeString(getRssDaily());
		dest.writeString(getNickname());
		dest.writeInt(getFaceAuto() ? 1 : 0);
	}
}
