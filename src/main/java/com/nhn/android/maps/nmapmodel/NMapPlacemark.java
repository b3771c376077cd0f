package com.nhn.android.maps.nmapmodel;

/**
 * Result of a reverse geocoding request. toString() gives the address, which callers show as a
 * label.
 */
public class NMapPlacemark {
	public double longitude;
	public double latitude;
	public String address;
	/** Set when the service answered with an error instead of an address. */
	public NMapError errInfo;

	public NMapPlacemark(double longitude, double latitude, String address) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.address = address;
	}

	/**
	 * Never returns null or empty: a null or empty address falls back to the coordinate pair.
	 */
	@Override
	public String toString() {
		// Without an address the coordinate stands in, latitude first as people read it.
		if (address == null || address.length() == 0) {
			return latitude + ", " + longitude;
		}
		return address;
	}
}
