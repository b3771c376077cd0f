/*
 * Singleton that opens the login module's screens, keeps the soft keyboard in step and handles
 * logout. Most start methods build an Intent for one activity, add extras and launch it from the
 * given context, which they cast to Activity. Routing depends on DeviceAppInfo.isKorean and
 * LoginAccountManager state: a Korean locale with stored accounts leads to simple login, and
 * anything else leads to normal sign-in. The For-Result variants and the sign-in, captcha, OTP and
 * web view launchers return results under request codes from NLoginDefine.LoginRequestCodeType.
 * One shared OneTimeLoginNumberManager decides whether the one-time number view is preceded by its
 * help page.
 */
package com.nhn.android.login_global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nhn.android.login.NLoginDefine;
import com.nhn.android.login.NLoginInAppBrowserActivity;
import com.nhn.android.login.NLoginLogoutPopup;
import com.nhn.android.login.NLoginSimpleInfoActivity;
import com.nhn.android.login.NLoginSimpleLoginActivity;
import com.nhn.android.login_global.ui.NLoginGlobalCaptcharSignInActivity;
import com.nhn.android.login_global.ui.NLoginGlobalNormalSignInActivity;
import com.nhn.android.login_global.ui.NLoginGlobalOneTimeLoginNumHelpActivity;
import com.nhn.android.login_global.ui.NLoginGlobalOneTimeLoginNumViewActivity;
import com.nhn.android.login_global.ui.NLoginGlobalOtnSignInActivity;
import com.nhn.android.login_global.ui.NLoginGlobalOtpSignInActivity;
import com.nhn.android.login_global.ui.NLoginGlobalSignInInfoActivity;
import com.nhn.android.login_global.util.DeviceAppInfo;
import com.nhn.android.naver.login.LoginAccountManager;

public class NLoginGlobalUIManager {
    /**
     * Created eagerly when the class loads. With the private constructor below, every caller
     * shares this one instance and its one-time number manager.
     */
    private static final NLoginGlobalUIManager instance = new NLoginGlobalUIManager();
    private OneTimeLoginNumberManager oneTimeLoginNumberManager = new OneTimeLoginNumberManager();

    private NLoginGlobalUIManager() {
    }

    public static NLoginGlobalUIManager getInstance() {
        return instance;
    }

    /**
     * "input_method" is the value of Context.INPUT_METHOD_SERVICE, and flag 0 hides the keyboard
     * without extra conditions.
     */
    public void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(),
                0);
    }

    /**
     * All three conditions must hold. The check short-circuits, so the account manager is not
     * asked about verification when the locale is not Korean or simple login is switched off.
     */
    public boolean isShowSimpleLogin(Context context) {
        return DeviceAppInfo.getBaseInstance().isKorean(context) && NLoginDefine.CAN_USE_SIMPLELOGIN
                && LoginAccountManager.getBaseInstance().isSimpleLoginVerified();
    }

    /**
     * With SHOW_IMPLICIT the system may decline to show the keyboard.
     */
    public void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService("input_method")).showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The result comes back to the calling activity under ACTIVITYCODE_CAPTCHA_INPUT. A context
     * that is not an Activity fails the cast with a ClassCastException.
     */
    public void startCaptchaLoginActivity(Context context, String nid, String captchaUrl, String soundCaptchaUrl) {
        Intent intent = new Intent(context, NLoginGlobalCaptcharSignInActivity.class);
        intent.putExtra("nid", nid);
        intent.putExtra("captcha_url", captchaUrl);
        intent.putExtra("sound_captcha_url", soundCaptchaUrl);
        ((Activity) context).startActivityForResult(intent,
                NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_CAPTCHA_INPUT);
    }

    public void startLoginActivity(Context context) {
        LoginAccountManager baseInstance = LoginAccountManager.getBaseInstance();
        // Normal sign-in is chosen when the locale is not Korean, when no account is stored, or
        // when the caller is the simple-login screen itself. Example: a Korean locale with two
        // stored accounts, called from any other activity, opens simple login. The same call made
        // from NLoginSimpleLoginActivity opens normal sign-in, so the simple-login screen does not
        // open another copy of itself.
        if (!DeviceAppInfo.getBaseInstance().isKorean(context) || baseInstance.getAccountList().size() <= 0
                || (context instanceof NLoginSimpleLoginActivity)) {
            ((Activity) context).startActivity(new Intent(context, NLoginGlobalNormalSignInActivity.class));
        } else {
            ((Activity) context).startActivity(new Intent(context, NLoginSimpleLoginActivity.class));
        }
    }

    /**
     * Same routing as startLoginActivity, but the caller's request code is returned with the
     * result.
     */
    public void startLoginActivityForResult(Context context, int requestCode) {
        LoginAccountManager baseInstance = LoginAccountManager.getBaseInstance();
        if (!DeviceAppInfo.getBaseInstance().isKorean(context) || baseInstance.getAccountList().size() <= 0
                || (context instanceof NLoginSimpleLoginActivity)) {
            ((Activity) context).startActivityForResult(new Intent(context, NLoginGlobalNormalSignInActivity.class), requestCode);
        } else {
            ((Activity) context).startActivityForResult(new Intent(context, NLoginSimpleLoginActivity.class), requestCode);
        }
    }

    /**
     * When showPopup is false, or the locale is not Korean, logout happens at once with no popup.
     * Nothing is requested when no id is stored.
     */
    public void startLogoutActivity(Context context, boolean showPopup) {
        // The id is read once, before any popup is shown. The handler below captures it, so the
        // later choice acts on the account that was current at call time.
        String naverId = LoginAccountManager.getBaseInstance().getNaverId();
        NLoginLogoutPopup nLoginLogoutPopup = new NLoginLogoutPopup(context);
        if (!showPopup || !DeviceAppInfo.getBaseInstance().isKorean(context)) {
            if (naverId != null) {
                LoginAccountManager.getBaseInstance().requestLogout();
            }
        } else {
            // The popup reports the choice by message code. LOGOUT_AND_REMOVE logs out and also
            // removes the shared account; LOGOUT only logs out. Any other code does nothing.
            nLoginLogoutPopup.setLogoutPopupListener(new Handler() {
                // new Handler() with no Looper binds to the calling thread's Looper.
                // startLogoutActivity must therefore run on a thread that has one, such as the
                // main thread, or Handler construction throws.
                public void handleMessage(Message message) {
                    super.handleMessage(message);
                    if (message.what == NLoginLogoutPopup.LOGOUT_AND_REMOVE) {
                        if (naverId != null) {
                            LoginAccountManager.getBaseInstance().requestLogout();
                            // Logout is requested before the shared account entry for the same id
                            // is removed.
                            LoginAccountManager.getBaseInstance().removeSharedAccount(naverId);
                        }
                    } else if (message.what == NLoginLogoutPopup.LOGOUT && naverId != null) {
                        LoginAccountManager.getBaseInstance().requestLogout();
                    }
                }
            });
            // The listener is attached before the popup is shown, and the popup receives the id
            // captured above.
            nLoginLogoutPopup.showLogoutPopup(naverId);
        }
    }

    /**
     * idFieldEnabled controls whether the id field can be edited. id pre-fills the id, and
     * errorMessage is shown as an error message.
     */
    public void startNormalSignInActivity(Context context, boolean idFieldEnabled, String id, String errorMessage) {
        // The result returns under ACTIVITYCODE_NORMAL_SIGNIN_INPUT. id and errorMessage may be
        // null, in which case the extras are simply stored as null.
        Intent intent = new Intent(context, NLoginGlobalNormalSignInActivity.class);
        intent.putExtra("is_id_field_enable", idFieldEnabled);
        intent.putExtra("id", id);
        intent.putExtra("error_msg_text", errorMessage);
        ((Activity) context).startActivityForResult(intent,
                NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_NORMAL_SIGNIN_INPUT);
    }

    /**
     * The OTP page address and the bypass flag travel as extras, and the result returns under
     * ACTIVITYCODE_OTP_INPUT.
     */
    public void startOTPLoginActivity(Context context, String otpUrl, boolean bypassFsm) {
        Intent intent = new Intent(context, NLoginGlobalOtpSignInActivity.class);
        intent.putExtra("otp_url", otpUrl);
        intent.putExtra("bypass_fsm", bypassFsm);
        ((Activity) context).startActivityForResult(intent,
                NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_OTP_INPUT);
    }

    /**
     * No extras are added, and the result returns under ACTIVITYCODE_OTN_SIGNIN_INPUT.
     */
    public void startOtnLoginActivity(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, NLoginGlobalOtnSignInActivity.class),
                NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_OTN_SIGNIN_INPUT);
    }

    /**
     * A null context does nothing. A logged-in user sees either the help page or the number view,
     * as the stored preference decides. A logged-out user gets a dialog whose only button starts
     * the usual login routing.
     */
    public void startOtnViewActivity(Context context) {
        if (context != null) {
            if (LoginAccountManager.getBaseInstance().isLoggedIn()) {
                if (this.oneTimeLoginNumberManager.isShowHelpPage(context)) {
                    Intent intent = new Intent(context, NLoginGlobalOneTimeLoginNumHelpActivity.class);
                    // FLAG_ACTIVITY_NO_HISTORY keeps the help screen out of the back stack once
                    // the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    ((Activity) context).startActivity(intent);
                    return;
                }
                ((Activity) context).startActivity(new Intent(context, NLoginGlobalOneTimeLoginNumViewActivity.class));
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // This goes through startLoginActivity, so the Korean or simple-login
                        // routing applies here as well.
                        NLoginGlobalUIManager.this.startLoginActivity(context);
                    }
                });
                builder.setMessage("일회용 로그인을 사용하려면 먼저 로그인 해 주세요");
                builder.show();
            }
        }
    }

    public void startSignInInfoActivity(Context context) {
        // A Korean locale opens the simple info screen with SIMPLE_LOGIN set to true. Every other
        // locale opens the global sign-in info screen without extras.
        if (DeviceAppInfo.getBaseInstance().isKorean(context)) {
            Intent intent = new Intent(context, NLoginSimpleInfoActivity.class);
            intent.putExtra("SIMPLE_LOGIN", true);
            ((Activity) context).startActivity(intent);
            return;
        }
        ((Activity) context).startActivity(new Intent(context, NLoginGlobalSignInInfoActivity.class));
    }

    public void startSignInInfoActivityForResult(Context context, int requestCode) {
        if (DeviceAppInfo.getBaseInstance().isKorean(context)) {
            Intent intent = new Intent(context, NLoginSimpleInfoActivity.class);
            intent.putExtra("SIMPLE_LOGIN", true);
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) context).startActivityForResult(new Intent(context, NLoginGlobalSignInInfoActivity.class), requestCode);
        }
    }

    /**
     * When addReturnUrl is true, the ckey plus rurl and url parameters are appended to url. Both
     * return parameters point to the encoded finish URL, so the in-app browser can detect
     * completion. url must not be null in that case.
     */
    public void startWebviewActivity(Context context, String url, boolean addReturnUrl) {
        Intent intent = new Intent(context, NLoginInAppBrowserActivity.class);
        if (addReturnUrl) {
            if (url.contains("?")) {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("&ckey=");
                sb.append(NLoginDefine.LINK_URL_CKEY);
                sb.append("&rurl=");
                // This is the same text as NLoginGlobalWebViewPlugIn.ENCODED_FINAL_URL. Once
                // decoded it equals FINAL_URL, which isFinalUrl accepts.
                sb.append("http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish");
                sb.append("&url=");
                sb.append("http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish");
                url = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(url);
                sb.append("?ckey=");
                sb.append(NLoginDefine.LINK_URL_CKEY);
                sb.append("&rurl=");
                sb.append("http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish");
                sb.append("&url=");
                sb.append("http%3A%2F%2Fnid.naver.com%2Fcom.nhn.login_global%2Finweb%2Ffinish");
                url = sb.toString();
            }
        }
        // When addReturnUrl is false, url is passed through unchanged.
        intent.putExtra("LinkUrlString", url);
        ((Activity) context).startActivityForResult(intent, NLoginDefine.LoginRequestCodeType.WEBVIEW_ACTIVITY);
    }
}
