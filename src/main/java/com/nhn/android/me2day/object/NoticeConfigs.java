/*
 * Holds a notice setting record as key-value entries in its BaseObj base, with typed getters and
 * setters over six fixed keys, and copies it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel share one field order: two strings, then four booleans stored as ints.
 * A change to either side must be mirrored in the other, or every later field is read from the
 * wrong slot.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class NoticeConfigs extends BaseObj implements android.os.Parcelable {
	
    /**
     * These are the keys each value is stored under in the base map; the trailing comment gives
     * the type the accessor uses.
     */
    private static final String MESSAGE = "message";        //String
    private static final String CODE = "code";        //String
    private static final String IS_ENABLE_RECOMMEND = "is_enable_recommend";        //boolean
    private static final String IS_CHANGABLE = "is_changable";        //boolean
    private static final String IS_ENABLE = "is_enable";        //boolean
    private static final String IS_SUCCESS = "is_success";        //boolean
	
	public String getMessage() {
		return getString(MESSAGE);
	}
	public void setMessage(String aData) {
		put(MESSAGE, aData);
	}
	
	public String getCode() {
		return getString(CODE);
	}
	public void setCode(String aData) {
		put(CODE, aData);
	}
	
	public boolean getIsEnableRecommend() {
		return getBoolean(IS_ENABLE_RECOMMEND);
	}
	public void setIsEnableRecommend(boolean aData) {
		put(IS_ENABLE_RECOMMEND, aData);
	}
	
	public boolean getIsChangable() {
		return getBoolean(IS_CHANGABLE);
	}
	public void setIsChangable(boolean aData) {
		put(IS_CHANGABLE, aData);
	}
	
	public boolean getIsEnable() {
		return getBoolean(IS_ENABLE);
	}
	public void setIsEnable(boolean aData) {
		put(IS_ENABLE, aData);
	}
	
	public boolean getIsSuccess() {
		return getBoolean(IS_SUCCESS);
	}
	public void setIsSuccess(boolean aData) {
		put(IS_SUCCESS, aData);
	}
	
	
	/**
	 * Zero means the parcel declares no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	/**
	 * Android finds this creator by the field name CREATOR, so it must stay public, static and
	 * named as is.
	 */
	public static final Parcelable.Creator<NoticeConfigs> CREATOR = new Parcelable.Creator<NoticeConfigs>() {
		public NoticeConfigs createFromParcel(Parcel source) {
			NoticeConfigs aData = new NoticeConfigs();
			
			aData.setMessage(source.readString());
			aData.setCode(source.readString());
			// Each boolean comes back from an int, and any nonzero value, not only 1, reads as
			// true.
			aData.setIsEnableRecommend(source.readInt() == 0 ? false : true);
			aData.setIsChangable(source.readInt() == 0 ? false : true);
			aData.setIsEnable(source.readInt() == 0 ? false : true);
			aData.setIsSuccess(source.readInt() == 0 ? false : true);
			
			return aData;
		}
		public NoticeConfigs[] newArray(int size) {
		  return new NoticeConfigs[size];
		}
	};

	public static Parcelable.Creator<NoticeConfigs> getCreator() {
		return CREATOR;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getMessage());
		dest.writeString(getCode());
		dest.writeInt(getIsEnableRecommend() ? 1 : 0);
		dest.writeInt(getIsChangable() ? 1 : 0);
		dest.writeInt(getIsEnable() ? 1 : 0);
		dest.writeInt(getIsSuccess() ? 1 : 0);
	}
}
