package com.nhn.android.login;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.nhn.android.inappwebview.InAppBaseWebViewActivity;
import com.nhn.android.login_global.NLoginGlobalWebViewPlugIn;

/**
 * In-app browser for the sign-in pages (join, find id or password, ...). Extra LinkUrlString is
 * the page. The screen closes with RESULT_OK when the page reaches the finish URL; login and
 * logout links open the sign-in screens.
 */
public class NLoginInAppBrowserActivity extends InAppBaseWebViewActivity {

	private NLoginGlobalWebViewPlugIn mPlugIn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlugIn = new NLoginGlobalWebViewPlugIn(this);
		// The activity itself takes the page loading events, so its overrides below see every URL.
		mWebView.setOnPageLoadingListener(this);

		String url = getIntent().getStringExtra("LinkUrlString");
		// Without the extra, the browser stays empty.
		if (url != null) {
			loadURL(url);
		}
	}

	/**
	 * When url is the finish URL, closes the screen with RESULT_OK and returns true.
	 */
	private boolean isFinished(String url) {
		if (mPlugIn.isFinalUrl(url)) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The finish URL is checked first, so it is never loaded.
		if (isFinished(url)) {
			return true;
		}
		if (mPlugIn.isLoginURL(url)) {
			return mPlugIn.processURL(view, url, null);
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The finish URL is caught here too, for loads that did not pass through
		// shouldOverrideUrlLoading.
		if (isFinished(url)) {
			view.stopLoading();
		}
	}
}
