package com.nhn.android.naver.login;

/**
 * Callbacks for login and logout progress, each carrying a string argument.
 */
public interface LoginEventListener {
    void onLoginEvent(String str);

    void onLoginStarted(int i, String str);

    void onLogout(String str);

    void onLogoutStarted(String str);
}
