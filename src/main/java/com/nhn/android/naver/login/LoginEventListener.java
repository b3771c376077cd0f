/*
 * Callbacks for login results, login and logout starts, and logouts.
 */
package com.nhn.android.naver.login;

public interface LoginEventListener {
    void onLoginEvent(String resultCode);

    void onLoginStarted(int type, String cookie);

    void onLogout(String reason);

    void onLogoutStarted(String cookie);
}
