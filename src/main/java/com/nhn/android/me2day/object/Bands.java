/*
 * Gives read access to the band list stored under the key data; size and get turn any exception
 * into 0 or null.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class Bands extends BaseObj {
	private static final String BANDS = "data";

	@SuppressWarnings("unchecked")
	public List<Band> getBands() {
		return (List<Band>) getList(BANDS, Band.class);
	}

	public int size() {
		int result = 0;

		try {
			result = getBands().size();
		} catch (Exception ignore) {

		}

		return result;
	}

	/**
	 * For example, get(5) on a list of three bands returns null instead of throwing.
	 */
	public Band get(int idx) {
		Band result = null;

		try {
			result = getBands().get(idx);
		} catch (Exception ignore) {

		}

		return result;
	}

}
