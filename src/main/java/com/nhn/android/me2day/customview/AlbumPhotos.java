/*
 * A page of album photos, holding a total count and a list of AlbumPhoto records. Through
 * Parcelable it is written as the count followed by the list, and CREATOR reads them back in that
 * order.
 */
package com.nhn.android.me2day.customview;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotos extends BaseObj implements Parcelable {
	private static final String TOTAL_COUNT = "total_count";
	private static final String PHOTOS = "photos";

	public AlbumPhotos() {
		super();
	}

	public int getTotalCount() {
		return getInt(TOTAL_COUNT);
	}

	public void setTotalCount(int totalCount) {
		put(TOTAL_COUNT, totalCount);
	}

	public List<BaseObj> getPhotos() {
		// The stored list is resolved with AlbumPhoto as its element type and then returned under
		// the wider BaseObj element type.
		return (List<BaseObj>) getList(PHOTOS, AlbumPhoto.class);
	}

	public void setPhotos(List<AlbumPhoto> photos) {
		put(PHOTOS, photos);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static Creator<AlbumPhotos> getCreator() {
		return CREATOR;
	}

	public static final Creator<AlbumPhotos> CREATOR = new Creator<AlbumPhotos>() {

		@Override
		public AlbumPhotos createFromParcel(Parcel source) {
			AlbumPhotos obj = new AlbumPhotos();
			obj.setTotalCount(source.readInt());
			obj.setPhotos(null);
			List<AlbumPhoto> photoList = new ArrayList<AlbumPhoto>();
			// Reads the entries written by writeList, rebuilding each AlbumPhoto with its class
			// loader.
			source.readList(photoList, AlbumPhoto.class.getClassLoader());
			obj.setPhotos(photoList);
			return obj;
		}

		@Override
		public AlbumPhotos[] newArray(int size) {
			return new AlbumPhotos[size];
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getTotalCount());
		// Each list element is written through Parcel's generic list support, which handles the
		// AlbumPhoto entries as Parcelables.
		dest.writeList(getPhotos());
	}

}
