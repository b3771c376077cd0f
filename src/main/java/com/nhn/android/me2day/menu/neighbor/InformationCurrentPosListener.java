/*
 * Callback for map changes: a new location with a radius string, and a zoom change with its level.
 */
package com.nhn.android.me2day.menu.neighbor;

public interface InformationCurrentPosListener {
	public void locationChanged(MapPlacemarkObj obj, String radius_e6);
	public void zoomChanged(String paramValue, int level);
}
