/*
 * Lets an in-app WebView hand login-related addresses to native screens. processURL matches a URL
 * against three address suffixes, then calls the matching NLoginGlobalUIManager launcher with the
 * stored context, which that manager casts to Activity. It returns true only when it acted.
 * isLoginURL tests the same three suffixes, and isFinalUrl recognises the return address that
 * startWebviewActivity appends, plus the mobile home page.
 */
package com.nhn.android.login_global;

import android.content.Context;
import android.webkit.WebView;

public class NLoginGlobalWebViewPlugIn {
    public static final String ENCODED_FINAL_URL = "http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish";
    public static final String FINAL_URL = "http://nid.naver.com/com.nhn.login_global/inweb/finish";
    private Context context = null;
    /**
     * Each suffix starts at "://", so http and https both match. The check is contains, so query
     * strings after the path still match.
     */
    private String loginUrlSuffix = "://nid.naver.com/nidlogin.login";
    private String logoutUrlSuffix = "://nid.naver.com/nidlogin.logout";
    private String remoteUrlSuffix = "://nid.naver.com/nidlogin.remote";

    public NLoginGlobalWebViewPlugIn(Context context) {
        this.context = context;
    }

    public boolean isFinalUrl(String url) {
        // This is an exact, case-insensitive equality test, so any extra path or query makes it
        // return false.
        if (url.equalsIgnoreCase("http://nid.naver.com/com.nhn.login_global/inweb/finish") || url.equalsIgnoreCase("http://m.naver.com/") || url.equalsIgnoreCase("https://m.naver.com/") || url.equalsIgnoreCase("http://m.naver.com")) {
            return true;
        }
        return url.equalsIgnoreCase("https://m.naver.com");
    }

    public boolean isLoginURL(String url) {
        if (url.contains(this.loginUrlSuffix) || url.contains(this.remoteUrlSuffix) || url.contains(this.logoutUrlSuffix)) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in the order login, remote, logout. Logout always asks for the confirmation
     * popup.
     */
    public boolean processURL(final WebView webView, String url, Object obj) {
        if (url.contains(this.loginUrlSuffix)) {
            NLoginGlobalUIManager.getInstance().startLoginActivity(this.context);
        } else if (url.contains(this.remoteUrlSuffix)) {
            NLoginGlobalUIManager.getInstance().startOtnLoginActivity(this.context);
        } else if (url.contains(this.logoutUrlSuffix)) {
            NLoginGlobalUIManager.getInstance().startLogoutActivity(this.context, true);
        } else {
            return false;
        }
        return true;
    }
}
