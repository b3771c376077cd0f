/*
 * RoomList holds a list of Room objects and a server date string in the inherited key-value store.
 * It parcels them as the list followed by the date. Each element is written and restored through
 * Room's own Parcelable code.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.me2day.m1.talk.object.ChatBaseObj;

import java.util.ArrayList;
import java.util.List;

public class RoomList extends ChatBaseObj implements Parcelable {
	
	private static final String ROOMS = "rooms";
	private static final String SERVER_DATE = "server_date";

	public List<Room> getRooms() {
		// Passing Room.class tells getList which element type to build, and the cast to List of
		// Room is unchecked.
		return (List<Room>) getList(ROOMS, Room.class);
	}



	public void setRooms(List<Room> rooms) {
		put(ROOMS, rooms);
	}



	public String getServerDate() {
		return getString(SERVER_DATE);
	}



	public void setServerDate(String serverDate) {
		put(SERVER_DATE, serverDate);
	}


	// Parcelable
	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RoomList> CREATOR = new Parcelable.Creator<RoomList>() {
		@Override
		public RoomList createFromParcel(Parcel src) {
			RoomList obj = new RoomList();
			


			obj.setRooms(null);
			ArrayList<Room> rooms = new ArrayList<Room>();
			// Room's class loader lets Parcel find Room.CREATOR for each element that writeList
			// stored.
			src.readList(rooms, Room.class.getClassLoader());
			obj.setRooms(rooms);
			obj.setServerDate(src.readString());
			
			return obj;
		}

		@Override
		public RoomList[] newArray(int size) {
			return new RoomList[size];
		}
	};

	public static Parcelable.Creator<RoomList> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList writes each Room through its writeToParcel. The list must come before the date
		// to match the read order in createFromParcel.
		dest.writeList(getRooms());
		dest.writeString(getServerDate());
	}

}
