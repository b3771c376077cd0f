/*
 * A toolbar view for an in-app web view. It inflates its button layout, links the back and forward
 * buttons to the web view's history, opens the current page in an external app, and closes the
 * hosting activity. The host must assign mWebView before the open button is pressed or
 * updateHistory is called, because those paths use it without a null check.
 */
package com.nhn.android.me2day.util.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nhn.android.inappwebview.InAppBaseWebView;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.StringUtility;

public class MiniBrowserToolBar extends FrameLayout {
    View mainView = null;
    /**
     * The web view every button acts on; it is public so the host can attach it after
     * construction.
     */
    public InAppBaseWebView mWebView = null;

    public MiniBrowserToolBar(final Context context) {
        super(context);

        init();
    }

    public MiniBrowserToolBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());


        // With a null root the layout's own root layout params are dropped, and addView then
        // applies default FrameLayout params.
        View mainView = inflater.inflate(R.layout.minibrowser_toolbar, null);
        addView(mainView);


        // These findViewById calls search this view's children, so they resolve only after the
        // addView above.
        findViewById(R.id.webview_backkey).setOnClickListener(mBackKeyListener);
        findViewById(R.id.webview_forwordkey).setOnClickListener(mFwdKeyListener);

        findViewById(R.id.webview_gotoKey).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSystemBrowser(mWebView.getUrl());
            }
        });

        findViewById(R.id.webview_endkey).setOnClickListener(new OnClickListener() {

            // The cast assumes the view was created with an Activity context; any other context
            // throws ClassCastException here.
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Mirrors canGoBack and canGoForward onto each button's selected state, so the layout can
     * style buttons that have no history to move through.
     */
    public void updateHistory() {
        if (mWebView.canGoBack()) {
            findViewById(R.id.webview_backkey).setSelected(true);
        } else {
            findViewById(R.id.webview_backkey).setSelected(false);
        }

        if (mWebView.canGoForward()) {
            findViewById(R.id.webview_forwordkey).setSelected(true);
        } else {
            findViewById(R.id.webview_forwordkey).setSelected(false);
        }
    }

    /**
     * Does nothing when no web view is attached or the history has nothing behind the current
     * page.
     */
    OnClickListener mBackKeyListener = new OnClickListener() {
        public void onClick(View v) {
            if (mWebView != null) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }
        }
    };

    OnClickListener mFwdKeyListener = new OnClickListener() {
        public void onClick(View v) {
            if (mWebView != null) {
                if (mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }
        }
    };

    /**
     * A null or empty URL is ignored. Otherwise an ACTION_VIEW intent lets the system choose a
     * handler, and startActivity throws if none exists.
     */
    private void openSystemBrowser(String url) {
        if (!StringUtility.isNullOrEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri u = Uri.parse(url);
            i.setData(u);
            getContext().startActivity(i);
        }
    }
}
