/*
 * Plain holder for five values kept in private fields rather than a BaseObj map: a long id, a data
 * string, a checked flag, an int MIME type code and a duration string. It is both Serializable and
 * Parcelable. The Parcel form writes the fields as long, string, int, int, string, and CREATOR
 * reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ThumbImageInfo implements Parcelable, Serializable {
	private long id = 0;
	private String data = null;
	private boolean checkedState = false;
	/**
	 * Has no initialiser, so it is 0 until setMimeType is called.
	 */
	private int mimeType;
	private String duration = null;

	public long getId() {
		return id;
	}

	public void setId(long inValue) {
		id = inValue;
	}

	public String getData() {
		return data;
	}

	public void setData(String inValue) {
		data = inValue;
	}

	public boolean getCheckedState() {
		return checkedState;
	}

	public void setCheckedState(boolean inValue) {
		checkedState = inValue;
	}

	public void setMimeType(int inValue) {
		mimeType = inValue;
	}
	
	public int getMimeType() {
		return mimeType;
	}
	
	public void setDuration(String inValue) {
		duration = inValue;
	}
	
	public String getDuration() {
		return duration;
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<ThumbImageInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<ThumbImageInfo> CREATOR = new Parcelable.Creator<ThumbImageInfo>() {
		public ThumbImageInfo createFromParcel(Parcel source) {
			ThumbImageInfo obj = new ThumbImageInfo();
			obj.setId(source.readLong());
			obj.setData(source.readString());
			// checkedState travels as an int: writeToParcel sends 1 for true and 0 for false, and
			// any nonzero value reads back as true.
			obj.setCheckedState(source.readInt() != 0);
			obj.setMimeType(source.readInt());
			obj.setDuration(source.readString());
			return obj;
		}

		public ThumbImageInfo[] newArray(int size) {
			return new ThumbImageInfo[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(getId());
		parcel.writeString(getData());
		parcel.writeInt(getCheckedState()?1:0);
		parcel.writeInt(getMimeType());
		parcel.writeString(getDuration());
	}
}
