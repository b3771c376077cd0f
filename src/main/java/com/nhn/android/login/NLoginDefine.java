package com.nhn.android.login;

/**
 * Constants of the sign-in screens. The app's m1/login/NLoginDefine is the older copy; the values
 * both have come from it.
 */
public final class NLoginDefine {

	public static final boolean CAN_USE_SIMPLELOGIN = com.nhn.android.me2day.m1.login.NLoginDefine.CAN_USE_SIMPLELOGIN;

	public static final String LINK_URL_CKEY = com.nhn.android.me2day.m1.login.NLoginDefine.LINK_URL_CKEY;

	/** package of the R class that holds the nloginglobal_* strings (LoginErrorCode) */
	public static final String RESOURCE_PACKAGE_NAME = "com.nhn.android.me2day";

	/**
	 * Request codes for startActivityForResult. Each screen needs its own code to tell results
	 * apart.
	 */
	public static final class LoginRequestCodeType {
		public static final int BASE_ACTIVITY = com.nhn.android.me2day.m1.login.NLoginDefine.LoginRequestCodeType.BASE_ACTIVITY;

		public static final int INFO_ACTIVITY = com.nhn.android.me2day.m1.login.NLoginDefine.LoginRequestCodeType.INFO_ACTIVITY;

		public static final int WEBVIEW_ACTIVITY = com.nhn.android.me2day.m1.login.NLoginDefine.LoginRequestCodeType.WEBVIEW_ACTIVITY;

		/**
		 * Codes 3 to 6 are set only here. They must stay different from the three codes read from
		 * the older copy, or results get mixed up.
		 */
		public static final int ACTIVITYCODE_CAPTCHA_INPUT = 3;

		public static final int ACTIVITYCODE_NORMAL_SIGNIN_INPUT = 4;

		public static final int ACTIVITYCODE_OTP_INPUT = 5;

		public static final int ACTIVITYCODE_OTN_SIGNIN_INPUT = 6;
	}
}
