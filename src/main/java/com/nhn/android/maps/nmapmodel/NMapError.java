package com.nhn.android.maps.nmapmodel;

/**
 * Error reported by the map service: map initialization or reverse geocoding.
 */
public class NMapError {
	/** The service has no answer for the request, e.g. no address for a place. */
	public static final int ERROR_NO_RESULT = 3;

	/**
	 * Compare with ERROR_NO_RESULT to tell "no answer" from other failures.
	 */
	public final int code;
	public final String message;

	public NMapError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return "NMapError: " + message + " (code=" + code + ")";
	}
}
