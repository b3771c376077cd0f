/*
 * Runs one process-wide login session over a shared set of fields. Each public entry point resets
 * or rebuilds cpAgreeHelper, a LoginPreferences helper, and then starts one of two workers: a
 * plain Thread using NidLoginConnection, or a LoginTask AsyncTask using XAuthLoginConnection. The
 * workers write loginResult, loggedIn and cookieValue and persist flags into SharedPreferences
 * files named after Build.DEVICE, or after the device plus the account suffix. They then post a
 * Runnable to a Handler bound to the starting thread, and notifyConnectionFinished or
 * notifyConnectionFailed clears connecting and calls the registered callback unless markCancelled
 * was called. Register the callback with setCallback, and start requests from a thread that has a
 * Looper.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.naver.cpagree.LoginPreferences;
import com.nhn.android.naver.cpagree.NidLoginConnection;
import com.nhn.android.naver.cpagree.XAuthLoginConnection;
import com.nhn.android.naver.login.logger.Logger;

public final class NaverLoginConnection {

    //=================== BEGIN SINGLETON =======================//
    private static Context appContext = null;
    
    /**
     * Runs once, from getInstance. appContext must be assigned before isAutoLoginSaved runs,
     * because that method reads it and returns false when it is null.
     */
    NaverLoginConnection(Context context) {
        appContext = context;

        cpAgreeHelper = null;
        cookieValue = null;
        connecting = false;
        loggedIn = false;
        cancelled = false;
        // isAutoLoginSaved defaults to true when the key is absent, so a fresh install starts with
        // autoLogin on.
        autoLogin = isAutoLoginSaved();

        // Moves credentials stored under the old key names to the new ones before any helper reads
        // them.
        migrateLegacyPrefs(appContext);
        backupCpAgreeHelper = null;
    }

    /**
     * Uses double-checked locking so only one instance is built. Only the context of the first
     * call is kept, and later calls get the same object whatever context they pass.
     */
    public static NaverLoginConnection getInstance(Context context) {
        if (instance == null) {
            synchronized (NaverLoginConnection.class) {
                if (instance == null) {
                    instance = new NaverLoginConnection(context);
                }
            }
        }

        return instance;
    }

    public static NaverLoginConnection instance = null;

    /**
     * Read by the thread paths: a type-0 request sends it as the account, and logout sends it with
     * the session key. The class never assigns it, and LoginTask has its own field with the same
     * name that hides this one.
     */
    public String loginId = null;

    /**
     * Passed to every connection call. When it equals the fixed caller tag, a successful login
     * copies the helper's id into naverAppId.
     */
    public String callerApp = null;
    
    public Object lock = new Object();

    /**
     * The credential helper for the current request. Entry points replace it and logout nulls it,
     * and getters such as getCookieValue, getAccountSuffix and getLoggedInId return null while it
     * is null.
     */
    private LoginPreferences cpAgreeHelper;
    /**
     * A snapshot of the stored preferences. When a type-0 LoginTask fails, it is put back as
     * cpAgreeHelper.
     */
    private LoginPreferences backupCpAgreeHelper;

    /**
     * Static, so it outlives the request that set it. Logout completion resets it to "".
     */
    private static String naverAppId = "";

    private String logoutId;

    private String cookieValue;

    /**
     * Set true when a Thread or the finishAutoLogin or loginWithCookie path starts, and cleared
     * only in the two notify methods. While it is true, those paths refuse new work. LoginTask
     * paths never check it.
     */
    private boolean connecting;
    /**
     * When true, the next notify call swallows its callback and then resets the flag, so one
     * cancellation covers exactly one result.
     */
    private boolean cancelled;
    private boolean loggedIn;
    /**
     * Mirrors the kKeyAutoLogin preference. Every write goes through setAutoLogin, except the
     * initial read in the constructor.
     */
    private boolean autoLogin;
    private LoginResult loginResult;

    /**
     * withLoginController is true for login-style results and false for logout and token deletion.
     */
    public interface NaverLoginConnectionCB {
        void DidFinishConnection(boolean withLoginController);
        void DidFailConnection(boolean withLoginController);
    }

    private NaverLoginConnectionCB callback;
    //=================== END SINGLETON =======================//

    private String tag = NaverLoginConnection.class.getSimpleName();
    private final String accountPackage = "com.nhn.android.naveraccount";

    /*
     * complete 되었을때, 에러 발생하였을때 호출할 callback을 등록한다.
     */
    public void setCallback(NaverLoginConnectionCB cb) {
        this.callback = cb;
    }

    // type 0: 로그인, 1: 로그아웃
    private void startConnectionThread(int type) {
        // A second request while one is running fails at once. type != 1 makes a refused login
        // report true and a refused logout report false.
        if (connecting) {
            notifyConnectionFailed(type != 1);
            return;
        }

        connecting = true;
        // new Handler() binds to the calling thread's Looper, so every callback below runs back on
        // that thread. Calling this from a thread without a Looper throws.
        final Handler handler = new Handler();
        final Runnable complete = new Runnable() {
            public void run() {
                notifyConnectionFinished(true);
            }
        };

        final Runnable failed = new Runnable() {
            public void run() {
                notifyConnectionFailed(true);
            }
        };

        // Unlike complete, this also clears naverAppId, because the session that set it has ended.
        final Runnable logoutComplete = new Runnable() {
            public void run() {
                notifyConnectionFinished(false);
                naverAppId = "";
            }
        };

        switch (type) {
            case 0:
                new Thread() {
                    public void run() {
                        try {
                            // The network call runs off the caller's thread, and its result comes
                            // back only through handler.post.
                            NidLoginConnection conn = new NidLoginConnection(
                                    appContext);
                            LoginResult result = conn
                                    .loginWithCredentials(
                                            loginId,
                                            callerApp,
                                            cpAgreeHelper);
                            loginResult = result;
                            // On a null result or an internal error, loggedIn and cookieValue keep
                            // their earlier values and only the failure callback runs.
                            if (result == null || result.isInternalErrorOccured()) {
                                handler.post(failed);
                            } else {
                                loggedIn = result.isLoginSuccess();
                                // The cookie is kept only on success, so a rejected login clears
                                // any earlier cookie.
                                cookieValue = result.isLoginSuccess() ? result.mCookieValue : null;

                                if (loggedIn) {
                                    // cpAgreeHelper is non-null here, because both
                                    // loginWithCredentials and reloginStoredAccount create it just
                                    // before starting this thread.
                                    cpAgreeHelper.saveLastLoginIdentify();

                                    if ("naverapp".equals(callerApp)) { // 로그인
                                                                        // 성공했을때
                                                                        // AppId
                                                                        // 저장
                                        naverAppId = cpAgreeHelper.getLoginId();
                                    }
                                }

                                // loggedIn must already be set. setAutoLogin saves the login only
                                // when loggedIn and autoLogin are both true, and saveLoginType
                                // writes nothing while loggedIn is false.
                                saveLoginSuccess(loggedIn);
                                setAutoLogin(autoLogin);

                                // For example, with autoLogin true and a successful login the type
                                // is AutoLogin. If autoLogin is off the type is ManualLogin, and
                                // after a failed login saveLoginType returns without writing.
                                if (autoLogin == true && cpAgreeHelper != null && loggedIn) {
                                    saveLoginType(LoginAccountManager.LoginType.AutoLogin);
                                } else {
                                    saveLoginType(LoginAccountManager.LoginType.ManualLogin);
                                }

                                if (cpAgreeHelper != null) {
                                    cpAgreeHelper.saveManualLogin();
                                }

                                handler.post(complete);
                            }
                        } catch (Exception e) {
                            handler.post(failed);
                        }
                    }
                }.start();
                break;
            case 1:
                new Thread() {
                    public void run() {
                        try {
                            NidLoginConnection conn = new NidLoginConnection(
                                    appContext);
                            // The request is built from the loginId field and the session key that
                            // logout stored in logoutId.
                            LoginResult result = conn.loginWithSessionKey(loginId, logoutId);
                            if (appContext != null) {
                                // Stored credentials are erased before the result is checked, so
                                // they are gone whether the logout succeeds or not. A null result
                                // throws on the next line and ends in the catch, which reports
                                // failure.
                                LoginPreferences.clearLoginCredentials(appContext);
                            }

                            Runnable target = result.isLogoutSuccess() ? logoutComplete : new Runnable() {
                                public void run() {
                                    notifyConnectionFailed(false);
                                }
                            };

                            handler.post(target);
                        } catch (Exception e) {
                            Logger.write(e);
                            handler.post(new Runnable() {
                                public void run() {
                                    notifyConnectionFailed(false);
                                }
                            });
                        } finally {
                            // Runs on every outcome, so no cookie survives a logout attempt.
                            cookieValue = null;
                        }
                    }
                }.start();
                break;
        }
    }

    /**
     * Second step of auto login, started by setAutoLoginParams after it loads the extra token, OTP
     * number and tag into cpAgreeHelper. Unlike startConnectionThread, a call made while
     * connecting returns without any callback. skipSave suppresses setAutoLogin, and autoInit
     * chooses between storing and clearing the OTP auto value.
     */
    private void finishAutoLogin(final boolean skipSave, final boolean autoInit) {
        if (connecting) {
            return;
        }

        connecting = true;
        final Handler handler = new Handler();
        final Runnable failed = new Runnable() {
            public void run() {
                notifyConnectionFailed(true);
            }
        };

        final Runnable complete = new Runnable() {
            public void run() {
                notifyConnectionFinished(true);
            }
        };

        new Thread() {
            public void run() {
                try {
                    NidLoginConnection conn = new NidLoginConnection(appContext);
                    // The request is built entirely from the helper's current state, so the helper
                    // must be non-null and already filled.
                    LoginResult result = conn.loginWithPreferences(cpAgreeHelper);
                    loginResult = result;
                    if (result == null || result.isInternalErrorOccured()) {
                        handler.post(failed);
                        return;
                    }

                    loggedIn = result.isLoginSuccess();
                    cookieValue = result.isLoginSuccess() ? result.mCookieValue : null;

                    if (loggedIn) {
                        cpAgreeHelper.saveLastLoginIdentify();

                        if ("naverapp".equals(callerApp)) { // 로그인 성공했을때
                                                            // AppId 저장
                            naverAppId = cpAgreeHelper.getLoginId();
                        }
                    }

                    if (skipSave == false) {
                        setAutoLogin(autoLogin);
                    }

                    // The AutoLogin branch does not test loggedIn itself, but saveLoginType still
                    // writes nothing unless the login succeeded. Both branches call
                    // saveManualLogin.
                    if (autoLogin == true && cpAgreeHelper != null) {
                        saveLoginType(LoginAccountManager.LoginType.AutoLogin);
                        cpAgreeHelper.saveManualLogin();
                    } else {
                        saveLoginType(LoginAccountManager.LoginType.ManualLogin);

                        if (cpAgreeHelper != null) {
                            cpAgreeHelper.saveManualLogin();
                        }
                    }

                    // The OTP preference file is keyed by getAccountSuffix, so it is tied to the
                    // account that just logged in.
                    if (autoInit) {
                        // auto 값을 preference에 저장
                        saveOtpAutoValue(getAccountSuffix(),
                                result.mAutoValue);
                    } else {
                        // Clears every entry in that account's OTP file, not just the auto value.
                        clearOtpAuto(getAccountSuffix());
                    }

                    handler.post(complete);
                } catch (Exception e) {
                    handler.post(failed);
                }
            }
        }.start();
    }

    /**
     * Copies the old identify and password entries in the Build.DEVICE file to their new keys and
     * removes the old ones in a single commit. It does nothing unless both old values exist, so
     * later runs are no-ops.
     */
    private void migrateLegacyPrefs(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        String identify = pref.getString("kKeyLoginIdentify", null);
        String password = pref.getString("kKeyLoginPassword", null);

        if (identify == null || password == null) {
            return;
        }

        SharedPreferences.Editor ed = pref.edit();
        if (ed == null) {
            return;
        }

        ed.putString("kKeyLoginID", identify);
        ed.putString("kKeyLoginPW", password);
        ed.remove("kKeyLoginIdentify");
        ed.remove("kKeyLoginPassword");
        ed.commit();
    }

    /**
     * Logs in with a token, then rebuilds cpAgreeHelper from the returned id with empty password
     * and hints. It forces auto login on, so a successful login always records AutoLogin.
     */
    private void loginWithCookie(final String token, final boolean keepLogin) {
        if (connecting) {
            return;
        }

        connecting = true;
        final Handler handler = new Handler();
        final Runnable complete = new Runnable() {
            public void run() {
                notifyConnectionFinished(true);
            }
        };

        final Runnable failed = new Runnable() {
            public void run() {
                notifyConnectionFailed(true);
            }
        };

        new Thread() {
            public void run() {
                try {
                    NidLoginConnection conn = new NidLoginConnection(appContext);
                    LoginResult result = conn.loginWithToken(token, keepLogin, callerApp);
                    loginResult = result;
                    if (result == null || result.isInternalErrorOccured()) {
                        handler.post(failed);
                        return;
                    }

                    loggedIn = result.isLoginSuccess();
                    cookieValue = result.isLoginSuccess() ? result.mCookieValue : null;
                    
                    // Runs even when the login was rejected, passing the result id with empty
                    // extra fields.
                    LoginAccountManager.getBaseInstance().setIdentity(result.mResultId, "", "", "");

                    // A markCancelled made while the request was running is undone here, so this
                    // path still delivers its callback.
                    cancelled = false;
                    cpAgreeHelper = null;
                    cpAgreeHelper = new LoginPreferences(
                            result.mResultId, "", "", "",
                            appContext);
                    
                    if (loggedIn) {
                        cpAgreeHelper.saveLastLoginIdentify();

                        if ("naverapp".equals(callerApp)) { // 로그인 성공했을때
                                                            // AppId 저장
                            naverAppId = cpAgreeHelper.getLoginId();
                        }
                    }

                    // Sets autoLogin to true before the branch below, so that branch always sees
                    // autoLogin as true.
                    setAutoLogin(true);

                    if (autoLogin == true && cpAgreeHelper != null) {
                        saveLoginType(LoginAccountManager.LoginType.AutoLogin);
                        cpAgreeHelper.saveManualLogin();
                    } else {
                        saveLoginType(LoginAccountManager.LoginType.ManualLogin);

                        if (cpAgreeHelper != null) {
                            cpAgreeHelper.saveManualLogin();
                        }
                    }

                    handler.post(complete);
                } catch (Exception e) {
                    handler.post(failed);
                }
            }
        }.start();
    }

    /**
     * Runs on the handler thread. connecting is cleared before the callback so the callback can
     * start a new request. cancelled is reset afterwards in every case.
     */
    private void notifyConnectionFinished(boolean withLoginController) {
        connecting = false;

        if (callback != null && cancelled == false) {
            callback.DidFinishConnection(withLoginController);
        }

        cancelled = false;
    }

    /**
     * The failure twin of notifyConnectionFinished, with the same ordering: connecting is cleared
     * first and cancelled is reset last.
     */
    private void notifyConnectionFailed(boolean withLoginController) {
        connecting = false;

        if (callback != null && cancelled == false) {
            callback.DidFailConnection(withLoginController);
        }

        cancelled = false;
    }

    /*
     * 최종적으로 네트워크 로그인이 완료된후, 실제 다른 쪽에서 사용자 인증 쓰일 Cookie값을 얻는다.
     */
    public String getCookieValue() {
        // Logout nulls the helper and clears loggedIn before its thread runs, so the cookie is
        // hidden at once, even before the thread clears it.
        if (cpAgreeHelper == null || loggedIn == false) {
            return null;
        }

        return cookieValue;
    }

    /**
     * Reads kManualLoginPW from a per-identify file named key_manual_<device>_<identify>. It
     * returns "" when the context or the preferences are null, and null when the key has never
     * been written.
     */
    public String getManualLoginPassword(final Context context, final String identify) {
        if (context == null) {
            return "";
        }

        final String key = String.format("key_manual_%s_%s", Build.DEVICE,
                identify);
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return "";
        }

        return pref.getString("kManualLoginPW", null);
    }

    /**
     * Writes only while logged in, to a file keyed by device and account suffix. For example, id
     * "abc.x" gives suffix ".x" and file "key_<device>_.x". getLoginType reads the same file.
     */
    public void saveLoginType(final LoginAccountManager.LoginType type) {
        if (loggedIn == false || appContext == null) {
            return;
        }

        final String key = String.format("key_%s_%s", Build.DEVICE,
                getAccountSuffix());
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("kKeyLoginType", type.toString());
        editor.commit();
    }

    /**
     * Clears the helper, the result and loggedIn before the thread starts, so the getters report
     * logged out immediately. The session key is kept in logoutId for the thread.
     */
    public void logout(final String sessionkey) {
        cancelled = false;
        cpAgreeHelper = null;
        loginResult = null;

        loggedIn = false;
        logoutId = sessionkey;
        startConnectionThread(1);
    }

    /**
     * A null value is ignored. Each account suffix has its own OtpAuto_<suffix> file holding one
     * entry.
     */
    public void saveOtpAutoValue(String accountName, String value) {
        if (appContext == null || value == null) {
            return;
        }

        String key = String.format("OtpAuto_%s", accountName);
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putString("OtpAutoValue", value);
        editor.commit();
    }

    public void clearOtpAuto(String accountName) {
        if (appContext == null) {
            return;
        }

        String key = String.format("OtpAuto_%s", accountName);
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * cpAgreeHelper must already exist, for example one rebuilt by a type-1 LoginTask. tagValue
     * and autoInit must be non-null. For example, with autoInit true, "a=1" becomes
     * "a=1&auto=init", while any tag already containing "&auto=" is left as it is. With autoInit
     * false, every "&auto=init" is removed.
     */
    public void setAutoLoginParams(String tagValue, String otpValue, String auth, Boolean skipsave, Boolean autoInit) {

        // auto값이 init 일때만 tagvalue에 auto=init 값이 있어야하고, auto 값이 없을때는 tagvalue 에
        // auto=init 값이 없어야한다.
        if (autoInit) {
            if (tagValue.indexOf("&auto=") == -1) {
                tagValue += "&auto=init";
            }
        } else {
            tagValue = tagValue.replace("&auto=init", "");
        }
        cpAgreeHelper.setExtraToken(tagValue);
        cpAgreeHelper.setOtpNumber(otpValue);
        cpAgreeHelper.setExtraTag(auth);

        finishAutoLogin(skipsave, autoInit);
    }

    /**
     * Builds the helper from the given values and runs the type-0 thread. The thread sends the
     * loginId field, not id, as its account argument.
     */
    public void loginWithCredentials(final String id, final String pw, final String csValue, final String caValue) {
        cancelled = false;
        cpAgreeHelper = null;
        cpAgreeHelper = new LoginPreferences(id, pw, csValue, caValue, appContext);
        startConnectionThread(0);
    }

    /**
     * Snapshots the stored preferences into backupCpAgreeHelper before replacing the helper, so a
     * failed request can restore it. save=true means keepLogin is true and skipSave is false, so
     * success skips the persistence block in LoginTask.
     */
    public void loginWithCaValues(final String id, final String pw, final String csValue, final String caValue, String otpValueKey, String otpValue) {
        Logger.i(tag, "**** called API-1-1");
        cancelled = false;
        cpAgreeHelper = null;
        backupCpAgreeHelper = new LoginPreferences(appContext);

        cpAgreeHelper = new LoginPreferences(id, pw, csValue, caValue, appContext);
        LoginTask loginTask = new LoginTask(0, otpValueKey, otpValue, true);
        loginTask.execute();
    }

    /**
     * No backup is taken here, so a failure restores whatever backupCpAgreeHelper last held, which
     * may be null. save=false means keepLogin is false and skipSave is true, so success persists
     * the identify, the success flag, auto login and SimpleLogin.
     */
    public void loginWithOtpKey(final String id, final String pw, final String csValue, final String caValue, String otpValueKey, String otpValue, String otpKey) {
        Logger.i(tag, "**** called API-1");
        cancelled = false;
        cpAgreeHelper = null;
        cpAgreeHelper = new LoginPreferences(id, pw, csValue, caValue, appContext);
        cpAgreeHelper.setOtpNumber(otpKey);
        LoginTask loginTask = new LoginTask(0, otpValueKey, otpValue, false);
        loginTask.execute();
    }

    public void requestCookieLogin(final String localizedCookie, final boolean keepLogin) {
        loginWithCookie(localizedCookie, keepLogin);
    }

    /**
     * Writes to the Build.DEVICE file, the same file that holds kKeyAutoLogin and the migrated
     * credentials.
     */
    public void saveLoginSuccess(final boolean isSuccess) {
        if (appContext == null) {
            return;
        }

        final String key = Build.DEVICE;
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("kKeyLoginSuccess", isSuccess);
        editor.commit();
    }

    /**
     * Builds the helper only from what LoginPreferences has stored, with no new credentials.
     */
    public void initCpAgreeHelper() {
        cpAgreeHelper = null;
        cpAgreeHelper = new LoginPreferences(appContext);
    }

    /**
     * Runs one XAuth request in doInBackground on a worker thread and reports through its own
     * Handler. Because that Handler is created when the task is constructed, the task must be
     * built on a Looper thread.
     */
    class LoginTask extends AsyncTask<Void, Void, Object> {

        final Handler handler = new Handler();

        String loginId;
        String loginPassword;
        String extraKey;
        String extraValue;
        boolean keepLogin;
        boolean skipSave;
        int requestType;

        /**
         * Used for token request and token deletion. key and auth go into loginId and
         * loginPassword, and id and password into extraKey and extraValue, in the order the XAuth
         * calls take them. resetFields leaves skipSave true.
         */
        public LoginTask(int type, String key, String auth, String id, String password) {
            resetFields();

            requestType = type;
            loginId = key;
            loginPassword = auth;
            extraKey = id;
            extraValue = password;
        }

        /**
         * For example, save=true gives keepLogin true and skipSave false, and save=false gives the
         * opposite.
         */
        public LoginTask(int type, String key, String auth, boolean save) {
            resetFields();

            requestType = type;
            loginId = key;
            loginPassword = auth;
            keepLogin = save;
            skipSave = !save;
        }

        /**
         * The default skipSave of true means the five-argument constructor always runs the
         * persistence block.
         */
        private void resetFields() {
            loginId = null;
            loginPassword = null;
            extraKey = null;
            extraValue = null;
            keepLogin = false;
            skipSave = true;
        }

        /*
         * requestType 0: 로그인, 1: 토큰 요청, 2: 토큰 삭제
         */
        private LoginResult executeRequest() throws Exception {
            // An unknown requestType leaves result null. For types 0 and 1, a null result throws
            // in the log line, and doInBackground's catch handles it.
            final XAuthLoginConnection conn = new XAuthLoginConnection(appContext);
            LoginResult result = null;
            switch (requestType) {
                case 0:
                    result = conn.loginWithAccount(loginId, loginPassword, callerApp, cpAgreeHelper, keepLogin);
                    Logger.d(tag, "==> [loginConnection.KEY_REQUEST_TYPE_AUTHCODE] isSuccess : "
                            + result.isLoginSuccess());
                    break;
                case 1:
                    result = conn.requestXAuthToken(loginId, loginPassword, callerApp, extraKey,
                            extraValue);
                    Logger.d(tag, "[loginConnection.KEY_REQUEST_TYPE_COOKIE] isSuccess : "
                            + result.isLoginSuccess());
                    break;
                case 2:
                    result = conn.deleteXAuthToken(loginId, loginPassword, callerApp, extraKey,
                            extraValue);
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        protected Object doInBackground(Void... arg0) {
            try {
                LoginResult result = executeRequest();
                loginResult = result;
                // On failure, type 0 puts back the backup helper and type 1 drops the helper,
                // while type 2 leaves state as it is. All three report withLoginController as
                // true.
                if (result == null || result.isInternalErrorOccured()) {
                    if (result != null && result.mResultCode != null) {
                        Logger.d(tag, "type:" + requestType + ",code:" + result.mResultCode);
                    }
                    switch (requestType) {
                        case 0:
                            cpAgreeHelper = backupCpAgreeHelper;
                            break;
                        case 1:
                            cpAgreeHelper = null;
                            if (result != null) {
                                loginResult = result;
                            }
                            break;
                        default:
                            break;
                    }

                    final Runnable failed = new Runnable() {
                        public void run() {
                            notifyConnectionFailed(true);
                        }
                    };
                    handler.post(failed);
                } else {
                    // loggedIn comes from login success for types 0 and 1, and from logout success
                    // for type 2.
                    switch (requestType) {
                        case 0:
                        case 1:
                            loggedIn = result.isLoginSuccess();
                            break;
                        case 2:
                            loggedIn = result.isLogoutSuccess();
                            break;
                        default:
                            break;
                    }

                    cookieValue = loggedIn ? result.mCookieValue : null;

                    // Case 1 has no break and falls into case 0, so a token request also runs the
                    // persistence block, since skipSave is always true for it. If neither
                    // condition holds, the helper stays null, and loggedIn is false, so
                    // saveLastLoginIdentify is skipped.
                    switch (requestType) {
                        case 1:
                            // also when the answer asks for the one-time number: that step (setAutoLoginParams) goes on with this helper
                            if (loggedIn || result.mInfoURL != null) {
                                cpAgreeHelper = new LoginPreferences(
                                        result.mResultId, null, null, null,
                                        appContext);
                            }
                        case 0:
                            // Persistence runs only when skipSave is true. A type-0 task built
                            // with save=true skips it.
                            if (skipSave) {
                                if (loggedIn) {
                                    cpAgreeHelper.saveLastLoginIdentify();
                                }

                                saveLoginSuccess(loggedIn);
                                setAutoLogin(autoLogin);

                                // saveLoginType writes only while loggedIn is true, so a rejected
                                // login leaves the stored type unchanged.
                                saveLoginType(LoginAccountManager.LoginType.SimpleLogin);
                            }
                            break;
                    }

                    // Types 0 and 1 report finished even when the login was rejected without an
                    // internal error, so the caller must read getLoginResult. For type 2, only the
                    // result code "TokenDelete" counts as success. A null code throws and reaches
                    // the catch.
                    switch (requestType) {
                        case 0:
                        case 1:
                            final Runnable success = new Runnable() {
                                public void run() {
                                    notifyConnectionFinished(true);
                                }
                            };
                            handler.post(success);
                            break;
                        case 2:

                            if (result.mResultCode.equalsIgnoreCase("TokenDelete")) {
                                final Runnable deleted = new Runnable() {
                                    public void run() {
                                        notifyConnectionFinished(false);
                                    }
                                };
                                handler.post(deleted);
                            } else {
                                final String resultCode = result.mResultCode;
                                final Runnable fail = new Runnable() {
                                    public void run() {
                                        Logger.d(tag, "code:" + resultCode);
                                        notifyConnectionFailed(false);
                                    }
                                };
                                handler.post(fail);
                            }
                            break;
                    }

                    return result;
                }
            } catch (Exception e) {
                Logger.d(tag, "type:" + requestType + ",e:" + e.getMessage());
                switch (requestType) {
                    case 1:
                    case 2:
                        cpAgreeHelper = null;
                        break;
                }

                switch (requestType) {
                    case 0:
                    case 1:
                        final Runnable failed = new Runnable() {
                            public void run() {
                                notifyConnectionFailed(true);
                            }
                        };
                        handler.post(failed);
                        break;
                    case 2:
                        final Runnable del = new Runnable() {
                            public void run() {
                                notifyConnectionFailed(false);
                            }
                        };
                        handler.post(del);
                        break;
                }
            }
            return null;
        }
    }

    /**
     * The helper is cleared here and rebuilt from the result id only when the token request
     * succeeds or returns mInfoURL.
     */
    public void loginWithSavedCookie(final String id, final String password, final String extraKey, final String extraValue) {
        Logger.i(tag, "**** called API-2");
        cancelled = false;
        cpAgreeHelper = null;

        LoginTask loginTask = new LoginTask(1, id, password, extraKey, extraValue);
        loginTask.execute();
    }

    /**
     * The field is updated even without a context. When logged in with auto login on and a helper
     * present, the credentials are saved and the success flag is written through its own commit
     * before this editor commits kKeyAutoLogin.
     */
    public void setAutoLogin(boolean on) {
        autoLogin = on;

        if (appContext == null) {
            return;
        }

        final String key = Build.DEVICE;
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("kKeyAutoLogin", autoLogin);

        if (loggedIn == true && autoLogin == true && cpAgreeHelper != null) {
            cpAgreeHelper.saveLogin();
            saveLoginSuccess(true);
        }

        editor.commit();
    }

    /**
     * Logs in again with whatever LoginPreferences holds, through the type-0 thread.
     */
    public void reloginStoredAccount() {
        cancelled = false;
        cpAgreeHelper = null;
        cpAgreeHelper = new LoginPreferences(appContext);
        startConnectionThread(0);
    }

    /**
     * getCookieValue still returns null unless loggedIn is true and a helper exists.
     */
    public void setCookieValue(final String value) {
        cookieValue = value;
    }

    /**
     * Success is reported as finished(false) only for the "TokenDelete" result code, and every
     * other outcome as a failure.
     */
    public void requestTokenDelete(final String key, final String auth, final String id, final String password) {
        cancelled = false;
        cpAgreeHelper = null;

        LoginTask loginTask = new LoginTask(2, key, auth, id, password);
        loginTask.execute();
    }

    /**
     * Suppresses only the next callback. The running request continues and still updates loggedIn,
     * cookieValue and the preferences.
     */
    public void markCancelled() {
        cancelled = true;
    }

    /**
     * Uses the same file name as saveLoginType and returns "" when no type has been stored.
     */
    public String getLoginType() {
        if (appContext == null) {
            return "";
        }

        final String key = String.format("key_%s_%s", Build.DEVICE,
                getAccountSuffix());
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return "";
        }

        return pref.getString("kKeyLoginType", "");
    }

    /**
     * Defaults to true when the flag has never been written.
     */
    public boolean isLoginSuccessSaved() {
        if (appContext == null) {
            return false;
        }

        final String key = Build.DEVICE;
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return false;
        }

        return pref.getBoolean("kKeyLoginSuccess", true);
    }

    /**
     * Defaults to true, which the constructor relies on so that auto login starts on.
     */
    public boolean isAutoLoginSaved() {
        if (appContext == null) {
            return false;
        }

        final String key = Build.DEVICE;
        SharedPreferences pref = appContext.getSharedPreferences(key, android.content.Context.MODE_PRIVATE);

        if (pref == null) {
            return false;
        }

        return pref.getBoolean("kKeyAutoLogin", true);
    }

    /**
     * When no helper exists, this creates one from stored preferences and keeps it. After that,
     * cpAgreeHelper is non-null for later calls.
     */
    public String getCpAgreeKey() {
        if (cpAgreeHelper != null) {
            return cpAgreeHelper.getLoginPassword();
        } else {
            cpAgreeHelper = new LoginPreferences(appContext);
            return cpAgreeHelper.getLoginPassword();
        }
    }

    /**
     * The suffix starts at the first dot and includes it. For example, "user.dom" gives ".dom",
     * while an id without a dot is returned whole. Returns null when not logged in.
     */
    public String getAccountSuffix() {
        if (loggedIn == false || cpAgreeHelper == null) {
            return null;
        }

        String loginId = cpAgreeHelper.getLoginId();

        if (loginId.contains(".")) {
            return loginId.substring(loginId.indexOf("."));
        }
        return loginId;
    }

    public String getLoggedInId() {
        if (loggedIn == false || cpAgreeHelper == null) {
            return null;
        }

        return cpAgreeHelper.getLoginId();
    }

    /**
     * Holds the last result from any path, including failed attempts. logout resets it to null.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Returns the value from LoginPreferences.getSavedLoginId, or null when there is no context.
     */
    public String getDeviceKey() {
        return (appContext != null) ? LoginPreferences.getSavedLoginId(appContext) : null;
    }

    /**
     * Clears only the last-login identify, while deleteCpAgreeData clears the stored credentials.
     */
    public void resetCpAgree() {
        if (appContext != null) {
            LoginPreferences.clearLastLoginIdentify(appContext);
        }
    }

    public void deleteCpAgreeData() {
        if (appContext != null) {
            LoginPreferences.clearLoginCredentials(appContext);
        }
    }

    /**
     * Snapshots the stored preferences into backupCpAgreeHelper for a later restoreCpAgree.
     */
    public void backupCpAgree() {
        backupCpAgreeHelper = new LoginPreferences(appContext);
    }

    /**
     * backupCpAgree or loginWithCaValues must have run first. This builds a new helper from the
     * backup's id, password and hints instead of reusing the backup object.
     */
    public void restoreCpAgree() {
        cpAgreeHelper = new LoginPreferences(backupCpAgreeHelper.getLoginId(),
                backupCpAgreeHelper.getLoginPassword(), backupCpAgreeHelper.getHintOne(),
                backupCpAgreeHelper.getHintTwo(), appContext);

    }
}
