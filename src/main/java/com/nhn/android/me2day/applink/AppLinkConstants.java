/*
 * Holds only public static final String constants, grouped by prefix into host, path and parameter
 * tokens that other classes can compare against parts of a URI.
 */
package com.nhn.android.me2day.applink;

/**
 * All members are compile-time constants, so callers inline their values, and changing a value
 * here means recompiling every class that uses it.
 */
public class AppLinkConstants {

	//호스트 정의
  public static final String TOKEN_HOST_OPEN = "open";
  public static final String TOKEN_HOST_CREATE = "create";
  public static final String TOKEN_HOST_VIEW = "view";
  /**
   * Has the same value as TOKEN_PATH_LIST, so a plain string comparison cannot tell them apart;
   * which one applies depends on whether it is matched against the host or a path.
   */
  public static final String TOKEN_HOST_LIST = "list";
  public static final String TOKEN_HOST_INVITE = "invite";
  public static final String TOKEN_HOST_ACCOUNT = "account";
  public static final String TOKEN_HOST_LINK = "link";
  public static final String TOKEN_HOST_ME2LIVE = "me2live";
  public static final String TOKEN_HOST_MAILET = "mailet";
  /**
   * TOKEN_HOST_MAILET and this token also share their values with TOKEN_PATH_MAILET and
   * TOKEN_PATH_FRIENDS.
   */
  public static final String TOKEN_HOST_FRIENDS = "friends";

  public static final String TOKEN_PATH_POST = "post";
  public static final String TOKEN_PATH_TALK = "talk";
  public static final String TOKEN_PATH_LIST = "list";
  public static final String TOKEN_PATH_STREAM = "stream";
  public static final String TOKEN_PATH_KAKAO_TALK = "kakaotalk";
  public static final String TOKEN_PATH_REQUESTS = "requests";
  public static final String TOKEN_PATH_FRIENDS = "friends";
  public static final String TOKEN_PATH_VERIFIED = "verified";
  public static final String TOKEN_PATH_PHOTO = "photo";
  public static final String TOKEN_PATH_LOGIN_SIGN_UP = "login_signup";
  public static final String TOKEN_PATH_MAILET = "mailet";
  public static final String TOKEN_PATH_NOTICENTER = "noticenter";
  public static final String TOKEN_PATH_FINDFRIENDS = "findfriends";
  public static final String TOKEN_PATH_EVENT = "event";
  public static final String TOKEN_PATH_AROUND = "around";
  public static final String TOKEN_PATH_TOKTOK = "toktok";
  public static final String TOKEN_PATH_ME = "me";
  public static final String TOKEN_PATH_PEOPLE = "people";
  /**
   * The value is plural, unlike the constant name, so the token to match is "reviews".
   */
  public static final String TOKEN_PATH_REVIEW = "reviews";
  public static final String TOKEN_PATH_SETTINGS = "settings";


  //파라미터 정의
  public static final String TOKEN_PARAM_TAPPED = "tapped";
  public static final String TOKEN_PARAM_ATTACH = "attach";
  public static final String TOKEN_PARAM_BODY = "body";
  public static final String TOKEN_PARAM_TAGS = "tags";
}
