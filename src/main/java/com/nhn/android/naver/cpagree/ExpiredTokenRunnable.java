/*
 * Acts only in STATE_LOGIN_COMPLETED: it requests auto login and, for a manual login, also sends a
 * logout event tagged "ExpiredToken".
 */
package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginFSM;

public class ExpiredTokenRunnable implements Runnable {
	final LoginAccountManager manager;
	
	public ExpiredTokenRunnable(LoginAccountManager manager) {
		super();
		
		this.manager = manager;
	}

	@Override
	public void run() {
		final int state = manager.getCurrentState();
		if(state == LoginFSM.STATE_LOGIN_COMPLETED)
		{
			manager.requestAutoLogin(true);
			if(manager.getLoginType() == LoginAccountManager.LoginType.ManualLogin)
			{
				manager.sendEvent(LoginFSM.EVENT_LOGOUT, "ExpiredToken");
			}
		}
	}
}
