/*
 * Holds the Android package names of two external apps as shared string constants.
 */
package com.nhn.android.me2day.base;

public class AppUrlConstants {

  //외부 패키지 명
  public static final String NAVER_APP_PACKAGE_NAME = "com.nhn.android.search";
  public static final String MUSIC_APP_PACKAGE_NAME = "com.nhn.android.music";

}
