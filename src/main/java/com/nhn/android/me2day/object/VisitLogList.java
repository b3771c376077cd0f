/*
 * Holds one visit-log entry in BaseObj entries and passes it through a Parcel: a user number, a
 * message, two update values, a publication date, and nested Author and Sticker objects. The
 * updatedAt value crosses the Parcel as a string. On the way back it is stored with put directly
 * rather than through its setter, which takes an int. Read and write orders must match field for
 * field.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class VisitLogList extends BaseObj implements Parcelable {

	/**
	 * These keys are shared by each getter and setter pair.
	 */
	private static final String USERNO = "userNo";
	private static final String MESSAGE = "message";
	private static final String UPDATEDAT = "updatedAt";
	private static final String UPDATEDATDATE = "updatedAtDate";
	private static final String PUBDATE = "pubDate";
	private static final String AUTHOR = "author";
	private static final String STICKER = "sticker";
		
	
	public int getUserNo() { return getInt(USERNO); }
	public void setUserNo(int userNo) { put(USERNO, userNo); }
	public String getMessage() { return getString(MESSAGE); }
	public void setMessage(String message) { put(MESSAGE, message); }
	public String getUpdatedAt() { return getString(UPDATEDAT); }
	public void setUpdatedAt(int updatedAt) { put(UPDATEDAT, updatedAt); }
	public int getUpdatedAtDate() { return getInt(UPDATEDATDATE); }
	public void setUpdatedAtDate(int updatedAtDate) { put(UPDATEDATDATE, updatedAtDate );}
	public String getPubDate() { return getString(PUBDATE); }
	public void setPubDate(String pubDate) { put(PUBDATE, pubDate); }
	/**
	 * getBaseObj reads Author and Sticker back as their typed classes, and they are written as
	 * nested Parcelables.
	 */
	public Author getAuthor() { return getBaseObj(AUTHOR, Author.class); }
	public void setAuthor(Author author) { put(AUTHOR, author); }
	public Sticker getSticker() { return getBaseObj(STICKER, Sticker.class); }
	public void setSticker(Sticker sticker) { put(STICKER, sticker); }
	
	public static Creator<VisitLogList> getCreator() {
		return CREATOR;
	}
	
 	public static final Parcelable.Creator<VisitLogList> CREATOR = new Parcelable.Creator<VisitLogList>() {
		public VisitLogList createFromParcel(Parcel source) {
			VisitLogList obj = new VisitLogList();
			// Values are read in the order writeToParcel writes them: int, string, string, int,
			// string, then the two Parcelables, each read with its own class loader.
			obj.setUserNo(source.readInt());
			obj.setMessage(source.readString());
			// written as a string by writeToParcel, so read it back as one
			obj.put(UPDATEDAT, source.readString());
			obj.setUpdatedAtDate(source.readInt());
			obj.setPubDate(source.readString());
			obj.setAuthor((Author)source.readParcelable(Author.class.getClassLoader()));
			obj.setSticker((Sticker)source.readParcelable(Sticker.class.getClassLoader()));
			return obj;
		}

		public VisitLogList[] newArray(int size) {
			return new VisitLogList[size];
		}
	};
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		// The flags go on to the nested Author and Sticker writes. A null Author or Sticker is
		// written as null and read back as null.
		dest.writeInt(getUserNo());
		dest.writeString(getMessage());
		dest.writeString(getUpdatedAt());
		dest.writeInt(getUpdatedAtDate());
		dest.writeString(getPubDate());
		dest.writeParcelable(getAuthor(), flags);
		dest.writeParcelable(getSticker(), flags);
	}
	

	
}
