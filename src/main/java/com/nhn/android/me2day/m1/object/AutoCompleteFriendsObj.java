/*
 * A friend entry for autocomplete that keeps its nickname in ItemObj's text and its face image in
 * ItemObj's image. As a Parcelable it carries the id, nickname, face, joined flag and celebrity
 * flag. index and checked are not written, so a restored copy has 0 and false.
 */
package com.nhn.android.me2day.m1.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;

public class AutoCompleteFriendsObj extends ItemObj implements Parcelable {

	private static final long serialVersionUID = -8635877366545354121L;

	/**
	 * Reads the fields in the exact order writeToParcel writes them. If the two orders differ,
	 * every later field is read wrongly.
	 */
	public static final Parcelable.Creator<AutoCompleteFriendsObj> CREATOR = new Parcelable.Creator<AutoCompleteFriendsObj>() {
		public AutoCompleteFriendsObj createFromParcel(Parcel in) {

			AutoCompleteFriendsObj autoCompObj = new AutoCompleteFriendsObj();
			autoCompObj.setId(in.readString());
			autoCompObj.setNickname(in.readString());
			autoCompObj.setFace(in.readString());
			// Booleans travel as ints: any non-zero value reads back as true, and writeToParcel
			// writes 1 or 0.
			autoCompObj.setJoined(in.readInt() != 0);
			autoCompObj.setCelebrity(in.readInt() != 0);
			return autoCompObj;
		}

		public AutoCompleteFriendsObj[] newArray(int size) {
			return new AutoCompleteFriendsObj[size];
		}
	};

	/**
	 * Stays local to this object and is not parceled.
	 */
	private int index;
	private boolean checked = false;
	private boolean isCelebrity = false;
	private boolean isJoined = false;

	public boolean isJoined() {
		return isJoined;
	}

	public void setJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}

	public boolean isCelebrity() {
		return isCelebrity;
	}

	public void setCelebrity(boolean isCelebrity) {
		this.isCelebrity = isCelebrity;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getNickname() {
		return getText();
	}

	public void setNickname(String nickname) {
		setText(nickname);
	}

	public String getFace() {
		return getImage();
	}

	public void setFace(String face) {
		setImage(face);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getId());
		out.writeString(getNickname());
		out.writeString(getFace());
		out.writeInt(isJoined() ? 1 : 0);
		out.writeInt(isCelebrity() ? 1 : 0);
	}

}
