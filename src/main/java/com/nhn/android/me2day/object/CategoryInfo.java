/*
 * Holds a category's name, number and icon URL as keyed values in the inherited BaseObj store, and
 * parcels them in the order string, int, string.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class CategoryInfo extends BaseObj implements Parcelable {

	private static final String CATEGORYNAME = "categoryName";
	private static final String CATEGORYNO = "categoryNo";
	private static final String CATEGORYICONURL = "categoryIconUrl";

	public String getCategoryName() {
		return getString(CATEGORYNAME);
	}

	public void setCategoryName(String categoryName) {
		put(CATEGORYNAME, categoryName);
	}

	/**
	 * The category number is kept as an int under categoryNo and is parceled with writeInt and
	 * readInt.
	 */
	public int getCategoryNo() {
		return getInt(CATEGORYNO);
	}

	public void setCategoryNo(int categoryNo) {
		put(CATEGORYNO, categoryNo);
	}

	public String getCategoryIconUrl() {
		return getString(CATEGORYICONURL);
	}

	public void setCategoryIconUrl(String categoryIconUrl) {
		put(CATEGORYICONURL, categoryIconUrl);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the same static CREATOR instance on every call.
	 */
	public static Parcelable.Creator<CategoryInfo> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<CategoryInfo> CREATOR = new Parcelable.Creator<CategoryInfo>() {
		public CategoryInfo createFromParcel(Parcel source) {
			CategoryInfo categoryInfo = new CategoryInfo();
			// Reads must follow writeToParcel's order. Reading the int before the first string
			// would misread the stream and put the wrong values under every key.
			categoryInfo.setCategoryName(source.readString());
			categoryInfo.setCategoryNo(source.readInt());
			categoryInfo.setCategoryIconUrl(source.readString());

			return categoryInfo;
		}

		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCategoryName());
		dest.writeInt(getCategoryNo());
		dest.writeString(getCategoryIconUrl());
	}
}
