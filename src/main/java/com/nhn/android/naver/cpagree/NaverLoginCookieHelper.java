/*
 * Manages the login cookies in the WebView cookie store and an encrypted copy kept in shared
 * preferences. prepareCookies must run first: it binds the preferences and the context and,
 * through initCookieManager, the CookieManager that the reading and polling methods need. Login
 * cookies are written or expired through setCookies. waitForCookies or waitForCookiesCleared then
 * sync and poll isLoginCookieSet, which treats the store as logged in only when NID_AUT and
 * NID_SES both have values. loginState tracks progress: 1 while polling, 2 once the cookies are
 * present, 0 when they are absent or cleared, and -1 when a poll times out.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.SSLLoginAES;
import com.nhn.android.naver.login.logger.Logger;

public class NaverLoginCookieHelper {

    public int loginState = 0;

    /**
     * Appended to each expiring cookie so the expired entry carries the root path and the
     * parent-domain attribute.
     */
    final String cookiePathSuffix = ";path=/;domain=.naver.com";
    protected CookieManager cookieManager = null;
    protected CookieSyncManager cookieSyncManager = null;
    SharedPreferences preferences = null;
    Context context = null;

    /**
     * Returns null when nothing is saved, otherwise the SSLLoginAES-decrypted value. It reads
     * preferences, which prepareCookies binds.
     */
    private String loadSavedLoginCookie(Context context) {
        String encryptedLoginCookie = preferences.getString("keyLoginCookie", "");
        String loginCookie;
        if (TextUtils.isEmpty(encryptedLoginCookie)) {
            loginCookie = null;
        } else {
            loginCookie = SSLLoginAES.decrypt(encryptedLoginCookie, context);
        }
        return loginCookie;
    }

    /**
     * When LoginAccountManager.mBCookie is set, the result comes from getNidAndNnbCookies, which
     * also keeps NNB/NB cookies. Otherwise only entries whose name starts with NID or nid are
     * kept, each followed by ';', for example "NID_AUT=a;NID_SES=b;". The result is null without a
     * cookie manager and "" when nothing matches.
     */
    public String getNidCookies() {
        String nidCookie;
        if (LoginAccountManager.mBCookie) {
            nidCookie = getNidAndNnbCookies();
        } else {
            if (cookieManager == null) {
                nidCookie = null;
            } else {

                StringBuilder sb = new StringBuilder();
                String wholeCookieStr = cookieManager.getCookie("naver.com");

                if (wholeCookieStr != null && wholeCookieStr.length() > 0) {
                    // The separator also eats the whitespace after each ';', so each name starts
                    // at index 0 for the startsWith checks.
                    String [] cookies = wholeCookieStr.split(";\\s*");

                    for (int i = 0; i < cookies.length; i++) {
                        if (cookies[i].startsWith("NID") || cookies[i].startsWith("nid")) {
                            sb.append(cookies[i]);
                            sb.append(';');
                        }
                    }
                }
                nidCookie = sb.toString();
            }
        }
        return nidCookie;
    }

    public void prepareCookies(Context context, CookieSyncManager cookieSyncManager, LoginAccountManager.LoginType loginType) {
        // The preferences and context bound here are what saveLoginCookie and loadSavedLoginCookie
        // later use.
        preferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        this.context = context;
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();

        initCookieManager(cookieSyncManager);

        // On a manual login while login cookies still exist, the four NID cookies are rewritten as
        // already expired, and the code waits up to one second for them to disappear.
        if ((loginType == LoginAccountManager.LoginType.ManualLogin) && isLoginCookieSet()) {

            String expiredCookiesToWrite = "";
            String [] cookieNamesAndValues = {"NID_AUT", "NID_SES", "NID_ID", "nid_inf"};

            for (String cookie : cookieNamesAndValues) {
                expiredCookiesToWrite += cookie
                        + "=;"
                        + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                        + cookiePathSuffix
                        + ";";
            }

            waitForCookiesCleared(expiredCookiesToWrite, 1000);
        }
    }

    /**
     * The cookie is stored encrypted with SSLLoginAES, and a null or empty cookie removes the
     * saved entry. With a non-empty cookie but a null context, nothing is written and only an
     * error is logged. commit runs in every case.
     */
    void saveLoginCookie(Context context, String cookieToSave) {
        String preferencesKey = "keyLoginCookie";
        SharedPreferences.Editor editor = preferences.edit();

        if (!TextUtils.isEmpty(cookieToSave)) {
            if (context != null) {
                editor.putString(preferencesKey, SSLLoginAES.encrypt(cookieToSave, context));
            } else {
                Logger.e("NaverLoginCookiePlugIn", "writeCookie() context is null error");
            }
        } else {
            editor.remove(preferencesKey);
        }
        editor.commit();
    }

    /**
     * nid and loginType are not read. The saved copy follows the outcome: it is kept when the
     * login cookies appear within one second and removed otherwise.
     */
    public void applyLoginCookie(Context context, String nid, String loginCookie2Write, LoginAccountManager.LoginType loginType) {

        if (waitForCookies(loginCookie2Write, 1000)) {
            saveLoginCookie(context, loginCookie2Write);
        } else {
            saveLoginCookie(context, null);
        }
    }

    /**
     * Session cookies are always dropped, which needs the cookieManager from prepareCookies. Only
     * a manual login also expires the four NID cookies, waits for them to clear and removes the
     * saved copy.
     */
    public void clearSessionCookies(LoginAccountManager.LoginType loginType) {
        cookieManager.removeSessionCookie();
        if (loginType == LoginAccountManager.LoginType.ManualLogin) {
            String expCookies = "NID_AUT=;"
                    + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                    + cookiePathSuffix
                    + ";NID_SES=;"
                    + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                    + cookiePathSuffix
                    + ";NID_ID=;"
                    + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                    + cookiePathSuffix
                    + ";nid_inf=;"
                    + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                    + cookiePathSuffix
                    + ";";

            waitForCookiesCleared(expCookies, 1000);

            saveLoginCookie(null, "");
        }
    }

    /**
     * Splits a cookie header string into single cookies and writes each one to two domains.
     * Attribute parts (expires, domain, path) are appended to the cookie being built. The next
     * name=value part flushes that cookie and starts a new one. The second copy has its domain
     * attribute replaced. A string without "domain=" is written unchanged to both domains.
     */
    public void setCookies(String cookie) {
        if (cookie != null) {
            String cookieForNaver = "";
            String cookieForMe2day = "";

            if (cookie.indexOf("domain=") == -1) {
                cookieForMe2day = cookie;
                cookieForNaver = cookie;
            } else {
                final String[] cookies = cookie.split(";\\s*");

                for(int i=0; i<cookies.length; i++) {
                    final String[] entry = cookies[i].split("=");

                    if ("expires".equalsIgnoreCase(entry[0]) || "domain".equalsIgnoreCase(entry[0]) || "path".equalsIgnoreCase(entry[0])) {
                        cookieForNaver += cookies[i];
                        if ("domain".equalsIgnoreCase(entry[0])) {
                            cookieForMe2day += "domain=";
                            cookieForMe2day += "me2day.net";
                        } else {
                            cookieForMe2day += cookies[i];
                        }
                    } else {
                        // On the first part the builder is still empty, so the length test skips
                        // the flush.
                        if (cookieForNaver.length() > 5 && cookieManager != null) {
                            cookieManager.setCookie("naver.com", cookieForNaver);
                            cookieManager.setCookie("me2day.net", cookieForMe2day);
                        }

                        cookieForNaver = cookies[i];
                        cookieForMe2day = cookies[i];
                    }

                    cookieForNaver += ";";
                    cookieForMe2day += ";";
                }
            }

            // Writes the last cookie, which has no following name=value part to flush it.
            if (cookieManager != null && cookieForNaver.length() > 5) {
                cookieManager.setCookie("naver.com", cookieForNaver);
                cookieManager.setCookie("me2day.net", cookieForMe2day);
            }
        }
    }

    /**
     * The arguments are not read. This always expires the four NID cookies, whatever the login
     * type, waits up to one second and removes the saved copy.
     */
    public void resetLoginCookies(String uid, String loginCookie2Write, LoginAccountManager.LoginType loginType) {
        String expiredCookiesToWrite = "NID_AUT=;"
                + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                + cookiePathSuffix
                + ";NID_SES=;"
                + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                + cookiePathSuffix
                + ";NID_ID=;"
                + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                + cookiePathSuffix
                + ";nid_inf=;"
                + "Expires=Thu, 01-Jan-2001 00:00:01 GMT"
                + cookiePathSuffix
                + ";";

        waitForCookiesCleared(expiredCookiesToWrite, 1000);
        
        saveLoginCookie(null, "");
    }

    /**
     * The saved cookie is reapplied only if it has both NID_AUT and NID_SES. Success means they
     * appeared in the store within one second, which leaves loginState at 2.
     */
    public boolean tryAutoLogin(Context context) {
        String savedLoginCookie = loadSavedLoginCookie(context);

        boolean success = false;

        if (!TextUtils.isEmpty(savedLoginCookie) && isLoginCookieValid(savedLoginCookie)) {
            applyLoginCookie(context, "", savedLoginCookie, LoginAccountManager.LoginType.AutoLogin);
            success = loginState == 2;
        }

        return success;
    }

    /**
     * A CookieManager is fetched only when a sync manager is given. Otherwise the field keeps its
     * previous value.
     */
    protected boolean initCookieManager(CookieSyncManager cookieSyncManager) {
        boolean success = false;

        this.cookieSyncManager = cookieSyncManager;

        if (this.cookieSyncManager != null) {
            this.cookieManager = CookieManager.getInstance();
        }

        if (cookieManager != null) {
            if (isLoginCookieSet()) {
                loginState = 2;
                success = true;
            } else {
                loginState = 0;
            }
        }

        return success;
    }

    /**
     * Sets loginState to 1, writes the cookies and syncs, then checks every 50 ms for
     * maximumWaitTime/50 rounds. With 1000 that is 20 checks, about one second. An interrupt is
     * printed and polling continues.
     */
    protected boolean waitForCookies(String cookie, int maximumWaitTime) {
        boolean success = false;
        loginState = 1;
        setCookies(cookie);

        if (cookieSyncManager != null) {
            cookieSyncManager.sync();
        }
        for (int i = 0; i < maximumWaitTime / 50; i++) {
            if (isLoginCookieSet()) {
                success = true;
                loginState = 2;
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (success == false) {
            loginState = -1;
        }
        return success;
    }

    /**
     * Uses the same filter as getNidCookies but also keeps names starting with NNB or NB.
     */
    public String getNidAndNnbCookies() {
        String requiredCookies;
        if (cookieManager == null) {
            requiredCookies = null;
        } else {
            StringBuilder sb = new StringBuilder();
            String wholeCookieStr = cookieManager.getCookie("naver.com");

            if (wholeCookieStr != null && wholeCookieStr.length() > 0) {
                String [] cookies = wholeCookieStr.split(";\\s*");

                for (int i = 0; i < cookies.length; i++) {
                    if (cookies[i].startsWith("NID") || cookies[i].startsWith("nid") || cookies[i].startsWith("NNB")
                            || cookies[i].startsWith("NB")) {
                        sb.append(cookies[i]);
                        sb.append(';');
                    }
                }
            }
            requiredCookies = sb.toString();
        }
        return requiredCookies;
    }

    /**
     * Both values must be non-empty. A null from CookieUtil.getCookieValue counts as missing.
     */
    public boolean isLoginCookieValid(String cookie) {
        final String cookieSesValue = CookieUtil.getCookieValue(cookie, "NID_SES");
        final String cookieAutValue = CookieUtil.getCookieValue(cookie, "NID_AUT");
        return (cookieAutValue != null && cookieAutValue.length() > 0) && (cookieSesValue != null && cookieSesValue.length() > 0);
    }

    /**
     * Mirrors waitForCookies: it succeeds once isLoginCookieSet turns false, setting loginState to
     * 0, and sets -1 on timeout.
     */
    protected boolean waitForCookiesCleared(String cookie, int maximumWaitTime) {
        boolean success = false;
        loginState = 1;
        setCookies(cookie);

        if (cookieSyncManager != null) {
            cookieSyncManager.sync();
        }
        for (int i = 0; i < maximumWaitTime / 50; i++) {

            if (!isLoginCookieSet()) {
                success = true;
                loginState = 0;
                break;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (success == false) {
            loginState = -1;
        }
        return success;
    }

    /**
     * Without a cookie manager it reports true and logs that the manager is not prepared.
     * Otherwise expired entries are purged first, so they cannot count as a login.
     */
    public boolean isLoginCookieSet() {
        boolean result = true;

        if (cookieManager == null) {
            result = true;
            Logger.d("NaverLoginCookiePlugIn", "cookieManager not prepared");
        } else {
            cookieManager.removeExpiredCookie();
            String cookieString = cookieManager.getCookie("naver.com");
            result = isLoginCookieValid(cookieString);
        }
        return result;
    }

    public boolean isLoggedOut() {
        return !isLoginCookieSet();
    }

    public boolean isLoggedIn() {
        return isLoginCookieSet();
    }

    /**
     * True when the login cookies in the cookie store differ from the saved copy, e.g. after
     * another app logged in or out; false before prepareCookies.
     */
    public boolean isCookieChanged() {
        if (cookieManager == null) {
            return false;
        }
        String saved = loadSavedLoginCookie(context);
        String current = cookieManager.getCookie("naver.com");
        // Only the NID_AUT and NID_SES values are compared. TextUtils.equals treats two nulls as
        // equal, so no saved copy and no cookie in the store counts as unchanged.
        return !TextUtils.equals(CookieUtil.getCookieValue(saved, "NID_AUT"), CookieUtil.getCookieValue(current, "NID_AUT"))
                || !TextUtils.equals(CookieUtil.getCookieValue(saved, "NID_SES"), CookieUtil.getCookieValue(current, "NID_SES"));
    }

    /**
     * The login cookie is the token: it has expired once the cookie store no longer holds it.
     */
    public boolean isTokenExpired() {
        return !isLoginCookieSet();
    }
}
