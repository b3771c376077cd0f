package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * One band in the stream scope settings (SettingStreamScope "bandList"): id and name. Passed to the
 * band picker in a parcelable array list; the parcel order is id, name.
 */
public class SettingBandList extends BaseObj implements Parcelable {

	private static final String ID = "id";
	private static final String NAME = "name";

	public SettingBandList() {
	}

	public String getId() {
		return getString(ID);
	}

	public String getName() {
		return getString(NAME);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<SettingBandList> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<SettingBandList> CREATOR = new Parcelable.Creator<SettingBandList>() {
		public SettingBandList createFromParcel(Parcel source) {
			SettingBandList obj = new SettingBandList();
			// There are no setters, so id and name are stored under their keys directly.
			obj.put(ID, source.readString());
			obj.put(NAME, source.readString());
			return obj;
		}

		public SettingBandList[] newArray(int size) {
			return new SettingBandList[size];
		}
	};

	/**
	 * Each element of a parcelable array list comes back through CREATOR, so these two writes must
	 * match its two reads.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getName());
	}
}
