/*
 * Stores eight fields, all as strings, under fixed BaseObj keys and passes them through a Parcel.
 * writeToParcel writes the eight strings in a set order, and CREATOR reads them back through the
 * setters in that same order. Any change to the order in one method must be made in the other, or
 * values land in the wrong fields.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Track extends BaseObj implements Parcelable {

	/**
	 * Each getter and its setter share one of these keys, which ties both to the same stored
	 * entry.
	 */
	private static final String TRACK_ID = "track_id";
	private static final String TITLE = "title";
	private static final String LINK = "link";
	private static final String ARTIST = "artist";
	private static final String ARTIST_ID = "artist_id";
	private static final String TRACK_NO = "track_no";
	private static final String IS_ADULT = "is_adult";
	private static final String IS_STREAM = "is_stream";
	
	public String getTrackId() { return getString(TRACK_ID); }
	public void setTrackId(String trackId) { put(TRACK_ID, trackId); }
	public String getTitle() { return getString(TITLE); }
	public void setTitle(String title) { put(TITLE, title); }
	public String getLink() { return getString(LINK); }
	public void setLink(String link) { put(LINK, link); }
	public String getArtist() { return getString(ARTIST); }
	public void setArtist(String artist) { put(ARTIST, artist); }
	public String getArtistId() { return getString(ARTIST_ID); }
	public void setArtistId(String artistId) { put(ARTIST_ID, artistId); }
	public String getTrackNo() { return getString(TRACK_NO); }
	public void setTrackNo(String trackNo) { put(TRACK_NO, trackNo); }
	/**
	 * The adult and stream flags are kept as strings, not booleans, so they are copied through the
	 * Parcel unchanged with no int conversion.
	 */
	public String getIsAdult() { return getString(IS_ADULT); }
	public void setIsAdult(String isAdult) { put(IS_ADULT, isAdult); }
	public String getIsStream() { return getString(IS_STREAM); }
	public void setIsStream(String isStream) { put(IS_STREAM, isStream); }
	
	
	public static Creator<Track> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
		// Reads the eight strings in exactly the order writeToParcel writes them: track id, title,
		// link, artist, artist id, track number, adult flag, stream flag.
		public Track createFromParcel(Parcel source) {
			Track obj = new Track();
			obj.setTrackId(source.readString());
			obj.setTitle(source.readString());
			obj.setLink(source.readString());
			obj.setArtist(source.readString());
			obj.setArtistId(source.readString());
			obj.setTrackNo(source.readString());
			obj.setIsAdult(source.readString());
			obj.setIsStream(source.readString());
			return obj;
		}

		public Track[] newArray(int size) {
			return new Track[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Each value goes out as a string. writeString accepts null, and a null comes back as null on
	 * the read side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getTrackId());
		dest.writeString(getTitle());
		dest.writeString(getLink());
		dest.writeString(getArtist());
		dest.writeString(getArtistId());
		dest.writeString(getTrackNo());
		dest.writeString(getIsAdult());
		dest.writeString(getIsStream());
	}
	
	
}
