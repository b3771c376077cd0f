/*
 * Base activity for fragment screens. Each lifecycle callback logs its name at debug level, and
 * onCreate registers the activity as current before the superclass runs. onResume and onPause
 * report foreground and background moves to StatUtil. When onPause reports a move to the
 * background, a file-cache cleanup service is started, and both launch overrides cancel pending
 * image requests first.
 */
package com.nhn.android.me2day.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.service.FileCacheDeleteService;
import com.nhn.android.me2day.stat.StatUtil;
import com.nhn.android.me2day.util.Logger;

public class BaseFragmentActivity extends FragmentActivity {

  /**
   * Tagged with the support FragmentActivity class, not this subclass; the field is static and not
   * final, so all subclasses share one logger.
   */
  public static Logger logger = Logger.getLogger(android.support.v4.app.FragmentActivity.class);
  public static final String LOG_PREFIX = "#BaseFragmentActivity# fragment life-cycle (%s)";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    printLifeCycleLog("onCreate");
    // Registered before super.onCreate, so code that runs during the superclass's creation, such
    // as fragment restoration, already sees this activity as current.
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
    // Runs after super.onPause, and starts the cleanup service only when StatUtil reports that the
    // app has gone to the background.
    if( StatUtil.statForgroundToBackgroundCheck()){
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
    // Pending image loads are cancelled before another screen is launched, here and in
    // startActivityFromFragment.
    ImageHelper.cancelRequest();
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
    ImageHelper.cancelRequest();
    super.startActivityFromFragment(fragment, intent, requestCode);
  }

  private void printLifeCycleLog(String func) {
    // The format call runs only when debug logging is enabled, so the message string is not built
    // otherwise.
    if (logger.isDebugEnabled()) {
      logger.d(String.format(LOG_PREFIX, func));
    }
  }

}
