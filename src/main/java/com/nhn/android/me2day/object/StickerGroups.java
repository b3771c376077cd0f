/*
 * Wraps a list of StickerGroup objects stored under one key of the inherited BaseObj map. The list
 * crosses a Parcel as a single value, written with writeList and read back with readList.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class StickerGroups extends BaseObj implements Parcelable {

	private static final String ME2STICKERGROUP = "me2StickerGroup";

	public List<StickerGroup> getStickerGroup() {
		return getList(ME2STICKERGROUP, StickerGroup.class);
	}

	public void setStickerGroup(List<StickerGroup> me2StickerGroup) {
		put(ME2STICKERGROUP, me2StickerGroup);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<StickerGroups> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<StickerGroups> CREATOR = new Parcelable.Creator<StickerGroups>() {
		public StickerGroups createFromParcel(Parcel source) {
			StickerGroups obj = new StickerGroups();

			// The key is cleared first and then set to a fresh ArrayList that readList fills, so
			// the rebuilt object always holds a list object. A null list written by writeList is
			// stored as a negative count, which readList turns into no items.
			obj.setStickerGroup(null);
			ArrayList<StickerGroup> me2StickerGroupList = new ArrayList<StickerGroup>();
			source.readList(me2StickerGroupList, StickerGroup.class.getClassLoader());
			obj.setStickerGroup(me2StickerGroupList);

			return obj;
		}

		public StickerGroups[] newArray(int size) {
			return new StickerGroups[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeList(getStickerGroup());
	}

}
