/*
 * Wraps a list of SpotCategory entries and a default category number, stored under
 * "spot_categories" and "default_category_no". getSpotCategory asks the base class for the list
 * typed as SpotCategory. writeToParcel writes the list and then the int, and createFromParcel
 * reads them back in that same order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class SpotCategories extends BaseObj implements Parcelable {

	private static final String SPOT_CATEGORIES = "spot_categories";
	private static final String DEFAULT_CATEGORY_NO = "default_category_no";
	
	public SpotCategories() {
	}

	@SuppressWarnings("unchecked")
	public List<SpotCategory> getSpotCategory() {
		return (List<SpotCategory>) getList(SPOT_CATEGORIES, SpotCategory.class);
	}
	public void setSpotCategory(List<SpotCategory> spotCategory) {
		put(SPOT_CATEGORIES, spotCategory);
	}
	
	public int getDefaultCategoryNO() {
		return getInt(DEFAULT_CATEGORY_NO);
	}
	public void setDefaultCategoryNO(int defaultCategoryNo) {
		put(DEFAULT_CATEGORY_NO, defaultCategoryNo);
	}
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<SpotCategories> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<SpotCategories> CREATOR = new Parcelable.Creator<SpotCategories>() {
		public SpotCategories createFromParcel(Parcel in) {
			SpotCategories obj = new SpotCategories();
			obj.setSpotCategory(null);
			List<SpotCategory> list = new ArrayList<SpotCategory>();
			// readList fills the new ArrayList in place. SpotCategory's class loader is what
			// Parcel uses to load each element's class.
			in.readList(list, SpotCategory.class .getClassLoader());
			obj.setSpotCategory(list);
			obj.setDefaultCategoryNO(in.readInt());
			return obj;
		}

		public SpotCategories[] newArray(int size) {
			return new SpotCategories[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// The list goes first and the int second, matching the read order in createFromParcel.
		dest.writeList(getSpotCategory());
		dest.writeInt(getDefaultCategoryNO());
	}
}
