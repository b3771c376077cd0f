package com.nhn.android.me2day;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
