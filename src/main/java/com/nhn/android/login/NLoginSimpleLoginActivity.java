package com.nhn.android.login;

import android.os.Bundle;
import android.view.View;

import com.nhn.android.login_global.NLoginGlobalUIManager;
import com.nhn.android.login_global.ui.NLoginGlobalSignInBaseActivity;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Simple login: one button per id kept on the device for simple login, signing in with its
 * token; another id goes to the id/password sign-in. Closes with RESULT_OK once signed in.
 */
public class NLoginSimpleLoginActivity extends NLoginGlobalSignInBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addText(LoginStringDefine.TITLE_SIMPLE_LOGIN);
		// One button per kept id. With none kept, only the other-id button shows.
		for (final String id : LoginAccountManager.getBaseInstance().getAccountList()) {
			addButton(id, new View.OnClickListener() {
				public void onClick(View v) {
					mLoginId = id;
					// authLoginType is set before relogin on every click, because the shared
					// manager keeps whatever type the last screen set.
					startLogin(new Runnable() {
						public void run() {
							// a login with the id's stored token pair
							LoginAccountManager.getBaseInstance().authLoginType = "oauth";
							LoginAccountManager.getBaseInstance().relogin(id);
						}
					});
				}
			});
		}
		addButton(LoginStringDefine.OTHER_ID_LOGIN, new View.OnClickListener() {
			public void onClick(View v) {
				// Request code 4 (ACTIVITYCODE_NORMAL_SIGNIN_INPUT) tells this sign-in's result
				// apart from the others.
				NLoginGlobalUIManager.getInstance().startLoginActivityForResult(NLoginSimpleLoginActivity.this,
						NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_NORMAL_SIGNIN_INPUT);
			}
		});
	}
}
