// Stand-in for Google Maps API v1 MapController: moves and zooms the map at once (no animation).
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Jumps at once; the Maps API animates.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	/**
	 * Returns the zoom level after clamping to the map's range.
	 */
	public int setZoom(int zoomLevel) {
		return mapView.setZoomLevel(zoomLevel);
	}

	public boolean zoomIn() {
		int zoom = mapView.getZoomLevel();
		return mapView.setZoomLevel(zoom + 1) != zoom;
	}

	public boolean zoomOut() {
		int zoom = mapView.getZoomLevel();
		return mapView.setZoomLevel(zoom - 1) != zoom;
	}

	/**
	 * Moves are immediate, so there is never an animation left to stop.
	 */
	public void stopAnimation(boolean jumpToFinish) {
	}
}
