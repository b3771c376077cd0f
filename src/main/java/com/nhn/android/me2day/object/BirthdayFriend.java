/*
 * Holds a friend's profile URL, user id and nickname as keyed values in the inherited BaseObj
 * store. It parcels them as three strings: writeToParcel writes profileUrl, userId and nickname in
 * that order, and the CREATOR reads them back in the same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class BirthdayFriend extends BaseObj implements Parcelable {

	private static final long serialVersionUID = 1L;

	private static final String PROFILEURL = "profileUrl";
	private static final String USERID = "userId";
	private static final String NICKNAME = "nickname";

	public String getProfileUrl() {
		return getString(PROFILEURL);
	}

	public void setProfileUrl(String profileUrl) {
		put(PROFILEURL, profileUrl);
	}

	public String getUserId() {
		return getString(USERID);
	}

	public void setUserId(String userId) {
		put(USERID, userId);
	}

	public String getNickname() {
		return getString(NICKNAME);
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<BirthdayFriend> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BirthdayFriend> CREATOR = new Parcelable.Creator<BirthdayFriend>() {
		public BirthdayFriend createFromParcel(Parcel source) {

			BirthdayFriend birthdayFriend = new BirthdayFriend();
			// The read order mirrors writeToParcel exactly. All three values are strings, so a
			// swapped order would not fail but would store each value under the wrong key.
			birthdayFriend.setProfileUrl(source.readString());
			birthdayFriend.setUserId(source.readString());
			birthdayFriend.setNickname(source.readString());

			return birthdayFriend;
		}

		public BirthdayFriend[] newArray(int size) {
			return new BirthdayFriend[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getProfileUrl());
		dest.writeString(getUserId());
		dest.writeString(getNickname());
	}

}
