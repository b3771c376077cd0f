/*
 * Parcels a name/url string pair held in the BaseObj store. writeToParcel reads the two keys
 * directly, and CREATOR rebuilds a new Tag from them in the same sequence.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * One tag of a post (Post "tags"): name and url. Only carried through parcels, in that order.
 */
public class Tag extends BaseObj implements Parcelable {

	private static final String NAME = "name";
	private static final String URL = "url";

	public Tag() {
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Tag> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
		public Tag createFromParcel(Parcel source) {
			Tag obj = new Tag();
			// The read order must match writeToParcel, name first and then url, because both are
			// plain strings and a swap would go unnoticed.
			obj.put(NAME, source.readString());
			obj.put(URL, source.readString());
			return obj;
		}

		public Tag[] newArray(int size) {
			return new Tag[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getString(NAME));
		dest.writeString(getString(URL));
	}
}
