/*
 * Exposes one string entry, the is-friend value, stored under a BaseObj key. It is passed through
 * a Parcel as a single string, written by writeToParcel and read back by CREATOR.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class invitor extends BaseObj implements Parcelable {

	private static final String USER_ID = "user_id";			//유저ID
	private static final String NICKNAME = "nickname";			//닉네임
	private static final String NAME = "name";					//이름
	private static final String BIRTHDAY = "birthday";			//생년월일
	private static final String PROFILE_URL = "profile_url";	//대표사진 URL
	private static final String IS_FRIEND = "is_friend";		//친구여부
	
	
	/**
	 * The value is a string, not a boolean, so whatever text the caller sets is copied through the
	 * Parcel unchanged.
	 */
	public String getIsFriend() { return getString(IS_FRIEND); }
	public void setIsFriend(String name) { put(IS_FRIEND, name); }
	
	
	
	public static Creator<invitor> getCreator() { return CREATOR; }
	
 	public static final Parcelable.Creator<invitor> CREATOR = new Parcelable.Creator<invitor>() {
		// Reads back the single string that writeToParcel writes, so null comes back as null.
		public invitor createFromParcel(Parcel source) {
			invitor obj = new invitor();
			obj.setIsFriend(source.readString());
			return obj;
		}

		public invitor[] newArray(int size) {
			return new invitor[size];
		}
	};

	public int describeContents() { return 0; }

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getIsFriend());
	}
	
}
