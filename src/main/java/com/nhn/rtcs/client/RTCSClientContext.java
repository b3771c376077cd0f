package com.nhn.rtcs.client;

import com.nhn.rtcs.client.request.auth.AuthNonce;

/**
 * State of one RTCS session, shared by the client and all its requests: the connection state,
 * the chat server (host and port) and signing key the LBS answered, and the session key.
 */
public class RTCSClientContext {

	public enum State {
		INIT, OPENING, OPENED, CLOSING, CLOSED
	}

	private volatile State state = State.INIT;
	private volatile String sessionKey;
	private volatile AuthNonce auth;
	private volatile String hostName;
	private volatile int serverPort;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public AuthNonce getAuth() {
		return auth;
	}

	public void setAuth(AuthNonce auth) {
		this.auth = auth;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}
