/*
 * Keeps one item's fields in the inherited BaseObj map under snake_case keys: general ones such as
 * domain, identifier, provider, image and content URLs and post count, plus others such as author,
 * isbn, director, cast, genre, publisher and artist. Each getter and setter maps one field to one
 * key, and the nested Detail is read back typed through getBaseObj. writeToParcel and CREATOR
 * flatten and rebuild all twenty-three fields in one shared fixed order.
 */
package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

public class Theme extends BaseObj implements Parcelable {

	/**
	 * The map keys use snake_case while the accessors use camelCase, so renaming a key here stops
	 * its accessors from matching values put under the old key.
	 */
	private static final String DOMAIN = "domain";
	private static final String IDENTIFIER = "identifier";
	private static final String DETAIL = "detail";
	private static final String PROVIDER = "provider";
	private static final String IMAGE_URL = "image_url";
	private static final String KEY = "key";
	private static final String POSTS_COUNT = "posts_count";
	private static final String CONTENT_URL = "content_url";
	private static final String CONTENT_POST_URL = "content_post_url";
	private static final String TITLE = "title";
	private static final String AUTHOR = "author";
	private static final String ISBN = "isbn";
	private static final String RATING = "rating";
	private static final String DIRECTOR = "director";
	private static final String CAST = "cast";
	private static final String RATE = "rate";
	private static final String TITLE_ORIGIN = "title_origin";
	private static final String GENRE = "genre";
	private static final String ONAIR = "onair";
	private static final String RELEASED = "released";
	private static final String RELEASED_AT = "released_at";
	private static final String PUBLISHER = "publisher";
	private static final String ARTIST = "artist";

	public String getDomain() {
		return getString(DOMAIN);
	}

	public void setDomain(String domain) {
		put(DOMAIN, domain);
	}

	public String getIdentifier() {
		return getString(IDENTIFIER);
	}

	public void setIdentifier(String identifier) {
		put(IDENTIFIER, identifier);
	}

	/**
	 * Reads the nested detail entry through getBaseObj with the Detail class, so callers get it
	 * typed as Detail instead of as a raw map value.
	 */
	public Detail getDetail() {
		return getBaseObj(DETAIL, Detail.class);
	}

	public void setDetail(Detail detail) {
		put(DETAIL, detail);
	}

	public String getProvider() {
		return getString(PROVIDER);
	}

	public void setProvider(String provider) {
		put(PROVIDER, provider);
	}

	public String getImageUrl() {
		return getString(IMAGE_URL);
	}

	public void setImageUrl(String imageUrl) {
		put(IMAGE_URL, imageUrl);
	}

	public String getKey() {
		return getString(KEY);
	}

	public void setKey(String key) {
		put(KEY, key);
	}

	public int getPostsCount() {
		return getInt(POSTS_COUNT);
	}

	public void setPostsCount(int postsCount) {
		put(POSTS_COUNT, postsCount);
	}

	public String getContentUrl() {
		return getString(CONTENT_URL);
	}

	public void setContentUrl(String contentUrl) {
		put(CONTENT_URL, contentUrl);
	}

	public String getContentPostUrl() {
		return getString(CONTENT_POST_URL);
	}

	public void setContentPostUrl(String contentPostUrl) {
		put(CONTENT_POST_URL, contentPostUrl);
	}

	public String getTitle() {
		return getString(TITLE);
	}

	public void setTitle(String title) {
		put(TITLE, title);
	}

	public String getAuthor() {
		return getString(AUTHOR);
	}

	public void setAuthor(String author) {
		put(AUTHOR, author);
	}

	public String getIsbn() {
		return getString(ISBN);
	}

	public void setIsbn(String isbn) {
		put(ISBN, isbn);
	}

	public String getRating() {
		return getString(RATING);
	}

	public void setRating(String rating) {
		put(RATING, rating);
	}

	public String getDirector() {
		return getString(DIRECTOR);
	}

	public void setDirector(String director) {
		put(DIRECTOR, director);
	}

	public String getCast() {
		return getString(CAST);
	}

	public void setCast(String cast) {
		put(CAST, cast);
	}

	public String getRate() {
		return getString(RATE);
	}

	public void setRate(String rate) {
		put(RATE, rate);
	}

	public String getTitleOrigin() {
		return getString(TITLE_ORIGIN);
	}

	public void setTitleOrigin(String titleOrigin) {
		put(TITLE_ORIGIN, titleOrigin);
	}

	public String getGenre() {
		return getString(GENRE);
	}

	public void setGenre(String genre) {
		put(GENRE, genre);
	}

	public boolean getOnair() {
		return getBoolean(ONAIR);
	}

	public void setOnair(boolean onair) {
		put(ONAIR, onair);
	}

	/**
	 * Both released and released_at are kept as plain strings; no date parsing or formatting
	 * happens in this class.
	 */
	public String getReleased() {
		return getString(RELEASED);
	}

	public void setReleased(String released) {
		put(RELEASED, released);
	}

	public String getReleasedAt() {
		return getString(RELEASED_AT);
	}

	public void setReleasedAt(String releasedAt) {
		put(RELEASED_AT, releasedAt);
	}

	public String getPublisher() {
		return getString(PUBLISHER);
	}

	public void setPublisher(String publisher) {
		put(PUBLISHER, publisher);
	}

	public String getArtist() {
		return getString(ARTIST);
	}

	public void setArtist(String artist) {
		put(ARTIST, artist);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Inserting or moving a field on
	 * only one side shifts every later read, so that, for example, a string would be read where
	 * the post count int was written.
	 */
	public static final Parcelable.Creator<Theme> CREATOR = new Parcelable.Creator<Theme>() {
		public Theme createFromParcel(Parcel source) {
			Theme obj = new Theme();

			obj.setDomain(source.readString());
			obj.setIdentifier(source.readString());
			// readParcelable first reads the class name that writeParcelable stored and uses
			// Detail's class loader to locate its CREATOR. A null detail on the writing side comes
			// back as null here.
			obj.setDetail((Detail) source.readParcelable(Detail.class
					.getClassLoader()));
			obj.setProvider(source.readString());
			obj.setImageUrl(source.readString());
			obj.setKey(source.readString());
			obj.setPostsCount(source.readInt());
			obj.setContentUrl(source.readString());
			obj.setContentPostUrl(source.readString());
			obj.setTitle(source.readString());
			obj.setAuthor(source.readString());
			obj.setIsbn(source.readString());
			obj.setRating(source.readString());
			obj.setDirector(source.readString());
			obj.setCast(source.readString());
			obj.setRate(source.readString());
			obj.setTitleOrigin(source.readString());
			obj.setGenre(source.readString());
			// onair arrives as 1 or 0 from writeToParcel, and any nonzero int is taken as true.
			obj.setOnair(source.readInt() != 0);
			obj.setReleased(source.readString());
			obj.setReleasedAt(source.readString());
			obj.setPublisher(source.readString());
			obj.setArtist(source.readString());

			return obj;
		}

		public Theme[] newArray(int size) {
			return new Theme[size];
		}
	};

	/**
	 * Strings go through writeString, which accepts null, the post count and onair through
	 * writeInt, and Detail through writeParcelable.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getDomain());
		parcel.writeString(getIdentifier());
		// Passing flags on lets Detail's own writeToParcel see the same write flags as this
		// object.
		parcel.writeParcelable(getDetail(), flags);
		parcel.writeString(getProvider());
		parcel.writeString(getImageUrl());
		parcel.writeString(getKey());
		parcel.writeInt(getPostsCount());
		parcel.writeString(getContentUrl());
		parcel.writeString(getContentPostUrl());
		parcel.writeString(getTitle());
		parcel.writeString(getAuthor());
		parcel.writeString(getIsbn());
		parcel.writeString(getRating());
		parcel.writeString(getDirector());
		parcel.writeString(getCast());
		parcel.writeString(getRate());
		parcel.writeString(getTitleOrigin());
		parcel.writeString(getGenre());
		// Writes true as 1 and false as 0, matching the != 0 test in CREATOR.
		parcel.writeInt(getOnair() ? 1 : 0);
		parcel.writeString(getReleased());
		parcel.writeString(getReleasedAt());
		parcel.writeString(getPublisher());
		parcel.writeString(getArtist());
	}

}
