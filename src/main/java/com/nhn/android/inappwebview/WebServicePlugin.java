/*
 * Base class for plug-ins that act on URLs, schemes or MIME types; the static dialog manager and
 * activity are shared by every plug-in. Each method here returns the no-match default: the URL
 * category, PLUGIN_NOT_MATCHED, false from every match method and from processURL, and an execute
 * that does nothing. A plug-in changes these by overriding them. The protected constructor limits
 * creation to subclasses and this package.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.webkit.WebView;

public class WebServicePlugin
{
	static public IAppWebDialogManager  mDialogManager = null;

	static public  Activity   mActivity = null;

	
	/**
	 *  검색엔진에 등록된 플러그인 코드  
	 */
	public static final int    PLUGIN_NOT_MATCHED  = -1;
	/**
	 * Codes run upward from 1001: market 1001, custom URI 1002, contact 1003, map 1004, search
	 * keyword 1005, app downloader 1006, ignore case 1007; -1 means no match.
	 */
	public static final int    PLUGIN_ANDROID_MARKET = 1001;
	public static final int    PLUGIN_CUSTOM_URI = PLUGIN_ANDROID_MARKET+1;

	/**
	 *  검색엔진에 등록할 수 있는 Naver 관련 기능
	 */
	public static final int    PLUGIN_NAVER_CODE_CONTACT = PLUGIN_CUSTOM_URI+1;
	public static final int    PLUGIN_NAVER_CODE_MAP     = PLUGIN_NAVER_CODE_CONTACT+1;

	public static final int   PLUGIN_SEARCH_KEYWORD = PLUGIN_NAVER_CODE_MAP+1;
	public static final int   PLUGIN_APP_DOWNLOADER = PLUGIN_SEARCH_KEYWORD+1;
	public static final int   PLUGIN_IGNORE_CASE    = PLUGIN_APP_DOWNLOADER+1;
	
	
	/**
	 *  URL 정보를 이용하는 Plug-In 처리
	 */
	public static final int   CATEGORY_URL_FILTER = 0;

	/**
	 * Scheme 정보를 이용하는 Plug-In 처리
	 */
	public static final int   CATEGORY_SCHEME_FILTER = CATEGORY_URL_FILTER+1;

	/**
	 * MIME-Type 정보를 이용하능 Plugin 처리
	 */
	public static final int   CATEGORY_MIME_TYPE_FILTER = CATEGORY_SCHEME_FILTER+1;

	/**
	 * Inner, non-static class, so every Filter needs an enclosing WebServicePlugin instance.
	 */
	public  class  Filter
	{
		public  String  mURL;
	}
	

	
	protected    WebServicePlugin()
	{
		
		
	}
	
	/**
	 * Returns one of the category values 0 (URL), 1 (scheme) or 2 (MIME type); the base reports
	 * the URL category.
	 */
	public   int  getPlugInType()
	{
		return  CATEGORY_URL_FILTER;
	}
	
	public   int  getPlugInCode()
	{
		return  PLUGIN_NOT_MATCHED;
	}

	public   boolean isMatchedURL(String  url)
	{
		return false;
	}
	
	public   boolean isMatchedScheme(String  scheme)
	{
		return false;
	}
	
	public   boolean isMatchedMIMEType(String  mimeType)
	{
		return false;
	}
	
	/**
	 * The base handles no URL and returns false.
	 */
	public   boolean processURL(WebView webView, String  url, Object param)
	{
		return false;
	}
		
	public  void  execute(WebView  webView, String  url, Object param)
	{
	}    
	
}
