/*
 * Every field lives in the inherited key/value store under the string keys below, so parsed JSON
 * and these accessors share the same data. Parcelling writes and reads the five strings in a fixed
 * sequence.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * Writer of a post, comment, metoo or visit log: id, nickname, name, profile image and real name.
 * The parcel order is id, nickname, name, face, realname.
 */
public class Author extends BaseObj implements Parcelable {

	private static final String ID = "id";
	private static final String NICKNAME = "nickname";
	private static final String NAME = "name";
	private static final String FACE = "face";
	private static final String REALNAME = "realname";

	public Author() {
	}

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

	/**
	 * 프로필 이미지 URL
	 */
	public String getFace() {
		return getString(FACE);
	}

	public void setFace(String face) {
		put(FACE, face);
	}

	public String getRealname() {
		return getString(REALNAME);
	}

	public void setRealname(String realname) {
		put(REALNAME, realname);
	}

	/**
	 * Returns 0 because the parcel holds only strings and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Author> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
		// Same order as writeToParcel.
		public Author createFromParcel(Parcel source) {
			Author obj = new Author();
			obj.setId(source.readString());
			obj.setNickname(source.readString());
			// The name is stored with put because the class has no setName.
			obj.put(NAME, source.readString());
			obj.setFace(source.readString());
			obj.setRealname(source.readString());
			return obj;
		}

		public Author[] newArray(int size) {
			return new Author[size];
		}
	};

	/**
	 * Any change to the count or order of these writes must be mirrored in createFromParcel, or
	 * the values will be read back under the wrong keys.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getNickname());
		dest.writeString(getName());
		dest.writeString(getFace());
		dest.writeString(getRealname());
	}
}
