package com.nhn.android.m2base.object;

/**
 * Result status of an API call: the answer's code, short message and user-facing description.
 * Error answers are read into it through BaseObj.asApiResponse().
 */
public class ApiResponse extends BaseObj {
	/**
	 * These keys are the JSON field names. A getter returns null when its field is absent.
	 */
	private static final String CODE = "code";
	private static final String MESSAGE = "message";
	private static final String DESCRIPTION = "description";

	public ApiResponse() {
	}

	public String getCode() {
		return getString(CODE);
	}

	/**
	 * A null code removes the field rather than storing null.
	 */
	public void setCode(String code) {
		put(CODE, code);
	}

	public String getMessage() {
		return getString(MESSAGE);
	}

	public void setMessage(String message) {
		put(MESSAGE, message);
	}

	public String getDescription() {
		return getString(DESCRIPTION);
	}
}
