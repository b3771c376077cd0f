/*
 * Holds one friend suggestion as keyed values in the inherited BaseObj store. Each getter and
 * setter pair reads or writes one fixed key. For Parcelable transport, writeToParcel writes id,
 * nickname, name, face, the celebrity flag, intimacy and the auto-accept flag in that order. The
 * CREATOR reads them back in the same order and stores each one through its setter. Adding or
 * reordering a field means changing both sides in the same way.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class AutocompleteFriend extends BaseObj implements Parcelable {

	/**
	 * Key names under which each value is stored in the BaseObj map; each getter and its setter
	 * share one key, so changing a string here changes where that value lives.
	 */
	private static final String ID = "id";
	private static final String NICKNAME = "nickname";
	private static final String NAME = "name";
	private static final String FACE = "face";
	private static final String ISCELEBRITY = "isCelebrity";
	private static final String INTIMACY = "intimacy";
	private static final String AUTOACCEPT = "autoAccept";

	public String getId() {
		return getString(ID);
	}

	public void setId(String id) {
		put(ID, id);
	}

	public String getNickname() {
		return getString(NICKNAME);
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname);
	}

	public String getName() {
		return getString(NAME);
	}

	public void setName(String name) {
		put(NAME, name);
	}

	public String getFace() {
		return getString(FACE);
	}

	public void setFace(String face) {
		put(FACE, face);
	}

	public boolean isCelebrity() {
		return getBoolean(ISCELEBRITY);
	}

	public void setCelebrity(boolean isCelebrity) {
		put(ISCELEBRITY, isCelebrity);
	}

	public int getIntimacy() {
		return getInt(INTIMACY);
	}

	public void setIntimacy(int intimacy) {
		put(INTIMACY, intimacy);
	}

	public boolean getAutoAccept() {
		return getBoolean(AUTOACCEPT);
	}

	public void setAutoAccept(boolean autoAccept) {
		put(AUTOACCEPT, autoAccept);
	}

	/**
	 * Returns 0 because the parcel holds only strings and ints and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<AutocompleteFriend> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<AutocompleteFriend> CREATOR = new Parcelable.Creator<AutocompleteFriend>() {
		public AutocompleteFriend createFromParcel(Parcel source) {

			AutocompleteFriend autocompleteFriend = new AutocompleteFriend();
			autocompleteFriend.setId(source.readString());
			autocompleteFriend.setNickname(source.readString());
			autocompleteFriend.setName(source.readString());
			autocompleteFriend.setFace(source.readString());
			// Booleans travel as ints, and any nonzero value reads as true, so 1 becomes true and
			// 0 becomes false.
			autocompleteFriend.setCelebrity(source.readInt() == 0 ? false : true);
			autocompleteFriend.setIntimacy(source.readInt());
			autocompleteFriend.setAutoAccept(source.readInt() == 0 ? false: true);

			return autocompleteFriend;
		}

		public AutocompleteFriend[] newArray(int size) {
			return new AutocompleteFriend[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getNickname());
		dest.writeString(getName());
		dest.writeString(getFace());
		// Writes 1 for true and 0 for false, which the nonzero test in createFromParcel turns back
		// into the same flag.
		dest.writeInt(isCelebrity() == false ? 0 : 1);
		dest.writeInt(getIntimacy());
		dest.writeInt(getAutoAccept() == false ? 0 : 1);
	}
}
