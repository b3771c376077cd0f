/*
 * Builds id and password fields and a confirm button, fills them from the launching intent, and
 * passes a checked id and password to startLogin; the answer comes back through the base class's
 * onLoginEvent.
 */
package com.nhn.android.login_global.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Sign-in with id and password. Extras: is_id_field_enable (the id can be edited, default true),
 * id (pre-filled id), error_msg_text (an error to show at once).
 */
public class NLoginGlobalNormalSignInActivity extends NLoginGlobalSignInBaseActivity {

    private EditText mIdEdit;
    private EditText mPwEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIdEdit = addEdit(LoginStringDefine.NAVER_ID, false);
        mPwEdit = addEdit(LoginStringDefine.NAVER_PW, true);
        addButton(LoginStringDefine.CONFIRM, new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });

        String id = getIntent().getStringExtra("id");
        if (id != null) {
            mIdEdit.setText(id);
        }
        // The id is set before the field is enabled or disabled, so a locked field still shows the
        // given id.
        mIdEdit.setEnabled(getIntent().getBooleanExtra("is_id_field_enable", true));
        // A null error_msg_text keeps the error view hidden, because showError hides it for null.
        showError(getIntent().getStringExtra("error_msg_text"));
    }

    private void signIn() {
        // The id is trimmed and the password kept as typed; the id is checked first, so with both
        // empty only the id error shows.
        final String id = mIdEdit.getText().toString().trim();
        final String pw = mPwEdit.getText().toString();
        if (TextUtils.isEmpty(id)) {
            showError(errorText(LoginErrorCode.NORMAL_SIGNIN_INPUT_USERNAME));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            showError(errorText(LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD));
            return;
        }

        // mLoginId is set before the request so that a captcha step opened from the answer gets
        // this id.
        mLoginId = id;
        startLogin(new Runnable() {
            public void run() {
                LoginAccountManager manager = LoginAccountManager.getBaseInstance();
                // id and password login, not a token login left over from a logout
                manager.authLoginType = "oldlogin";
                manager.requestLogin(id, pw, null, null);
            }
        });
    }
}
