package com.nhn.android.maps.opt;

/**
 * Float comparison within a small tolerance.
 */
public class FloatMath {
	private static final float EPSILON = 0.0001F;

	public static boolean isEqual(float a, float b) {
		// The tolerance is absolute: 1.00005 equals 1.0, and NaN never equals anything.
		return Math.abs(a - b) < EPSILON;
	}
}
