package com.nhn.android.m2base.cache;

import com.nhn.android.m2base.object.BaseObj;

import java.util.Date;

/**
 * One cached JSON answer and the time it was stored.
 */
public class FileCache {
	private BaseObj model;
	/**
	 * When read by FileCacheHelper, this is the file's modification time.
	 */
	private Date cachedDate;

	public FileCache(BaseObj model, Date cachedDate) {
		this.model = model;
		this.cachedDate = cachedDate;
	}

	public BaseObj getModel() {
		return model;
	}

	public Date getCachedDate() {
		return cachedDate;
	}
}
