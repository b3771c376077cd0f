/*
 * Login handler for the notice manager that keeps the given activity; its login and logout
 * callbacks have empty bodies.
 */
package com.nhn.android.navernotice;

import android.app.Activity;

public class NoticeLoginRequestHandler implements NaverNoticeManager.LoginRequestHandler {
	public static final int NAVERNOTICE_LOGIN_INTENT = 901; 
	
	Activity mActivity = null;
	public NoticeLoginRequestHandler(Activity activity) {
		this.mActivity = activity;
	} 
	
	@Override
	public void onRequestLogin() {
	}

	@Override
	public void onRequestLogout() {
	}

}
