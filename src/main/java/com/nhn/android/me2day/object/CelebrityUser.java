/*
 * Holds a celebrity's image URL and user id as two string entries on BaseObj. They cross a Parcel
 * as two strings, image_url first and then user_id, and CREATOR reads them back in that order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class CelebrityUser extends BaseObj implements Parcelable {
	
	private static final String IMAGE_URL = "image_url";
	private static final String USER_ID = "user_id";
	
	
	
	
	
	/** image_url **/
	public String getImageUrl() {
		return getString(IMAGE_URL);
	}
	
	public void setImageUrl(String imageUrl) {
		put(IMAGE_URL, imageUrl);
	}
	
	
	
	
	
	/** user_id **/
	public String getUserId() {
		return getString(USER_ID);
	}
	
	public void setUserId(String userId) {
		put(USER_ID, userId);
	}
	
	
	
	
	
	
    @Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<CelebrityUser> getCreator() {
		return CREATOR;
	};

	/**
	 * The order is the wire format: image URL first, then user id. createFromParcel reads them in
	 * the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getImageUrl());
		dest.writeString(getUserId());
	}
	
	public static final Creator<CelebrityUser> CREATOR = new Creator<CelebrityUser>() {

		@Override
		public CelebrityUser createFromParcel(Parcel source) {
			CelebrityUser obj = new CelebrityUser();
			obj.setImageUrl(source.readString());
			obj.setUserId(source.readString());
			return obj;
		}

		// Array factory required by Parcelable.Creator. Its slots start as null.
		@Override
		public CelebrityUser[] newArray(int size) {
			return new CelebrityUser[size];
		}
		
	};

}
