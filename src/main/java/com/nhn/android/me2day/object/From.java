/*
 * Describes a user profile as 26 keyed values in its BaseObj store: strings, three ints, a
 * boolean, nested Location and Celebrity objects and a list of PostIcon entries. Each value has a
 * key constant plus a getter and setter that read and write the store under that key.
 * writeToParcel and CREATOR.createFromParcel walk the fields in one fixed order. The Parcel
 * carries no field names, so the two sequences must match step for step.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class From extends BaseObj implements Parcelable {
	private static final long serialVersionUID = 1L;
	
	private static final String	OPENID	= "openid";
	public String getOpenid() { return getString(OPENID); } 
	public void setOpenid(String v) { put(OPENID, v); }

	private static final String	NICKNAME	= "nickname";
	public String getNickname() { return getString(NICKNAME); } 
	public void setNickname(String v) { put(NICKNAME, v); }

	private static final String	DESCRIPTION	= "description";
	public String getDescription() { return getString(DESCRIPTION); } 
	public void setDescription(String v) { put(DESCRIPTION, v); }

	private static final String	HOMEPAGE	= "homepage";
	public String getHomepage() { return getString(HOMEPAGE); } 
	public void setHomepage(String v) { put(HOMEPAGE, v); }

	private static final String	EMAIL	= "email";
	public String getEmail() { return getString(EMAIL); } 
	public void setEmail(String v) { put(EMAIL, v); }

	private static final String	CELLPHONE	= "cellphone";
	public String getCellphone() { return getString(CELLPHONE); } 
	public void setCellphone(String v) { put(CELLPHONE, v); }

	private static final String	MESSENGER	= "messenger";
	public String getMessenger() { return getString(MESSENGER); } 
	public void setMessenger(String v) { put(MESSENGER, v); }

	private static final String	REALNAME	= "realname";
	public String getRealname() { return getString(REALNAME); } 
	public void setRealname(String v) { put(REALNAME, v); }

	private static final String	BIRTHDAY	= "birthday";
	public String getBirthday() { return getString(BIRTHDAY); } 
	public void setBirthday(String v) { put(BIRTHDAY, v); }

	private static final String	LOCATION	= "location";
	public Location getLocation() { return getBaseObj(LOCATION, Location.class); } 
	public void setLocation(Location v) { put(LOCATION, v); }

	private static final String	CELEBRITY	= "celebrity";
	public Celebrity getCelebrity() { return getBaseObj(CELEBRITY, Celebrity.class); } 
	public void setCelebrity(Celebrity v) { put(CELEBRITY, v); }

	private static final String	ME2DAYHOME	= "me2dayHome";
	public String getMe2dayHome() { return getString(ME2DAYHOME); } 
	public void setMe2dayHome(String v) { put(ME2DAYHOME, v); }

	private static final String	RSSDAILY	= "rssDaily";
	public String getRssDaily() { return getString(RSSDAILY); } 
	public void setRssDaily(String v) { put(RSSDAILY, v); }

	private static final String	INVITEDBY	= "invitedBy";
	public String getInvitedBy() { return getString(INVITEDBY); } 
	public void setInvitedBy(String v) { put(INVITEDBY, v); }

	private static final String	PINMECOUNT	= "pinMeCount";
	public int getPinMeCount() { return getInt(PINMECOUNT); } 
	public void setPinMeCount(int v) { put(PINMECOUNT, v); }

	private static final String	RELATIONSHIP	= "relationship";
	public String getRelationship() { return getString(RELATIONSHIP); } 
	public void setRelationship(String v) { put(RELATIONSHIP, v); }

	private static final String	UPDATED	= "updated";
	public String getUpdated() { return getString(UPDATED); } 
	public void setUpdated(String v) { put(UPDATED, v); }

	private static final String	TOTALPOSTS	= "totalPosts";
	public int getTotalPosts() { return getInt(TOTALPOSTS); } 
	public void setTotalPosts(int v) { put(TOTALPOSTS, v); }

	private static final String	REGISTERED	= "registered";
	public String getRegistered() { return getString(REGISTERED); } 
	public void setRegistered(String v) { put(REGISTERED, v); }

	private static final String	POSTICONS	= "postIcons";
	public List<PostIcon> getPostIcons() { return getList(POSTICONS, PostIcon.class); } 
	public void setPostIcons(List<PostIcon> v) { put(POSTICONS, v); }

	private static final String	AUTOACCEPT	= "autoAccept";
	public boolean getAutoAccept() { return getBoolean(AUTOACCEPT); } 
	public void setAutoAccept(boolean v) { put(AUTOACCEPT, v); }

	private static final String	SEX	= "sex";
	public String getSex() { return getString(SEX); } 
	public void setSex(String v) { put(SEX, v); }

	private static final String	ID	= "id";
	public String getId() { return getString(ID); } 
	public void setId(String v) { put(ID, v); }

	private static final String	FACE	= "face";
	public String getFace() { return getString(FACE); } 
	public void setFace(String v) { put(FACE, v); }

	private static final String	FRIENDSCOUNT	= "friendsCount";
	public int getFriendsCount() { return getInt(FRIENDSCOUNT); } 
	public void setFriendsCount(int v) { put(FRIENDSCOUNT, v); }

	private static final String	PUBDATE	= "pubDate";
	public String getPubDate() { return getString(PUBDATE); } 
	public void setPubDate(String v) { put(PUBDATE, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<From> CREATOR = new Creator<From>(){

		@Override
		public From createFromParcel(Parcel source) {
			// Reads in exactly the order writeToParcel writes: nine strings, Location, Celebrity,
			// three strings, pinMeCount, two strings, totalPosts, registered, the PostIcon list,
			// autoAccept, three strings, friendsCount and pubDate.
			From object = new From();
			object.setOpenid(source.readString());
			object.setNickname(source.readString());
			object.setDescription(source.readString());
			object.setHomepage(source.readString());
			object.setEmail(source.readString());
			object.setCellphone(source.readString());
			object.setMessenger(source.readString());
			object.setRealname(source.readString());
			object.setBirthday(source.readString());
			// readParcelable uses the class loader to locate Location's CREATOR. If
			// writeParcelable was given null, this returns null and setLocation stores null.
			object.setLocation( (Location) source.readParcelable(Location.class.getClassLoader()));
			object.setCelebrity( (Celebrity) source.readParcelable(Celebrity.class.getClassLoader()));
			object.setMe2dayHome(source.readString());
			object.setRssDaily(source.readString());
			object.setInvitedBy(source.readString());
			// Types must match position by position as well as order. A readInt here where
			// writeToParcel had a writeString, or the reverse, would misalign every following
			// field.
			object.setPinMeCount(source.readInt());
			object.setRelationship(source.readString());
			object.setUpdated(source.readString());
			object.setTotalPosts(source.readInt());
			object.setRegistered(source.readString());
			object.setPostIcons(null);
			List<PostIcon> list = new ArrayList<PostIcon>();
			// readList appends the parceled PostIcon entries to the new list, rebuilding each with
			// PostIcon's class loader. The result replaces the null stored on the line above.
			source.readList(list, PostIcon.class.getClassLoader());
			object.setPostIcons(list);
			// autoAccept travels as an int: writeToParcel sends 1 for true and 0 for false. Any
			// nonzero value reads back as true, so 1 gives true and 0 gives false.
			object.setAutoAccept(source.readInt()!=0);
			object.setSex(source.readString());
			object.setId(source.readString());
			object.setFace(source.readString());
			object.setFriendsCount(source.readInt());
			object.setPubDate(source.readString());
			return object;
		}
		
		@Override
		public From[] newArray(int size) { return new From[size]; }
	};
	
	public static Parcelable.Creator<From> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nine leading strings here match the nine readString calls at the top of
		// createFromParcel.
		dest.writeString(getOpenid());
		dest.writeString(getNickname());
		dest.writeString(getDescription());
		dest.writeString(getHomepage());
		dest.writeString(getEmail());
		dest.writeString(getCellphone());
		dest.writeString(getMessenger());
		dest.writeString(getRealname());
		dest.writeString(getBirthday());
		// flags are passed on to the nested Location and Celebrity so they are written under the
		// same options as this object.
		dest.writeParcelable(getLocation(), flags);
		dest.writeParcelable(getCelebrity(), flags);
		dest.writeString(getMe2dayHome());
		dest.writeString(getRssDaily());
		dest.writeString(getInvitedBy());
		dest.writeInt(getPinMeCount());
		dest.writeString(getRelationship());
		dest.writeString(getUpdated());
		dest.writeInt(getTotalPosts());
		dest.writeString(getRegistered());
		// writeList writes a count followed by each PostIcon. A null list is written as a count of
		// -1, which readList treats as nothing to add, so the reader ends up with an empty list
		// rather than null.
		dest.writeList(getPostIcons());
		// true is sent as 1 and false as 0, the form createFromParcel decodes with its nonzero
		// check.
		dest.writeInt(getAutoAccept() ? 1 : 0);
		dest.writeString(getSex());
		dest.writeString(getId());
		dest.writeString(getFace());
		dest.writeInt(getFriendsCount());
		dest.writeString(getPubDate());
	}
}
