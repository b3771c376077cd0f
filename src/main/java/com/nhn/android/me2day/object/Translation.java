/*
 * Keeps a translated body and tag string in the BaseObj store and passes them through an Android
 * Parcel. The getters feed writeToParcel, and CREATOR puts the values back under the same keys.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * Translated text of a post (Post "translation"): body and tag text. Parcelled as body, tag.
 */
public class Translation extends BaseObj implements Parcelable {

	private static final String BODY = "body";
	private static final String TAG = "tag";

	public Translation() {
	}

	public String getBody() {
		return getString(BODY);
	}

	public String getTag() {
		return getString(TAG);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Translation> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Translation> CREATOR = new Parcelable.Creator<Translation>() {
		public Translation createFromParcel(Parcel source) {
			Translation obj = new Translation();
			// Reads in the order writeToParcel writes. Both values are strings, so a swap would
			// not fail at runtime; it would just exchange body and tag.
			obj.put(BODY, source.readString());
			obj.put(TAG, source.readString());
			return obj;
		}

		public Translation[] newArray(int size) {
			return new Translation[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getBody());
		dest.writeString(getTag());
	}
}
