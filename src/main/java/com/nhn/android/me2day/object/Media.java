package com.nhn.android.me2day.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.nhn.android.m2base.object.BaseObj;

/**
 * The single media of a post (key "media"). type is me2photo, me2video, me2cast, me2movie,
 * me2book, me2music, music_album, me2spot and so on; source is the play URL of a video or cast.
 * The parcel order is type, photoId, photoUrl, originUrl, thumbnail, width, height, source,
 * imageUrl.
 */
public class Media extends BaseObj implements Parcelable {

	private static final String TYPE = "type";
	private static final String PHOTO_ID = "photoId";
	private static final String PHOTO_URL = "photoUrl";
	private static final String ORIGIN_URL = "originUrl";
	private static final String THUMBNAIL = "thumbnail";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String SOURCE = "source";
	private static final String IMAGE_URL = "imageUrl";

	public Media() {
	}

	public String getType() {
		return getString(TYPE);
	}

	public String getPhotoId() {
		return getString(PHOTO_ID);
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

	public String getThumbnail() {
		return getString(THUMBNAIL);
	}

	public int getWidth() {
		return getInt(WIDTH);
	}

	public int getHeight() {
		return getInt(HEIGHT);
	}

	/**
	 * 동영상, 캐스트 재생 URL
	 */
	public String getSource() {
		return getString(SOURCE);
	}

	/**
	 * 컨텐츠(영화, 책, 음악) 이미지 URL
	 */
	public String getImageUrl() {
		return getString(IMAGE_URL);
	}

	public int describeContents() {
		return 0;
	}

	public static Parcelable.Creator<Media> getCreator() {
		return CREATOR;
	}

	public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
		// Same order as writeToParcel.
		public Media createFromParcel(Parcel source) {
			Media obj = new Media();
			// Only photoUrl has a setter; every other field is stored under its key directly.
			obj.put(TYPE, source.readString());
			obj.put(PHOTO_ID, source.readString());
			obj.setPhotoUrl(source.readString());
			obj.put(ORIGIN_URL, source.readString());
			obj.put(THUMBNAIL, source.readString());
			// Width and height are the only ints. They sit sixth and seventh, between the
			// thumbnail and source strings, and must stay there on both sides.
			obj.put(WIDTH, source.readInt());
			obj.put(HEIGHT, source.readInt());
			obj.put(SOURCE, source.readString());
			obj.put(IMAGE_URL, source.readString());
			return obj;
		}

		public Media[] newArray(int size) {
			return new Media[size];
		}
	};

	/**
	 * Layout is five strings, two ints, then two strings. Reading an int where a string was
	 * written shifts every later field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getType());
		dest.writeString(getPhotoId());
		dest.writeString(getPhotoUrl());
		dest.writeString(getOriginUrl());
		dest.writeString(getThumbnail());
		dest.writeInt(getWidth());
		dest.writeInt(getHeight());
		dest.writeString(getSource());
		dest.writeString(getImageUrl());
	}
}
