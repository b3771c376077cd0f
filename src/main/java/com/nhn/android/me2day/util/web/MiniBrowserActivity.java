/*
 * Hosts a web page inside the app, optionally with a title bar that has a close button or a mini
 * toolbar, chosen by the launching intent's extras. onCreate reads those extras, rewrites the user
 * agent, and loads the intent's data URI. For the hosts matched by isMe2dayHost it loads a
 * redirect URL with Basic auth and app credentials appended as query parameters. A custom
 * WebViewClient hands app-scheme and non-web links to other activities and keeps http and https
 * links in this view. The page-loading and geolocation listener callbacks drive a loading
 * indicator, an error dialog and a location-agreement dialog.
 */
package com.nhn.android.me2day.util.web;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.nhn.android.inappwebview.InAppBaseWebViewActivity;
import com.nhn.android.inappwebview.InAppBaseWebViewClient;
import com.nhn.android.inappwebview.WebViewDialogManager;
import com.nhn.android.inappwebview.listeners.OnGeoLocationAgreementListener;
import com.nhn.android.inappwebview.listeners.OnPageLoadingListener;
import com.nhn.android.me2day.MainAppUrlActionActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.talk.BASE64;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Locale;

public class MiniBrowserActivity extends InAppBaseWebViewActivity
        implements OnPageLoadingListener, OnGeoLocationAgreementListener {
    /**
     * Layout types read from the "type" extra: TYPE_TITLEBAR adds a header view and
     * TYPE_MINI_TOOLBAR adds a tail view, while full screen adds neither.
     */
    public static final int TYPE_FULL_SCREEN = 0;
    public static final int TYPE_MINI_TOOLBAR = 1;
    public static final int TYPE_TITLEBAR = 2;

    /**
     * Only TYPE_PROGRESS_CIRCLE changes behaviour here, showing a modal loading indicator between
     * page start and page finish.
     */
    public static final int TYPE_PROGRESS_BAR = 0;
    public static final int TYPE_PROGRESS_CIRCLE = 1;

    private static Logger logger = Logger.getLogger(MiniBrowserActivity.class);

    /**
     * Non-null only when getTailView ran with TYPE_MINI_TOOLBAR; onCreate then hands it the
     * WebView.
     */
    private MiniBrowserToolBar mToolbar = null;
    String mTitle = null;
    String mUrl = "about:blank";

    /**
     * Overwritten from the intent, so a missing "type" extra gives -1, which matches no type and
     * builds neither header nor tail.
     */
    int mType = TYPE_FULL_SCREEN;
    /**
     * Stays -1 when the "progressType" extra is absent, so no indicator is shown.
     */
    int mProgessType = -1;

    TextView txtTitle;
    /**
     * Redirect URL built for the matched hosts, before the auth parameters are appended to it.
     */
    String requestRedirectUrl;

    @Override
    protected View getHeadView(View parent) {
        // Returns null for every type except TYPE_TITLEBAR.
        View v = null;
        logger.d("getHeadView(%d)", mType);
        if (mType ==TYPE_TITLEBAR) {
            LayoutInflater inflater = LayoutInflater.from(this);
            v = inflater.inflate(R.layout.layout_titlebar, null);
            txtTitle = (TextView)v.findViewById(R.id.TitleText);
            // The title is optional; without it the layout's own text stays.
            if (mTitle != null) {
                txtTitle.setText(mTitle);
            }
            Button titleRButton = (Button) v.findViewById(R.id.TitleRButton);
            titleRButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    finish();
                }
            });
            titleRButton.setText(R.string.close);
        }
        return v;
    }

    @Override
    protected View getTailView(View parent) {
        // Returns null unless the type is TYPE_MINI_TOOLBAR, and keeps the toolbar in mToolbar so
        // onCreate can attach the WebView later.
        MiniBrowserToolBar v = null;
        logger.d("getTailView(%d)", mType);
        if (mType == TYPE_MINI_TOOLBAR) {
            mToolbar = new MiniBrowserToolBar(this);
            v = mToolbar;
        }
        return v;
    }

    public void selectAndCopyText() {
        // getMethod throws when the method does not exist rather than returning null. Any failure
        // in lookup or invocation therefore lands in the catch block, which dispatches a synthetic
        // left-shift key-down to this activity instead.
        try {
            Method m;
            if ((m = WebView.class.getMethod("emulateShiftHeld")) != null) {
                m.invoke(this);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
            // Fall back to simulating a held shift key
            KeyEvent shiftPressEvent = new KeyEvent(0,0, KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
            shiftPressEvent.dispatch(this);
        }
    }

    /**
     * The intent's data URI as a string, kept after onCreate decides what to load.
     */
    private String linkUrl;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        logger.d("onCreate()");
        // mType and mTitle are read before super.onCreate because getHeadView and getTailView
        // branch on them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);

        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", -1);
            mTitle = intent.getStringExtra("title");
            mProgessType = intent.getIntExtra("progressType", -1);
        }

        super.onCreate(savedInstanceState);
        // mToolbar exists only if getTailView ran during super.onCreate with the toolbar type.
        if (mToolbar != null) {
            mToolbar.mWebView = mWebView;
        }

        if (intent != null) {
            mType = intent.getIntExtra("type", -1);
            // The launching intent must carry a data URI; a null one would throw here.
            mUrl = intent.getData().toString();
        }
        logger.d("onCreate(), URL(%s)", mUrl);

        WebSettings webSettings = mWebView.getSettings();
        String userAgent = webSettings.getUserAgentString();
        // If the marker text is not in the default user agent, the string is left unchanged.
        userAgent = userAgent.replace("NAVER(inapp; appstore; 101;", "NAVER(inapp; me2day; 104;");
        webSettings.setUserAgentString(userAgent);

        if (intent != null) {
            Uri uriData = intent.getData();
            linkUrl = uriData.toString();
            // Hosts matched by isMe2dayHost go through the auth redirect, with the credential
            // parameters joined by "&". This assumes the redirect URL already holds a query
            // string. Every other URL loads as given.
            if (isMe2dayHost(uriData)) {
                requestRedirectUrl = BaseProtocol.redirectAfterAuth(linkUrl);
                String param = createAuthParameter();

                mWebView.loadUrl(requestRedirectUrl + "&" + param);

                logger.d("requestRedirectUrl : " + requestRedirectUrl);
            } else {
                mWebView.loadUrl(linkUrl);
            }
        }

        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setPluginsEnabled(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setLoadsImagesAutomatically(true);
        // LOAD_NO_CACHE makes each page load come from the network rather than the WebView cache.
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                logger.d("onDownloadStart(), url = %s, userAgent = %s, contentDisposition = %s, mimetype = %s, contentLength = %s"
                         , url
                         , userAgent
                         , contentDisposition
                         , mimetype
                         , contentLength
                         );

                // Downloads are handed to whichever app handles the URL and MIME type; if none
                // exists the exception is printed and nothing else happens.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.setWebViewClient(new InAppBaseWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                logger.d("shouldOverrideUrlLoading url=%s", url);

                // Only an empty or null URL falls back to the WebView's default handling; every
                // other path returns true and decides the load itself.
                if (url == null || url.length() == 0)
                    return false;
                if (url.startsWith("intent:")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // A parsed intent whose data is exactly the login/signup link opens login
                        // with request code 212. Any other intent: URL is forwarded whole to
                        // MainAppUrlActionActivity and this browser closes.
                        if ("me2day://account/login_signup".equals(intent.getDataString())) {
                            RedirectUtility.LoginActivity(MiniBrowserActivity.this, intent, 212);
                        } else {
                            Intent i = new Intent(MiniBrowserActivity.this, MainAppUrlActionActivity.class);
                            i.setData(Uri.parse(url));
                            startActivity(i);
                            finish();
                        }
                    } catch (URISyntaxException e) {
                        // A malformed intent: URL is only logged, and the method still returns
                        // true, so nothing loads.
                        e.printStackTrace();
                    }
                } else if (url.startsWith("me2day:")) {
                    Intent i = new Intent(MiniBrowserActivity.this, MainAppUrlActionActivity.class);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Web links are loaded in this same view instead of leaving the app.
                    view.loadUrl(url);
                } else {
                    // Any other scheme, such as mailto: or tel:, goes to the system; with no
                    // handler it is just logged.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return true;
            }

            @Override
            public void onPageStarted(final WebView view, final String url,
                                      final Bitmap favicon) {
                logger.d("onPageStarted url=%s", url);

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                logger.d("onPageFinished url=%s", url);


            }
        });
        // Registers this activity's onPageStarted and onPageFinished as the loading listener,
        // separate from the client callbacks above.
        mWebView.setOnPageLoadingListener(this);
    }

    void loadBlankPage(WebView webView) {
        // Clears the view with empty content, so a failed load does not leave the WebView's own
        // error page on screen.
        webView.loadData("", "text/plaIn", "UTF-8");
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap icon) {
        super.onPageStarted(webview, url, icon);

        // Shown on every page start and hidden on finish; it relies on each start being matched by
        // a finish.
        if (mProgessType == TYPE_PROGRESS_CIRCLE) {
            WebViewDialogManager.getInstance().showIndicater(this, 0, getString(R.string.loading));
        }
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);

        if (mProgessType == TYPE_PROGRESS_CIRCLE) {
            WebViewDialogManager.getInstance().hideIndecator();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Blanking runs before the base handler and the dialog, so the dialog appears over an
        // empty page.
        loadBlankPage(view);
        super.onReceivedError(view, errorCode, description, failingUrl);

        // Skipped while finishing, since showing a dialog on a closing activity can fail.
        if (isFinishing() == false) {
            AlertDialog.Builder networkErrorDialog = WebViewDialogManager.createNetworkErrorDialog(
                    this,
                    view,
                    errorCode,
                    description,
                    failingUrl);
            if (networkErrorDialog != null) {
                networkErrorDialog.show();
            }
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // The dialog is created and shown but the callback is never invoked here.
        if (isFinishing() == false) {
            AlertDialog.Builder locationDialog = WebViewDialogManager.createLocationAgreeDialog(
                    this);
            if (locationDialog != null) {
                locationDialog.show();
            }
        }
    }

    @Override
    public boolean onQueryLocationAgreed() {
        // Reports that location use has not been agreed.
        return false;
    }

    private boolean isMe2dayHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        // Locale.US keeps lowercasing stable under locales such as Turkish. The check passes for
        // the exact domain or for a host ending in "." plus the domain. A host that merely ends
        // with the domain's text without the dot does not match.
        host = host.toLowerCase(Locale.US);
        return host.equals("me2day.net") || host.endsWith(".me2day.net");
    }

    private String createAuthParameter() {
        logger.d("createAuthParameter()");
        UserSharedPrefModel userSharedPrefModel = UserSharedPrefModel.get();

        String userId = userSharedPrefModel.getUserId();
        String fullAuthToken = userSharedPrefModel.getFullAuthToken();

        // With no user id the token is blanked as well, so the header carries no credentials.
        if (TextUtils.isEmpty(userId)) {
            fullAuthToken = "";
        }

        StringBuffer sb = new StringBuffer();

        // For user id "alice" and token "t1" the plain text is "alice:full_auth_token t1". It is
        // Base64-encoded and prefixed with "Basic ".
        sb.append(userId).append(":").append("full_auth_token ").append(fullAuthToken);
        BASE64 base64 = new BASE64(false);
        String base64Encoded = base64.encode(sb.toString());

        sb.setLength(0);
        sb.append("Basic ").append(base64Encoded);

        String auth = sb.toString();

        String applicationKey = Me2dayApplication.getCurrentApplication().getAppKey();
        String appSig = Me2dayApplication.getCurrentApplication().getAppSig();

        StringBuffer params = new StringBuffer();

        // Each of the four values is URL-encoded separately. For example, "Basic abc=" becomes
        // "Basic+abc%3D".
        params.append("Authorization").append("=").append(convertUrlEncode(auth));
        params.append("&").append("Me2_application_key").append("=").append(convertUrlEncode(applicationKey));
        params.append("&").append("Me2_asig").append("=").append(convertUrlEncode(appSig));
        params.append("&").append("Me2_application_version").append("=").append(
                convertUrlEncode(Me2dayApplication.getCurrentApplication().getUserAgent()));

        return params.toString();
    }

    private String convertUrlEncode(String string) {
        String encodeString;

        try {
            // The one-argument encode uses the platform default charset; if it throws, the raw
            // value is used unchanged.
            encodeString = URLEncoder.encode(string);
        } catch (Exception e) {
            encodeString = string;
        }

        return encodeString;
    }

    private void goMarket(String packageStr){
    	logger.d("goMarket(String pkg=%s)", packageStr);
        String marketUrl = "market://details?id="+packageStr;
        Intent intentMarket = new Intent( Intent.ACTION_VIEW, Uri.parse( marketUrl ) );
        intentMarket.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intentMarket);
    }

}
