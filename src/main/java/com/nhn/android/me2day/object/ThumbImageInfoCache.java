/*
 * Keeps a count, a last item id and a list of FolderData in the inherited BaseObj map. It carries
 * them through a Parcel as two longs followed by one list. CREATOR reads them back in the write
 * order into a new instance, and the folder list gets the same clear-then-fill treatment as the
 * other list wrappers.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class ThumbImageInfoCache extends BaseObj implements Parcelable {

	private static final String COUNT = "count";
	private static final String LAST_ITEM_ID = "last_item_id";
	private static final String FOLDER_DATA = "folder_data";
	
	public long getCount() {
		return getInt(COUNT);
	}

	public void setCount(long count) {
		put(COUNT, count);
	}
	
	public long getLastItemId() {
		return getInt(LAST_ITEM_ID);
	}

	public void setLastItemId(long lastItemId) {
		put(LAST_ITEM_ID, lastItemId);
	}
	
	public List<FolderData> getFolderData() {
		return getList(FOLDER_DATA, FolderData.class);
	}

	public void setFolderData(List<FolderData> folderData) {
		put(FOLDER_DATA, folderData);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<ThumbImageInfoCache> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<ThumbImageInfoCache> CREATOR = new Parcelable.Creator<ThumbImageInfoCache>() {
		public ThumbImageInfoCache createFromParcel(Parcel source) {
			ThumbImageInfoCache obj = new ThumbImageInfoCache();

			obj.setCount(source.readLong());
			obj.setLastItemId(source.readLong());
			// Clearing and then setting a freshly filled ArrayList means the folder list is never
			// null after unparcelling. A null list written by writeList reads back as empty.
			obj.setFolderData(null);
			ArrayList<FolderData> folderData = new ArrayList<FolderData>();
			source.readList(folderData, FolderData.class.getClassLoader());
			obj.setFolderData(folderData);

			return obj;
		}

		public ThumbImageInfoCache[] newArray(int size) {
			return new ThumbImageInfoCache[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		// The order here (count, then last item id, then folder list) must match the reads in
		// CREATOR, because Parcel reads positionally.
		parcel.writeLong(getCount());
		parcel.writeLong(getLastItemId());
		parcel.writeList(getFolderData());
	}

}
