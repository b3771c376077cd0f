/*
 * A person entry whose nickname and face are stored in ItemObj's text and image. It also holds
 * profile text, a member count as a string, celebrity details, a relationship, list index and
 * selection state, and an optional Bitmap. As a Parcelable it carries only the id, nickname, face,
 * checked state and that Bitmap. Every other field comes back as null, 0 or false.
 */
package com.nhn.android.me2day.m1.object;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

public class PersonSimpleObj extends ItemObj implements Parcelable {

	private String description;
	
	private String plainDescription;
	
	private String membersCount;

	/**
	 * 로그인한 사용자 본인인지 여부
	 */
	public boolean isLoginUser() {
		// Compares the saved login id with this entry's id, ignoring case, so "Abc" and "abc"
		// match. A user id must be saved first, because the saved id is dereferenced directly.
		String loginId = UserSharedPrefModel.get().getUserId(); 
		return loginId.equalsIgnoreCase(getId());
	}

	/** 셀러브리티 직업 **/
	private String selebrityProfession;

	/*** 셀러브리티 이름 **/
	private String selebrityName;

	private String relationship;
	
	private int index;
	private boolean checked;
	
	private boolean isCelebrity = false;
	
	/**
	 * Reads the values in writeToParcel's order. Bitmap's class loader is used so that
	 * readParcelable can rebuild the image.
	 */
	public static final Parcelable.Creator<PersonSimpleObj> CREATOR = new Parcelable.Creator<PersonSimpleObj>() {
		public PersonSimpleObj createFromParcel(Parcel in) {

			PersonSimpleObj personObj = new PersonSimpleObj();
			personObj.setId(in.readString());
			personObj.setNickname(in.readString());
			personObj.setFace(in.readString());
			// The checked flag travels as an int: only 1 reads back as true.
			personObj.setChecked(in.readInt() == 1 ? true : false);
			
			ClassLoader loader = Bitmap.class.getClassLoader();
			personObj.setImageView((Bitmap)in.readParcelable(loader));
			
			return personObj;
		}

		public PersonSimpleObj[] newArray(int size) {
			return new PersonSimpleObj[size];
		}
	};
	
	/**
	 * Written to the parcel as a Parcelable, so a decoded bitmap goes into the parcel along with
	 * the strings.
	 */
	Bitmap imageView;
	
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

	public String getSelebrityProfession() {
		return selebrityProfession;
	}

	public String getMembersCount() {
		return membersCount;
	}
	
	public void setMembersCount(String memberCount) {	
		this.membersCount = memberCount;
	}
	
	public void setSelebrityProfession(String selebrityProfession) {
		this.selebrityProfession = selebrityProfession;
	}

	public String getSelebrityName() {
		return selebrityName;
	}

	public void setSelebrityName(String selebrityName) {
		this.selebrityName = selebrityName;
	}

	public boolean isCelebrity() {
		return isCelebrity;
	}

	public void setCelebrity(boolean isCelebrity) {
		this.isCelebrity = isCelebrity;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relation) {
		this.relationship = relation;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String descr) {
		this.description = descr;
	}

	public String getPlainDescription() {
		return plainDescription;
	}

	public void setPlainDescription(String plainDescription) {
		this.plainDescription = plainDescription;
	}

	/**
	 * Writes the id, nickname, face, checked flag and bitmap, in the order the CREATOR reads them.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(getId());
		out.writeString(getNickname());
		out.writeString(getFace());
		out.writeInt(isChecked() ? 1:0);
		out.writeParcelable(getImageView(), flags);
	}

}
