/*
 * Wraps a list of Content items under the contents key and offers size and indexed access that
 * turn any failure into 0 or null.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class Contents extends BaseObj {
	
	private static final String CONTENTS = "contents";
	
	public List<Content> getContents() {
		return (List<Content>) getList(CONTENTS, Content.class);
	}
	
	public int size() {
		int count = 0;
		
		try {
			count = getContents().size();
		} catch (Exception e) {
		}
		
		return count;
	}
	
	public Content get(int idx) {
		Content result = null;
		
		// Any exception leaves result null. For example, get(5) on a three-item list returns null
		// instead of throwing.
		try {
			result = getContents().get(idx);
		} catch (Exception e) {
		}
		
		return result;
	}
}
