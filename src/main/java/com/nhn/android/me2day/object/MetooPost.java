/*
 * Wraps a metoo'd post and its metoo time from the BaseObj map, exposing them read-only. The two
 * values cross a Parcel in a fixed sequence that writeToParcel and CREATOR must keep identical.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * A post somebody metoo'd, as it appears in a stream: the post and the metoo time (metoo_at, also
 * the paging cursor of the stream). The parcel order is post, metoo_at.
 */
public class MetooPost extends BaseObj implements Parcelable {

	private static final String POST = "post";
	private static final String METOO_AT = "metoo_at";

	public MetooPost() {
	}

	public Post getPost() {
		return getBaseObj(POST, Post.class);
	}

	public String getMetooAt() {
		return getString(METOO_AT);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<MetooPost> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<MetooPost> CREATOR = new Parcelable.Creator<MetooPost>() {
		// Same order as writeToParcel.
		public MetooPost createFromParcel(Parcel source) {
			MetooPost obj = new MetooPost();
			// With no setters in this class, the reader fills the keys through put, using the same
			// names the getters read.
			obj.put(POST, (Post) source.readParcelable(Post.class.getClassLoader()));
			obj.put(METOO_AT, source.readString());
			return obj;
		}

		public MetooPost[] newArray(int size) {
			return new MetooPost[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(getPost(), flags);
		// The string follows the nested post, matching the second read in createFromParcel.
		dest.writeString(getMetooAt());
	}
}
