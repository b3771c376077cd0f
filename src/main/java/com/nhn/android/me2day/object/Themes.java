/*
 * Read-only access to a list of Theme entries under the data key; size and get catch any exception
 * and return 0 or null instead.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class Themes extends BaseObj {

	private static final String THEMES = "data";
	
	public List<Theme> getThemes() {
		return getList(THEMES, Theme.class);
	}
	
	public int size() {
		int result = 0;
		try {
			result = getThemes().size();
		} catch(Exception e) {
		}
		return result;
	}
	
	/**
	 * For example, get(3) on a three-item list throws IndexOutOfBoundsException, which is
	 * swallowed, so the caller gets null.
	 */
	public Theme get(int idx) {
		Theme result = null;
		try {
			result = getThemes().get(idx);
		} catch(Exception e) {
		}
		
		return result;
	}
}
