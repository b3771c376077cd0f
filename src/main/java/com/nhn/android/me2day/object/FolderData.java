package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * One album folder of the device's photos or videos, built on the device (never received): folder
 * path (empty for the "all" entry), display name, thumbnail path of its first item and item
 * count. The parcel order is path, name, thumbnail, size.
 */
public class FolderData extends BaseObj implements Parcelable {

	private static final String PATH = "path";
	private static final String NAME = "name";
	private static final String THUMBNAIL = "thumbnail";
	private static final String SIZE = "size";

	public FolderData() {
	}

	public String getPath() {
		return getString(PATH);
	}

	public void setPath(String path) {
		put(PATH, path);
	}

	public String getName() {
		return getString(NAME);
	}

	public void setName(String name) {
		put(NAME, name);
	}

	public void setThumbnail(String thumbnail) {
		put(THUMBNAIL, thumbnail);
	}

	public void setSize(int size) {
		put(SIZE, size);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<FolderData> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<FolderData> CREATOR = new Parcelable.Creator<FolderData>() {
		// Same order as writeToParcel.
		public FolderData createFromParcel(Parcel source) {
			FolderData obj = new FolderData();
			obj.setPath(source.readString());
			obj.setName(source.readString());
			obj.setThumbnail(source.readString());
			// The count is the only int and is read last. Reading it earlier would misalign the
			// strings.
			obj.setSize(source.readInt());
			return obj;
		}

		public FolderData[] newArray(int size) {
			return new FolderData[size];
		}
	};

	/**
	 * Thumbnail and size have no getters, so they are read by key. The three strings come first
	 * and the int count last, matching createFromParcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPath());
		dest.writeString(getName());
		dest.writeString(getString(THUMBNAIL));
		dest.writeInt(getInt(SIZE));
	}
}
