/*
 * Room keeps one chat room's fields as entries in the key-value store inherited from ChatBaseObj.
 * Each getter and setter pair reads or writes a single string key. The Parcelable code lets a room
 * travel between Android components. writeToParcel writes the fifteen fields in a fixed sequence,
 * and CREATOR.createFromParcel reads them back through the setters in that same sequence, so the
 * two lists must always change together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

public class Room extends ChatBaseObj implements Parcelable{
	/**
	 * These keys are shared by each getter and its setter, so changing one constant moves where
	 * both sides read and write that value.
	 */
	private static final String ROOM_ID = "room_id";
	private static final String MESSAGE_DB_NO = "message_db_no";
	private static final String ROOM_NO = "room_no";
	private static final String KIND = "kind";
	private static final String ROOM_NAME = "room_name";
	private static final String ALLOW_PUSH_YN = "allow_push_yn";
	private static final String LAST_TEXT_MESSAGE = "last_text_message";
	private static final String LAST_MESSAGE_AT = "last_message_at";
	private static final String NEW_MESSAGE_COUNT = "new_message_count";
	private static final String DISPLAY_YN = "display_yn";
	private static final String STATUS = "status";
	private static final String USER_TYPE = "user_type";
	private static final String CREATED_AT = "created_at";
	private static final String UPDATED_AT = "updated_at";
	private static final String PROFILE_URL = "profile_url";

	public String getRoomId() {
		return getString(ROOM_ID);
	}

	public void setRoomId(String roomId) {
		put(ROOM_ID, roomId);
	}

	/**
	 * The int fields go through the inherited getInt and put with an int, and they are parcelled
	 * with writeInt and readInt rather than as strings.
	 */
	public int getMessageDbNo() {
		return getInt(MESSAGE_DB_NO);
	}

	public void setMessageDbNo(int messageDbNo) {
		put(MESSAGE_DB_NO, messageDbNo);
	}

	public int getRoomNo() {
		return getInt(ROOM_NO);
	}

	public void setRoomNo(int roomNo) {
		put(ROOM_NO, roomNo);
	}

	public String getKind() {
		return getString(KIND);
	}

	public void setKind(String kind) {
		put(KIND, kind);
	}

	public String getRoomName() {
		return getString(ROOM_NAME);
	}

	public void setRoomName(String roomName) {
		put(ROOM_NAME, roomName);
	}

	/**
	 * Fields ending in yn are kept as plain strings, and this class does no conversion to boolean.
	 */
	public String getAllowPushYn() {
		return getString(ALLOW_PUSH_YN);
	}

	public void setAllowPushYn(String allowPushYn) {
		put(ALLOW_PUSH_YN, allowPushYn);
	}

	public String getLastTextMessage() {
		return getString(LAST_TEXT_MESSAGE);
	}

	public void setLastTextMessage(String lastTextMessage) {
		put(LAST_TEXT_MESSAGE, lastTextMessage);
	}

	/**
	 * Timestamps such as lastMessageAt, createdAt and updatedAt are stored and parcelled as
	 * strings, and this class does no date parsing.
	 */
	public String getLastMessageAt() {
		return getString(LAST_MESSAGE_AT);
	}

	public void setLastMessageAt(String lastMessageAt) {
		put(LAST_MESSAGE_AT, lastMessageAt);
	}

	public int getNewMessageCount() {
		return getInt(NEW_MESSAGE_COUNT);
	}

	public void setNewMessageCount(int newMessageCount) {
		put(NEW_MESSAGE_COUNT, newMessageCount);
	}

	public String getDisplayYn() {
		return getString(DISPLAY_YN);
	}

	public void setDisplayYn(String displayYn) {
		put(DISPLAY_YN, displayYn);
	}

	public String getStatus() {
		return getString(STATUS);
	}

	public void setStatus(String status) {
		put(STATUS, status);
	}

	public String getUserType() {
		return getString(USER_TYPE);
	}

	public void setUserType(String userType) {
		put(USER_TYPE, userType);
	}

	public String getCreatedAt() {
		return getString(CREATED_AT);
	}

	public void setCreatedAt(String createdAt) {
		put(CREATED_AT, createdAt);
	}

	public String getUpdatedAt() {
		return getString(UPDATED_AT);
	}

	public void setUpdatedAt(String updatedAt) {
		put(UPDATED_AT, updatedAt);

	}


	public String getProfileUrl() {
		return getString(PROFILE_URL);
	}

	public void setProfileUrl(String profileUrl) {
		put(PROFILE_URL, profileUrl);

	}
	
	//Parcelable
			@Override
			public int describeContents() {
				// Zero means the parcel carries no file descriptors.
				return 0;
			}
			public static final Parcelable.Creator<Room> CREATOR = new Parcelable.Creator<Room>() {
				@Override
				public Room createFromParcel(Parcel src) {
					// Reading is positional: each read call takes the next value in the order
					// writeToParcel wrote it. For example, the two readInt calls after roomId fill
					// messageDbNo and then roomNo. Swapping those two lines would silently
					// exchange the values without any error.
					Room obj = new Room();
					obj.setRoomId(src.readString());
					obj.setMessageDbNo(src.readInt());
					obj.setRoomNo(src.readInt());
					obj.setKind(src.readString());
					obj.setRoomName(src.readString());
					obj.setAllowPushYn(src.readString());
					obj.setLastTextMessage(src.readString());
					obj.setLastMessageAt(src.readString());
					obj.setNewMessageCount(src.readInt());
					obj.setDisplayYn(src.readString());
					obj.setStatus(src.readString());
					obj.setUserType(src.readString());
					obj.setCreatedAt(src.readString());
					obj.setUpdatedAt(src.readString());
					obj.setProfileUrl(src.readString());
					
					
					
					return obj;
				}

				@Override
				public Room[] newArray(int size) {
					// Parcel calls this when it unmarshals a typed array of rooms, and every slot
					// starts as null.
					return new Room[size];
				}
			};

			/**
			 * Returns the same instance as the static CREATOR field.
			 */
			public static Parcelable.Creator<Room> getCreator() {
				return CREATOR;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				
				// This order is the wire format: roomId as a string, messageDbNo and roomNo as
				// ints, six strings, newMessageCount as an int, and then five more strings. A new
				// field needs a write appended here and a read at the same position in
				// createFromParcel.
				dest.writeString(getRoomId());
				dest.writeInt(getMessageDbNo());
				dest.writeInt(getRoomNo());
				dest.writeString(getKind());
				dest.writeString(getRoomName());
				dest.writeString(getAllowPushYn());
				dest.writeString(getLastTextMessage());
				dest.writeString(getLastMessageAt());
				dest.writeInt(getNewMessageCount());
				dest.writeString(getDisplayYn());
				dest.writeString(getStatus());
				dest.writeString(getUserType());
				dest.writeString(getCreatedAt());
				dest.writeString(getUpdatedAt());
				dest.writeString(getProfileUrl());
				
			}
}
