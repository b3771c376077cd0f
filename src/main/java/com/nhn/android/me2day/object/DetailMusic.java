package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Music album detail of a content (Content "detailMusic"): title, artist, publisher, isbn, key,
 * provider, image_url, content_url. Same record as Detail, whose accessors and parcel layout it
 * reuses; only the CREATOR is its own so that a parcel gives back a DetailMusic.
 */
public class DetailMusic extends Detail {

	public DetailMusic() {
	}

	public static final Parcelable.Creator<DetailMusic> CREATOR = new Parcelable.Creator<DetailMusic>() {
		public DetailMusic createFromParcel(Parcel source) {
			// writeToParcel is inherited, so a DetailMusic parcel has Detail's layout. as() turns
			// the Detail read here into a DetailMusic.
			return Detail.CREATOR.createFromParcel(source).as(DetailMusic.class);
		}

		public DetailMusic[] newArray(int size) {
			return new DetailMusic[size];
		}
	};
}
