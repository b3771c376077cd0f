/*
 * Metoo keeps a publication date and an Author in its inherited key-value map and can be written
 * to and rebuilt from an Android Parcel. writeToParcel and createFromParcel must keep the same
 * date-then-author order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Metoo extends BaseObj implements Parcelable {
	private static final String PUBDATE = "pubDate";
	private static final String AUTHOR = "author";
	
	public String getPubDate() {
		return getString(PUBDATE);
	}
	
	public void setPubDate(String pubDate) {
		put(PUBDATE, pubDate);
	}
	
	public Author getAuthor() {
		return getBaseObj(AUTHOR, Author.class);
	}
	
	public void setAuthor(Author author) {
		put(AUTHOR, author);
	}
	
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<Metoo> getCreator(){
		return CREATOR;
	};
	
	public static final Parcelable.Creator<Metoo> CREATOR = new Parcelable.Creator<Metoo>() {
		
		@Override
		public Metoo createFromParcel(Parcel source) {
			Metoo obj = new Metoo();

			obj.setPubDate(source.readString());
			// The Author is nested as a Parcelable and resolved with Author's class loader, so a
			// null author round-trips as null.
			obj.setAuthor((Author) source.readParcelable(Author.class.getClassLoader()));
			
			return obj;
		}
		
		@Override
		public Metoo[] newArray(int size) {
			return new Metoo[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPubDate());
		dest.writeParcelable(getAuthor(), flags);
	}
	
	
	
	
	
}
