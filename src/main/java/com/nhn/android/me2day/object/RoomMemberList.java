/*
 * Each instance holds a single room member's user id, nickname and face as string entries in the
 * inherited key-value store, and RoomMemberLists parcels a list of them. writeToParcel writes the
 * three strings in a fixed order, and createFromParcel reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

public class RoomMemberList extends ChatBaseObj implements Parcelable {
	/**
	 * The nickname and face keys have the same names as those in Sender, but they are kept in
	 * separate objects.
	 */
	private static final String USER_ID = "user_id";
	private static final String NICKNAME = "nickname";
	private static final String FACE = "face";

	public String getUserId() {
		return getString(USER_ID);
	}

	public void setUserId(String userId) {
		put(USER_ID, userId);
	}

	public String getNickname() {
		return getString(NICKNAME);
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname);

	}

	public String getFace() {
		return getString(FACE);
	}

	public void setFace(String face) {
		put(FACE, face);
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RoomMemberList> CREATOR = new Parcelable.Creator<RoomMemberList>() {
		@Override
		public RoomMemberList createFromParcel(Parcel src) {
			RoomMemberList obj = new RoomMemberList();

			// Reads must follow the write order of user id, nickname, face. If one side is
			// reordered, the values swap silently and no error is raised.
			obj.setUserId(src.readString());
			obj.setNickname(src.readString());
			obj.setFace(src.readString());

			return obj;
		}

		@Override
		public RoomMemberList[] newArray(int size) {
			return new RoomMemberList[size];
		}
	};

	public static Parcelable.Creator<RoomMemberList> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field added here needs a matching read at the same position in createFromParcel, or
		// every later value shifts.
		dest.writeString(getUserId());
		dest.writeString(getNickname());
		dest.writeString(getFace());
	}
}
