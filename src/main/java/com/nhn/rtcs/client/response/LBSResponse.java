package com.nhn.rtcs.client.response;

import com.google.gson.JsonObject;

/**
 * Answer of the LBS: {"hostName", "serverPort", "authKey", "authPrivateKey"} of the chat server
 * to use, or {"errorCode", "errorMessage"}.
 */
public class LBSResponse {

	private String errorCode;
	private String errorMessage;
	private String hostName;
	private int serverPort;
	private String authKey;
	private String authPrivateKey;

	public static LBSResponse parse(String text) {
		JsonObject obj = ResponseText.parseObject(text);
		LBSResponse response = new LBSResponse();
		response.errorCode = ResponseText.getString(obj, "errorCode");
		response.errorMessage = ResponseText.getString(obj, "errorMessage");
		response.hostName = ResponseText.getString(obj, "hostName");
		String port = ResponseText.getString(obj, "serverPort");
		response.serverPort = (port == null) ? -1 : Integer.parseInt(port);
		response.authKey = ResponseText.getString(obj, "authKey");
		response.authPrivateKey = ResponseText.getString(obj, "authPrivateKey");
		return response;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getHostName() {
		return hostName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public String getAuthKey() {
		return authKey;
	}

	public String getAuthPrivateKey() {
		return authPrivateKey;
	}
}
