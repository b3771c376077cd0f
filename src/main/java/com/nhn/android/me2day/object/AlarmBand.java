/*
 * Holds one band alarm entry (title, enabled flag and linked page id) as keyed values in BaseObj,
 * and carries it across a Parcel. writeToParcel and CREATOR must use the same order: title string,
 * enabled flag as an int, then the id string.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class AlarmBand extends BaseObj implements Parcelable {
	private static final String TITLE = "title"; // T밴드, 마이밴드 등의 타이틀;
	private static final String ENABLE = "enable"; // 밴드 알림 사용여부
	private static final String URL_ID = "url_id"; // 연동된 홈페이지 URL

	public String getTitle() {
		return getString(TITLE);
	}

	public void setTitle(String title) {
		put(TITLE, title);
	}

	public boolean getEnable() {
		return getBoolean(ENABLE);
	}

	public void setEnable(boolean enable) {
		put(ENABLE, enable);
	}

	public String getUrlId() {
		return getString(URL_ID);
	}

	public void setUrlId(String urlId) {
		put(URL_ID, urlId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Returns the same CREATOR instance for callers that need it through a method.
	 */
	public static Creator<AlarmBand> getCreator() {
		return CREATOR;
	}

	public static final Creator<AlarmBand> CREATOR = new Creator<AlarmBand>() {
		public AlarmBand createFromParcel(Parcel source) {
			AlarmBand obj = new AlarmBand();

			obj.setTitle(source.readString());
			// The flag crosses the Parcel as an int, and any nonzero value reads back as true.
			obj.setEnable(source.readInt() == 0 ? false : true);
			obj.setUrlId(source.readString());

			return obj;
		}

		public AlarmBand[] newArray(int size) {
			return new AlarmBand[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTitle());
		dest.writeInt(getEnable() ? 1 : 0);
		dest.writeString(getUrlId());
	}
}
