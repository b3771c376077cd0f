package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.login.LoginAccountManager.LoginType;

/**
 * Keeps the login cookie for the login manager. NaverLoginCookieHelper does the same job for the
 * manager now; CookiePlugIn is the older store that implements this.
 */
public interface ILoginCookiePlugIn {
	String getCookie();

	String getCookieExpire();

	boolean isCookieExpired();

	boolean isValidCookie();

	void onFinish(LoginType type);

	/**
	 * Every lifecycle and cookie call carries the login type, so an implementation can tell the
	 * kinds of login apart.
	 */
	void onInit(Context context, CookieSyncManager manager, LoginType type);

	void onRemoveCookie(String domain, String pathFromRoot, LoginType type);

	void onSetCookie(Context context, String domain, String cookie, LoginType type);

	boolean syncCookieWithPref(Context context);
}
