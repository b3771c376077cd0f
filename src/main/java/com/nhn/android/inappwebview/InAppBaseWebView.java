/*
 * A WebView subclass that applies fixed settings, a focus-on-touch listener and a download handler
 * when constructed, then appends an extra key to the user agent. It stores the clients passed to
 * setWebViewClient and setWebChromeClient so that later listener setters can reach into them and
 * destroy can finish them. Those clients must be an InAppBaseWebViewClient and an
 * InAppWebChromeClient, because the code casts them to those types.
 */
package com.nhn.android.inappwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.inappwebview.listeners.OnFormSubmssionListener;
import com.nhn.android.inappwebview.listeners.OnNaverLoginRequestHandler;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.listeners.OnProgessChangedListener;
import com.nhn.android.inappwebview.system.InAppWebViewSettings;

public class InAppBaseWebView extends WebView {
	
	public boolean bIsFromAddView = false;
	
	/**
	 * Wrapper over this view's WebSettings, built in init.
	 */
	protected InAppWebViewSettings mSettings = null;
	
	public InAppWebViewSettings getInAppWebViewSettings() {
		return mSettings;
	}
	
	/**
	 * The clients set last through the overrides below; the listener setters and destroy depend on
	 * them.
	 */
	protected WebViewClient mWebViewClient = null;
	protected WebChromeClient mWebChromeClient = null;
	
	public InAppBaseWebView(Context context) {
		super(context);
		init(context);
	}
	
	public InAppBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InAppBaseWebView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Each constructor calls this once. Settings and listeners are applied before the wrapper is
	 * built, and the key is added to the default user agent last.
	 */
	protected void init(Context context) {
		setDefaultWebSettings();
		setDefaultListeners();
		
		mSettings = new InAppWebViewSettings(getSettings());
		//UserAgent를 붙여 준다.
		String uaKey = InAppWebViewSettings.setNaverUserAgentKey(getContext());
		// For example, a default user agent "UA" and key "K" become "UA K": a single space and
		// then the key.
		String ua = getSettings().getUserAgentString() + " " + uaKey;
		getSettings().setUserAgentString(ua);
	}
	
	public void setDefaultWebSettings() {
		
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setSavePassword(false);
		// Pages that declare no charset are decoded as EUC-KR.
		settings.setDefaultTextEncodingName("EUC-KR");
		
		settings.setPluginsEnabled(true);
		settings.setAppCacheEnabled(true);
		
		settings.setNeedInitialFocus(false);
		settings.setSupportZoom(false);  
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setGeolocationEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Scrollbars are drawn over the content instead of taking layout space.
		setVerticalScrollbarOverlay(true);
		setHorizontalScrollbarOverlay(true);
	}
	
	@Override
	public void setWebViewClient(WebViewClient client) {
		// Stored before being handed to the superclass so the listener setters can cast and update
		// it later.
		mWebViewClient = client;
		super.setWebViewClient(mWebViewClient);
	}
	
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mWebChromeClient = client;
		super.setWebChromeClient(mWebChromeClient);
	}
		
	public void setDefaultListeners() {
		setOnTouchListener(mDefaultOnTouchListener);
		setDownloadListener(mDefaultDownloadListener);
	}
	
	/**
	 * Does nothing if no WebViewClient has been set yet, so setWebViewClient must come first; a
	 * client of any other type throws ClassCastException.
	 */
	public void setOnUrlControlLister(OnFormSubmssionListener l) {
		if ( mWebViewClient != null ) {
			((InAppBaseWebViewClient)mWebViewClient).mUrlControlListener = l;
		}
	}
	
	public void setOnPageLoadingListener(OnPageLoadingListener l) {
		if ( mWebViewClient != null ) {
			((InAppBaseWebViewClient)mWebViewClient).mPageLoadingListener = l;
		}
	}
	
	/**
	 * Needs setWebChromeClient to have been called first, with an InAppWebChromeClient.
	 */
	public void setOnProgressChangedListener(OnProgessChangedListener l) {
		if ( mWebChromeClient != null ) {
			((InAppWebChromeClient)mWebChromeClient).mProgessChangedListener = l;
		}
	}
	
	public void setOnNaverLoginRequestHandler(OnNaverLoginRequestHandler l) {
		if ( mWebViewClient != null ) {
			((InAppBaseWebViewClient)mWebViewClient).mLoginRequestHandler = l;
		}
	}
	
	final DownloadListener mDefaultDownloadListener = new DownloadListener() {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Hands the download to any app that can view the URL with its reported MIME type.
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setDataAndType(Uri.parse(url), mimetype);
			
			try {
				getContext().startActivity(it);
			}catch (Throwable t) {
				t.printStackTrace();
				try {
					// Retries without the MIME type: setData clears the type set earlier, which
					// widens the match. A second failure is ignored.
					it.setData(Uri.parse(url));
					getContext().startActivity(it);
				}catch (Exception e) {}
			}
		}
	};
	
	protected final View.OnTouchListener mDefaultOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Takes focus on touch-down if the view lacks it.
				if ( v.hasFocus() == false ) 
					v.requestFocus();
				break;
			}
			// Returning false leaves the touch to the WebView's normal handling.
			return false;
		}
	};
	
	@Override
	public void destroy() {
		// The stored clients are finished after the superclass has destroyed the view; the casts
		// assume the client types noted above.
		super.destroy();
		if ( mWebViewClient != null ) {
			((InAppBaseWebViewClient)mWebViewClient).finish();
		}
		if ( mWebChromeClient != null ) {
			((InAppWebChromeClient)mWebChromeClient).finish();
		}
	}
	
}
