/*
 * Stores an image's source URL with its width and height in the key-value base and moves them
 * through a Parcel in the order url, width, height. createFromParcel reads the same three slots in
 * that order, so both methods must change together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class OriginFace extends BaseObj implements android.os.Parcelable {
	
    private static final String ORIGINURL = "originUrl";        //String
    private static final String WIDTH = "width";        //int
    private static final String HEIGHT = "height";        //int
	
	public String getOriginUrl() {
		return getString(ORIGINURL);
	}
	public void setOriginUrl(String aData) {
		put(ORIGINURL, aData);
	}
	
	public int getWidth() {
		return getInt(WIDTH);
	}
	public void setWidth(int aData) {
		put(WIDTH, aData);
	}
	
	public int getHeight() {
		return getInt(HEIGHT);
	}
	public void setHeight(int aData) {
		put(HEIGHT, aData);
	}
	
	
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<OriginFace> CREATOR = new Parcelable.Creator<OriginFace>() {
		public OriginFace createFromParcel(Parcel source) {
			OriginFace aData = new OriginFace();
			
			aData.setOriginUrl(source.readString());
			// Width and height travel as plain ints, read in the same width-then-height order they
			// are written.
			aData.setWidth(source.readInt());
			aData.setHeight(source.readInt());
			
			return aData;
		}
		public OriginFace[] newArray(int size) {
		  return new OriginFace[size];
		}
	};

	public static Parcelable.Creator<OriginFace> getCreator() {
		return CREATOR;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getOriginUrl());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
	}
}
