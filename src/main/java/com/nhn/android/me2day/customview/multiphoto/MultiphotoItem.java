/*
 * Wraps one photo-bearing BaseObj and reads its size and image URLs from it. Multimedia and
 * MyPhotos are asked through their typed getters, and any other object falls back to a fixed order
 * of map keys. Missing sizes give 0 and missing URLs give an empty string. The thumbnail URL
 * combines the photo URL with an optional thumbnail type set from outside.
 */
package com.nhn.android.me2day.customview.multiphoto;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.me2day.object.Multimedia;
import com.nhn.android.me2day.object.MyPhotos;

public class MultiphotoItem {
	private BaseObj obj;
	/**
	 * Left null until setThumbnailType is called, and passed as-is to ImageHelper.
	 */
	private String thumbnailType;

	public MultiphotoItem(BaseObj obj) {
		this.obj = obj;
	}

	public BaseObj getObject() {
		return obj;
	}

	public String getThumbnailType() {
		return thumbnailType;
	}

	public void setThumbnailType(String thumbnailType) {
		this.thumbnailType = thumbnailType;
	}

	public int getWidth() {
		// Lookup order: Multimedia, then MyPhotos, then a "width" key, otherwise 0.
		return obj instanceof Multimedia ? ((Multimedia) obj).getWidth() : (obj instanceof MyPhotos) ? ((MyPhotos) obj).getWidth() : obj.contains("width") ? obj.getInt("width") : 0;
	}

	public int getHeight() {
		return obj instanceof Multimedia ? ((Multimedia) obj).getHeight() : (obj instanceof MyPhotos) ? ((MyPhotos) obj).getHeight() : obj.contains("height") ? obj.getInt("height") : 0;
	}

	public float getMeasureHeight() {
		// Float division, so height 600 and width 800 give 0.75; a width of 0 yields Infinity or
		// NaN rather than an exception.
		return (float) getHeight() / (float) getWidth();
	}

	/**
	 * A null object returns null, but an object with none of the keys returns "".
	 */
	public String getPhotoUrl() {
		
		if (obj == null) {
			return null;
		}
		
		if (obj instanceof Multimedia) {
			return ((Multimedia)obj).getPhotoUrl();
		}
		if (obj instanceof MyPhotos) {
			return ((MyPhotos) obj).getPhotoUrl();
		}
		if (obj.contains("photoUrl")) {
			return obj.getString("photoUrl");
		}
		if (obj.contains("photo_url")) {
			return obj.getString("photo_url");
		}
		if (obj.contains("thumbnail")) {
			return obj.getString("thumbnail");
		}
		if (obj.contains("photo_thumbnail")) {
			return obj.getString("photo_thumbnail");
		}
		return "";
	}

	public String getOriginalPhotoUrl() {
		
		// MyPhotos has no typed branch here, so it is read only through the keys below;
		// original-URL keys are tried before the ordinary photo keys.
		if (obj instanceof Multimedia) {
			return ((Multimedia) obj).getOriginUrl();
		}
		if (obj.contains("originUrl")) {
			return obj.getString("originUrl");
		}
		if (obj.contains("origin_url")) {
			return obj.getString("origin_url");
		}
		if (obj.contains("photoUrl")) {
			return obj.getString("photoUrl");
		}
		if (obj.contains("photo_url")) {
			return obj.getString("photo_url");
		}
		if (obj.contains("thumbnail")) {
			return obj.getString("thumbnail");
		}
		if (obj.contains("photo_thumbnail")) {
			return obj.getString("photo_thumbnail");
		}
		return "";
	}

	public String getPhotoThumbnailUrl() {
		return ImageHelper.getThumbnailUrl(getPhotoUrl(), getThumbnailType());
	}
}
