/*
 * Describes one spot category: a number, a name, a sort order, a map category id string and two
 * flags, each stored in the BaseObj store under a fixed key. writeToParcel and
 * CREATOR.createFromParcel handle the same six values in the same order. The two booleans travel
 * as ints: the writer emits 1 or 0, and the reader treats any nonzero int as true.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class SpotCategory extends BaseObj implements Parcelable {

	private static final String CATEGORY_NO = "category_no";
	private static final String CATEGORY_NAME = "category_name";
	private static final String SORT_ORDER = "sort_order";
	private static final String NAVER_MAP_CATEGORY_IDS = "naver_map_category_ids";
	private static final String ENABLED = "enabled";
	private static final String IS_DEFAULT = "is_default";
	
	public SpotCategory() {
	}

	public int getCategoryNo() {
		return getInt(CATEGORY_NO);
	}
	public void setCategoryNo(int categoryNo) {
		put(CATEGORY_NO, categoryNo);
	}
	
	public String getCategoryName() {
		return getString(CATEGORY_NAME);
	}
	public void setCategoryName(String categoryName) {
		put(CATEGORY_NAME, categoryName);
	}
	
	public int getSortOrder() {
		return getInt(SORT_ORDER);
	}
	public void setSortOrder(int sortOrder) {
		put(SORT_ORDER, sortOrder);
	}
	
	/**
	 * Kept as a single String. Whatever structure it has is not parsed in this class.
	 */
	public String getNaverMapCategoryIds() {
		return getString(NAVER_MAP_CATEGORY_IDS);
	}
	public void setNaverMapCategoryIds(String naverMapCategoryIds) {
		put(NAVER_MAP_CATEGORY_IDS, naverMapCategoryIds);
	}
	
	public boolean getEnabled() {
		return getBoolean(ENABLED);
	}
	public void setEnabled(boolean enabled) {
		put(ENABLED, enabled);
	}
	
	public boolean getIsDefault() {
		return getBoolean(IS_DEFAULT);
	}
	public void setIsDefault(boolean isDefault) {
		put(IS_DEFAULT, isDefault);
	}
	
	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<SpotCategory> getCreator() {
		return CREATOR;
	}

	/**
	 * Used to regenerate Object.
	 * 
	 * All Parcelable objects must have a CREATOR that implements these two
	 * methods
	 */
	public static final Parcelable.Creator<SpotCategory> CREATOR = new Parcelable.Creator<SpotCategory>() {
		// Must mirror writeToParcel exactly: int, String, int, String, then the enabled flag and
		// the default flag.
		public SpotCategory createFromParcel(Parcel in) {
			SpotCategory obj = new SpotCategory();
			obj.setCategoryNo(in.readInt());
			obj.setCategoryName(in.readString());
			obj.setSortOrder(in.readInt());
			obj.setNaverMapCategoryIds(in.readString());
			// Any nonzero int reads as true, so the 1 written for true comes back as true and the
			// 0 written for false comes back as false.
			obj.setEnabled(in.readInt() != 0);
			obj.setIsDefault(in.readInt() != 0);
			return obj;
		}

		public SpotCategory[] newArray(int size) {
			return new SpotCategory[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getCategoryNo());
		dest.writeString(getCategoryName());
		dest.writeInt(getSortOrder());
		dest.writeString(getNaverMapCategoryIds());
		// Booleans are written as ints, and createFromParcel turns them back with a != 0 test.
		dest.writeInt(getEnabled() ? 1 : 0);
		dest.writeInt(getIsDefault() ? 1 : 0);
	}
}
