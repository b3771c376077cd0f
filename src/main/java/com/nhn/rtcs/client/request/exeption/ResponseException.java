package com.nhn.rtcs.client.request.exeption;

/**
 * An RTCS server answered with an HTTP status other than 200.
 */
public class ResponseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ResponseException(int statusCode, String reasonPhrase) {
		super(statusCode + " " + reasonPhrase);
	}
}
