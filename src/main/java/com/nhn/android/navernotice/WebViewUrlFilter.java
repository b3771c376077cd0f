/*
 * Tests whether a URL is a Naver login or logout page and offers a lazily created shared instance
 * with filter registration and URL processing methods. The registration methods have empty bodies,
 * and processUrl returns false for every URL.
 */
package com.nhn.android.navernotice;

import android.webkit.WebView;

import java.util.regex.Pattern;

public class WebViewUrlFilter {

	public static final int NAVERNOTICE_LOGIN_INTENT = 901; 
	/**
	 * Pattern.matches must match the whole URL: http or https, any subdomain prefix before the
	 * host, and an optional query after "?".
	 */
	public final static String NAVER_LOGIN_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.login(\\?.*)?";
	public final static String NAVER_LOGOUT_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.logout(\\?.*)?";
	
	public static boolean isNaverLogin(String url)
	{
		return Pattern.matches(NAVER_LOGIN_URL_PATTERN, url);
	}

	public static boolean isNaverLogout(String url)
	{
		return Pattern.matches(NAVER_LOGOUT_URL_PATTERN, url);
	}


	IUrlFilter mLoginUrlFilter = null;
	interface IUrlFilter
	{
		boolean onUrl(WebView view, String url);
		void activityResult(int requestCode);
	}

	public void registerLoginFilter(IUrlFilter filter)
	{
	}
	
	public void unregisterLoginFilter(IUrlFilter filter)
	{
	}


	static WebViewUrlFilter mInstance = null;

	/**
	 * Created on the first call and returned unchanged by every later call.
	 */
	public static WebViewUrlFilter getInstance() {
		if (mInstance == null)
			mInstance = new WebViewUrlFilter();
		return mInstance;
	}

	public boolean processUrl(String url)
	{
		return false;
	}

}
