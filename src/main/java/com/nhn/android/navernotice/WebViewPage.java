/*
 * Shows a single web page inside the app and decides, for each navigation, whether the page loads
 * in place, goes to another app screen, or is handed to the system as an intent. onCreate reads
 * the target from the launching intent and builds the WebView, a back/forward/open/close button
 * bar and a progress bar. processUrl is reached through
 * InAppWebViewClient.shouldOverrideUrlLoading; it sorts URLs by scheme and by the regular
 * expressions declared at the top. The activity lifecycle and the page load callbacks share the
 * flags that decide when the WebView's JavaScript timers are paused or resumed.
 */
package com.nhn.android.navernotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.talk.BASE64;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.RedirectUtility;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class WebViewPage extends Activity implements View.OnClickListener {

    /**
     * Pattern.matches must match the whole string, so these accept an http or https URL on the
     * login or logout host, with any subdomain prefix and an optional query string, and nothing
     * after it.
     */
    public static final String NAVER_LOGIN_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.login(\\?.*)?";
    public static final String NAVER_LOGOUT_URL_PATTERN = "https?://([^/]*\\.)?nid.naver.com/nidlogin.logout(\\?.*)?";
    public static boolean isNaverLogin(String urlString) {
        return Pattern.matches(NAVER_LOGIN_URL_PATTERN, urlString);
    }

    public static boolean isNaverLogout(String urlString) {
        return Pattern.matches(NAVER_LOGOUT_URL_PATTERN, urlString);
    }

    /**
     * Used only as the last label of PATTERN3, so a bare host without a scheme counts as web only
     * if it ends in one of these suffixes.
     */
    private final String KNOWN_DOMAIN = "(biz|com|info|name|net|org|pro|aero|asia|cat|coop|edu|gov|int|jobs|mil|mobi|museum|tel|travel|ero|gov|post|geo|cym|arpa|"
            + "ac|ad|ae|af|ag|ai|al|am|an|ao|aq|ar|as|at|au|aw|ax|az|ba|bb|bd|be|bf|bg|bh|bi|bj|bm|bn|bo|br|bs|bt|bw|by|bz|ca|cc|cd|cf|cg|ch|ci|ck|"
            + "cl|cm|cn|co|cr|cu|cv|cx|cy|cz|de|dj|dk|dm|do|dz|ec|ee|eg|er|es|et|eu|fi|fj|fk|fm|fo|fr|ga|gd|ge|gf|gg|gh|gi|gl|gm|gn|gp|gq|gr|gs|gt|"
            + "gu|gw"
            + "gy|hk|hm|hn|hr|ht|hu|id|ie|il|im|in|io|iq|ir|is|it|je|jm|jo|jp|ke|kg|kh|ki|km|kn|kr|kw|ky|kz|la|lb|lc|li|lk|lr|ls|lt|lu|lv|ly|ma|mc|me|md|mg|mh|"
            + "mk|ml|mm|mn|mo|mp|mq|mr|ms|mt|mu|mv|mw|mx|mt|mz|na|nc|ne|nf|ng|ni|nl|no|np|nr|nu|nz|om|mpa|pe|pf|pg|p|pk|pl|pn|pr|ps|pt|pw|py|qa|re|ro|"
            + "rs|ru|rw|sa|sb|sc|sd|se|sg|sh|sk|sl|sm|sn|sr|st|sv|sy|sz|tc|td|tf|tg|th|tj|tk|tl|tm|tn|to|tr|tt|tv|tw|tz|ua|ug|uk|us|uy|uz|va|vc|"
            + "ve|vg|vi|vn|wf|ws|ye|za|zm|zw)";

    private final String PROTOCOL = "(https?):\\/\\/";

    /**
     * Optional user or user:password part followed by '@'.
     */
    private final String AUTHORITY = "([0-9a-zA-Z-]+(:[0-9a-zA-Z-]*)?@)?";

    /**
     * Dotted labels, then an optional colon and port digits.
     */
    private final String HOST = "[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)*:?[0-9]*";

    /**
     * Zero or more runs that each start with '/' or '?' and go on to the next space, CR or LF. A
     * URL holding a space therefore fails the whole-string match.
     */
    private final String PATH_QUERY = "((/|\\?)[^ \n\r]*)*";

    private final String PATTERN1 = "(" + PROTOCOL + AUTHORITY + HOST + PATH_QUERY + ")";

    private final String PATTERN2 = "(((www|WWW)\\.)[0-9a-zA-Z-]+(\\.[0-9a-zA-Z-]+)*:?[0-9]*" + PATH_QUERY + ")";

    /**
     * Bare host with at least one dotted label before a known suffix, for example
     * "m.example.co.kr/path".
     */
    private final String PATTERN3 = "(([0-9a-zA-Z-]+\\.)+" + KNOWN_DOMAIN + PATH_QUERY + ")";

    private final String PATTERN_STRING = PATTERN1 + "|" + PATTERN2 + "|" + PATTERN3;

    /**
     * Schemes the WebView handles itself, so isWeb also returns true for them.
     */
    private final String COLON_PATTERN_STRING = "(inline|data|about|content|javascript):.*";

    // Market URI
    private final String MARKET_HTTP_DEATILS_STARTS_WITH = "http://market.android.com/details?";
    private final String MARKET_HTTP_SEARCH_STARTS_WITH = "http://market.android.com/search?";

    private final String MESSAGE_URL_PATTERN = "(sms|mms):.*";
    private final String TEL_URL_PATTERN = "tel:.*";

    // 웹 주소 형태이거나 웹뷰가 직접 처리하는 스키마(data, javascript 등)이면 true
    private boolean isWeb(String str) {
        // processUrl always passes the lowercased URL, so the upper-case branches in the patterns
        // never decide a result there.
        return Pattern.matches(PATTERN_STRING, str) || Pattern.matches(COLON_PATTERN_STRING, str);
    }

    private boolean isMarketWeb(String str) {
        return str.startsWith(MARKET_HTTP_DEATILS_STARTS_WITH) || str.startsWith(MARKET_HTTP_SEARCH_STARTS_WITH);
    }

    /**
     * Returns true only for http or https URLs whose host is the named host or one of its
     * subdomains. The endsWith check includes the leading dot, so a host that merely ends with the
     * same letters is rejected. A missing scheme, authority or host, or a backslash in the
     * authority, gives false. Only a true result leads addWebView to attach the auth parameters.
     */
    private boolean isMe2dayUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();
        String host = uri.getHost();
        if (scheme == null || authority == null || host == null || authority.indexOf('\\') >= 0) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("me2day.net") || host.endsWith(".me2day.net");
    }

    private boolean isPhoneMessage(String str) {
        return Pattern.matches(MESSAGE_URL_PATTERN, str);
    }

    private boolean isPhoneRelatedUrl(String str) {
        return Pattern.matches(MESSAGE_URL_PATTERN, str) || Pattern.matches(TEL_URL_PATTERN, str);
    }

    private WebView mWebView;

    private InAppFileUploader mFileChooseListener;

    /**
     * Counts the device as phone-capable if either the telephony feature is declared or the
     * TelephonyManager reports a phone type other than NONE.
     */
    private boolean supportsTelephony(Context context) {
        // 시스템 내부의 Manager을 알아 낸다
        PackageManager pm = context.getPackageManager();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 시스템에서 phone 기능을 지원하는지, 전화 타입이 있는지 알아낸다.
        boolean telephonySystem = pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        boolean telephonySim = (TelephonyManager.PHONE_TYPE_NONE != tm.getPhoneType()) ? true : false;

        return telephonySystem || telephonySim;
    }

    enum IntentQueryResult {
        NO_MATCHING_ACTIVITY, OTHER_ACTIVITY
    }

    /**
     * MATCH_DEFAULT_ONLY limits the result to activities that accept implicit intents. A null or
     * empty list becomes NO_MATCHING_ACTIVITY, and any match becomes OTHER_ACTIVITY.
     */
    private IntentQueryResult queryIntentActivity(Intent intent) {
        PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (list == null || list.isEmpty()) {
            return IntentQueryResult.NO_MATCHING_ACTIVITY;
        }

        return IntentQueryResult.OTHER_ACTIVITY;
    }

    /**
     * Returns true when the URL was handled here, so the WebView must not load it, and false to
     * let the WebView load it. The checks run in order: intent scheme, app deep link, plain http
     * or https, other web-like strings, then an external intent. Any Throwable thrown inside lands
     * in the outer catch and yields false.
     */
    private boolean processUrl(String url, WebView view) {
        boolean result = false;
        // The lowercased copy is used only for pattern tests. The original string goes into
        // intents and loadUrl, so case in paths and queries is kept.
        String orgnURLLowerCase = url.toLowerCase();
        try {
            // intent: 스키마 처리
            if (url.startsWith("intent:")) {
                try {
                    // If the parsed intent has no data, getDataString returns null. The equals
                    // call then throws, the outer catch takes it, and the method returns false.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    // 네이버 통합 로그인 액션
                    if (intent.getDataString().equals("me2day://account/login_signup")) {
                        RedirectUtility.LoginActivity(this, intent, 212);
                    } else {
                        // Every other intent URL is forwarded whole as a deep link, and this page
                        // closes behind it.
                        Intent deepLinkIntent = new Intent(this, MainAppUrlActionActivity.class);
                        deepLinkIntent.setData(Uri.parse(url));
                        startActivity(deepLinkIntent);
                        finish();
                    }
                } catch (URISyntaxException e1) {
                    e1.printStackTrace();
                }
                // Returns true even when parsing failed, so the WebView never tries to load an
                // intent URL itself.
                return true;
            }

            if (url.startsWith("me2day:")) {

                // Unlike the intent branch, this page stays open under the deep-link screen.
                Intent deepLinkIntent = new Intent(this, MainAppUrlActionActivity.class);
                deepLinkIntent.setData(Uri.parse(url));

                startActivity(deepLinkIntent);

                return true;
            }

            // http/https 주소는 웹뷰에서 직접 로드한다.
            if ((url.startsWith("http://") || url.startsWith("https://")) && !isMarketWeb(orgnURLLowerCase)) {
                view.loadUrl(url);
                return true;
            }
            // Returns false for scheme-less hosts and for data:, javascript: and similar URLs, so
            // the WebView resolves them itself.
            if (isWeb(orgnURLLowerCase) && !isMarketWeb(orgnURLLowerCase)) {
                return result;
            }

            String viewUrl = Intent.ACTION_VIEW;

            // sms and mms URLs open a compose screen through ACTION_SENDTO. tel and other schemes
            // use ACTION_VIEW.
            if (isPhoneMessage(orgnURLLowerCase)) {
                viewUrl = Intent.ACTION_SENDTO;
            }

            Intent viewIntent = new Intent(viewUrl, Uri.parse(url));

            try {
                // If no activity handles the intent, startActivity throws. The catch swallows it
                // and the method still returns true, so the WebView does not load the URL either.
                startActivity(viewIntent);
            } catch (Exception e) {
                // 핸드폰은 지원하지 않으나 전화 관련 URL로 호출시 예외 처리
                if (!supportsTelephony(this)) {
                    isPhoneRelatedUrl(orgnURLLowerCase);
                }
            }
            return true;

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds a market details URI from the package name and starts it with ACTION_VIEW. No handler
     * check is made before startActivity.
     */
    private void goMarket(String packageName) {
        String marketUrl = "market://details?id=" + packageName;
        Intent intentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        startActivity(intentMarket);
    }

    LinearLayout mButtonBG;

    ImageView mBackwordKey;

    ImageView mForwordKey;

    ImageView mGotoKey;

    ImageView mEndKey;

    String mURL;

    String mTitle;

    private ProgressBar mProgress;

    /**
     * Left margins in dp for the views in mButtonArray, in their insertion order. Row 0 is for
     * portrait and any other orientation, row 1 for landscape. Each row needs at least as many
     * entries as mButtonArray holds.
     */
    int[][] mPosition = { { 36, 50, 50, 36 }, { 70, 100, 100, 70 } };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Must run before the view is built, because mURL decides whether the WebView and the
        // button bar are created at all.
        requestData();

        setContentView(R.layout.webview);

        if (mTitle != null) {
            addTitleView();
        } else {
            // mTitle is not set anywhere in this class, so the title bar is hidden unless it is
            // given a value before this point.
            LinearLayout layout = (LinearLayout)findViewById(R.id.title_bg);
            layout.setVisibility(View.GONE);
        }

        // With no URL extra, mWebView stays null and mButtonArray stays empty. onBackPressed,
        // onDestroy and setButtonPosition all tolerate that.
        if (mURL != null) {
            addWebView();
            addWebviewBottom();
        }

        // Applies the margins for the orientation at creation. Later rotations go through
        // onConfigurationChanged.
        Configuration config = getResources().getConfiguration();
        setButtonPosition(config);
    }

    protected void requestData() {
        Intent i = getIntent();

        // Only the URL is read from the launching intent. A missing extra leaves mURL null.
        mURL = i.getStringExtra("intent_url");
    }

    private void addTitleView() {

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(mTitle);
    }

    private void addWebView() {
        mWebView = (WebView) findViewById(R.id.web_holder);
        WebSettings setting = mWebView.getSettings();

        setting.setJavaScriptEnabled(true);
        // mInAppBrowser is a field initializer, so it is already true when onCreate runs.
        if (mInAppBrowser) {
            setting.setBuiltInZoomControls(true);
            setting.setUseWideViewPort(true);
            setting.setSavePassword(false);
            setting.setDefaultTextEncodingName("EUC-KR");
            setting.setAllowFileAccess(true);
            setting.setPluginsEnabled(true);
        }

        mWebView.setWebViewClient(new InAppWebViewClient());

        if (isMe2dayUrl(mURL)) {

            // The auth parameters are appended after '&' to the redirect URL, so the page sees the
            // login id, token and app key fields as extra query parameters.
            String resultUrl = BaseProtocol.redirectAfterAuth(mURL);
            String parameter = createAuthParameter();

            mWebView.loadUrl(resultUrl + "&" + parameter);

        } else {
            mWebView.loadUrl(mURL);
        }
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setHorizontalScrollbarOverlay(true);

        if (mInAppBrowser) {

            // On API levels below 8 no uploader is created, and the file chooser callbacks below
            // then do nothing.
            if (Build.VERSION.SDK_INT >= 8) {
                mFileChooseListener = new InAppFileUploader(this);
            }

            // Downloads are handed to whatever app opens the URL with its MIME type. If that
            // fails, setData clears the type and the URL alone is retried. A second failure is
            // ignored.
            mWebView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                        long contentLength) {

                    Intent intentView = new Intent(Intent.ACTION_VIEW);
                    intentView.setDataAndType(Uri.parse(url), mimetype);
                    try {
                        startActivity(intentView);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        try {
                            intentView.setData(Uri.parse(url));
                            startActivity(intentView);
                        } catch (Exception e) {
                        }
                    }

                }
            });
            // Returning false leaves the touch to the WebView. The listener only moves focus to it
            // on ACTION_DOWN.
            mWebView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!view.hasFocus()) {
                            view.requestFocus();
                        }
                        break;
                    }
                    return false;
                }
            });

            // The openFileChooser methods carry no @Override because they are not part of the
            // public WebChromeClient API. Older WebView versions call them by signature. Both
            // forms ignore the accept type and send the callback to the same uploader.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if (mProgress != null) {
                        mProgress.setProgress(newProgress);
                    }
                }

                public void openFileChooser(ValueCallback<Uri> fileUploadCallback) {
                    if (mFileChooseListener != null) {
                        mFileChooseListener.uploadFile(fileUploadCallback);
                    }
                }

                public void openFileChooser(ValueCallback<Uri> fileUploadCallback, String acceptType) {
                    if (mFileChooseListener != null) {
                        mFileChooseListener.uploadFile(fileUploadCallback);
                    }
                }
            });
        }
        // This is assigned after loadUrl. That still works because the load runs asynchronously
        // and the page callbacks that use mProgress arrive on the main thread only after onCreate
        // returns.
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);
        mProgress.setVisibility(View.GONE);

    }

    /**
     * Holds back, forward, go-to and border, in that order, and the order selects each view's
     * entry in an mPosition row. The end key is left out, so its layout margins are never changed.
     */
    ArrayList<View> mButtonArray = new ArrayList<View>();

    private void addWebviewBottom() {

        mButtonBG = (LinearLayout) findViewById(R.id.webview_bottom);

        mBackwordKey = (ImageView) findViewById(R.id.webview_backkey);
        mBackwordKey.setOnClickListener(this);
        mButtonArray.add(mBackwordKey);

        mForwordKey = (ImageView) findViewById(R.id.webview_forwordkey);
        mForwordKey.setOnClickListener(this);
        mButtonArray.add(mForwordKey);

        mGotoKey = (ImageView) findViewById(R.id.webview_gotoKey);
        mGotoKey.setOnClickListener(this);
        mButtonArray.add(mGotoKey);

        mButtonArray.add(findViewById(R.id.webview_border));

        mEndKey = (ImageView) findViewById(R.id.webview_endkey);
        mEndKey.setOnClickListener(this);

        if (!mInAppBrowser) {

            mButtonBG.setVisibility(View.GONE);
        }

    }

    /**
     * Called from onPageFinished so the arrow icons match the history after every completed load.
     */
    public void setButtonImage() {
        if (mWebView.canGoBack()) {
            mBackwordKey.setImageResource(R.drawable.ico_on_1);
        } else {
            mBackwordKey.setImageResource(R.drawable.ico_off_1);
        }

        if (mWebView.canGoForward()) {
            mForwordKey.setImageResource(R.drawable.ico_on_2);
        } else {
            mForwordKey.setImageResource(R.drawable.ico_off_2);
        }
    }

    /**
     * mWebViewTimerResumed tracks whether this activity last resumed or paused the timers. Timer
     * pause and resume act on every WebView in the process, not just this one.
     */
    boolean mWebViewTimerResumed = false;
    boolean mPageLoading = false;
    boolean mIsActivityPaused = false;

    /**
     * The flag stops repeated resumeTimers calls from onResume and from every onPageStarted.
     */
    public void resumeWebViewTimersIfPaused() {
        if (!mWebViewTimerResumed && mWebView != null) {
            mWebView.resumeTimers();
            mWebViewTimerResumed = true;
        }
    }

    /**
     * Pauses only when the timers were resumed here, and either the caller forces it or no page is
     * loading while the activity is paused. Example: if onPause arrives mid-load, nothing happens,
     * and onPageFinished later sees mIsActivityPaused true and pauses. mWebView is non-null
     * whenever the flag is true, because only resumeWebViewTimersIfPaused sets it after its null
     * check.
     */
    public void pauseWebViewTimersIfResumed(boolean pausForAllWebViews) {
        if (mWebViewTimerResumed) {
            if (pausForAllWebViews || (!mPageLoading && mIsActivityPaused)) {
                mWebView.pauseTimers();
                mWebViewTimerResumed = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setButtonPosition(newConfig);
    }

    /**
     * Converts dp to pixels with rounding. At density 1.5, 36 dp gives 36 × 1.5 + 0.5 = 54.5,
     * which truncates to 54.
     */
    private int getPx(int dimensionDp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dimensionDp * density + 0.5f);
    }

    /**
     * Picks row 1 of mPosition only for landscape and row 0 otherwise. In landscape the forward
     * key at index 1 gets getPx(100). Each view's params are copied into MarginLayoutParams and
     * wrapped as LinearLayout params, so only the left margin changes.
     */
    private void setButtonPosition(Configuration config) {

        int[] position = mPosition[0];
        switch (config.orientation) {
        case Configuration.ORIENTATION_LANDSCAPE:
            position = mPosition[1];
            break;
        }

        for (int i = 0; i < mButtonArray.size(); i++) {
            View button = mButtonArray.get(i);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(button.getLayoutParams());
            margin.setMargins(getPx(position[i]), 0, 0, 0);
            button.setLayoutParams(new LinearLayout.LayoutParams(margin));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the resume call so a later onPageFinished does not pause the
        // timers while the page is visible.
        mIsActivityPaused = false;
        resumeWebViewTimersIfPaused();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mIsActivityPaused = true;
        // Not forced, so a page still loading keeps its timers until onPageFinished.
        pauseWebViewTimersIfResumed(false);
    }

    @Override
    public void onBackPressed() {

        // In the in-app browser, back moves through WebView history first and closes the activity
        // only when there is none.
        if (mInAppBrowser && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Stops loading and force-pauses the timers before destroy, so no callbacks or timers touch
     * the WebView after it is gone. super.onDestroy runs last on both paths.
     */
    @Override
    public void onDestroy() {
        if (mWebView == null) {
            super.onDestroy();
        } else {
            mWebView.stopLoading();
            pauseWebViewTimersIfResumed(true);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            mWebView.destroy();
            super.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result to the uploader, which has to pick out its own request
        // code.
        if (mFileChooseListener != null) {
            mFileChooseListener.onResult(requestCode, resultCode, data);
        }
    }

    public class InAppWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            mProgress.setVisibility(View.VISIBLE);
            mPageLoading = true;
            // Keeps mURL on the page now loading, so the go-to key opens the current page in an
            // external app, not the first one.
            mURL = url;

            resumeWebViewTimersIfPaused();
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            mProgress.setVisibility(View.GONE);
            mPageLoading = false;
            setButtonImage();

            pauseWebViewTimersIfResumed(false);
        }

        /**
         * Returning true means the navigation was handled here. When a login handler is
         * registered, the URL is decoded first, so hosts that appear only inside encoded redirect
         * parameters are still found by the substring tests.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;

            // naver login 처리
            NaverNoticeManager instance = NaverNoticeManager.getInstance();
            Assert.assertNotNull(instance);
            if (instance.mLoginRequestHandler != null) {
                String urlString = URLDecoder.decode(url);

                // URLs that mention both of these hosts are loaded into this view directly,
                // without being treated as login, logout or processUrl cases.
                if (urlString.indexOf("nid.naver.com") >= 0 && urlString.indexOf("//cc.naver.com/") >= 0) {
                    view.loadUrl(url);
                } else if (WebViewUrlFilter.isNaverLogin(urlString)) {
                    if (instance.mLoginRequestHandler != null) {
                        // The handler gets the current WebView before the request, so it can load
                        // the result back into it. result stays true, so the WebView does not load
                        // the login URL itself.
                        instance.setWebView(view);

                        if (instance.mLoginRequestHandler != null) {
                            Assert.assertNotNull(instance.mLoginRequestHandler);
                            instance.mLoginRequestHandler.onRequestLogin();
                        }
                    }
                } else if (WebViewUrlFilter.isNaverLogout(urlString)) {
                    instance.setWebView(view);
                    if (instance.mLoginRequestHandler != null) {
                        Assert.assertNotNull(instance.mLoginRequestHandler);
                        instance.mLoginRequestHandler.onRequestLogout();
                    }

                } else {
                    result = processUrl(url, view);
                }
            } else {
                // With no login handler registered, every URL goes straight to processUrl.
                result = processUrl(url, view);
            }

            return result;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // Hides the progress bar because onPageFinished may not follow an error.
            mProgress.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            super.onFormResubmission(view, dontResend, resend);
        }
    }

    /**
     * Only ever true in this class. It gates the extra settings, the button bar, download and file
     * upload support, and back-key history navigation.
     */
    private boolean mInAppBrowser = true;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.webview_backkey:
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            break;
        case R.id.webview_forwordkey:
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
            break;
        case R.id.webview_gotoKey:
            // Hands mURL, the page currently shown, to an external viewer. startActivity has no
            // catch here.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(mURL);

            intent.setData(uri);
            startActivity(intent);
            break;
        case R.id.webview_endkey:
            finish();
            break;
        }
    }

    /**
     * Builds the query string passed to the first page load. Example: id "abc" with token "t"
     * gives "abc:full_auth_token t", which is Base64-encoded and prefixed with "Basic ". An empty
     * id blanks the token. A null id is added as the text "null".
     */
    private String createAuthParameter() {

        UserSharedPrefModel userModel = UserSharedPrefModel.get();

        String loginId = userModel.getUserId();
        String fullAuthToken = userModel.getFullAuthToken();

        // TextUtils.isEmpty treats null and "" alike, so a missing login also drops the token.
        if (TextUtils.isEmpty(loginId)) {
            fullAuthToken = "";
        }

        StringBuffer authRawBuffer = new StringBuffer();
        authRawBuffer.append(loginId).append(":").append("full_auth_token ").append(fullAuthToken);

        BASE64 b = new BASE64(false);
        String encodeValue = b.encode(authRawBuffer.toString());

        authRawBuffer.setLength(0);
        authRawBuffer.append("Basic ").append(encodeValue);

        String authorizationValue = authRawBuffer.toString();
        String aKey = Me2dayApplication.getCurrentApplication().getAppKey();
        String aSig = Me2dayApplication.getCurrentApplication().getAppSig();

        StringBuffer buffer = new StringBuffer();
        buffer.append("Authorization").append("=").append(convertUrlEncode(authorizationValue));
        buffer.append("&").append("Me2_application_key").append("=").append(convertUrlEncode(aKey));
        buffer.append("&").append("Me2_asig").append("=").append(convertUrlEncode(aSig));
        buffer.append("&").append("Me2_application_version").append("=")
                .append(convertUrlEncode(Me2dayApplication.getCurrentApplication().getUserAgent()));

        return buffer.toString();
    }

    /**
     * Uses the single-argument URLEncoder.encode, which encodes with the platform default charset.
     * Any exception, including the one from a null value, returns the input unchanged.
     */
    private String convertUrlEncode(String value) {

        String result = value;
        try {
            result = URLEncoder.encode(value);
        } catch (Exception e) {
            result = value;
        }

        return result;
    }
}
