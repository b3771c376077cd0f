package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * One item of a post's media list (key "multimedia"): a photo (me2photo), a spot (me2spot) or a
 * content theme (me2movie, me2book, music_album, ...). For a theme, identifier is the content id,
 * domain its kind (movie, book, music_album, ...), imageUrl its cover, title and author its title
 * and maker ("by author"). For a spot, identifier is the spot id.
 * The parcel order is type, photoId, photoNo, photoUrl, originUrl, thumbnail, width, height,
 * domain, identifier, imageUrl, title, author.
 */
public class Multimedia extends BaseObj implements Parcelable {

	private static final String TYPE = "type";
	private static final String PHOTO_ID = "photoId";
	private static final String PHOTO_NO = "photoNo";
	private static final String PHOTO_URL = "photoUrl";
	private static final String ORIGIN_URL = "originUrl";
	private static final String THUMBNAIL = "thumbnail";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String DOMAIN = "domain";
	private static final String IDENTIFIER = "identifier";
	private static final String IMAGE_URL = "imageUrl";
	private static final String TITLE = "title";
	private static final String AUTHOR = "author";

	public Multimedia() {
	}

	public String getType() {
		return getString(TYPE);
	}

	public String getPhotoId() {
		return getString(PHOTO_ID);
	}

	/**
	 * 포스트 안에서 사진의 순번
	 */
	public int getPhotoNo() {
		return getInt(PHOTO_NO);
	}

	public String getPhotoUrl() {
		return getString(PHOTO_URL);
	}

	public String getOriginUrl() {
		return getString(ORIGIN_URL);
	}

	public String getThumbnail() {
		return getString(THUMBNAIL);
	}

	public int getWidth() {
		return getInt(WIDTH);
	}

	public int getHeight() {
		return getInt(HEIGHT);
	}

	public String getDomain() {
		return getString(DOMAIN);
	}

	/**
	 * Kept as an int, so a non-numeric identifier cannot be carried here. It goes through the
	 * parcel as the tenth field with readInt.
	 */
	public int getIdentifier() {
		return getInt(IDENTIFIER);
	}

	public String getImageUrl() {
		return getString(IMAGE_URL);
	}

	public String getTitle() {
		return getString(TITLE);
	}

	/**
	 * 컨텐츠의 저자, 아티스트 (shown as "by " + author)
	 */
	public String getAuthor() {
		// This is a plain string, unlike the Author object kept under the same key in Comment and
		// OriginPost.
		return getString(AUTHOR);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Multimedia> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Multimedia> CREATOR = new Parcelable.Creator<Multimedia>() {
		// Same order as writeToParcel.
		public Multimedia createFromParcel(Parcel source) {
			Multimedia obj = new Multimedia();
			// There are no setters; every field is stored under its key directly.
			obj.put(TYPE, source.readString());
			obj.put(PHOTO_ID, source.readString());
			// PhotoNo is an int in third place, between the photoId and photoUrl strings.
			obj.put(PHOTO_NO, source.readInt());
			obj.put(PHOTO_URL, source.readString());
			obj.put(ORIGIN_URL, source.readString());
			obj.put(THUMBNAIL, source.readString());
			obj.put(WIDTH, source.readInt());
			obj.put(HEIGHT, source.readInt());
			obj.put(DOMAIN, source.readString());
			obj.put(IDENTIFIER, source.readInt());
			obj.put(IMAGE_URL, source.readString());
			obj.put(TITLE, source.readString());
			obj.put(AUTHOR, source.readString());
			return obj;
		}

		public Multimedia[] newArray(int size) {
			return new Multimedia[size];
		}
	};

	/**
	 * Order is string, string, int, three strings, two ints, string, int, three strings. Each read
	 * in createFromParcel must use the same type at the same place.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getType());
		dest.writeString(getPhotoId());
		dest.writeInt(getPhotoNo());
		dest.writeString(getPhotoUrl());
		dest.writeString(getOriginUrl());
		dest.writeString(getThumbnail());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
		dest.writeString(getDomain());
		dest.writeInt(getIdentifier());
		dest.writeString(getImageUrl());
		dest.writeString(getTitle());
		dest.writeString(getAuthor());
	}
}
