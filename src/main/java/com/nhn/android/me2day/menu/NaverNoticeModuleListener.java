/*
 * Implements the notice manager's callbacks. The login, logout and new-count callbacks do nothing,
 * and the completion callback only logs and calls getSavedUpdateInfo on the shared manager
 * instance. It also supplies user agent and referer strings, building the agent from the device's
 * Android release and model.
 */
package com.nhn.android.me2day.menu;

import android.os.Build;

import com.nhn.android.me2day.util.Logger;
import com.nhn.android.navernotice.NaverNoticeManager;

public class NaverNoticeModuleListener implements NaverNoticeManager.CompletedNaverNotice,
		NaverNoticeManager.NewNoticeCountRequestHandler, NaverNoticeManager.LoginRequestHandler {
	private static Logger logger = Logger.getLogger(NaverNoticeModuleListener.class);

	@Override
	public void onRequestLogin() {
	}

	@Override
	public void onRequestLogout() {
	}

	@Override
	public void onNewNoticeCount(int newNoticeCount) {

	}

	@Override
	public void onCompletedNaverNotice() {
		logger.d("onCompletedNaverNotice()");
		NaverNoticeManager manager = NaverNoticeManager.getInstance();
		manager.getSavedUpdateInfo();
	}

	public String getNClicksUserAgent() {
		return "notice/1.2.0 (android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}

	public String getNClicksReferer() {
		return "client://notice";
	}

}
