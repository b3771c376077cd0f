/*
 * Describes one room member (user id, nickname and face, plus an in-memory Bitmap) and parcels all
 * four. The face is the inherited ItemObj image. The Bitmap travels as a nested Parcelable after
 * the three strings.
 */
package com.nhn.android.me2day.m1.talk.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class TalkRoomMembersObj extends ItemObj implements Parcelable {

	private static final long serialVersionUID = -4712863979558497625L;
	
	protected String userId;
	protected String nickName;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return nickName;
	}

	public void setUserNickname(String userNickname) {
		this.nickName = userNickname;
	}

	public String getFace() {
		return getImage();
	}
	
	public void setFace(String face) {
		setImage(face);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Bitmap from getImageView is written last with writeParcelable, which also records its
	 * class name so the reader can recreate it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getUserId());
		dest.writeString(getUserNickname());
		dest.writeString(getFace());
		dest.writeParcelable(getImageView(), flags);
	}

	public static final Parcelable.Creator<TalkRoomMembersObj> CREATOR = new Creator<TalkRoomMembersObj>() {

		@Override
		public TalkRoomMembersObj createFromParcel(Parcel source) {
			TalkRoomMembersObj metooObj = new TalkRoomMembersObj();

			metooObj.setUserId(source.readString());
			metooObj.setUserNickname(source.readString());
			metooObj.setFace(source.readString());

			// Bitmap's class loader is passed so readParcelable can resolve the recorded Bitmap
			// class; this must be the fourth read to match the write order.
			ClassLoader classLoader = Bitmap.class.getClassLoader();
			metooObj.setImageView((Bitmap) source.readParcelable(classLoader));

			return metooObj;
		}

		@Override
		public TalkRoomMembersObj[] newArray(int size) {
			return new TalkRoomMembersObj[size];
		}
	};
}
