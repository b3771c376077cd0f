package com.nhn.android.me2day.m1.api;

import com.nhn.android.me2day.util.Utility;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;

/**
 * Step two of the sign-in (BaseProtocol.getAuthLoginGetToken, or getSimpleLoginAutoToken with the
 * provider's cookie): answers the user id and the full auth token, or on an OTP error the key of
 * the OTP server (naver_otp_key). A worker runs once, so getInstance() gives a new one after the
 * last has finished.
 */
public class AuthLoginGetTokenWorker extends Me2dayXmlDataWorker {

	private static AuthLoginGetTokenWorker instance;

	private String cookie;
	private String userId;
	private String fullAuthToken;
	private String otpKey;

	/**
	 * Synchronized so two callers cannot each create a worker. A new worker has null userId, token
	 * and OTP key until its own answer is read.
	 */
	public static synchronized AuthLoginGetTokenWorker getInstance() {
		if (instance == null || instance.isCompleted() || instance.isCanceled()) {
			instance = new AuthLoginGetTokenWorker();
		}
		return instance;
	}

	/**
	 * Takes effect only on the instance it is set on, so set it before posting that same instance.
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getUserId() {
		return userId;
	}

	public String getFullAuthToken() {
		return fullAuthToken;
	}

	public String getOtpKey() {
		return otpKey;
	}

	@Override
	protected void setResultValue(String name, String value) {
		if ("user_id".equals(name)) {
			userId = value;
		} else if ("full_auth_token".equals(name)) {
			fullAuthToken = value;
		} else if ("naver_otp_key".equals(name)) {
			otpKey = value;
		} else {
			// Other names go to the parent, so code, message and description are still read.
			super.setResultValue(name, value);
		}
	}

	@Override
	protected void settingHttpClient(AbstractHttpMessage httpMessage, DefaultHttpClient httpClient) {
		super.settingHttpClient(httpMessage, httpClient);
		// Added after the parent's headers, so the sign-in call carries both the Cookie header and
		// the usual headers.
		if (Utility.isNotNullOrEmpty(cookie)) {
			httpMessage.setHeader("Cookie", cookie);
		}
	}
}
