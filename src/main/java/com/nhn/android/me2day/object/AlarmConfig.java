/*
 * Holds one alarm setting: an enabled flag, a numeric notice type, a favorites-only flag and the
 * display title. Each is kept under its key in BaseObj. writeToParcel and CREATOR must agree on
 * the order: enabled int, type int, favorites-only int, then the title string. Swapping any two
 * reads would silently assign values to the wrong fields.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class AlarmConfig extends BaseObj implements Parcelable {
	private static final String IS_ENABLE = "is_enable"; // 사용여부
	private static final String NOTICE_TYPE = "notice_type"; // 타입
	private static final String IS_ONLY_FAVORITE = "is_only_favorite"; // 즐겨찾기한 친구만
	private static final String NOTICE_NAME = "notice_name"; // 표시할 타이틀

	public boolean getIsEnable() {
		return getBoolean(IS_ENABLE);
	}

	public void setIsEnable(boolean isEnable) {
		put(IS_ENABLE, isEnable);
	}

	/**
	 * Read through BaseObj.getInt; the meaning of each type value is not defined here.
	 */
	public int getNoticeType() {
		return getInt(NOTICE_TYPE);
	}

	public void setNoticeType(int noticeType) {
		put(NOTICE_TYPE, noticeType);
	}

	public boolean getIsOnlyFavorite() {
		return getBoolean(IS_ONLY_FAVORITE);
	}

	public void setIsOnlyFavorite(boolean isOnlyFavorite) {
		put(IS_ONLY_FAVORITE, isOnlyFavorite);
	}

	public String getNoticeName() {
		return getString(NOTICE_NAME);
	}

	public void setNoticeName(String notiName) {
		put(NOTICE_NAME, notiName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<AlarmConfig> getCreator() {
		return CREATOR;
	}

	public static final Creator<AlarmConfig> CREATOR = new Creator<AlarmConfig>() {
		public AlarmConfig createFromParcel(Parcel source) {
			AlarmConfig obj = new AlarmConfig();

			// Both flags are sent as 1 or 0 ints, and any nonzero value reads back as true.
			obj.setIsEnable(source.readInt() == 0 ? false : true);
			obj.setNoticeType(source.readInt());
			obj.setIsOnlyFavorite(source.readInt() == 0 ? false : true);
			obj.setNoticeName(source.readString());

			return obj;
		}

		public AlarmConfig[] newArray(int size) {
			return new AlarmConfig[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getIsEnable() ? 1 : 0);
		dest.writeInt(getNoticeType());
		dest.writeInt(getIsOnlyFavorite() ? 1 : 0);
		dest.writeString(getNoticeName());
	}
}
