package com.nhn.android.maps.opt;

import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * The service area of this map: a box around the Korean peninsula and its islands. Outside it
 * the app uses another map.
 */
public class LocationValidator {
	/** South-west corner of the service area. */
	public static final NGeoPoint minPoint = new NGeoPoint(124.0, 33.0);
	/** North-east corner of the service area. */
	public static final NGeoPoint maxPoint = new NGeoPoint(132.0, 43.0);

	/**
	 * Bounds are inclusive: (124.0, 33.0) is valid, but (123.99, 33.0) is not.
	 */
	public static boolean isValid(double longitude, double latitude) {
		return longitude >= minPoint.longitude && longitude <= maxPoint.longitude
				&& latitude >= minPoint.latitude && latitude <= maxPoint.latitude;
	}
}
