/*
 * Carries a list of Sticker objects under the data key of the inherited BaseObj map. It moves
 * across a Parcel as one list and is rebuilt with the same clear-then-fill read that StickerGroups
 * uses.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Stickers extends BaseObj implements Parcelable {

	private static final String DATA = "data";
	
	public List<Sticker> getData() {
		return getList(DATA, Sticker.class);
	}

	public void setData(List<Sticker> obj) {
		put(DATA, obj);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<Stickers> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Stickers> CREATOR = new Parcelable.Creator<Stickers>() {
		public Stickers createFromParcel(Parcel source) {
			Stickers obj = new Stickers();

			obj.setData(null);
			ArrayList<Sticker> dataList = new ArrayList<Sticker>();
			// Each element is unmarshalled with the Sticker class loader, so Sticker values must
			// be of a kind that Parcel's list writer can handle, such as Parcelable.
			source.readList(dataList, Sticker.class.getClassLoader());
			obj.setData(dataList);

			return obj;
		}

		public Stickers[] newArray(int size) {
			return new Stickers[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeList(getData());
	}

}
