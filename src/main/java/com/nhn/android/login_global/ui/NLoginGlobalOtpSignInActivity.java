/*
 * Takes the OTP the user typed, appends it to the step URL handed over by the earlier answer, and
 * sends it through startLogin, either to requestOtpValue or to sendOtpValue depending on
 * bypass_fsm. The answer arrives through the base class's onLoginEvent.
 */
package com.nhn.android.login_global.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * The OTP step of a sign-in. Extras: otp_url (the URL of the step, from the last answer),
 * bypass_fsm (send it without the login state machine).
 */
public class NLoginGlobalOtpSignInActivity extends NLoginGlobalSignInBaseActivity {

    private EditText mOtpEdit;
    private String mOtpUrl;
    private boolean mBypass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOtpUrl = getIntent().getStringExtra("otp_url");
        // bypass_fsm defaults to false, so a launch without it goes through sendOtpValue.
        mBypass = getIntent().getBooleanExtra("bypass_fsm", false);

        mOtpEdit = addEdit("OTP", false);
        mOtpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addButton(LoginStringDefine.CONFIRM, new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        final String otp = mOtpEdit.getText().toString().trim();
        if (TextUtils.isEmpty(otp)) {
            showError(errorText(LoginErrorCode.OTP_SIGNIN_INPUT_OTP));
            return;
        }

        // The OTP is joined with an ampersand, so the step URL is expected to carry a query
        // already: ...?a=1 with OTP 123456 gives ...?a=1&otp=123456.
        final String url = String.format("%s&otp=%s", mOtpUrl, otp);
        startLogin(new Runnable() {
            public void run() {
                // Both branches pass the OTP twice, once inside the URL and once as its own
                // argument.
                if (mBypass) {
                    LoginAccountManager.getBaseInstance().requestOtpValue(url, otp, false, "init");
                } else {
                    LoginAccountManager.getBaseInstance().sendOtpValue(url, otp, false, "init");
                }
            }
        });
    }
}
