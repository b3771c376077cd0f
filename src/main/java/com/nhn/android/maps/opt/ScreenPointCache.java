/*
 * Caches the pixel position of one fixed map point, recomputing it through the view's projection
 * only when toPixels decides the cache is stale.
 */
package com.nhn.android.maps.opt;

import android.graphics.Point;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;

public class ScreenPointCache {

	private final NGPoint geoPoint;
	private final Point pixelPoint;
	private int cachedZoom;

	public ScreenPointCache(int x, int y) {
		this(new NGPoint(x, y));
	}

	public ScreenPointCache(NGPoint pt) {
		geoPoint = pt;
		pixelPoint = new Point();
		cachedZoom = 0;
	}
	
	/**
	 * Recomputes when the zoom level differs from the cached one or when zoomChanged is false;
	 * with zoomChanged true at an unchanged zoom, the cached pixel is reused. The same Point
	 * object is returned on every call.
	 */
	public Point toPixels(NMapView mapView, boolean zoomChanged) {
		int currentZoom = mapView.getMapController().getZoomLevel();
		if(cachedZoom != currentZoom || !zoomChanged) {
			cachedZoom = currentZoom;
			mapView.getMapProjection().toPixels(geoPoint, pixelPoint);
		}
		return pixelPoint;
	}

	/**
	 * Zeroing the cached zoom forces the next toPixels to recompute, unless the current zoom level
	 * is itself 0.
	 */
	public void invalidateZoom(int newZoom, int oldZoom) {
		cachedZoom = 0;
	}
}
