package com.nhn.android.me2day.m1.login;

import android.widget.RadioGroup;

import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;

/**
 * Sign-in with an app id and password: the id/password sign-in screen of LoginNaverLoginActivity
 * (same extras: paramViewType, processRegister, auto_login) with the login type "me2day", which
 * LoginActivity reads back to open this screen next time.
 */
public class LoginMe2dayLoginActivity extends LoginNaverLoginActivity {

	protected String getLoginType() {
		return "me2day";
	}

	@Override
	public void onCheckedChanged(RadioGroup group, boolean forced) {
		super.onCheckedChanged(group, forced);
		UserSharedPrefModel.get().setLoginType(getLoginType());
	}
}
