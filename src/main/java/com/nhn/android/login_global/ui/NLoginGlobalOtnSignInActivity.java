/*
 * Reads the one-time number and a keep-signed-in choice that starts checked, then sends both to
 * the login manager through startLogin with the login type set to otn; the base class handles the
 * answer.
 */
package com.nhn.android.login_global.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Sign-in with a one-time login number shown by a device that is already signed in.
 */
public class NLoginGlobalOtnSignInActivity extends NLoginGlobalSignInBaseActivity {

    private EditText mNumberEdit;
    private CheckBox mKeepLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addText("일회용 로그인 번호");
        // The dashes are only a hint; the next line switches the field to numeric input.
        mNumberEdit = addEdit("--------", false);
        mNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        mKeepLogin = new CheckBox(this);
        mKeepLogin.setText("로그인 상태 유지");
        mKeepLogin.setChecked(true);
        mLayout.addView(mKeepLogin);
        addButton(LoginStringDefine.CONFIRM, new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Only an empty number is rejected; the length is not checked here.
        final String number = mNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            showError(errorText(LoginErrorCode.OTN_SIGNIN_INPUT_NUMBER));
            return;
        }

        // The checkbox is read on the UI thread before the request is built, so the Runnable
        // carries a fixed value.
        final boolean keep = mKeepLogin.isChecked();
        startLogin(new Runnable() {
            public void run() {
                LoginAccountManager manager = LoginAccountManager.getBaseInstance();
                manager.authLoginType = "otn";
                manager.sendOtnValue(number, keep);
            }
        });
    }
}
