/*
 * Moves a three-string record through an Android Parcel. writeToParcel reads the keys straight
 * from the BaseObj store, and CREATOR puts them back into a new instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * The member behind a band leader (Leader "member"): id, nickname, face. Only carried through
 * parcels, in that order.
 */
public class Member extends BaseObj implements Parcelable {

	private static final String ID = "id";
	private static final String NICKNAME = "nickname";
	private static final String FACE = "face";

	public Member() {
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Member> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Member> CREATOR = new Parcelable.Creator<Member>() {
		// Reads must follow writeToParcel's order exactly. All three values are plain strings, so
		// a swapped line would not fail; it would silently put a string under the wrong key.
		public Member createFromParcel(Parcel source) {
			Member obj = new Member();
			obj.put(ID, source.readString());
			obj.put(NICKNAME, source.readString());
			obj.put(FACE, source.readString());
			return obj;
		}

		public Member[] newArray(int size) {
			return new Member[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getString(ID));
		dest.writeString(getString(NICKNAME));
		dest.writeString(getString(FACE));
	}
}
