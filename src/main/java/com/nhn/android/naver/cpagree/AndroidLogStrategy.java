/*
 * Forwards logger calls to Android logcat under one fixed tag and moves the caller's tag into the
 * message as a "[tag] " prefix, so every entry from the module can be filtered together. A single
 * eagerly created instance is shared through getInstance.
 */
package com.nhn.android.naver.cpagree;

import android.util.Log;

import com.nhn.android.naver.login.logger.Logger;

public class AndroidLogStrategy implements Logger.ILoggerStrategy {

    private final static String LOG_TAG = "NaverLoginModule";

    private final static AndroidLogStrategy instance = new AndroidLogStrategy();

    public static AndroidLogStrategy getInstance() {
        return instance;
    }

    /**
     * Private, so the instance behind getInstance is the only one.
     */
    private AndroidLogStrategy() {

    }

    @Override
    public void d(String tag, String message) {
        Log.d(LOG_TAG, "[" + tag + "] " + message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(LOG_TAG, "[" + tag + "] " + message);
    }

    @Override
    public void i(String tag, String message) {
        Log.i(LOG_TAG, "[" + tag + "] " + message);
    }

    @Override
    public void v(String tag, String message) {
        Log.v(LOG_TAG, "[" + tag + "] " + message);
    }

    @Override
    public void w(String tag, String message) {
        Log.w(LOG_TAG, "[" + tag + "] " + message);
    }

    @Override
    public void write(int priority, String tag, String message) {
        // The caller's priority goes straight to Log.println, so it must be an Android Log
        // priority constant.
        Log.println(priority, LOG_TAG, "[" + tag + "] " + message);
    }
}
