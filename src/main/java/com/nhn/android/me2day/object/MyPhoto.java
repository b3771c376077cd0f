/*
 * MyPhoto keeps three string fields of a photo entry (post id, publish date, icon URL) in its
 * inherited key-value map. It marshals them to and from an Android Parcel as three consecutive
 * strings.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class MyPhoto extends BaseObj implements Parcelable {

	private static final String POST_ID = "post_id";
	private static final String PUBDATE = "pubDate";
	private static final String ICONURL = "iconUrl";

	public String getPostId() {
		return getString(POST_ID);
	}

	public void setPostId(String postId) {
		put(POST_ID, postId);
	}

	public String getPubDate() {
		return getString(PUBDATE);
	}

	public void setPubDate(String pubDate) {
		put(PUBDATE, pubDate);
	}

	public String getIconUrl() {
		return getString(ICONURL);
	}

	public void setIconUrl(String iconUrl) {
		put(ICONURL, iconUrl);
	}

	

	@Override
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<MyPhoto> getCreator() {
		return CREATOR;
	};

	public static final Parcelable.Creator<MyPhoto> CREATOR = new Parcelable.Creator<MyPhoto>() {

		@Override
		public MyPhoto createFromParcel(Parcel source) {
			MyPhoto obj = new MyPhoto();

			// Reads must follow writeToParcel's order exactly: post id, publish date, then icon
			// URL. Because all three are plain strings, swapping two lines would silently put one
			// value into another's field.
			obj.setPostId(source.readString());
			obj.setPubDate(source.readString());
			obj.setIconUrl(source.readString());
			

			return obj;
		}

		@Override
		public MyPhoto[] newArray(int size) {
			return new MyPhoto[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		dest.writeString(getPubDate());
		dest.writeString(getIconUrl());
	}

}
