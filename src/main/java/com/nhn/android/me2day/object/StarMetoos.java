/*
 * Reads the list under the "data" key as StarMetoo objects, and adds size and index access that
 * return 0 or null instead of throwing.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class StarMetoos extends BaseObj {

	private static final String STARMETOOS = "data";
	
	public StarMetoos() {
	}

	@SuppressWarnings("unchecked")
	public List<StarMetoo> getStarMetoos() {
		return (List<StarMetoo>) getList(STARMETOOS, StarMetoo.class);
	}
	
	public int size() {
		int size = 0;
		try {
			size = getStarMetoos().size();
		} catch(Exception e) { }
		return size; 
	}
	
	/**
	 * An index outside the list makes List.get throw, and that exception is caught. For example,
	 * get(0) on an empty list returns null.
	 */
	public StarMetoo get(int idx) {
		StarMetoo starmetoo = null;
		try {
			starmetoo = getStarMetoos().get(idx);
		} catch(Exception e) { }
		return starmetoo;
	}
}
