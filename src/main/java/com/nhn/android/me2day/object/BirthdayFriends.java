/*
 * Wraps a list of BirthdayFriend entries stored under the key birthdayFriends and parcels it as
 * one list value.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class BirthdayFriends extends BaseObj implements Parcelable {

	private static final long serialVersionUID = 1L;

	private static final String BIRTHDAYFRIENDS = "birthdayFriends";

	@SuppressWarnings("unchecked")
	public List<BirthdayFriend> getBirthdayFriends() {
		return (List<BirthdayFriend>) getList(BIRTHDAYFRIENDS,
				BirthdayFriend.class);
	}

	public void setBirthdayFriends(List<BirthdayFriend> birthdayFriends) {
		put(BIRTHDAYFRIENDS, birthdayFriends);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<BirthdayFriends> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BirthdayFriends> CREATOR = new Parcelable.Creator<BirthdayFriends>() {
		public BirthdayFriends createFromParcel(Parcel source) {
			BirthdayFriends birthdayFriends = new BirthdayFriends();

			birthdayFriends.setBirthdayFriends(null);
			// A new list is passed to readList, which fills it in place and rebuilds each
			// BirthdayFriend with that class's loader. The filled list is then stored back under
			// the key.
			List<BirthdayFriend> birthdayFriendList = new ArrayList<BirthdayFriend>();
			source.readList(birthdayFriendList, BirthdayFriend.class
					.getClassLoader());
			birthdayFriends.setBirthdayFriends(birthdayFriendList);

			return birthdayFriends;
		}

		public BirthdayFriends[] newArray(int size) {
			return new BirthdayFriends[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// The list goes out as a single writeList value, which matches the single readList in
		// createFromParcel.
		dest.writeList(getBirthdayFriends());
	}

}
