/*
 * Holds one event entry as key-value entries: a content type string plus an optional event banner
 * and celebrity chat room. It parcels them as a string followed by two nested Parcelables.
 * createFromParcel reads in the same order, loading each nested object with its own class's loader
 * and casting the result.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class PeopleEvent extends BaseObj implements android.os.Parcelable {
	
    private static final String CONTENTTYPE = "contentType";        //String
    private static final String EVENTBANNER = "eventBanner";        //EventBanner
    private static final String CELEBRITY_CHATROOM = "celebrityChatRoom";        //CelebrityChatRoom
	
	public String getContentType() {
		return getString(CONTENTTYPE);
	}
	public void setContentType(String aData) {
		put(CONTENTTYPE, aData);
	}
	
	public EventBanner getEventBanner() {
		return getBaseObj(EVENTBANNER, EventBanner.class);
	}
	public void setEventBanner(EventBanner aData) {
		put(EVENTBANNER, aData);
	}
	
	public CelebrityChatRoom getCelebrityChatRoom() {
		return getBaseObj(CELEBRITY_CHATROOM, CelebrityChatRoom.class);
	}
	public void setCelebrityChatRoom(CelebrityChatRoom aData) {
		put(CELEBRITY_CHATROOM, aData);
	}
	
	
	public int describeContents() {
		return 0;
	}
	public static final Parcelable.Creator<PeopleEvent> CREATOR = new Parcelable.Creator<PeopleEvent>() {
		public PeopleEvent createFromParcel(Parcel source) {
			PeopleEvent aData = new PeopleEvent();
			
			aData.setContentType(source.readString());
			// A banner written as null comes back as null, so callers may find either nested
			// object missing after a round trip.
			aData.setEventBanner((EventBanner)source.readParcelable(EventBanner.class.getClassLoader()));
			aData.setCelebrityChatRoom((CelebrityChatRoom)source.readParcelable(CelebrityChatRoom.class.getClassLoader()));
			
			return aData;
		}
		public PeopleEvent[] newArray(int size) {
		  return new PeopleEvent[size];
		}
	};

	public static Parcelable.Creator<PeopleEvent> getCreator() {
		return CREATOR;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getContentType());
		// Passes the incoming flags down to the nested objects' own writers.
		dest.writeParcelable(getEventBanner(), flags);
		dest.writeParcelable(getCelebrityChatRoom(), flags);
	}
}
