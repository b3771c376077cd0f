/*
 * A photo record kept as key/value pairs in a BaseObj, with typed getters and setters over fixed
 * keys. To pass the record between components it implements Parcelable: writeToParcel writes every
 * field in a fixed sequence, and CREATOR reads the fields back in that same sequence into a new
 * instance through the setters. The two sequences must stay identical. Adding, removing or
 * reordering a field on one side only shifts every later read and corrupts the record.
 */
package com.nhn.android.me2day.customview;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.object.Author;
import com.nhn.android.me2day.util.Logger;

public class AlbumPhoto extends BaseObj implements Parcelable {

	/**
	 * Keys under which each value is stored in the underlying BaseObj map.
	 */
	private static final String PHOTO_ID = "photo_id";
	private static final String PHOTO_NO = "photo_no";
	private static final String PHOTO_URL = "photo_url";
	private static final String ORIGIN_URL = "origin_url";
	private static final String PHOTO_THUMBNAIL = "photo_thumbnail";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String POST_ID = "post_id";
	private static final String REGISTERED_AT = "registered_at";
	private static final String AUTHOR = "author";
	private static final String COMMENT_COUNT = "comment_count";
	private static final String CONTENT_TYPE = "content_type";
	private static final String IS_SHOW_ORIGINAL_PHOTO = "is_show_original_photo";

	private static Logger logger = Logger.getLogger(AlbumPhoto.class);

	public AlbumPhoto() {
		super();
	}
	
	public String getPhotoId() {
		return getString(PHOTO_ID);
	}

	public void setPhotoId(String photoId) {
		put(PHOTO_ID, photoId);
	}

	public int getPhotoNo() {
		return getInt(PHOTO_NO);
	}

	public void setPhotoNo(int photoNo) {
		put(PHOTO_NO, photoNo);
	}

	public String getPhotoUrl() {
		return getString(PHOTO_URL);
	}

	public void setPhotoUrl(String photoUrl) {
		put(PHOTO_URL, photoUrl);
	}

	public String getOriginUrl() {
		return getString(ORIGIN_URL);
	}

	public void setOriginUrl(String originUrl) {
		put(ORIGIN_URL, originUrl);
	}

	public String getPhotoThumbnail() {
		return getString(PHOTO_THUMBNAIL);
	}

	public void setPhotoThumbnail(String photoThumbnail) {
		put(PHOTO_THUMBNAIL, photoThumbnail);
	}

	public int getWidth() {
		return getInt(WIDTH);
	}

	public void setWidth(int width) {
		put(WIDTH, width);
	}

	public int getHeight() {
		return getInt(HEIGHT);
	}

	public void setHeight(int height) {
		put(HEIGHT, height);
	}

	public String getPostId() {
		return getString(POST_ID);
	}

	public void setPostId(String postId) {
		put(POST_ID, postId);
	}

	public String getRegisteredAt() {
		return getString(REGISTERED_AT);
	}

	public void setRegisteredAt(String registeredAt) {
		put(REGISTERED_AT, registeredAt);	
	}

	public Author getAuthor() {
		// The nested author is read back as an Author through the BaseObj lookup by class.
		return getBaseObj(AUTHOR, Author.class);
	}

	public void setAuthor(Author author) {
		put(AUTHOR, author);
	}

	public int getCommentCount() {
		return getInt(COMMENT_COUNT);
	}

	public void setCommentCount(int commentCount) {
		put(COMMENT_COUNT, commentCount);
	}

	public String getContentType() {
		return getString(CONTENT_TYPE);
	}

	public void setContentType(String contentType) {
		put(CONTENT_TYPE, contentType);
	}

	public boolean getIsShowOriginalPhoto() {
		return getBoolean(IS_SHOW_ORIGINAL_PHOTO);
	}

	public void setIsShowOriginalPhoto(boolean isShowOriginalPhoto) {
		put(IS_SHOW_ORIGINAL_PHOTO, isShowOriginalPhoto);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	public static Creator<AlbumPhoto> getCreator() {
		return CREATOR;
	}

	/**
	 * Android finds the parcel factory through a public static field named CREATOR, so this name
	 * must not change.
	 */
	public static final Creator<AlbumPhoto> CREATOR = new Creator<AlbumPhoto>() {

		@Override
		public AlbumPhoto createFromParcel(Parcel source) {
			// Each read here must match the position of the corresponding write in writeToParcel.
			AlbumPhoto obj = new AlbumPhoto();
			obj.setPhotoId(source.readString());
			obj.setPhotoNo(source.readInt());
			obj.setPhotoUrl(source.readString());
			obj.setOriginUrl(source.readString());
			obj.setPhotoThumbnail(source.readString());
			obj.setWidth(source.readInt());
			obj.setHeight(source.readInt());
			obj.setPostId(source.readString());
			obj.setRegisteredAt(source.readString());
			// Author's class loader lets the nested Parcelable be rebuilt; a null written for the
			// author comes back as null.
			obj.setAuthor((Author) source.readParcelable(Author.class.getClassLoader()));
			obj.setCommentCount(source.readInt());
			obj.setContentType(source.readString());
			// The boolean travels as an int: any nonzero value reads as true.
			obj.setIsShowOriginalPhoto(source.readInt() != 0 ? true : false);
			return obj;
		}

		@Override
		public AlbumPhoto[] newArray(int size) {
			return new AlbumPhoto[size];
		}
	};

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// Write order: id, number, three URLs, width, height, post id, registration time, author,
		// comment count, content type, original-photo flag.
		dest.writeString(getPhotoId());
		dest.writeInt(getPhotoNo());
		dest.writeString(getPhotoUrl());
		dest.writeString(getOriginUrl());
		dest.writeString(getPhotoThumbnail());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
		dest.writeString(getPostId());
		dest.writeString(getRegisteredAt());
		dest.writeParcelable(getAuthor(), flag);
		dest.writeInt(getCommentCount());
		dest.writeString(getContentType());
		// Written as 1 or 0 to match the int read in createFromParcel.
		dest.writeInt(getIsShowOriginalPhoto() ? 1 : 0);
	}
	
}
