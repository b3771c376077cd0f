/*
 * Keeps an image's origin URL, width and height under string keys in the BaseObj store and
 * flattens them to a Parcel as one string followed by two ints. createFromParcel must read the
 * same three values in the same order that writeToParcel writes them, so adding a field means
 * changing both methods together.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class CoverImage extends BaseObj implements Parcelable {

	private static final String ORIGINURL = "originUrl";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";

	public String getOriginUrl() {
		return getString(ORIGINURL);
	}

	public void setOriginUrl(String originUrl) {
		put(ORIGINURL, originUrl);
	}

	public int getWidth() {
		return getInt(WIDTH);
	}

	public void setWidth(int width) {
		put(WIDTH, width);
	}

	public int getHeight() {
		return getInt(HEIGHT);
	}

	public void setHeight(int height) {
		put(HEIGHT, height);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<CoverImage> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CoverImage> CREATOR = new Parcelable.Creator<CoverImage>() {
		public CoverImage createFromParcel(Parcel source) {
			CoverImage obj = new CoverImage();

			// Reads mirror writeToParcel: the URL first, then width, then height. Swapping the two
			// int reads would silently exchange the dimensions.
			obj.setOriginUrl(source.readString());
			obj.setWidth(source.readInt());
			obj.setHeight(source.readInt());

			return obj;
		}

		public CoverImage[] newArray(int size) {
			return new CoverImage[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getOriginUrl());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
	}
}
