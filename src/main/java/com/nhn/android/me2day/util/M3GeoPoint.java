package com.nhn.android.me2day.util;

/**
 * Holds a point in degrees; E6 methods convert to and from micro-degrees.
 */
public class M3GeoPoint {

	public double latitude;
	public double longitude;

	public M3GeoPoint() {
		set(0.0,0.0);
	}

	/**
	 * Argument order is longitude first, then latitude, unlike the field order.
	 */
	public M3GeoPoint(double longitude, double latitude) {
		set(longitude,latitude);
	}
	
	/**
	 * Integers are micro-degrees, so 37566000 becomes 37.566.
	 */
	public M3GeoPoint(int longitudeE6, int latitudeE6) {
		set(longitudeE6,latitudeE6);
	}

	public void set(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public void set(int longitudeE6, int latitudeE6) {
		longitude = toLongitude(longitudeE6);
		latitude = toLatitude(latitudeE6);
	}

	/**
	 * Returns latitude value of the location associated with this point.
	 * 
	 * @return latitude value in micro-degrees (degrees * 1E6).
	 */
	public int getLatitudeE6() {
		return toLatitudeE6(latitude);
	}

	/**
	 * Returns longitude value of the location associated with this point.
	 * 
	 * @return longitude value in micro-degrees (degrees * 1E6).
	 */
	public int getLongitudeE6() {
		return toLongitudeE6(longitude);
	}

	/**
	 * Gets latitude value of the location associated with this point.
	 * 
	 * @return latitude value in degrees.
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Gets longitude value of the location associated with this point.
	 * 
	 * @return longitude value in degrees.
	 */
	public double getLongitude() {
		return longitude;
	}

	@Override
	public String toString() {
		// Longitude comes first in the output, e.g. "127.0,37.5".
		return longitude+","+latitude;
	}

	/**
	 * Converts a longitude value from micro-degrees (degrees * 1E6) to double
	 * value.
	 * 
	 * @param longitudeE6
	 *            longitude value. Unit: micro-degrees (degrees * 1E6).
	 * @return longitude value. Unit: degrees.
	 */
	public static double toLongitude(int longitudeE6) {
		return (double) longitudeE6 / 1E6;
	}

	/**
	 * Converts latitude value from micro-degrees (degrees * 1E6) to double
	 * value.
	 * 
	 * @param latitudeE6
	 *            latitude value. Unit: micro-degrees (degrees * 1E6).
	 * @return latitude value. Unit: degrees.
	 */
	public static double toLatitude(int latitudeE6) {
		return (double) latitudeE6 / 1E6;
	}

	/**
	 * Converts a longitude value given as double value to micro-degrees
	 * (degrees * E6).
	 * 
	 * @param longitude
	 *            longitude value. Unit: degrees.
	 * 
	 * @return longitude value. Unit: micro-degrees (degrees * E6).
	 */
	public static int toLongitudeE6(double longitude) {
		// The cast truncates toward zero, so 127.0000019 gives 127000001 and -0.0000019 gives -1.
		return (int) (longitude * 1E6);
	}

	/**
	 * Converts a latitude value given as double value to micro-degrees (degrees
	 * * E6).
	 * 
	 * @param latitude
	 *            latitude value. Unit: degrees.
	 * @return latitude value. Unit: micro-degrees (degrees * E6).
	 */
	public static int toLatitudeE6(double latitude) {
		return (int) (latitude * 1E6);
	}

}
