/*
 * RoomMemberLists stores a list of RoomMemberList entries under one key and parcels that list as
 * its only value. The members themselves are written and read through RoomMemberList's own
 * Parcelable code.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberLists extends ChatBaseObj implements Parcelable {
	private static final String ROOM_MEMBER_LIST = "room_member_list";

	public List<RoomMemberList> getRoomMemberList() {
		// RoomMemberList.class tells getList which element type to produce, and the cast to the
		// generic list is unchecked.
		return (List<RoomMemberList>) getList(ROOM_MEMBER_LIST, RoomMemberList.class);
	}

	public void setRoomMemberList(List<RoomMemberList> roomMemberList) {
		put(ROOM_MEMBER_LIST, roomMemberList);
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RoomMemberLists> CREATOR = new Parcelable.Creator<RoomMemberLists>() {
		@Override
		public RoomMemberLists createFromParcel(Parcel src) {
			RoomMemberLists obj = new RoomMemberLists();

			obj.setRoomMemberList(null);
			ArrayList<RoomMemberList> roomMembers = new ArrayList<RoomMemberList>();
			// The member class's loader lets Parcel resolve RoomMemberList.CREATOR for each
			// element that writeList wrote.
			src.readList(roomMembers, RoomMemberList.class.getClassLoader());
			obj.setRoomMemberList(roomMembers);

			return obj;
		}

		@Override
		public RoomMemberLists[] newArray(int size) {
			return new RoomMemberLists[size];
		}
	};

	public static Parcelable.Creator<RoomMemberLists> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the list is parcelled, and it is the only value createFromParcel restores.
		dest.writeList(getRoomMemberList());
	}
}
