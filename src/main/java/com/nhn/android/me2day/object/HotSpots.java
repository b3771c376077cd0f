/*
 * Wraps a list of HotSpot entries under one key and carries it through a Parcel with writeList and
 * readList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class HotSpots extends BaseObj implements Parcelable{
	private static final String	HOTSPOTS	= "hotSpots";
	public List<HotSpot> getHotSpots() { return getList(HOTSPOTS, HotSpot.class); } 
	public void setHotSpots(List<HotSpot> v) { put(HOTSPOTS, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<HotSpots> CREATOR = new Creator<HotSpots>(){

		@Override
		public HotSpots createFromParcel(Parcel source) {
			HotSpots object = new HotSpots();
			object.setHotSpots(null);
			List<HotSpot> list = new ArrayList<HotSpot>();
			// Elements are rebuilt with HotSpot's class loader and appended to the new list, which
			// then replaces the null stored above. A list written as null reads back empty.
			source.readList(list, HotSpot.class.getClassLoader());
			object.setHotSpots(list);
			return object;
		}
		
		@Override
		public HotSpots[] newArray(int size) { return new HotSpots[size]; }
	};
	
	public static Parcelable.Creator<HotSpots> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(getHotSpots());
	}
}
