/*
 * Describes one content item: domain and identifier strings, a post count, and four nested objects
 * (related celebrities plus book, movie and music details) fetched from BaseObj by class. It is
 * Parcelable, and writeToParcel and CREATOR use the same fixed field order. Each nested object
 * travels as its own Parcelable with its class name, so an absent one crosses as null.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Content extends BaseObj implements Parcelable {
	
	private static final String DOMAIN = "domain";
	private static final String IDENTIFIER = "identifier";
	private static final String POSTS_COUNT = "posts_count";
	private static final String RELATEDCELEBRITIES = "relatedCelebrities";
	private static final String DETAILBOOK = "detailBook";
	private static final String DETAILMOVIE = "detailMovie";
	private static final String DETAILMUSIC = "detailMusic";

	/** domain **/
	public String getDomain() {
		return getString(DOMAIN);
	}

	public void setDomain(String domain) {
		put(DOMAIN, domain);
	}

	/** identifier **/
	public String getIdentifier() {
		return getString(IDENTIFIER);
	}

	public void setIdentifier(String identifier) {
		put(IDENTIFIER, identifier);
	}

	
	
	
	/** posts_count **/
	public int getPostsCount() {
		// posts_count is stored and read here and is written to the parcel with the other fields,
		// so it survives a Parcel round trip.
		return getInt(POSTS_COUNT);
	}
	
	public void setPostsCount(int count) {
		put(POSTS_COUNT, count);
	}
	
	
	
	
	/** relatedCelebrities **/
	public RelatedCelebrities getRelatedCelebrities() {
		// getBaseObj looks up the nested value by key and returns it as the requested class.
		return getBaseObj(RELATEDCELEBRITIES, RelatedCelebrities.class);
	}
	
	public void setRelatedCelebrities(RelatedCelebrities relatedCelebrities) {
		put(RELATEDCELEBRITIES, relatedCelebrities);
	}
	
	
	
	
	
	/** detailBook **/
	public DetailBook getDetailBook() {
		// Book, movie and music details use separate keys. Nothing here limits an item to one of
		// them, so any combination can be set or absent.
		return getBaseObj(DETAILBOOK, DetailBook.class);
	}

	public void setDetailBook(DetailBook detailBook) {
		put(DETAILBOOK, detailBook);
	}

	/** detailMovie **/
	public DetailMovie getDetailMovie() {
		return getBaseObj(DETAILMOVIE, DetailMovie.class);
	}
	
	public void setDetailMovie(DetailMovie detailMovie) {
		put(DETAILMOVIE, detailMovie);
	}
	
	/** detailMusic **/
	public DetailMusic getDetailMusic() {
		return getBaseObj(DETAILMUSIC, DetailMusic.class);
	}
	
	public void setDetailMusic(DetailMusic detailMusic) {
		put(DETAILMUSIC, detailMusic);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<Content> getCreator() {
		return CREATOR;
	}

	/**
	 * writeParcelable records each nested object's class name ahead of its fields, so
	 * readParcelable can choose the matching CREATOR on the other side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getDomain());
		dest.writeString(getIdentifier());
		dest.writeInt(getPostsCount());
		dest.writeParcelable(getRelatedCelebrities(), flags);
		dest.writeParcelable(getDetailBook(), flags);
		dest.writeParcelable(getDetailMovie(), flags);
		dest.writeParcelable(getDetailMusic(), flags);
	}
	
	public static final Creator<Content> CREATOR = new Creator<Content>() {

		@Override
		public Content createFromParcel(Parcel source) {
			// Reads mirror writeToParcel: two strings, the posts count, then the four nested objects
			// in the same order.
			Content obj = new Content();
			obj.setDomain(source.readString());
			obj.setIdentifier(source.readString());
			obj.setPostsCount(source.readInt());
			// Each cast expects the type written at this position. Swapping two nested writes in
			// writeToParcel would make these casts throw ClassCastException at run time.
			obj.setRelatedCelebrities((RelatedCelebrities)source.readParcelable(RelatedCelebrities.class.getClassLoader()));
			obj.setDetailBook((DetailBook)source.readParcelable(DetailBook.class.getClassLoader()));
			obj.setDetailMovie((DetailMovie)source.readParcelable(DetailMovie.class.getClassLoader()));
			obj.setDetailMusic((DetailMusic)source.readParcelable(DetailMusic.class.getClassLoader()));
			return obj;
		}

		// Array factory used by Parcel for typed array reads. Its slots start as null.
		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
		
	};
	

}
