/*
 * Sender keeps a message sender's id, nickname, face and user type as string entries in the
 * ChatBaseObj store and parcels them as four strings in a fixed order. Its id accessors override
 * the inherited ones, so the id is kept under the "id" key.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

public class Sender extends ChatBaseObj implements Parcelable {
	private static final String ID = "id";
	private static final String NICKNAME = "nickname";
	private static final String FACE = "face";
	private static final String USER_TYPE = "user_type";

	/**
	 * This overrides the inherited getId, so callers holding a ChatBaseObj reference to a Sender
	 * also get the value stored under "id".
	 */
	@Override
	public String getId() {
		return getString(ID);
	}

	@Override
	public void setId(String id) {
		put(ID, id);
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

	public String getUserType() {
		return getString(USER_TYPE);
	}

	public void setUserType(String userType) {
		put(USER_TYPE, userType);
	}

	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Sender> CREATOR = new Parcelable.Creator<Sender>() {
		@Override
		public Sender createFromParcel(Parcel src) {
			Sender obj = new Sender();

			// This call dispatches to the overriding setId, so the parcelled id lands under the
			// "id" key. The reads follow writeToParcel: id, nickname, face, user type.
			obj.setId(src.readString());
			obj.setNickname(src.readString());
			obj.setFace(src.readString());
			obj.setUserType(src.readString());

			return obj;
		}

		@Override
		public Sender[] newArray(int size) {
			return new Sender[size];
		}
	};

	public static Parcelable.Creator<Sender> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order matches the read order in createFromParcel. A field appended here needs
		// a read at the same position there.
		dest.writeString(getId());
		dest.writeString(getNickname());
		dest.writeString(getFace());
		dest.writeString(getUserType());
	}
}
