/*
 * Holds an invitee's name, cellphone and a checked flag as keyed values in its BaseObj store. It
 * parcels them in the order name, cellphone, flag.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Invitee extends BaseObj  implements Parcelable{
	private static final String	NAME					= "name";
	private static final String	CELLPHONE				= "cellphone";
	private static final String	IS_CHECKED				= "is_checked";
	
	public String getName() {
		return getString(NAME);
	}
	public void setName(String name) {
		put(NAME, name);
	}
	public String getCellphone() {
		return getString(CELLPHONE);
	}
	public void setCellphone(String cellphone) {
		put(CELLPHONE, cellphone);
	}
	
	
	public boolean isChecked() {
		return getBoolean(IS_CHECKED);
	}
	public void setChecked(boolean isChecked) {
		put(IS_CHECKED, isChecked);
	}
	
	public static Parcelable.Creator<Invitee> getCreator() {
		return CREATOR;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Declared after getCreator, which returns it. getCreator can only run once the class is
	 * initialized, so the order of declaration does not matter.
	 */
	public static final Parcelable.Creator<Invitee> CREATOR = new Creator<Invitee>() {
		
		@Override
		public Invitee[] newArray(int size) {
			return new Invitee[size]; 
		}
		
		@Override
		public Invitee createFromParcel(Parcel source) {
			Invitee object = new Invitee();
			object.setName(source.readString());
			object.setCellphone(source.readString());
			// The flag travels as an int, and any nonzero value reads as true. So the 1 written
			// for true and the 0 written for false round-trip unchanged.
			object.setChecked((source.readInt() != 0 ));
			return object;
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getName());
		dest.writeString(getCellphone());
		dest.writeInt(isChecked() ? 1 : 0);
	}
}
