package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * Celebrity information of a person: the name shown next to the nickname (empty for ordinary
 * users). Parcelled as the one name string.
 */
public class Celebrity extends BaseObj implements Parcelable {

	private static final String NAME = "name";

	public Celebrity() {
	}

	public String getName() {
		return getString(NAME);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Celebrity> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Celebrity> CREATOR = new Parcelable.Creator<Celebrity>() {
		public Celebrity createFromParcel(Parcel source) {
			Celebrity obj = new Celebrity();
			// There is no setter, so the name is stored under its key directly. A null name
			// written by writeString reads back as null.
			obj.put(NAME, source.readString());
			return obj;
		}

		public Celebrity[] newArray(int size) {
			return new Celebrity[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
	}
}
