package com.nhn.android.me2day.maps;

/**
 * Marker ids of the map's POI markers and how each kind is anchored.
 */
public class NMapPOIflagType {
	/** Numbered markers: the number shown is markerId - NUMBER_BASE. */
	public static final int NUMBER_BASE = 4096;
	/**
	 * The end is exclusive: ids 4096 to 5095 show the numbers 0 to 999.
	 */
	public static final int NUMBER_END = NUMBER_BASE + 1000;

	/**
	 * Numbered markers are drawn centred on their point; the other markers stand on it.
	 */
	public static boolean isBoundsCentered(int markerId) {
		return markerId >= NUMBER_BASE && markerId < NUMBER_END;
	}
}
