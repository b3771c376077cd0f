package com.nhn.android.inappwebview.ics;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nhn.android.inappwebview.DialogManager;
import com.nhn.android.inappwebview.InAppBaseWebView;
import com.nhn.android.inappwebview.InAppBaseWebViewClient;
import com.nhn.android.inappwebview.InAppBaseWebViewPage;
import com.nhn.android.inappwebview.InAppFileUploader;
import com.nhn.android.inappwebview.InAppWebChromeClient;
import com.nhn.android.inappwebview.InAppWebViewProgressTitleBar;
import com.nhn.android.inappwebview.WebServicePlugin;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.inappwebview.plugins.CustomUriPlugIn;
import com.nhn.android.inappwebview.plugins.IgnoreCasePlugIn;
import com.nhn.android.inappwebview.plugins.KnownUriPlugIn;
import com.nhn.android.inappwebview.system.WebViewResources;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Fragment that hosts an InAppBaseWebView. URLs are routed through plug-ins before loading, and
 * WebView timers follow the pause state of the activity.
 */
public class InAppWebViewFragment extends Fragment implements
        OnPageLoadingListener, InAppBaseWebViewPage.IPageAdapter {

    public interface CustomViewListener {
        public boolean onShowCustomView(View view);

        public void onHideCustomView();

        public View getVideoLoadingProgressView();
    }

    /**
     * Request codes passed to onActivityResult. Only ACTIVITY_REQUEST_OPEN_SETTINGS triggers a
     * reload.
     */
    static final int ACTIVITY_REQUEST_CODE_LOGIN = 10;
    static final int ACTIVITY_REQUEST_CODE_LOCATION_AGREE = 11;
    public static final int ACTIVITY_REQUEST_CODE_URL_INPUT = 12;

    public static final int ACTIVITY_REQUEST_OPEN_SETTINGS = 13;

    public static final String EXTRA_RETRY_DISPLAY = "retry_display";
    /**************************************************
     * the constants
     **************************************************/
    static final String TAG = "InAppWebViewFragment";

    /** Menu item IDs. */
    static final int MENU_ID_OPEN_BROWSER = 4;
    static final int MENU_ID_GO_TOP = 5;
    static final int MENU_ID_OPEN_BAR = 6;
    static final int MENU_ID_HIDE_BAR = 7;
    static final int MENU_ID_LOCATION_SEARCH_ON = 8;
    static final int MENU_ID_LOCATION_SEARCH_OFF = 9;
    static final int MENU_ID_SETTINGS = 10;
    static final int MENU_ID_OPEN_SETUP = 12;

    /** Menu Type - Empty Menu */
    public static final int MENU_TYPE_NONE = 0;
    /** Menu Type - Normal */
    public static final int MENU_TYPE_NORMAL = 1;

    /**
     * For URL parsing.
     *
     * <pre>
     * URL = (http://)m\.search.naver.com/.*query=
     * URL1:http://m.search.naver.com/search.naver?where=m&ie=utf8&query=test
     * URL2:m.search.naver.com/search.naver?where=m&ie=utf8&query=test
     * URL3:http://search.naver.com/search.naver?where=m&ie=utf8&query=test
     * URL4:search.naver.com/search.naver?where=m&ie=utf8&query=test
     * </pre>
     */
    public static final String PATTERN_SEARCH_URL_PREFIX = "(http://)?(m\\.)?search.naver.com/"; // Regular
                                                                                                 // expression
    /** the keyword parameter prefix. */
    public static final String PATTERN_SEARCH_KEYWORD_PREFIX = "query=[^&]*";
    /**
     * Used by isFromSearchPage: the key must appear after SEARCH_HOST in the URL.
     */
    public static final String SEARCH_HOST_KEY = "query=";
    public static final String SEARCH_HOST = "m.search.naver.com";
    public static final String SEARCH_CC = "cc.naver.com";

    // keyword parameter
    public static final String SEARCH_KEYWORD_PARAMETER_PREFIX = "query=";

    // EndofURL Parsing
    private static final int FOCUS_NODE_HREF = 100;

    /** instance count for increasing instances' ID. */
    static int mInstanceCount = 0;

    /**************************************************
     * the simple member
     **************************************************/
    /** list of plug-ins */
    Vector<WebServicePlugin> mPlugInList = new Vector<WebServicePlugin>();

    /** root view */
    protected View mRootView = null;

    /** Web view */
    protected InAppBaseWebView mWebView = null;

    /** the failing URL. */
    String mFailingUrl;

    /** Whether the menu is used. */
    boolean mUseMenu = true;

    /** Location Agree Check */
    boolean mRequestLocationAgreeCheck = false;

    /** retry screen resource */
    String mRetryDisplay = null;
    /** WebviewTimer flag for OnResume&OnPause */
    boolean mWebViewTimerResumed = false;

    /** Is Activity in Pause */
    boolean mActivityInPause = true;

    /** Is Page Loading */
    boolean mPageLoading = false;

    /** runnable that loads the pending URL */
    UrlLoadingRunnable mUrlLoadRunnable;

    /** pending URL for loading. */
    String mPendingURL;

    /**
     * Only hidden by hideLoginLoadingDialog, never dismissed.
     */
    private Dialog mLoadingDialog = null;

    /** web client. */
    protected WebViewClient mWebViewClient;

    /**
     * If the URL loading operation is happened during login activity showing.
     * (related with redirectDuringLogin)
     */
    protected boolean mShowLoginActivity = false;

    /**
     * if it is redirected during login.
     */
    protected int redirectDuringLogin = 0;

    /**
     * the index before login.
     */
    protected int indexBeforeLogin = 0;

    /** File uploader */
    InAppFileUploader mFileUploader = null;

    /** Chrome client. */
    protected InAppWebChromeClient mGeoClient;

    /** Should show the search hintation drawer window or not. */
    protected boolean mShowDrawerSearchWindow = true;

    /** Complete direction window input */
    protected boolean mIsDirectInput = false;

    /** the task ID */
    protected int mTaskId = -1;

    /**
     * Set whenever a plug-in matches a URL, and consumed by onResume to reload once.
     */
    boolean mNeededToReloadOnResume = false;

    public InAppWebViewFragment() {
    }

    protected Activity mActivity = null;

    /** The progress title bar. */
    private InAppWebViewProgressTitleBar mProgressTitleBar = null;

    /*
     * In order to hide webview vertical scroll bar, set a blank view for
     * replacing webview title bar if the webview titlebar is enabled.
     */
    private View mFakeTitleBar = null;

    /**
     * Flag that used for marking when page is in loading. When it is false,
     * which means that all the loading has finished.
     */
    private boolean mInLoad = false;

    /**
     * the URL that loading at the moment.
     */
    private String mUrl = null;

    Bundle saveStateBundle = null;

    /**************************************************
     * the initialize methods
     **************************************************/
    protected void initPlugIns() {
        // custom URI schemes
        mPlugInList.add(new CustomUriPlugIn());

        // known URI schemes
        mPlugInList.add(new KnownUriPlugIn());

        // 헬프지원웹페이지에서 URL 대소문자 무시
        mPlugInList.add(new IgnoreCasePlugIn());
    }

    ArrayList<Integer> mImageDownloadList = new ArrayList<Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Runs before initPlugIns, and mActivity must already be set, because the plug-ins and the
        // created view all take mActivity. The static WebServicePlugin.mActivity is shared by
        // every instance.
        mRetryDisplay = WebViewResources.getInstance().getString(2);
        WebServicePlugin.mActivity = mActivity;
        initPlugIns();

        View rootView = InAppBaseWebViewPage
                .createView(mActivity, this);
        initWebView();

        return rootView;
    }

    void initWebView() {
        mWebViewClient = new InAppBaseWebViewClient(mActivity);
        mGeoClient = InAppWebChromeClient.newInstance(mActivity);
    }

    @Override
    public View getHeadView(View headView) {
        return null;
    }

    @Override
    public View getTailView(View tailView) {
        return null;
    }

    private void initTitleBar(boolean isGround) {
        if (isGround && null == mProgressTitleBar) {
            mProgressTitleBar = new InAppWebViewProgressTitleBar(mActivity);
        }
    }

    protected void setTitleBarData() {
    }

    /**
     * Load the given URL in the webview unless a plug-in handles it.
     * 
     * @param initialUrl
     *            the url to load.
     */
    public void loadURL(String initialUrl) {

        // Stops any load in progress before plug-ins see the URL. A URL a plug-in handles
        // therefore still stops the current page.
        mWebView.stopLoading();
        StringBuffer url = new StringBuffer(initialUrl);

        if (!processUrl(url)) {
            mWebView.loadUrl(url.toString());
        }
    }

    /**
     * Resume webview timers.
     */
    public void resumeWebViewTimersIfPaused() {
        // The flag keeps the process-wide resumeTimers/pauseTimers calls paired, so repeated calls
        // do not repeat the switch.
        if (!mWebViewTimerResumed) {
            mWebViewTimerResumed = true;
            mWebView.resumeTimers();
        }
    }

    /**
     * Pause webview timers.
     */
    public void pauseWebViewTimersIfResumed(boolean force) {
        // Without force, timers pause only once no page is loading and the activity is paused.
        // onDestroy forces the pause.
        if (mWebViewTimerResumed && (force || (!mPageLoading && mActivityInPause))) {
            mWebViewTimerResumed = false;
            mWebView.pauseTimers();
        }
    }

    /**
     * Check if the URL is correct to add the search drawer window.
     * 
     * @param url
     *            the url to check.
     * @return true if it is from search.
     */
    private boolean isFromSearchPage(String url) {
        // Null or empty input returns false. A host at index 0 (no scheme) also returns false,
        // because the check is hostPos > 0.
        if (null == url || url.length() == 0) {
            return false;
        }
        int hostPos = url.indexOf(SEARCH_HOST);
        if (hostPos > 0) {
            int keywordParamPos = url.indexOf(SEARCH_HOST_KEY, hostPos);
            if (keywordParamPos >= 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivityInPause = false;
        resumeWebViewTimersIfPaused();

        if (mNeededToReloadOnResume) {
            mWebView.reload();

            mNeededToReloadOnResume = false;
        }
        setTitleBarData();
    }

    @Override
    public void onPause() {
        mActivityInPause = true;
        pauseWebViewTimersIfResumed(false);
        super.onPause();
    }

    /**
     * Always returns false, even when it navigated back, so the caller still gets to handle the
     * back key.
     */
    public boolean onBackKeyPressed() {
        boolean processed = false;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        return processed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**************************************************
     * the interface methods for URL processing.
     **************************************************/
    /**
     * Process the given URL.
     * 
     * @param url
     *            the URL to be processed.
     * @return true if a plug-in handled the URL.
     */
    boolean processUrl(StringBuffer url) {
        boolean processed = false;
        String link = url.toString();

        // Plug-ins are tried in the order initPlugIns added them. The first plug-in that reports
        // the URL as handled stops the loop.
        Iterator<WebServicePlugin> it = mPlugInList.iterator();

        while (it.hasNext()) {

            WebServicePlugin plugin = it.next();

            // the web page may modify the location of current activity, so we
            // have to reload this page
            // when this activity is re-enabled.
            if (plugin.isMatchedURL(link)) {

                mNeededToReloadOnResume = true;

                // Code 1006 stops the loop unprocessed, so loadURL loads the URL in the WebView.
                // The reload flag is still set.
                if (plugin.getPlugInCode() == 1006) {
                    // Activity관련 기본 모듈이 아닌 특수기능의 경우 WebViewClient에서 처리
                    break;
                } else if (processed = plugin
                        .processURL(mWebView, link, null)) {
                    break;
                }
            }

        }

        return processed;
    }

    /**
     * Interception the page loading operation, to deal with the problem
     * related to "search.naver.com", etc.
     * 
     * @param url
     *            the url to be loaded.
     */
    boolean interceptPageLoading(String url) {
        boolean processed = false;

        Activity parent = mActivity;

        if (mShowLoginActivity) { // show login activity?
            redirectDuringLogin++;
        }
        return processed;
    }

    protected void emulateShiftHeld(WebView view) {
        try {
            KeyEvent shiftPressEvent = new KeyEvent(0, 0,
                    KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0, 0);

            shiftPressEvent.dispatch(view);
            registerForContextMenu(view);
        } catch (Exception e) {
            Log.e("dd", "Exception in emulateShiftHeld()", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded for every request code. data may be null when the camera returns without a
        // picture.
        if (mFileUploader != null) {
            // the data can be null if the camera app return without picture
            // taking.
            mFileUploader.onResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
        case ACTIVITY_REQUEST_OPEN_SETTINGS:
            // 설정 변경됐으면 리로드한다.
            mWebView.reload();
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Load pending page if there is.
     */
    public void loadPendingPage() {
        if (mPendingURL != null) {
            // Stops the previous runnable so that two quick calls load only the latest URL.
            if (mUrlLoadRunnable != null) {
                mUrlLoadRunnable.stop();
            }

            // Loading page will effect the animation and UI experience.
            // Make it a little delay here.
            mUrlLoadRunnable = new UrlLoadingRunnable(mPendingURL);
            (new Handler()).postDelayed(mUrlLoadRunnable, 500);
        }
    }

    /**
     * Set a pending URL String to show when the fragment is resumed.
     * 
     * @param url
     *            the pending URL to set
     */
    public boolean setPendingPage(String url) {
        boolean result = false;
        // null is always accepted and clears the pending URL. URLs containing the nid, cc or cr
        // naver hosts are refused and return false.
        if (url == null) {
            mPendingURL = url;
            result = true;
        } else {
            if (url.indexOf("nid.naver.com") == -1 && url.indexOf("cc.naver.com") == -1 && url.indexOf("cr.naver.com") == -1) {
                mPendingURL = url;
                result = true;
            }
        }

        return result;
    }

    /**
     * 위치기반 서비스 동의후 콜백 메소드
     */
    public void locationAgeeeComplete() {

        mRequestLocationAgreeCheck = false;
        DialogManager.getInstance().hideIndecator();

    }

    /**
     * 얻은 위치값 실제 사이트값 변경이 필요할 경우 구현
     */
    public void onUpdateHistory() {

    }

    /**
     * 로딩바 사라짐
     */
    public void hideLoginLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    public boolean onShowLoginActivity() {
        return false;
    }

    public Bundle getSavedStateBundle() {
        Bundle b = new Bundle();
        mWebView.saveState(b);
        // Saves the WebView state plus two flags under keys that restore code has to read back
        // with the same names.
        b.putBoolean("IS_FROM_ADDVIEW", mWebView.bIsFromAddView);
        b.putBoolean("IS_SHOW_DRAWER_SEARCH_WINDOW", mShowDrawerSearchWindow);
        return b;
    }

    /**
     * Webview의 private함수 setEmbeddedTitleBar(View v) 실행
     * 
     * @param webview
     * @param v
     */
    public void setEmbeddedTitleBar(WebView webview, View v) {
        try {
            // getMethod finds only public methods. When the method is absent, the exception is
            // printed and nothing changes.
            Method setTitleBarHandlerMethod = WebView.class.getMethod(
                    "setEmbeddedTitleBar", new Class[] { View.class });

            setTitleBarHandlerMethod.invoke(webview, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        if (mUrlLoadRunnable != null) {
            mUrlLoadRunnable.stop();
        }

        // Static counter shared by all fragments and decremented here. Nothing is incremented in
        // this class.
        mInstanceCount--;

        mWebView.stopLoading();

        ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        pauseWebViewTimersIfResumed(true);
        mWebView.destroy();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (null != mWebView) {
            mWebView.freeMemory();
        }
        super.onLowMemory();
    }

    /**
     * the simplest runnable for loading an URL String.
     * 
     */
    protected class UrlLoadingRunnable implements Runnable {

        String mUrl;
        boolean mRun = true;

        /**
         * Construct a runnable, with an initial URL String.
         * 
         * @param url
         */
        public UrlLoadingRunnable(String url) {
            mUrl = url;
        }

        /**
         * Go to the targeted URL.
         */
        @Override
        public void run() {
            // mRun lets stop() cancel a runnable that is already posted, without holding the
            // Handler.
            if (mRun) {
                loadURL(mUrl);
            }
        }

        /**
         * Stop.
         */
        public void stop() {
            mRun = false;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

}
