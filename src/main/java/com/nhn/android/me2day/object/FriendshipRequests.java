/*
 * Wraps a list of FriendshipRequest entries under the friendship_requests key and carries it
 * through a Parcel as a single list. writeToParcel writes the list with writeList, and CREATOR
 * reads it back into a fresh ArrayList. Each element is rebuilt by FriendshipRequest's own
 * CREATOR.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

import java.util.ArrayList;
import java.util.List;

public class FriendshipRequests extends BaseObj implements Parcelable {
	private static final long serialVersionUID = 1L;

	private static final String	FRIENDSHIP_REQUESTS	= "friendship_requests";
	public List<FriendshipRequest> getFriendshipRequests() { return getList(FRIENDSHIP_REQUESTS, FriendshipRequest.class); } 
	public void setFriendshipRequests(List<FriendshipRequest> v) { put(FRIENDSHIP_REQUESTS, v); }

	@Override
	public int describeContents() { return 0; }

	public static final Parcelable.Creator<FriendshipRequests> CREATOR = new Creator<FriendshipRequests>(){

		@Override
		public FriendshipRequests createFromParcel(Parcel source) {
			FriendshipRequests object = new FriendshipRequests();
			object.setFriendshipRequests(null);
			List<FriendshipRequest> list = new ArrayList<FriendshipRequest>();
			// The FriendshipRequest class loader lets readList find that type's CREATOR for each
			// element. A list written as null adds nothing, so the result is an empty list.
			source.readList(list, FriendshipRequest.class.getClassLoader());
			object.setFriendshipRequests(list);
			return object;
		}
		
		@Override
		public FriendshipRequests[] newArray(int size) { return new FriendshipRequests[size]; }
	};
	
	public static Parcelable.Creator<FriendshipRequests> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(getFriendshipRequests());
	}
}
