package com.nhn.android.me2day.base;

/**
 * A failure inside the app's own work (a missing parameter, an unusable answer).
 */
public class BaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; no cause is chained.
	 */
	public BaseException(String message) {
		super(message);
	}
}
