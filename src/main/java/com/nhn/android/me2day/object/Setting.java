/*
 * Setting holds three string values, scope, settingsOf and cellphone, in the BaseObj key-value
 * store and parcels them as three strings. createFromParcel must read them in the order
 * writeToParcel writes them.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Setting extends BaseObj implements Parcelable {
	private static final String SCOPE = "scope";
	private static final String SETTINGSOF = "settingsOf";
	private static final String CELLPHONE = "cellphone";
	
	
	public String getScope() {
		return getString(SCOPE);
	}

	public void setScope(String scope) {
		put(SCOPE, scope);
	}

	public String getSettingsOf() {
		return getString(SETTINGSOF);
	}

	public void setSettingsOf(String settingsOf) {
		put(SETTINGSOF, settingsOf);
	}

	public String getCellphone() {
		return getString(CELLPHONE);
	}

	public void setCellphone(String cellphone) {
		put(CELLPHONE, cellphone);
	}


	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<Setting> CREATOR = new Parcelable.Creator<Setting>() {
		@Override
		public Setting createFromParcel(Parcel src) {
			Setting obj = new Setting();
			// The values go through the setters so that each one lands under the same key its
			// getter reads.
			obj.setScope(src.readString());
			obj.setSettingsOf(src.readString());
			obj.setCellphone(src.readString());

			return obj;
		}

		@Override
		public Setting[] newArray(int size) {
			return new Setting[size];
		}
	};

	public static Parcelable.Creator<Setting> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// These three writes match the three reads in createFromParcel. Parcel.writeString accepts
		// null, and readString returns it as null.
		dest.writeString(getScope());
		dest.writeString(getSettingsOf());
		dest.writeString(getCellphone());

		
	}
}
