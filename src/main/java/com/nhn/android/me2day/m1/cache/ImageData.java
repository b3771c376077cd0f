package com.nhn.android.me2day.m1.cache;

import android.graphics.Bitmap;

/**
 * One image to load: its URL, the bitmap once loaded, the item it belongs to and a tag that tells
 * the requester which of its images this is.
 */
public class ImageData {

	private String url;
	private Bitmap bitmap;
	private Object data;
	/**
	 * The requester chooses this value; this class never reads it and passes it through unchanged.
	 */
	private int tag;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
