package com.nhn.android.maps.maplib;

/**
 * An integer point on the map plane (UTMK units or pixels, depending on the caller).
 */
public class NGPoint {
	public int px;
	public int py;

	public NGPoint() {
		this(0, 0);
	}

	public NGPoint(int px, int py) {
		this.px = px;
		this.py = py;
	}

	/**
	 * The fields are public and mutable, so a copy lets one point change without the other.
	 */
	public NGPoint copy() {
		return new NGPoint(px, py);
	}

	@Override
	public String toString() {
		return px + "," + py;
	}
}
