/*
 * Holds a list of Spot records under "spots" together with a count under "totalCount". The list is
 * read back typed through getList with Spot.class. Parcelling writes the list and then the count,
 * and reads them back in that order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Spots extends BaseObj implements Parcelable {

	private static final String SPOTS = "spots";
	private static final String TOTAL_COUNT = "totalCount";
	
	public Spots() {
	}

	@SuppressWarnings("unchecked")
	public List<Spot> getSpot() {
		return (List<Spot>) getList(SPOTS, Spot.class);
	}
	public void setSpot(List<Spot> spotCategory) {
		put(SPOTS, spotCategory);
	}
	
	public int getTotalCount() {
		return getInt(TOTAL_COUNT);
	}
	public void setTotalCount(int totalCount) {
		put(TOTAL_COUNT, totalCount);
	}
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Spots> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<Spots> CREATOR = new Parcelable.Creator<Spots>() {
		public Spots createFromParcel(Parcel in) {
			Spots obj = new Spots();
			obj.setSpot(null);
			List<Spot> list = new ArrayList<Spot>();
			// The list is filled in place by readList, with Spot's class loader used to load each
			// element's class.
			in.readList(list, Spot.class.getClassLoader());
			obj.setSpot(list);
			obj.setTotalCount(in.readInt());
			return obj;
		}

		public Spots[] newArray(int size) {
			return new Spots[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(getSpot());
		// The count follows the list, matching the order in createFromParcel.
		dest.writeInt(getTotalCount());
	}
}
