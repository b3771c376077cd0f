/*
 * Holds a single token string under the "token" key. It is parcelled as exactly one String:
 * writeToParcel writes it and createFromParcel reads it back.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class StartToken extends BaseObj implements Parcelable {
	private static final String TOKEN = "token";

	public StartToken() {
	}

	public String getToken() {
		return getString(TOKEN);
	}
	public void setToken(String token) {
		put(TOKEN, token);
	}
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<StartToken> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<StartToken> CREATOR = new Parcelable.Creator<StartToken>() {
		public StartToken createFromParcel(Parcel in) {
			StartToken obj = new StartToken();
			// The single read matches the single writeString; a null token written there reads
			// back as null.
			obj.setToken(in.readString());
			return obj;
		}

		public StartToken[] newArray(int size) {
			return new StartToken[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getToken());
	}
}
