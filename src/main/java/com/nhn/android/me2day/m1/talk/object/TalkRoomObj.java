/*
 * Models one chat room entry (ids, name, push and display flags, last message preview, unread
 * count, status and timestamps) and parcels it. The profile URL is stored as the inherited ItemObj
 * image rather than as a field. writeToParcel emits fifteen values and CREATOR reads them back in
 * the same order through the setters, so both lists change together.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class TalkRoomObj extends ItemObj implements Parcelable {

	/**
	 * Fields have package access, so other classes in this package can read or assign them
	 * directly without going through the setters.
	 */
	String roomId;
	String userRoomKey;
	/**
	 * Defaults to 1000 until setKind is called; unparcelling always overwrites it with the written
	 * value.
	 */
	int kind = 1000;
	
	String roomName;
	String allowPushYn;
	String lastTextMessage;
	String lastMessageAt;
	
	int newMessageCount;
	
	String displayYn;
	String status;	
	String createdAt;
	String updatedAt;
	String serverDate;
	
	/**
	 * Defaults to 2000; like kind, it is written to the parcel, so a round trip keeps whatever
	 * value the sender held.
	 */
	int userType = 2000;
	
	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getUserRoomKey() {
		return userRoomKey;
	}

	public void setUserRoomKey(String userRoomKey) {
		this.userRoomKey = userRoomKey;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * Backed by ItemObj's image, so setProfileUrl and setImage change the same value.
	 */
	public String getProfileUrl() {
		return getImage();
	}
	
	public void setProfileUrl(String profileUrl) {
		setImage(profileUrl);
	}

	public String getAllowPushYn() {
		return allowPushYn;
	}

	public void setAllowPushYn(String allowPushYn) {
		this.allowPushYn = allowPushYn;
	}

	public String getLastTextMessage() {
		return lastTextMessage;
	}

	public void setLastTextMessage(String lastTextMessage) {
		this.lastTextMessage = lastTextMessage;
	}

	public String getLastMessageAt() {
		return lastMessageAt;
	}

	public void setLastMessageAt(String lastMessageAt) {
		this.lastMessageAt = lastMessageAt;
	}

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public String getDisplayYn() {
		return displayYn;
	}

	public void setDisplayYn(String displayYn) {
		this.displayYn = displayYn;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}
	
	public String getServerDate() {
		return serverDate;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}

	public static Creator<TalkRoomObj> getCreator() {
		return CREATOR;
	}

	/**
	 * Three ints (kind, newMessageCount, userType) are mixed among twelve strings, so the reader
	 * must call readInt at positions three, nine and fifteen.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getRoomId());
		dest.writeString(getUserRoomKey());
		dest.writeInt(getKind());
		dest.writeString(getRoomName());
		dest.writeString(getProfileUrl());
		dest.writeString(getAllowPushYn());
		dest.writeString(getLastTextMessage());
		dest.writeString(getLastMessageAt());
		dest.writeInt(getNewMessageCount());
		dest.writeString(getDisplayYn());
		dest.writeString(getStatus());
		dest.writeString(getCreatedAt());
		dest.writeString(getUpdatedAt());
		dest.writeString(getServerDate());
		dest.writeInt(getUserType());
	}

	/**
	 * Creates an empty room first, so kind and userType hold their defaults until the parcel
	 * values replace them.
	 */
	public static final Parcelable.Creator<TalkRoomObj> CREATOR = new Creator<TalkRoomObj>() {

		@Override
		public TalkRoomObj createFromParcel(Parcel source) {
			TalkRoomObj obj = new TalkRoomObj();

			obj.setRoomId(source.readString());
			obj.setUserRoomKey(source.readString());
			obj.setKind(source.readInt());
			obj.setRoomName(source.readString());
			obj.setProfileUrl(source.readString());
			obj.setAllowPushYn(source.readString());
			obj.setLastTextMessage(source.readString());
			obj.setLastMessageAt(source.readString());
			obj.setNewMessageCount(source.readInt());
			obj.setDisplayYn(source.readString());
			obj.setStatus(source.readString());
			obj.setCreatedAt(source.readString());
			obj.setUpdatedAt(source.readString());
			obj.setServerDate(source.readString());
			obj.setUserType(source.readInt());
			
			return obj;
		}

		@Override
		public TalkRoomObj[] newArray(int size) {
			return new TalkRoomObj[size];
		}
	};

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
	
}
