package com.nhn.android.me2day.m1.api;

/**
 * Step one of the id/password sign-in (BaseProtocol.getAuthLoginStart): the server opens a
 * sign-in session and answers its session_token, which the credential of step two is built on.
 * A worker runs once, so getInstance() gives a new one after the last has finished; the session
 * token is that of the latest call and outlives its worker.
 */
public class AuthLoginStartWorker extends Me2dayXmlDataWorker {

	private static AuthLoginStartWorker instance;
	/**
	 * Static, so the token is shared by all instances.
	 */
	private static String sessionToken;

	public static synchronized AuthLoginStartWorker getInstance() {
		if (instance == null || instance.isCompleted() || instance.isCanceled()) {
			instance = new AuthLoginStartWorker();
		}
		return instance;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	@Override
	public Object post(DataWorkerParam dataWorkerParam) {
		// Cleared first, so a call that fails or answers no session_token leaves null, not the
		// token of an earlier call.
		sessionToken = null;
		return super.post(dataWorkerParam);
	}

	@Override
	protected void setResultValue(String name, String value) {
		if ("session_token".equals(name)) {
			sessionToken = value;
		} else {
			super.setResultValue(name, value);
		}
	}
}
