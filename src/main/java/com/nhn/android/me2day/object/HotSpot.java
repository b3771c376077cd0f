package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * A named place the nearby map can jump to: name, latitude, longitude.
 * The parcel order is name, latitude, longitude.
 */
public class HotSpot extends BaseObj implements Parcelable {

	private static final String NAME = "name";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";

	public HotSpot() {
	}

	public String getName() {
		return getString(NAME);
	}

	public double getLatitude() {
		return getCoordinate(LATITUDE);
	}

	public double getLongitude() {
		return getCoordinate(LONGITUDE);
	}

	/**
	 * A coordinate may arrive as a JSON number or as numeric text (e.g. "37.5"); anything else
	 * reads as 0.
	 */
	private double getCoordinate(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				// "37.5" gives 37.5. Text such as "" or "abc" throws NumberFormatException and
				// falls through to 0.
				return Double.parseDouble((String) value);
			} catch (NumberFormatException e) {
			}
		}
		// A missing key or a null value also ends here. So an absent coordinate and a real 0 read
		// the same.
		return 0d;
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<HotSpot> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<HotSpot> CREATOR = new Parcelable.Creator<HotSpot>() {
		// Same order as writeToParcel.
		public HotSpot createFromParcel(Parcel source) {
			HotSpot obj = new HotSpot();
			obj.put(NAME, source.readString());
			// Coordinates come back as Double values, which getCoordinate takes through the Number
			// branch.
			obj.put(LATITUDE, source.readDouble());
			obj.put(LONGITUDE, source.readDouble());
			return obj;
		}

		public HotSpot[] newArray(int size) {
			return new HotSpot[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		// Written as doubles whatever form was stored, so text coordinates become numbers after
		// one round trip.
		dest.writeDouble(getLatitude());
		dest.writeDouble(getLongitude());
	}
}
