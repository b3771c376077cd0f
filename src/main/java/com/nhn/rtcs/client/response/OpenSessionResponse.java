package com.nhn.rtcs.client.response;

/**
 * Answer of openSession: {"sessionKey"}.
 */
public class OpenSessionResponse {

	private String sessionKey;

	public static OpenSessionResponse parse(String text) {
		OpenSessionResponse response = new OpenSessionResponse();
		response.sessionKey = ResponseText.getString(ResponseText.parseObject(text), "sessionKey");
		return response;
	}

	public String getSessionKey() {
		return sessionKey;
	}
}
