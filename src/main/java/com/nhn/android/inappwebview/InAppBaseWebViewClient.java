/*
 * Routes navigations in turn through login handling, an optional page-loading listener and then
 * its own URL plugins. It forwards page start, finish, error and history events to listeners that
 * callers assign to its public fields. The constructor points the static WebServicePlugin activity
 * at the given activity and creates a file uploader; finish() drops the plugins and listeners and
 * finishes the uploader.
 */
package com.nhn.android.inappwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.inappwebview.listeners.OnFormSubmssionListener;
import com.nhn.android.inappwebview.listeners.OnHttpAuthRequestListener;
import com.nhn.android.inappwebview.listeners.OnNaverLoginRequestHandler;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.listeners.OnVisitedHistoryListener;
import com.nhn.android.inappwebview.plugins.IgnoreCasePlugIn;
import com.nhn.android.inappwebview.plugins.KnownUriPlugIn;

import java.util.Vector;

/**
 * Custom WebView Client  
 **/
public class InAppBaseWebViewClient extends WebViewClient {
	
	/* URL Handler  */
	Vector<WebServicePlugin> mPlugInList = new Vector<WebServicePlugin>();
	
	/* 네이버 로그인 */
	public OnNaverLoginRequestHandler mLoginRequestHandler = null;

	/* Page Loading */
	public OnPageLoadingListener mPageLoadingListener = null;

	/* Url Control */
	public OnFormSubmssionListener mUrlControlListener = null;

	/* Http Auth */
	public OnHttpAuthRequestListener mHttpAuthRequestListener = null;
	
	/* Http visited url */
	public OnVisitedHistoryListener mVisitedHistoryListener = null;
    
	InAppFileUploader mAppFileUploader = null; 
	
	/* 생성자 */
	public InAppBaseWebViewClient(Activity activity) {
		
		init(activity);
	}
	
	private void init(Activity activity) {
		// The plugin activity is static, so the most recently constructed client or activity
		// decides which activity every plugin uses.
		WebServicePlugin.mActivity = activity;
		initPlugIns();
		
		mAppFileUploader = new InAppFileUploader(activity);

	}		
	
	/* 개별 초기화 처리 */
	private void initPlugIns() {
		
		// No custom-scheme plugin is registered here; known URIs are tried before the case plugin.
		mPlugInList.add(new KnownUriPlugIn());
		mPlugInList.add(new IgnoreCasePlugIn());
	}

	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean ret = false;

		// URLs containing the cc host string after index 0 are never intercepted and load
		// normally. Otherwise login or logout URLs come first, then the page-loading listener,
		// then the plugins; the first to claim the URL makes this return true, which cancels the
		// WebView's own load.
		if (url.indexOf("cc.naver.com") <= 0) {

			if (processNaverLoginUrl(url)) {
				ret = true;
			} else if (mPageLoadingListener != null
					&& mPageLoadingListener
							.shouldOverrideUrlLoading(view, url) == true) {
				ret = true;
			} else {
				if (url == null) {
					ret = false;
				} else {
					StringBuffer uri = new StringBuffer(url);
					if (processUrl(view, uri)) {
						ret = true;
					} else {
						ret = false;
					}
				}
			}
		}

		return ret;
	}
	
	
    
    /**
     * @see android.webkit.WebViewClient#onPageStarted(android.webkit.WebView, java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

	    // Catches login or logout URLs whose load began without passing shouldOverrideUrlLoading,
	    // such as loadUrl calls, and stops them before any listener sees the page start.
	    if(processNaverLoginUrl(url)){
	       	 view.stopLoading();
	       	 return;
	    }
	    
        if(mPageLoadingListener != null) {
        	mPageLoadingListener.onPageStarted(view, url, favicon);
        }
        
        super.onPageStarted(view, url, favicon);
    }

    
    /**
     * @see android.webkit.WebViewClient#onPageFinished(android.webkit.WebView, java.lang.String)
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    	
    	if(mPageLoadingListener != null) {
    		mPageLoadingListener.onPageFinished(view ,url);
    	}
    	
        super.onPageFinished(view, url);
        // Flushes cookies after each finished page so cookies the page set reach storage.
        CookieSyncManager.getInstance().sync();
    }

	/**
	 * @see android.webkit.WebViewClient#doUpdateVisitedHistory(android.webkit.WebView, java.lang.String, boolean)
	 */
	@Override
	public void doUpdateVisitedHistory(WebView view, String url,
			boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);

		if (mVisitedHistoryListener != null) {
			mVisitedHistoryListener
					.doUpdateVisitedHistory(view, url, isReload);
		}

		if (!view.canGoBack()) {
			Log.d("WEBVIEW", "Back but no histoty");
		}
	}	
	

	/**
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView, int, java.lang.String, java.lang.String)
	 */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);
        
        if (mPageLoadingListener != null) {
            mPageLoadingListener.onReceivedError(view ,errorCode, description, failingUrl);
        }
    }
    
    /*
	* 등록된 Plug-In 중 URL이 일치하는 것으로 처리, 처리되면 중단 
	*/
	boolean processUrl(WebView wv,StringBuffer url) {
		// Unlike the activity's version, a match here neither flags a reload nor checks a plugin
		// code; the first plugin whose processURL returns true stops the walk.
		String strUrl = url.toString();
		boolean ret = false;
		for (WebServicePlugin uriPlugIn : mPlugInList) {
			if (uriPlugIn.isMatchedURL(strUrl)) {
				ret = uriPlugIn.processURL(wv,strUrl,null); 
				if (ret)  			break;
			}
		}

		return ret;
	}	
	
	
	/*
	 * 로그인 혹은 로그아웃 URL 여부 체크  
	 */
	boolean processNaverLoginUrl(String url) {
		boolean ret = false;

		// Does nothing without a login handler. Logout is checked before login; a login URL, or
		// one containing the account login path after index 0, goes to onRequestLogin, whose
		// return decides whether the load is blocked.
		if(mLoginRequestHandler!=null) {
			if (UrlHelper.isNaverLogout(url)) {
				ret = mLoginRequestHandler.onRequestLogout();
			} else if (UrlHelper.isNaverLogin(url) || (url.indexOf("me2day.net/account/login")) > 0) {
				
				if(UrlHelper.isNaverLogin(url)) {
					UrlHelper.getNaverLoginTargetPage(url);	
				}
				ret = mLoginRequestHandler.onRequestLogin();
			}
		}
		return ret;
	}
	
	public void finish() {

		// With every listener and plugin gone, later navigations find nothing to claim them and
		// load normally.
		mPlugInList.removeAllElements(); 
		mLoginRequestHandler = null;  
		mPageLoadingListener = null; 
		mUrlControlListener = null; 
		mHttpAuthRequestListener = null; 
		mVisitedHistoryListener = null; 
		
		mAppFileUploader.finish();
	}
	
	
}
