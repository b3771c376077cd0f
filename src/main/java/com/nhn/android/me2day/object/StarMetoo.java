/*
 * Carries a record with a nickname, a name, a post id, a relationship string, a list of
 * RelatedCelebrityList entries, an auto-accept flag, an id, a face string and a friend count, each
 * stored in the BaseObj store under a fixed key. The nested list is read back typed through
 * getList. writeToParcel and CREATOR.createFromParcel handle the nine values in one shared order,
 * with the list in fifth place and the boolean written as 1 or 0.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class StarMetoo extends BaseObj implements Parcelable {

	/**
	 * These keys are camelCase, so the getters match only entries stored under these exact
	 * spellings.
	 */
	private static final String NICKNAME = "nickname";
	private static final String NAME = "name";
	private static final String POSTID = "postId";
	private static final String RELATIONSHIP = "relationship";
	private static final String RELATEDCELEBRITYLIST = "relatedCelebrityList";
	private static final String AUTOACCEPT = "autoAccept";
	private static final String ID = "id";
	private static final String FACE = "face";
	private static final String FRIENDSCOUNT = "friendsCount";
	
	public StarMetoo() {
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
	public void setRelationship(String relationship) {
		put(RELATIONSHIP, relationship);
	}
	
	/**
	 * getList is given RelatedCelebrityList.class so that its elements come back as that type; the
	 * unchecked cast relies on this.
	 */
	@SuppressWarnings("unchecked")
	public List<RelatedCelebrityList> getRelatedCelebrityList() {
		return (List<RelatedCelebrityList>) getList(RELATEDCELEBRITYLIST, RelatedCelebrityList.class);
	}
	public void setRelatedCelebrityList(List<RelatedCelebrityList> relatedCelebrityList) {
		put(RELATEDCELEBRITYLIST, relatedCelebrityList);
	}
	
	public boolean getAutoAccept() {
		return getBoolean(AUTOACCEPT);
	}
	public void setAutoAccept(boolean autoAccept) {
		put(AUTOACCEPT, autoAccept);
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
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<StarMetoo> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<StarMetoo> CREATOR = new Parcelable.Creator<StarMetoo>() {
		// Reads in the writer's order: four Strings, the list, the flag, two Strings, and then the
		// friend count.
		public StarMetoo createFromParcel(Parcel in) {
			StarMetoo obj = new StarMetoo();
			obj.setNickname(in.readString());
			obj.setName(in.readString());
			obj.setPostId(in.readString());
			obj.setRelationship(in.readString());
			// A fresh list is filled by readList. The class loader is what Parcel uses to load the
			// element classes as it reads them.
			List<RelatedCelebrityList> list = new ArrayList<RelatedCelebrityList>();
			in.readList(list, RelatedCelebrityList.class .getClassLoader());
			obj.setRelatedCelebrityList(list);
			// Nonzero means true, matching the 1 or 0 that writeToParcel emits for autoAccept.
			obj.setAutoAccept(in.readInt() != 0);
			obj.setId(in.readString());
			obj.setFace(in.readString());
			obj.setFriendsCount(in.readInt());
			return obj;
		}

		public StarMetoo[] newArray(int size) {
			return new StarMetoo[size];
		}
	};

	/**
	 * The parcel stores only values, not keys, so any change to this sequence must be repeated in
	 * createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getNickname());
		dest.writeString(getName());
		dest.writeString(getPostId());
		dest.writeString(getRelationship());
		dest.writeList(getRelatedCelebrityList());
		dest.writeInt(getAutoAccept() ? 1 : 0);
		dest.writeString(getId());
		dest.writeString(getFace());
		dest.writeInt(getFriendsCount());
	}

}
