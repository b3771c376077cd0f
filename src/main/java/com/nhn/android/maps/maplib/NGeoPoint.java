package com.nhn.android.maps.maplib;

import com.nhn.android.me2day.util.M3GeoPoint;

/**
 * A geographic point in degrees, longitude first. The app's M3GeoPoint has the same API, so the
 * fields, E6 conversions and toString come from it.
 */
public class NGeoPoint extends M3GeoPoint {

	public NGeoPoint() {
		super();
	}

	/**
	 * Integer arguments choose the E6 constructor: new NGeoPoint(127, 37) means micro-degrees, not
	 * degrees.
	 */
	public NGeoPoint(double longitude, double latitude) {
		super(longitude, latitude);
	}

	/**
	 * Integers are micro-degrees, e.g. (127106023, 37358676).
	 */
	public NGeoPoint(int longitudeE6, int latitudeE6) {
		super(longitudeE6, latitudeE6);
	}
}
