/*
 * Holds one user profile record as key-value entries in the BaseObj store and carries it across
 * Android Parcels. Each typed getter and setter reads or writes one entry under a fixed string
 * key, including nested Location and Celebrity objects and a list of PostIcon. writeToParcel emits
 * every field in one fixed order, and CREATOR.createFromParcel reads them back in that same order
 * through the setters. The two must stay in lockstep: a field added, removed or moved in one but
 * not the other shifts every later read onto the wrong value.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class To extends BaseObj implements Parcelable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These are the keys under which each field is stored in the BaseObj entries. Each getter and
	 * its setter share one key, so a value put by a setter is found by the matching getter.
	 */
	private static final String OPENID = "openid";
	private static final String NICKNAME = "nickname";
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
	private static final String PINMECOUNT = "pinMeCount";
	private static final String RELATIONSHIP = "relationship";
	private static final String UPDATED = "updated";
	private static final String TOTALPOSTS = "totalPosts";
	private static final String REGISTERED = "registered";
	private static final String POSTICONS = "postIcons";
	private static final String AUTOACCEPT = "autoAccept";
	private static final String SEX = "sex";
	private static final String ID = "id";
	private static final String FACE = "face";
	private static final String FRIENDSCOUNT = "friendsCount";
	private static final String PUBDATE = "pubDate";
	
	
	public String getOpenid() { return getString(OPENID); }
	public void setOpenid(String openid) { put(OPENID, openid);	}
	public String getNickname() { return getString(NICKNAME); }
	public void setNickname(String nickname) { put(NICKNAME, nickname);	}
	public String getDescription() { return getString(DESCRIPTION); }
	public void setDescription(String description) { put(DESCRIPTION, description); }
	public String getHomepage() { return getString(HOMEPAGE); }
	public void setHomepage(String homepage) { put(HOMEPAGE, homepage); }
	public String getEmail() { return getString(EMAIL); }
	public void setEmail(String email) { put(EMAIL, email); }
	public String getCellphone() { return getString(CELLPHONE); }
	public void setCellphone(String cellphone) { put(CELLPHONE, cellphone); }
	public String getMessenger() { return getString(MESSENGER);	}
	public void setMessenger(String messenger) { put(MESSENGER, messenger);	}
	public String getRealname() { return getString(REALNAME); }
	public void setRealname(String realname) { put(REALNAME, realname); }
	public String getBirthday() { return getString(BIRTHDAY); }
	public void setBirthday(String birthday) { put(BIRTHDAY, birthday); }
	/**
	 * getBaseObj reads Location and Celebrity back as their typed classes. They are written to a
	 * Parcel as nested Parcelables, not as strings.
	 */
	public Location getLocation() { return getBaseObj(LOCATION, Location.class); }
	public void setLocation(Location location) { put(LOCATION, location); }
	public Celebrity getCelebrity() { return getBaseObj(CELEBRITY, Celebrity.class); }
	public void setCelebrity(Celebrity celebrity) { put(CELEBRITY, celebrity);}
	public String getMe2dayHome() { return getString(ME2DAYHOME); }
	public void setMe2dayHome(String me2dayHome) { put(ME2DAYHOME, me2dayHome); }
	public String getRssDaily() { return getString(RSSDAILY);	}
	public void setRssDaily(String rssDaily) { put(RSSDAILY, rssDaily);	}
	public String getInvitedBy() { return getString(INVITEDBY); }
	public void setInvitedBy(String invitedBy) { put(INVITEDBY, invitedBy); }
	public int getPinMeCount() { return getInt(PINMECOUNT); }
	public void setPinMeCount(int pinMeCount) { put(PINMECOUNT, pinMeCount); }
	public String getRelationship() { return getString(RELATIONSHIP); }
	public void setRelationship(String relationship) { put(RELATIONSHIP, relationship); }
	public String getUpdated() { return getString(UPDATED); }
	public void setUpdated(String updated) { put(UPDATED, updated); }
	public int getTotalPosts() { return getInt(TOTALPOSTS); }
	public void setTotalPosts(int totalPosts) { put(TOTALPOSTS, totalPosts); }
	public String getRegistered() { return getString(REGISTERED); }
	public void setRegistered(String registered) { put(REGISTERED, registered); }
	
	/**
	 * getList is given PostIcon.class, and its result is cast to List<PostIcon> without a runtime
	 * check, hence the suppressed warning.
	 */
	@SuppressWarnings("unchecked")
	public List<PostIcon> getPostIcons() { return (List<PostIcon>)getList(POSTICONS, PostIcon.class); }
	public void setPostIcons(List<PostIcon> postIcons) { put(POSTICONS, postIcons); }
	public boolean getAutoAccept() { return getBoolean(AUTOACCEPT); }
	public void setAutoAccept(boolean autoAccept) { put(AUTOACCEPT, autoAccept); }
	public String getSex() { return getString(SEX); }
	public void setSex(String sex) { put(SEX, sex); }
	public String getId() { return getString(ID); }
	public void setId(String id) { put(ID, id); }
	public String getFace() { return getString(FACE); }
	public void setFace(String face) { put(FACE, face); }
	public int getFriendsCount() { return getInt(FRIENDSCOUNT); }
	public void setFriendsCount(int friendsCount) { put(FRIENDSCOUNT, friendsCount); }
	public String getPubDate() { return getString(PUBDATE); }
	public void setPubDate(String pubDate) { put(PUBDATE, pubDate); }
	
	
	
	/**
	 * Returns the same CREATOR instance the Parcel framework uses, for callers that reach it
	 * through a method call.
	 */
	public static Creator<To> getCreator() { return CREATOR; }
	
 	public static final Parcelable.Creator<To> CREATOR = new Parcelable.Creator<To>() {
		// Rebuilds a To by reading values in exactly the order writeToParcel wrote them. That
		// order is nine strings, Location, Celebrity, three strings, an int, two strings, an int,
		// a string, the PostIcon list, the auto-accept int, three strings, an int and a final
		// string.
		public To createFromParcel(Parcel source) {
			To obj = new To();
			obj.setOpenid(source.readString());
			obj.setNickname(source.readString());
			obj.setDescription(source.readString());
			obj.setHomepage(source.readString());
			obj.setEmail(source.readString());
			obj.setCellphone(source.readString());
			obj.setMessenger(source.readString());
			obj.setRealname(source.readString());
			obj.setBirthday(source.readString());
			// Each nested Parcelable is read with its own class's loader so the Parcel can
			// instantiate Location or Celebrity. A null written on the other side comes back as
			// null.
			obj.setLocation((Location)source.readParcelable(Location.class.getClassLoader()));
			obj.setCelebrity((Celebrity)source.readParcelable(Celebrity.class.getClassLoader()));
			obj.setMe2dayHome(source.readString());
			obj.setRssDaily(source.readString());
			obj.setInvitedBy(source.readString());
			obj.setPinMeCount(source.readInt());
			obj.setRelationship(source.readString());
			obj.setUpdated(source.readString());
			obj.setTotalPosts(source.readInt());
			obj.setRegistered(source.readString());
			// readList appends the parcel's elements into the fresh ArrayList, and that new list
			// then becomes the stored postIcons entry.
			obj.setPostIcons(null);
			@SuppressWarnings("unchecked")
			ArrayList<PostIcon> postIconList = new ArrayList<PostIcon>();
			source.readList(postIconList, PostIcon.class.getClassLoader());
			obj.setPostIcons(postIconList);
			// Any non-zero value is read as true, not only 1.
			obj.setAutoAccept(source.readInt() == 0? false:true);	//1이면 true, 0이면 false
			obj.setSex(source.readString());
			obj.setId(source.readString());
			obj.setFace(source.readString());
			obj.setFriendsCount(source.readInt());
			obj.setPubDate(source.readString());
			return obj;
		}

		// Lets the Parcel framework allocate a typed array of the given size; every slot starts as
		// null.
		public To[] newArray(int size) {
			return new To[size];
		}
	};

	/**
	 * Zero means the parceled content carries no file descriptors.
	 */
	public int describeContents() { return 0; }

	/**
	 * Writes each field through its getter, in the fixed order that createFromParcel reads. The
	 * flags are passed on to the nested Location and Celebrity writes.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(getOpenid());
		dest.writeString(getNickname());
		dest.writeString(getDescription());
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
		dest.writeInt(getPinMeCount());
		dest.writeString(getRelationship());
		dest.writeString(getUpdated());
		dest.writeInt(getTotalPosts());
		dest.writeString(getRegistered());
		// writeList records each element together with its type, so readList can rebuild the
		// entries with the PostIcon class loader.
		dest.writeList(getPostIcons());
		// The boolean goes out as an int, 1 for true and 0 for false, because the matching read
		// compares against zero.
		dest.writeInt(getAutoAccept()? 1:0);
		dest.writeString(getSex());
		dest.writeString(getId());
		dest.writeString(getFace());
		dest.writeInt(getFriendsCount());
		dest.writeString(getPubDate());
	}
	
}
