/*
 * Receives login and logout callbacks as a LoginEventListener and manages a single progress dialog
 * shown while a login-related request runs. showProgressDlg builds the dialog once, picks its
 * message and back-key handler from a cancel-type constant, and shows it only while the hosting
 * Activity is not finishing. hideProgressDlg dismisses the dialog and clears the reference. For
 * the standard login, logout, simple login and switch types, pressing back cancels the pending
 * request through LoginAccountManager, shows a toast and hides the dialog. The dialog reference is
 * shared by all of these, and the show and hide methods guard it with syncObject.
 */
package com.nhn.android.me2day.m1.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginEventListener;

public class LoginResultBaseListener implements LoginEventListener {

    /**
     * Cancel-type codes passed to showProgressDlg; each value selects one message and possibly a
     * back-key handler in its switch.
     */
    public static final int LOGIN_CANCEL_TYPE_LOGOUT = 1;
    
    public static final int LOGIN_CANCEL_TYPE_SIMPLE_LOGIN = 2;
    
    public static final int LOGIN_CANCEL_TYPE_SIMPLE_CHANGE = 3;
    
    public static final int LOGIN_CANCEL_TYPE_LOADING = 4;
    
    public static final int LOGIN_CANCEL_TYPE_OTP_LOGIN = 5;

    public static final int LOGIN_CANCEL_TYPE_DELETE = 6;

    /**
     * Zero value, so a caller passing 0 gets the standard login message and the login cancel
     * handler.
     */
    public static final int LOGIN_CANCEL_TYPE_STANDARD_LOGIN = 0;

    /**
     * Must be called before showProgressDlg or hideProgressDlg; both cast this context to
     * Activity, so a non-Activity context would throw ClassCastException.
     */
    public void setContext(Context con) {
        mContext = con;
    }

    Context mContext = null;

    /**
     * Non-null only while a dialog created by showProgressDlg is considered live; the key handlers
     * test it to decide whether to cancel the request.
     */
    ProgressDialog loginProgressDialog = null;

    /**
     * Public lock around creation and clearing of loginProgressDialog, so a concurrent show and
     * hide cannot both act on a half-built dialog.
     */
    public Object syncObject = new Object();

    /**
     * The four LoginEventListener callbacks do nothing here; the dialog is driven only by explicit
     * show and hide calls.
     */
    @Override
    public void onLoginEvent(String result) {
    }

    @Override
    public void onLogout(String result) {
    }

    @Override
    public void onLogoutStarted(String arg0) {

    }

    @Override
    public void onLoginStarted(int reqType, String msg) {

    }

    /**
     * Back-key handler for LOGIN_CANCEL_TYPE_STANDARD_LOGIN; the other three handlers differ only
     * in the toast text.
     */
    DialogInterface.OnKeyListener loginCancelkey = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && 
            		keyCode == KeyEvent.KEYCODE_BACK) {
                // Skips the cancel and toast when the dialog was already cleared, so a second back
                // press does not cancel again.
                if (loginProgressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    showToast("로그인 취소되었습니다.");
                }
                hideProgressDlg();
            }
            // Returning false leaves the key event unconsumed, so the dialog's own key handling
            // still runs afterwards.
            return false;
        }
    };

    DialogInterface.OnKeyListener logoutCancellkey = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && 
            		keyCode == KeyEvent.KEYCODE_BACK) {
                if (loginProgressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    showToast("로그아웃 취소되었습니다.");
                }
                hideProgressDlg();
            }
            return false;
        }
    };

    DialogInterface.OnKeyListener simpleLoginCancelkey = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && 
            		keyCode == KeyEvent.KEYCODE_BACK) {
                if (loginProgressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    showToast("간편로그인 취소되었습니다.");
                }
                hideProgressDlg();
            }
            return false;
        }
    };
    
    DialogInterface.OnKeyListener simpleLoginChangekey = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && 
            		keyCode == KeyEvent.KEYCODE_BACK) {
                if (loginProgressDialog != null) {
                    LoginAccountManager.getBaseInstance().cancelRequest();
                    Toast.makeText(mContext,"로그인 전환이 취소되었습니다.",1000).show();
                }
                hideProgressDlg();
            }
            return false;
        }
    };

    /**
     * Does nothing if a dialog already exists, so a second call with another cancelType keeps the
     * first message and handler.
     */
    public void showProgressDlg(int cancelType) {

        String proMsg = new String();

        synchronized (syncObject) {
            if (loginProgressDialog == null) {
            	loginProgressDialog = new ProgressDialog(mContext);
                loginProgressDialog.setIndeterminate(true);
                loginProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                // LOADING, OTP_LOGIN, DELETE and unknown values attach no key listener, so back on
                // those dialogs never calls cancelRequest.
                switch (cancelType) {
                case LOGIN_CANCEL_TYPE_STANDARD_LOGIN:
                    proMsg = "로그인 중입니다.";
                    loginProgressDialog.setOnKeyListener(loginCancelkey);
                    break;

                case LOGIN_CANCEL_TYPE_LOGOUT:
                    proMsg = "로그아웃 중입니다.";
                    loginProgressDialog.setOnKeyListener(logoutCancellkey);
                    break;

                case LOGIN_CANCEL_TYPE_SIMPLE_LOGIN:
                    proMsg = "간편 로그인 중..";
                    loginProgressDialog.setOnKeyListener(simpleLoginCancelkey);
                    break;

                case LOGIN_CANCEL_TYPE_SIMPLE_CHANGE:
                    proMsg = "로그인 전환 중..";
                    loginProgressDialog.setOnKeyListener(simpleLoginChangekey);
                    break;
                    
                case LOGIN_CANCEL_TYPE_LOADING:
                    proMsg = "로딩중..";
                    break;

                case LOGIN_CANCEL_TYPE_OTP_LOGIN:
                    proMsg = "OTP 인증 중입니다.";
                    break;
                    
                case LOGIN_CANCEL_TYPE_DELETE:
                    proMsg = "삭제중..";
                    break;

                default:
                    break;
                }

                loginProgressDialog.setMessage(proMsg);

                // A finishing Activity cannot host a new window, so the dialog is dropped instead
                // of shown.
                if (mContext != null && ! ((Activity)mContext).isFinishing()) {
                    loginProgressDialog.show();
                } else {
                    // Clearing the reference lets the next showProgressDlg call build a fresh
                    // dialog instead of returning early.
                    loginProgressDialog = null;
                }
            }
        }
    }

    /**
     * Safe to call repeatedly; when the context is null or the Activity is finishing it skips
     * dismissal but still clears the reference.
     */
    public void hideProgressDlg() {
        synchronized (syncObject) {
            if (mContext != null) {
                if (! ((Activity)mContext).isFinishing()) {
                    if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                        loginProgressDialog.dismiss();
                        loginProgressDialog.hide();
                    }
                }
            }
            // Cleared in every case, so the key handlers and showProgressDlg see no dialog after
            // any hide.
            loginProgressDialog = null;
        }
    }
    
    /**
     * Uses mContext, so setContext must have run before any cancel path reaches this.
     */
    protected void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }
}
