package com.nhn.android.me2day.m1.talk.object;

import com.nhn.android.me2day.m1.base.ItemObj;

/**
 * Answer of a chat photo upload: the stored photo's size and URL.
 */
public class TalkFileUploadObj extends ItemObj {

	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	/**
	 * Stays null, and the sizes stay 0, until the upload answer is set.
	 */
	private String photoUrl;

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
}
