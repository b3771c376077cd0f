/*
 * Holds a scope, a friendsOf value and lists of Friend entries as keyed values in its BaseObj
 * store, and copies them through an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * both use the order scope, friendsOf, friends. Reading out of that order would shift every later
 * value.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Friends extends BaseObj implements Parcelable{

	private static final String	SCOPE	= "scope";
	public String getScope() { return getString(SCOPE); } 
	public void setScope(String v) { put(SCOPE, v); }

	private static final String	FRIENDSOF	= "friendsOf";
	public String getFriendsOf() { return getString(FRIENDSOF); } 
	public void setFriendsOf(String v) { put(FRIENDSOF, v); }

	private static final String	FRIENDS	= "friends";
	public List<Friend> getFriends() { return getList(FRIENDS, Friend.class); } 
	public void setFriends(List<Friend> v) { put(FRIENDS, v); }

	private static final String	PINS	= "pins";
	/**
	 * This list has no setter and is not part of the parcel layout below, so an instance rebuilt
	 * by CREATOR carries no pins.
	 */
	public List<Friend> getPins() { return getList(PINS, Friend.class); } 

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<Friends> CREATOR = new Creator<Friends>(){

		@Override
		public Friends createFromParcel(Parcel source) {
			Friends object = new Friends();
			object.setScope(source.readString());
			object.setFriendsOf(source.readString());
			object.setFriends(null);
			List<Friend> list = new ArrayList<Friend>();
			// readList appends the parceled Friend entries to this new list, rebuilding each with
			// Friend's class loader. The filled list then replaces the null stored above.
			source.readList(list, Friend.class.getClassLoader());
			object.setFriends(list);
			return object;
		}
		
		@Override
		public Friends[] newArray(int size) { return new Friends[size]; }
	};
	
	public static Parcelable.Creator<Friends> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getScope());
		dest.writeString(getFriendsOf());
		dest.writeList(getFriends());
	}
}
