/*
 * Wraps a list of AutocompleteFriend entries stored under the key data, and carries that list
 * through a Parcel as one writeList and readList pair.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteFriends extends BaseObj implements Parcelable {

	private static final String DATA = "data";

	@SuppressWarnings("unchecked")
	public List<AutocompleteFriend> getAutocompleteFriends() {
		return (List<AutocompleteFriend>) getList(DATA,
				AutocompleteFriend.class);
	}

	public void setAutocompleteFriends(
			List<AutocompleteFriend> autocompleteFriends) {
		put(DATA, autocompleteFriends);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<AutocompleteFriends> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<AutocompleteFriends> CREATOR = new Parcelable.Creator<AutocompleteFriends>() {
		public AutocompleteFriends createFromParcel(Parcel source) {
			AutocompleteFriends autocompleteFriends = new AutocompleteFriends();

			autocompleteFriends.setAutocompleteFriends(null);
			List<AutocompleteFriend> autocompleteFriendList = new ArrayList<AutocompleteFriend>();
			// readList appends into the list it is given and uses AutocompleteFriend's class
			// loader to rebuild each element through that class's CREATOR.
			source.readList(autocompleteFriendList, AutocompleteFriend.class
					.getClassLoader());
			autocompleteFriends.setAutocompleteFriends(autocompleteFriendList);

			return autocompleteFriends;
		}

		public AutocompleteFriends[] newArray(int size) {
			return new AutocompleteFriends[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole list as one value, so createFromParcel must read it back with a single
		// readList.
		dest.writeList(getAutocompleteFriends());
	}

}
