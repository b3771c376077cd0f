/*
 * Shared constants: four string result codes and five distinct int codes from 0 to 4, available to
 * any class that implements or references this interface.
 */
package com.nhn.android.naver.login;

public interface AccountResultCode {
    public static final String EXPIRED_TOKEN = "ExpiredToken";
    public static final String REMOVED_ACCOUNT = "RemovedAccount";
    public static final String REMOVED_NAVERAPP = "RemovedNaverApp";
    public static final String REQUEST_LOGOUT = "requestLogout";
    public static final int START_AUTOLOGIN = 1;
    public static final int START_CHANGE_ACCOUNT = 4;
    public static final int START_MANUALLOGIN = 2;
    public static final int START_REFESH_TOKEN = 0;
    public static final int START_SIMPLELOGIN = 3;
}
