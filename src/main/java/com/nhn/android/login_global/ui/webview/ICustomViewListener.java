/*
 * Contract through which a web view's chrome client hands full-screen custom views over to be
 * shown or hidden, with an optional requested orientation. It also supplies a loading indicator
 * view.
 */
package com.nhn.android.login_global.ui.webview;

import android.view.View;
import android.webkit.WebChromeClient;

public interface ICustomViewListener {
    View getVideoLoadingProgressView();
    boolean onHideCustomView();
    boolean onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);
    boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
}
