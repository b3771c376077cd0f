package com.nhn.android.me2day.config;

import com.nhn.android.navernotice.NaverNoticeManager;

/**
 * Build switches. The values are those of a market release build.
 */
public class AppBuildCheckFlag {

	/** Debug logging, debug-only menus and test accounts. */
	public static boolean DEBUG_MODE = false;

	/** Installs the crash handler that writes crash logs to external storage. */
	public static boolean ERROR_REPORTER_INIT = true;

	/** Also posts crash logs to the report server. */
	public static boolean SEND_NELO = true;

	/**
	 * Market build: the market handles updates (no start-up version check) and the version check
	 * in settings asks for the "android" channel.
	 */
	public static boolean VERSION_CHECK_MARKET_RELEASE_MODE = true;

	/** Always uses the Google map, even where the Naver map is valid. */
	public static boolean MAP_FORCE_GOOGLE = false;

	/** Prefilled login for DEBUG_MODE builds. */
	public static String TEST_NAVER_ID = "";
	/**
	 * Like the other switches, these are not final, so code can change them at run time and
	 * readers see the current value instead of a compiled-in constant.
	 */
	public static String TEST_NAVER_PW = "";

	/** Notice server; restored from a saved bundle by NaverNoticeUtil. */
	public static int NOTICE_SERVER_TYPE = NaverNoticeManager.SERVER_TYPE_REAL;
}
