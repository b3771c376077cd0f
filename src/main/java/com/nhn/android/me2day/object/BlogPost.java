/*
 * Holds one blog post entry as keyed values in the inherited BaseObj store: a numeric id, a title,
 * a new-mark flag, a posting time string and a link URL. writeToParcel and the CREATOR move these
 * values through a Parcel using the same field order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class BlogPost extends BaseObj implements Parcelable {

	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String MARKNEW = "markNew";
	private static final String POSTEDAT = "postedAt";
	private static final String LINKURL = "linkUrl";

	/**
	 * The id is stored and parceled as an int, unlike the string ids in AutocompleteFriend and
	 * Band.
	 */
	public int getId() {
		return getInt(ID);
	}

	public void setId(int id) {
		put(ID, id);
	}

	public String getTitle() {
		return getString(TITLE);
	}

	public void setTitle(String title) {
		put(TITLE, title);
	}

	public boolean getMarkNew() {
		return getBoolean(MARKNEW);
	}

	public void setMarkNew(boolean markNew) {
		put(MARKNEW, markNew);
	}

	public String getPostedAt() {
		return getString(POSTEDAT);
	}

	public void setPostedAt(String postedAt) {
		put(POSTEDAT, postedAt);
	}

	public String getLinkUrl() {
		return getString(LINKURL);
	}

	public void setLinkUrl(String linkUrl) {
		put(LINKURL, linkUrl);
	}

	/**
	 * Returns 0 because the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<BlogPost> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<BlogPost> CREATOR = new Parcelable.Creator<BlogPost>() {
		public BlogPost createFromParcel(Parcel source) {

			BlogPost blogPost = new BlogPost();
			blogPost.setId(source.readInt());
			blogPost.setTitle(source.readString());
			// markNew travels as an int, and a nonzero value reads as true, which matches the 1 or
			// 0 written by writeToParcel.
			blogPost.setMarkNew(source.readInt() == 0 ? false : true);
			blogPost.setPostedAt(source.readString());
			blogPost.setLinkUrl(source.readString());

			return blogPost;
		}

		public BlogPost[] newArray(int size) {
			return new BlogPost[size];
		}
	};

	/**
	 * The write order (int, string, int, string, string) must match the read order in
	 * createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getTitle());
		dest.writeInt(getMarkNew() == false ? 0 : 1);
		dest.writeString(getPostedAt());
		dest.writeString(getLinkUrl());
	}

}
