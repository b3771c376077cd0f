package com.nhn.android.naver.login;

/**
 * Fixed endpoints for the login flow. SSL_LOGIN_URL equals the login prefix in LoginUrlBuilder.
 */
public class LoginDefine {
    public static final boolean DEVELOPER_VERSION = false;
    // The sign-in host; the system property me2.nid.base (else me2.api.base, the app's API server) points it
    // elsewhere (e.g. http://127.0.0.1:8080).
    public static final String NID_BASE = System.getProperty("me2.nid.base", System.getProperty("me2.api.base", "https://nid.naver.com"));
    public static final String OAUTH_LOGIN_URL = NID_BASE + "/naver.oauth?";
    public static final String OAUTH_SIGNATURE_URL = NID_BASE + "/naver.oauth";
    public static final String SSL_LOGIN_URL = NID_BASE + "/nidlogin.login?";
}
