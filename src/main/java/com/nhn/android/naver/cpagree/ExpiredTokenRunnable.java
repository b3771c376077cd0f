package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.LoginAccountManager;

public class ExpiredTokenRunnable implements Runnable {
	final LoginAccountManager manager;
	
	public ExpiredTokenRunnable(LoginAccountManager manager) {
		super();
		
		this.manager = manager;
	}

	@Override
	public void run() {
		final int state = manager.getCurrentState();
		// Does nothing unless the manager is in state 5. Event 2 is sent only for a manual login.
		if(state == 5)
		{
			manager.requestAutoLogin(true);
			if(manager.getLoginType() == LoginAccountManager.LoginType.ManualLogin)
			{
				manager.sendEvent(2, "ExpiredToken");
			}
		}
	}
}
