/*
 * NearBySpots exposes the list stored under the key data as NearBySpot items. Its size and get
 * return 0 or null instead of throwing; for example, get(5) on a three-item list yields null.
 */
package com.nhn.android.me2day.object;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public class NearBySpots extends BaseObj {
	private static final String SPOTS = "data";
	
	
	public List<NearBySpot> getNearBySpot() {
		return (List<NearBySpot>) getList(SPOTS, NearBySpot.class);
	}
	
	public int size() {
		int size = 0;
		try {
			size = getNearBySpot().size();
		} catch ( Exception e) {
			size = 0;
		}
		
		return size;
	}
	
	public NearBySpot get(int idx) {
		NearBySpot b = null;
		try {
			b = getNearBySpot().get(idx);
		} catch (Exception e) {
			
		}

		return b;
	}

	
}
