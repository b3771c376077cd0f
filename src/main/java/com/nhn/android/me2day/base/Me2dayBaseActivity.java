package com.nhn.android.me2day.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.service.FileCacheDeleteService;
import com.nhn.android.me2day.stat.StatUtil;

/**
 * Base of the plain (non-fragment) activities; the same lifecycle work as BaseFragmentActivity:
 * registers itself as current, reports foreground and background changes to StatUtil and starts
 * the cache cleanup when the app goes to the background.
 */
public class Me2dayBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are registered before super.onCreate(), which runs the application's
		// onActivityCreated callback.
		Me2dayApplication.setCurrentApplication(this);
		Me2dayApplication.setCurrentActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatUtil.statBackgroundToForgroundCheck();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// True when the app has just gone to the background; the cache cleanup runs only then, not
		// on every pause.
		if (StatUtil.statForgroundToBackgroundCheck()) {
			Intent serviceIntent = new Intent(this, FileCacheDeleteService.class);
			startService(serviceIntent);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Pending image loads of this screen are dropped before another one covers it.
		ImageHelper.cancelRequest();
		super.startActivityForResult(intent, requestCode);
	}
}
