package com.nhn.android.login_global.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nhn.android.login.NLoginDefine;
import com.nhn.android.login_global.NLoginGlobalUIManager;
import com.nhn.android.login_global.connection.NetworkState;
import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginEventListener;

/**
 * Common part of the sign-in screens, whose views are built in code: a progress dialog while the
 * login manager works, then its answer: success closes the screen with RESULT_OK, an answer that
 * asks for an OTP or a captcha opens that step, anything else shows the error.
 */
public abstract class NLoginGlobalSignInBaseActivity extends Activity implements LoginEventListener {

    protected LinearLayout mLayout;
    protected TextView mErrorView;
    private ProgressDialog mProgress;
    /** the id of the running login, for the captcha step */
    protected String mLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setPadding(24, 24, 24, 24);
        // The error line is added first, so it stays above every view a subclass adds.
        mErrorView = new TextView(this);
        mErrorView.setTextColor(Color.RED);
        mErrorView.setVisibility(View.GONE);
        mLayout.addView(mErrorView);
        ScrollView scroll = new ScrollView(this);
        // A ScrollView takes one child, so all views go into mLayout and long forms can scroll.
        scroll.addView(mLayout);
        setContentView(scroll);
    }

    protected TextView addText(String text) {
        TextView v = new TextView(this);
        v.setText(text);
        mLayout.addView(v);
        return v;
    }

    protected EditText addEdit(String hint, boolean password) {
        EditText v = new EditText(this);
        v.setHint(hint);
        v.setSingleLine(true);
        if (password) {
            v.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        mLayout.addView(v);
        return v;
    }

    protected Button addButton(String text, View.OnClickListener listener) {
        Button v = new Button(this);
        v.setText(text);
        v.setOnClickListener(listener);
        mLayout.addView(v);
        return v;
    }

    protected void showError(String text) {
        mErrorView.setText(text);
        // Null hides the line; startLogin clears an old error this way before each request.
        mErrorView.setVisibility(text != null ? View.VISIBLE : View.GONE);
    }

    /**
     * The text of an error code; the code's name when the app has no such string.
     */
    protected String errorText(LoginErrorCode code) {
        int id = code.getValue();
        // An id of 0 means the code has no string resource.
        return (id != 0) ? getString(id) : code.name();
    }

    /**
     * Runs the request once a network is there (else offers a retry), listening for its answer.
     */
    protected void startLogin(final Runnable request) {
        // When offline, a retry runs startLogin again with the same request, so the user can retry
        // until online or until declining.
        boolean online = NetworkState.checkConnectivity(this, true, new NetworkState.RetryListener() {
            public void onResult(boolean retry) {
                if (retry) {
                    startLogin(request);
                }
            }
        });
        if (!online) {
            return;
        }
        showError(null);
        NLoginGlobalUIManager.getInstance().hideKeyboard(this, mLayout);
        // Registered before the request runs, so an answer given during run() still reaches
        // onLoginEvent.
        LoginAccountManager.getBaseInstance().addListener(this);
        // Indeterminate and not cancelable, so the user waits for the answer. Only onLoginEvent or
        // onDestroy dismisses it.
        mProgress = ProgressDialog.show(this, null, LoginStringDefine.PROGRESS_DLG_MESSAGE, true, false);
        request.run();
    }

    private void stopProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    /**
     * The listener is removed first, so each startLogin gets one answer. Success is read from the
     * event code; the OTP and captcha steps are read from the stored result's info name.
     */
    public void onLoginEvent(String code) {
        stopProgress();
        LoginAccountManager.getBaseInstance().removeListener(this);
        LoginResult result = LoginAccountManager.getBaseInstance().getLoginResult();

        if ("success".equalsIgnoreCase(code) || LoginResult.LoginResultType.LOGIN_WARNING.equalsIgnoreCase(code)) {
            setResult(RESULT_OK);
            finish();
        } else if ("otp".equalsIgnoreCase(result.mInfoName)) {
            // This screen stays open under the OTP step; onActivityResult closes it when that step
            // returns RESULT_OK.
            NLoginGlobalUIManager.getInstance().startOTPLoginActivity(this, result.mInfoURL, false);
        } else if ("captcha".equalsIgnoreCase(result.mInfoName)) {
            onCaptchaRequired(result);
        } else if (result.mResultText != null) {
            showError(result.mResultText);
        } else {
            showError(errorText(LoginErrorCode.NORMAL_SIGNIN_INCORRECT));
        }
    }

    /**
     * The answer asks for a captcha: r_info_url is the picture, the sub info the sound.
     */
    protected void onCaptchaRequired(LoginResult result) {
        // This class never assigns mLoginId; a subclass must set it before a captcha can be asked
        // for.
        NLoginGlobalUIManager.getInstance().startCaptchaLoginActivity(this, mLoginId, result.mInfoURL, result.mSubInfoURL);
    }

    /**
     * Only onLoginEvent matters here; the other events are ignored.
     */
    public void onLoginStarted(int type, String cookie) {
    }

    public void onLogout(String reason) {
    }

    public void onLogoutStarted(String cookie) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a later step that signed in closes this one too
        if (resultCode == RESULT_OK && (requestCode == NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_CAPTCHA_INPUT
                || requestCode == NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_OTP_INPUT
                || requestCode == NLoginDefine.LoginRequestCodeType.ACTIVITYCODE_NORMAL_SIGNIN_INPUT)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so no window outlives the screen. The listener is removed so the
        // manager no longer calls a destroyed screen.
        stopProgress();
        LoginAccountManager.getBaseInstance().removeListener(this);
        super.onDestroy();
    }
}
