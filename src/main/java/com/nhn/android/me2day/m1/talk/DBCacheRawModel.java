package com.nhn.android.me2day.m1.talk;

import java.io.Serializable;

/**
 * Reference to a cached item, stored in list and map rows instead of the item: its class and its
 * DB key.
 */
public class DBCacheRawModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A Class is Serializable, so the reference survives being stored and read back.
	 */
	private Class<?> targetClass;
	private String key;

	public DBCacheRawModel(Class<?> targetClass, String key) {
		this.targetClass = targetClass;
		this.key = key;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

	public String getKey() {
		return key;
	}
}
