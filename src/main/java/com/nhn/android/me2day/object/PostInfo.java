/*
 * Holds four string fields of a post in the BaseObj store and copies them through an Android
 * Parcel. The getters feed writeToParcel, and CREATOR writes the values back with put under the
 * same keys.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * The post a comment belongs to (Comment "post_info"), with Post's key names.
 * The parcel order is post_id, body, note, tagText.
 */
public class PostInfo extends BaseObj implements Parcelable {

	/**
	 * Shared by the getters and the parcel creator, so renaming one changes both what is read and
	 * what is parcelled.
	 */
	private static final String POST_ID = "post_id";
	private static final String BODY = "body";
	private static final String NOTE = "note";
	private static final String TAGTEXT = "tagText";

	public PostInfo() {
	}

	public String getPostId() {
		return getString(POST_ID);
	}

	public String getBody() {
		return getString(BODY);
	}

	public String getNote() {
		return getString(NOTE);
	}

	public String getTagText() {
		return getString(TAGTEXT);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<PostInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<PostInfo> CREATOR = new Parcelable.Creator<PostInfo>() {
		// Same order as writeToParcel.
		public PostInfo createFromParcel(Parcel source) {
			PostInfo obj = new PostInfo();
			// Every field is a string, so a mismatch with writeToParcel's order would not fail; it
			// would file, say, the body under post_id.
			obj.put(POST_ID, source.readString());
			obj.put(BODY, source.readString());
			obj.put(NOTE, source.readString());
			obj.put(TAGTEXT, source.readString());
			return obj;
		}

		public PostInfo[] newArray(int size) {
			return new PostInfo[size];
		}
	};

	/**
	 * A null from any getter still takes its slot, which keeps the four positions aligned with
	 * createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeString(getBody());
		dest.writeString(getNote());
		dest.writeString(getTagText());
	}
}
