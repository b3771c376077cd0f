/*
 * Holds a list of Stream items under the stream key of the inherited BaseObj map. writeToParcel
 * sends the list as one value, and CREATOR reads it back into a fresh ArrayList set on a new
 * instance.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class Streams extends BaseObj implements Parcelable {

	private static final String STREAM = "stream";

	public List<Stream> getStream() {
		return getList(STREAM, Stream.class);
	}

	public void setStream(List<Stream> list) {
		put(STREAM, list);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Streams> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Streams> CREATOR = new Parcelable.Creator<Streams>() {
		public Streams createFromParcel(Parcel source) {
			Streams obj = new Streams();

			// Clearing before filling leaves the key set to an empty list rather than null when
			// the parcel carried no items or a null list.
			obj.setStream(null);
			ArrayList<Stream> streamList = new ArrayList<Stream>();
			source.readList(streamList, Stream.class.getClassLoader());
			obj.setStream(streamList);

			return obj;
		}

		public Streams[] newArray(int size) {
			return new Streams[size];
		}
	};

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeList(getStream());
	}

}
