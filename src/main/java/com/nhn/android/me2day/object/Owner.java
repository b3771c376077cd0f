/*
 * Keeps an owner's nickname, name, id, face string and auto-accept flag as key-value entries and
 * parcels them in one fixed order. writeToParcel emits nickname, name, the flag as an int, id,
 * then face, and createFromParcel reads back in exactly that sequence. Inserting a field on one
 * side only shifts every later read.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Owner extends BaseObj implements android.os.Parcelable {
	
    private static final String NICKNAME = "nickname";        //String
    private static final String NAME = "name";        //String
    private static final String AUTOACCEPT = "autoAccept";        //boolean
    private static final String ID = "id";        //String
    private static final String FACE = "face";        //String
	
	public String getNickname() {
		return getString(NICKNAME);
	}
	public void setNickname(String aData) {
		put(NICKNAME, aData);
	}
	
	public String getName() {
		return getString(NAME);
	}
	public void setName(String aData) {
		put(NAME, aData);
	}
	
	public boolean getAutoAccept() {
		return getBoolean(AUTOACCEPT);
	}
	public void setAutoAccept(boolean aData) {
		put(AUTOACCEPT, aData);
	}
	
	public String getId() {
		return getString(ID);
	}
	public void setId(String aData) {
		put(ID, aData);
	}
	
	public String getFace() {
		return getString(FACE);
	}
	public void setFace(String aData) {
		put(FACE, aData);
	}
	
	
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<Owner> CREATOR = new Parcelable.Creator<Owner>() {
		public Owner createFromParcel(Parcel source) {
			Owner aData = new Owner();
			
			aData.setNickname(source.readString());
			aData.setName(source.readString());
			// The flag sits between the string fields, and any nonzero int becomes true; reading
			// this slot as a string would misalign id and face.
			aData.setAutoAccept(source.readInt() == 0 ? false : true);
			aData.setId(source.readString());
			aData.setFace(source.readString());
			
			return aData;
		}
		public Owner[] newArray(int size) {
		  return new Owner[size];
		}
	};

	public static Parcelable.Creator<Owner> getCreator() {
		return CREATOR;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getNickname());
		dest.writeString(getName());
		// True is written as 1 and false as 0 to match the read side.
		dest.writeInt(getAutoAccept() ? 1 : 0);
		dest.writeString(getId());
		dest.writeString(getFace());
	}
}
