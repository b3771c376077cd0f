/*
 * Gives read-only typed access to a quoted original post held in the BaseObj map. It carries that
 * post across a Parcel in one fixed sequence of four strings and a nested author. writeToParcel
 * and CREATOR must list the same fields in the same places, or every value after a mismatch lands
 * under the wrong key.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * The original post a post quotes (pingback, Post "origin_post"), with Post's key names.
 * The parcel order is post_id, body, textBody, pubDate, author.
 */
public class OriginPost extends BaseObj implements Parcelable {

	/**
	 * Its id key is post_id, unlike Comment's commentId, so the two objects' ids are not
	 * interchangeable by key.
	 */
	private static final String POST_ID = "post_id";
	private static final String BODY = "body";
	private static final String TEXTBODY = "textBody";
	private static final String PUBDATE = "pubDate";
	private static final String AUTHOR = "author";

	public OriginPost() {
	}

	public String getPostId() {
		return getString(POST_ID);
	}

	public String getBody() {
		return getString(BODY);
	}

	public String getTextBody() {
		return getString(TEXTBODY);
	}

	public String getPubDate() {
		return getString(PUBDATE);
	}

	public Author getAuthor() {
		return getBaseObj(AUTHOR, Author.class);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<OriginPost> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<OriginPost> CREATOR = new Parcelable.Creator<OriginPost>() {
		// Same order as writeToParcel.
		public OriginPost createFromParcel(Parcel source) {
			OriginPost obj = new OriginPost();
			// The getters are read-only, so the reader restores each key with put under the very
			// names those getters look up.
			obj.put(POST_ID, source.readString());
			obj.put(BODY, source.readString());
			obj.put(TEXTBODY, source.readString());
			obj.put(PUBDATE, source.readString());
			obj.put(AUTHOR, (Author) source.readParcelable(Author.class.getClassLoader()));
			return obj;
		}

		public OriginPost[] newArray(int size) {
			return new OriginPost[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeString(getBody());
		dest.writeString(getTextBody());
		dest.writeString(getPubDate());
		// A null author is written as a null Parcelable and read back as null by the matching
		// readParcelable.
		dest.writeParcelable(getAuthor(), flags);
	}
}
