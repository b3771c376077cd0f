/*
 * MyPhotos holds one photo record: post id, a metoo-post flag, photo URL, publish date, width and
 * height, all stored in its inherited key-value map. It round-trips through an Android Parcel
 * field by field, and writeToParcel and createFromParcel share one fixed order of six values.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.util.Logger;

public class MyPhotos extends BaseObj implements Parcelable {
	@SuppressWarnings("unused")
	private static Logger logger = Logger.getLogger(MyPhotos.class);
	
	private static final String POST_ID = "post_id";
	private static final String IS_METOO_POST = "is_metoo_post";
	private static final String PHOTO_URL = "photoUrl";
	private static final String PUBDATE = "pubDate";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";

	public String getPostId() {
		return getString(POST_ID);
	}
	
	public void setPostId(String postId) {
		put(POST_ID, postId);
	}
	
	public void setIsMetooPost(boolean isMetoo) {
		put(IS_METOO_POST, isMetoo);
	}
	
	public boolean isMetooPost() {
		return getBoolean(IS_METOO_POST);
	}
	
	public void setPhotoUrl(String photoUrl) {
		put(PHOTO_URL, photoUrl);
	}
	
	public String getPhotoUrl() {
		return getString(PHOTO_URL);
	}
	
	public void setPubDate(String pubDate) {
		put(PUBDATE, pubDate);
	}
	
	public String getPubDate() {
		return getString(PUBDATE);
	}
	
	public void setWidth(int width) {
		put(WIDTH, width);
	}
	
	public int getWidth() {
		return getInt(WIDTH);
	}
	
	public void setHeight(int height) {
		put(HEIGHT, height);
	}
	
	public int getHeight() {
		return getInt(HEIGHT);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<MyPhotos> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<MyPhotos> CREATOR = new Parcelable.Creator<MyPhotos>() {
		
		@Override
		public MyPhotos createFromParcel(Parcel source) {
			MyPhotos obj = new MyPhotos();

			obj.setPostId(source.readString());
			// The flag travels as an int: writeToParcel writes 1 for true and 0 for false, and any
			// nonzero value reads back as true. So true becomes 1, which becomes true again.
			obj.setIsMetooPost(source.readInt() != 0);
			obj.setPhotoUrl(source.readString());
			obj.setPubDate(source.readString());
			// Width and height are read in the order they were written; swapping them would
			// transpose the dimensions without any error, since both are ints.
			obj.setWidth(source.readInt());
			obj.setHeight(source.readInt());
			
			
			return obj;
		}
		
		@Override
		public MyPhotos[] newArray(int size) {
			return new MyPhotos[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPostId());
		// Parcel is given an int for the boolean here, and createFromParcel turns it back with a
		// nonzero test, so both sides must agree on this encoding.
		dest.writeInt(isMetooPost() ? 1 : 0);
		dest.writeString(getPhotoUrl());
		dest.writeString(getPubDate());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
	}


}
