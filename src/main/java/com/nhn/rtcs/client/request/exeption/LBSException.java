package com.nhn.rtcs.client.request.exeption;

/**
 * The LBS answered with an error code instead of a chat server.
 */
public class LBSException extends Exception {

	private static final long serialVersionUID = 1L;

	public LBSException(String errorCode, String errorMessage) {
		super(errorCode + " " + errorMessage);
	}
}
