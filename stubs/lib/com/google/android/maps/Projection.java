// Stand-in for Google Maps API v1 Projection: screen pixels to and from GeoPoints with Web Mercator at the map's centre and zoom.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
	private static final double MAX_LATITUDE = 85.05112878;
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Width of the whole world in pixels at a zoom level, 256 at level 0.
	 */
	static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	static double toWorldX(GeoPoint point, int zoom) {
		return (point.getLongitudeE6() / 1E6 + 180.0) / 360.0 * worldSize(zoom);
	}

	static double toWorldY(GeoPoint point, int zoom) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.getLatitudeE6() / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
	}

	static GeoPoint fromWorld(double x, double y, int zoom) {
		double size = worldSize(zoom);
		double lon = x / size * 360.0 - 180.0;
		double n = Math.PI - 2 * Math.PI * y / size;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		int zoom = mapView.getZoomLevel();
		GeoPoint center = mapView.getMapCenter();
		out.x = (int) Math.round(toWorldX(point, zoom) - toWorldX(center, zoom)) + mapView.getWidth() / 2;
		out.y = (int) Math.round(toWorldY(point, zoom) - toWorldY(center, zoom)) + mapView.getHeight() / 2;
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		int zoom = mapView.getZoomLevel();
		GeoPoint center = mapView.getMapCenter();
		double worldX = toWorldX(center, zoom) + x - mapView.getWidth() / 2;
		double worldY = toWorldY(center, zoom) + y - mapView.getHeight() / 2;
		return fromWorld(worldX, worldY, zoom);
	}
}
