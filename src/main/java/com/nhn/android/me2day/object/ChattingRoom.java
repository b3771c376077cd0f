/*
 * Describes a chat room by its id, its name and three member counters, all kept as entries under
 * string keys on BaseObj. It is written into a Parcel as two strings followed by three ints, and
 * CREATOR reads them back in the same order. CelebrityChatRoom embeds it through writeParcelable
 * and readParcelable.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class ChattingRoom extends BaseObj implements Parcelable {
	
	private static final String ROOM_ID = "room_id";
	private static final String ROOM_NAME = "room_name";
	/**
	 * Three independent counters are stored. Nothing here checks one against another, so a
	 * member_count above max_member_count is kept as given.
	 */
	private static final String MEMBER_COUNT = "member_count";
	private static final String MAX_MEMBER_COUNT = "max_member_count";
	private static final String TOTAL_MEMBER_COUNT = "total_member_count";
	
	
	
	
	/** room_id **/
	public String getRoomId() {
		return getString(ROOM_ID);
	}
	
	public void setRoomId(String roomId) {
		put(ROOM_ID, roomId);
	}
	
	
	
	
	/** room_name **/
	public String getRoomName() {
		return getString(ROOM_NAME);
	}
	
	public void setRoomName(String roomName) {
		put(ROOM_NAME, roomName);
	}
	
	
	
	
	
	/** member_count **/
	public int getMemberCount() {
		return getInt(MEMBER_COUNT);
	}
	
	public void setMemberCount(int memberCount) {
		put(MEMBER_COUNT, memberCount);
	}
	
	
	
	
	
	/** max_member_count **/
	public int getMaxMemberCount() {
		return getInt(MAX_MEMBER_COUNT);
	}
	
	public void setMaxMemberCount(int maxMemberCount) {
		put(MAX_MEMBER_COUNT, maxMemberCount);
	}
	
	
	
	
	
	/** total_member_count **/
	public int getTotalMemberCount() {
		return getInt(TOTAL_MEMBER_COUNT);
	}
	
	public void setTotalMemberCount(int totalMemberCount) {
		put(TOTAL_MEMBER_COUNT, totalMemberCount);
	}
	
	
	
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<ChattingRoom> getCreator() {
		return CREATOR;
	};

	/**
	 * The order is the wire format: roomId, roomName, memberCount, maxMemberCount,
	 * totalMemberCount. createFromParcel must read the same five positions.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getRoomId());
		dest.writeString(getRoomName());
		dest.writeInt(getMemberCount());
		dest.writeInt(getMaxMemberCount());
		dest.writeInt(getTotalMemberCount());
	}
	
	public static final Creator<ChattingRoom> CREATOR = new Creator<ChattingRoom>() {

		@Override
		public ChattingRoom createFromParcel(Parcel source) {
			// Each value goes through its setter, so it is stored under the key its getter reads.
			ChattingRoom obj = new ChattingRoom();
			obj.setRoomId(source.readString());
			obj.setRoomName(source.readString());
			obj.setMemberCount(source.readInt());
			obj.setMaxMemberCount(source.readInt());
			obj.setTotalMemberCount(source.readInt());
			return obj;
		}

		@Override
		public ChattingRoom[] newArray(int size) {
			return new ChattingRoom[size];
		}
		
	};
}
