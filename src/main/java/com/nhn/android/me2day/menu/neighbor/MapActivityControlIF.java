/*
 * Operations for an embedded map: set the current location, show or clear point data, pan to
 * coordinates, and destroy the hosted activity.
 */
package com.nhn.android.me2day.menu.neighbor;

import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.maps.maplib.NGeoPoint;

public interface MapActivityControlIF {
	public void setMyLocation(NGeoPoint loc);
	public void setPoiData(BaseObj obj);
	public void clearPoiOverlay();
	public void mapAnimateTo(double lat, double lng);
	public void destroyActivity();
}
