/*
 * Holds four string fields and two boolean update flags in BaseObj entries and passes them through
 * a Parcel. The four strings are written first, then the two flags as ints, and CREATOR reads them
 * back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class VersionCheck extends BaseObj implements Parcelable {

	private static final String VERSION = "version";
	private static final String INSTALL_URL = "install_url";
	private static final String MEMO = "memo";
	private static final String CREATED_AT = "created_at";
	private static final String NEED_UPDATE = "need_update";
	private static final String NEED_FORCE_UPDATE = "need_force_update";
	
	public String getVersion() { return getString(VERSION); }
	public void setVersion(String version) { put(VERSION, version); }
	public String getInstallUrl() { return getString(INSTALL_URL); }
	public void setInstallUrl(String installUrl) { put(INSTALL_URL, installUrl); }
	public String getMemo() { return getString(MEMO); }
	public void setMemo(String memo) { put(MEMO, memo); }
	public String getCreatedAt() { return getString(CREATED_AT); }
	public void setCreatedAt(String createdAt) { put(CREATED_AT, createdAt); }
	/**
	 * Both flags are kept as booleans in the store and become ints only when written to a Parcel.
	 */
	public boolean getNeedUpdate() { return getBoolean(NEED_UPDATE); }
	public void setNeedUpdate(boolean needUpdate) { put(NEED_UPDATE, needUpdate); }
	public boolean getNeedForceUpdate() { return getBoolean(NEED_FORCE_UPDATE); }
	public void setNeedForceUpdate(boolean needForceUpdate) { put(NEED_FORCE_UPDATE, needForceUpdate); }
	
	
	public static Creator<VersionCheck> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<VersionCheck> CREATOR = new Parcelable.Creator<VersionCheck>() {
		// The strings are read first, in written order, and then the two ints. Each int becomes a
		// boolean by comparison with zero.
		public VersionCheck createFromParcel(Parcel source) {
			VersionCheck obj = new VersionCheck();
			obj.setVersion(source.readString());
			obj.setInstallUrl(source.readString());
			obj.setMemo(source.readString());
			obj.setCreatedAt(source.readString());
			obj.setNeedUpdate(source.readInt() == 0? false:true);	//1이면 true, 0이면 false
			// The same rule as the line above applies: zero is false and anything else is true, so
			// a flag written as 1 reads back as true.
			obj.setNeedForceUpdate(source.readInt() == 0? false:true);
			return obj;
		}
		
		
		public VersionCheck[] newArray(int size) {
			return new VersionCheck[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match createFromParcel: version, install URL, memo, creation time, then
	 * need-update and need-force-update as 1 or 0.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getVersion());
		dest.writeString(getInstallUrl());
		dest.writeString(getMemo());
		dest.writeString(getCreatedAt());
		dest.writeInt(getNeedUpdate()? 1:0);
		dest.writeInt(getNeedForceUpdate()? 1:0);
	}
	
	
}
