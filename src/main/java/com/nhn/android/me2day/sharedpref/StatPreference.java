/*
 * Keeps statistics state, a cookie string and a background flag, in the "STAT_PREFS" preference
 * file through one shared instance reached by get().
 */
package com.nhn.android.me2day.sharedpref;

import android.content.Context;

import com.nhn.android.me2day.util.Logger;

public class StatPreference extends BaseSharedPrefModel{

	private static Logger logger = Logger
			.getLogger(StatPreference.class);

	private static final String PREF_KEY_LOGIN = "STAT_PREFS";
	private static final String KEY_LCS_COOKIE = "lcsCookie";
	private static final String KEY_BACKGROUND_ENTER_TIME = "backgroundTimeL";
	private static final String KEY_NCLICKS_IS_BACKGROUND = "isBackground";
	
	/**
	 * Passes an empty-string fallback, so callers should treat "" as no cookie.
	 */
	public String getLcsCookie() {
		return get(KEY_LCS_COOKIE, "");
	}
	
	public void setLcsCookie(String lcsCookie) {
		put(KEY_LCS_COOKIE, lcsCookie);
	}
	public boolean getIsBackground() {
		// Falls back to false, so this reads false until setIsBackGround(true) has been stored.
		return get(KEY_NCLICKS_IS_BACKGROUND,false);
	}
	/**
	 * background 여부를 저장한다.
	 */
	public void setIsBackGround(boolean isBack){
		put(KEY_NCLICKS_IS_BACKGROUND,isBack);
	}

	private static StatPreference instance = new StatPreference();

	public static StatPreference get() {
		return instance;
	}

	@Override
	public String getPrefName() {
		return PREF_KEY_LOGIN;
	}

	@Override
	public int getPrefMode() {
		return Context.MODE_PRIVATE;
	}

	private StatPreference() {

	}


}
