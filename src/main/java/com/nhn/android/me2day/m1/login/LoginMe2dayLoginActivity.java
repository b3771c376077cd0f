package com.nhn.android.me2day.m1.login;

/**
 * Sign-in with an app id and password: the id/password sign-in screen of LoginNaverLoginActivity
 * (same extras: paramViewType, processRegister, auto_login) with the login type "me2day": it checks
 * the app user (no provider check), signs in with auth_type "me2day" and stores that login type,
 * which LoginActivity reads back to open this screen next time.
 */
public class LoginMe2dayLoginActivity extends LoginNaverLoginActivity {

	/**
	 * This is the only difference from the parent screen, which uses it for the user check,
	 * auth_type and the stored login type.
	 */
	@Override
	protected String getLoginType() {
		return "me2day";
	}
}
