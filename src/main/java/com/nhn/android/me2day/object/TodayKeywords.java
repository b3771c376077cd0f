/*
 * Holds a list of TodayKeyword objects under one BaseObj key. The whole list moves through a
 * Parcel as a single list, written by writeToParcel and rebuilt by CREATOR.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class TodayKeywords extends BaseObj implements Parcelable {

	private static final String KEYWORDS = "keywords";
	
	@SuppressWarnings("unchecked")
	public List<TodayKeyword> getKeywords() {
		return (List<TodayKeyword>)getList(KEYWORDS, TodayKeyword.class);
	}
	public void setKeywords(List<TodayKeyword> todayKeyword) {
		put(KEYWORDS, todayKeyword);
	}
	
	public static Creator<TodayKeywords> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<TodayKeywords> CREATOR = new Parcelable.Creator<TodayKeywords>() {
		public TodayKeywords createFromParcel(Parcel source) {
			TodayKeywords obj = new TodayKeywords();
			// The entry is cleared first. readList then fills a new ArrayList using the
			// TodayKeyword class loader, and that list becomes the stored value.
			obj.setKeywords(null);
			@SuppressWarnings("unchecked")
			ArrayList<TodayKeyword> list = new ArrayList<TodayKeyword>();
			source.readList(list, TodayKeyword.class.getClassLoader());
			obj.setKeywords(list);
			return obj;
		}

		public TodayKeywords[] newArray(int size) {
			return new TodayKeywords[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// writeList tags each element with its type, so each TodayKeyword can be recreated on the
		// reading side through its own CREATOR.
		dest.writeList(getKeywords());
	}

	
}
