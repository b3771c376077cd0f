/*
 * Wraps a place record held in the BaseObj key-value store and moves it through an Android Parcel
 * as four strings. writeToParcel reads each key through its getter, and CREATOR reads the strings
 * back in the same sequence into a fresh instance, so a change on one side must be made on the
 * other.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * Place of a post or a person. Latitude and longitude are kept as text (callers parse them with
 * Double.valueOf). The parcel order is name, address, latitude, longitude.
 */
public class Location extends BaseObj implements Parcelable {

	/**
	 * Keys into the BaseObj map, shared by the getters, the setters and the parcel creator, so
	 * renaming one changes both what is read and what is parcelled.
	 */
	private static final String NAME = "name";
	private static final String ADDRESS = "address";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	public Location() {
	}

	public String getName() {
		return getString(NAME);
	}

	public String getAddress() {
		return getString(ADDRESS);
	}

	public String getLatitude() {
		return getString(LATITUDE);
	}

	public void setLatitude(String latitude) {
		put(LATITUDE, latitude);
	}

	public String getLongitude() {
		return getString(LONGITUDE);
	}

	public void setLongitude(String longitude) {
		put(LONGITUDE, longitude);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Location> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
		// Same order as writeToParcel.
		public Location createFromParcel(Parcel source) {
			Location obj = new Location();
			obj.put(NAME, source.readString());
			obj.put(ADDRESS, source.readString());
			// The coordinates go through their setters, which store under the same keys that put
			// would use.
			obj.setLatitude(source.readString());
			obj.setLongitude(source.readString());
			return obj;
		}

		public Location[] newArray(int size) {
			return new Location[size];
		}
	};

	/**
	 * Writes strings only. If a getter returns null, Parcel.writeString records it and readString
	 * gives null back, so the four positions stay aligned.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getAddress());
		dest.writeString(getLatitude());
		dest.writeString(getLongitude());
	}
}
