package com.nhn.android.me2day.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.service.FileCacheDeleteService;
import com.nhn.android.me2day.stat.StatUtil;
import com.nhn.android.me2day.util.Logger;

/**
 * Base of the plain (non-fragment) activities; the same lifecycle work as BaseFragmentActivity:
 * registers itself as current, reports foreground and background changes to StatUtil and starts
 * the cache cleanup when the app goes to the background.
 */
public class Me2dayBaseActivity extends Activity {

	private static Logger logger = Logger.getLogger(Me2dayBaseActivity.class);
	private static final String LOG_PREFIX = "#Me2dayBaseActivity# life-cycle (%s) %s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		printLifeCycleLog("onCreate");
		Me2dayApplication.setCurrentApplication(this);
		Me2dayApplication.setCurrentActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		printLifeCycleLog("onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		printLifeCycleLog("onResume");
		super.onResume();
		StatUtil.statBackgroundToForgroundCheck();
	}

	@Override
	protected void onPause() {
		printLifeCycleLog("onPause");
		super.onPause();
		if (StatUtil.statForgroundToBackgroundCheck()) {
			logger.d("isBackGroundEnter FileCacheDeleteService start");
			Intent serviceIntent = new Intent(this, FileCacheDeleteService.class);
			startService(serviceIntent);
		}
	}

	@Override
	protected void onStop() {
		printLifeCycleLog("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		printLifeCycleLog("onDestroy");
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Pending image loads of this screen are dropped before another one covers it.
		ImageHelper.cancelRequest();
		super.startActivityForResult(intent, requestCode);
	}

	private void printLifeCycleLog(String func) {
		if (logger.isDebugEnabled()) {
			logger.d(String.format(LOG_PREFIX, func, getClass().getSimpleName()));
		}
	}
}
