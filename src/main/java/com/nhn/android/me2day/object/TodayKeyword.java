/*
 * Wraps a single keyword string stored under one BaseObj key and passes it through a Parcel as one
 * string, written by writeToParcel and read back by CREATOR.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class TodayKeyword extends BaseObj implements Parcelable {

	private static final String KEYWORD = "keyword";
	
	public String getKeyword() {
		return getString(KEYWORD);
	}
	public void setKeyword(String keyword) {
		put(KEYWORD, keyword);
	}
	
	public static Creator<TodayKeyword> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<TodayKeyword> CREATOR = new Parcelable.Creator<TodayKeyword>() {
		// Reads the one string that writeToParcel wrote, so a null keyword round-trips as null.
		public TodayKeyword createFromParcel(Parcel source) {
			TodayKeyword obj = new TodayKeyword();
			obj.setKeyword(source.readString());
			return obj;
		}

		public TodayKeyword[] newArray(int size) {
			return new TodayKeyword[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getKeyword());
	}
}
