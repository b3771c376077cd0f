package com.nhn.android.me2day.menu.neighbor;

/**
 * A place on the map: its coordinate and, once known, its address.
 */
public class MapPlacemarkObj {
	public double latitude;
	public double longitude;
	public String address;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// e.g. "37.5,127.0" when the address is null; otherwise a space and the address follow.
		return latitude + "," + longitude + (address != null ? " " + address : "");
	}
}
