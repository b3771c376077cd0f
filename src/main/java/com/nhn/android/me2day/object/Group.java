/*
 * Holds a group's name, id, receiveAnnounce flag and member count as keyed values in its BaseObj
 * store and moves them through a Parcel. writeToParcel writes name, id, flag and count, and
 * createFromParcel reads them in the same order. The two methods must change together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Group extends BaseObj implements Parcelable{

	private static final String	GROUPNAME	= "groupName";
	public String getGroupName() { return getString(GROUPNAME); } 
	public void setGroupName(String v) { put(GROUPNAME, v); }

	private static final String	GROUPID	= "groupId";
	public String getGroupId() { return getString(GROUPID); } 
	public void setGroupId(String v) { put(GROUPID, v); }

	private static final String	RECEIVEANNOUNCE	= "receiveAnnounce";
	public boolean getReceiveAnnounce() { return getBoolean(RECEIVEANNOUNCE); } 
	public void setReceiveAnnounce(boolean v) { put(RECEIVEANNOUNCE, v); }

	private static final String	MEMBERSCOUNT	= "membersCount";
	public int getMembersCount() { return getInt(MEMBERSCOUNT); } 
	public void setMembersCount(int v) { put(MEMBERSCOUNT, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<Group> CREATOR = new Creator<Group>(){

		@Override
		public Group createFromParcel(Parcel source) {
			Group object = new Group();
			object.setGroupName(source.readString());
			object.setGroupId(source.readString());
			// The flag arrives as an int, and any nonzero value means true. So the 1 written for
			// true reads back true, and 0 reads back false.
			object.setReceiveAnnounce(source.readInt()!=0);
			object.setMembersCount(source.readInt());
			return object;
		}
		
		@Override
		public Group[] newArray(int size) { return new Group[size]; }
	};
	
	public static Parcelable.Creator<Group> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getGroupName());
		dest.writeString(getGroupId());
		// Encoded as 1 for true and 0 for false, matching the nonzero check in createFromParcel.
		dest.writeInt(getReceiveAnnounce() ? 1 : 0);
		dest.writeInt(getMembersCount());
	}
}
