/*
 * Throws a NullPointerException on null; otherwise returns the reference, so the check can be used
 * inline.
 */
package com.nhn.android.maps.opt;

/**
 * Argument checks.
 */
public class Preconditions {

	public static <T> T checkNotNull(T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}
}
