package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A related celebrity's profile (RelatedCelebrities "profiles"). Same record as
 * RelatedCelebrityList (id, nickname, name, face, relationship, friendsCount), whose accessors and
 * parcel layout it reuses; only the CREATOR is its own so that a parcel gives back a Profile.
 */
public class Profile extends RelatedCelebrityList {

	public Profile() {
	}

	public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
		public Profile createFromParcel(Parcel source) {
			// writeToParcel is inherited, so the parcel has RelatedCelebrityList's layout. as()
			// turns the result into a Profile.
			return RelatedCelebrityList.CREATOR.createFromParcel(source).as(Profile.class);
		}

		public Profile[] newArray(int size) {
			return new Profile[size];
		}
	};
}
