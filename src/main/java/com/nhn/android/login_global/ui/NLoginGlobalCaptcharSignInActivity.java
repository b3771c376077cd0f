/*
 * Lays out the id, password, captcha picture and answer, then sends the login through the base
 * class's startLogin. mCaptchaUrl is the shared state: loadCaptcha replaces it each time a picture
 * is requested, and signIn reads its key at submit time, so the key sent matches the picture last
 * requested. An answer that asks for another captcha comes back through onCaptchaRequired here,
 * which reloads the picture on this screen instead of opening a new one.
 */
package com.nhn.android.login_global.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nhn.android.login_global.data.LoginErrorCode;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

import java.io.InputStream;
import java.net.URL;

/**
 * Sign-in that needs the answer to a captcha picture. Extras: nid (the id), captcha_url (the
 * picture; its "key" parameter is the captcha key sent as cs), sound_captcha_url.
 */
public class NLoginGlobalCaptcharSignInActivity extends NLoginGlobalSignInBaseActivity {

    private EditText mPwEdit;
    private EditText mCaptchaEdit;
    private ImageView mCaptchaView;
    private String mCaptchaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginId = getIntent().getStringExtra("nid");

        addText(LoginStringDefine.NAVER_ID + " : " + mLoginId);
        mPwEdit = addEdit(LoginStringDefine.NAVER_PW, true);
        mCaptchaView = new ImageView(this);
        mLayout.addView(mCaptchaView);
        mCaptchaEdit = addEdit(LoginStringDefine.NAVER_CA, false);
        addButton(LoginStringDefine.CONFIRM, new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });

        // A missing captcha_url leaves the picture empty and the key null.
        loadCaptcha(getIntent().getStringExtra("captcha_url"));
    }

    private void loadCaptcha(final String url) {
        mCaptchaUrl = url;
        // The old answer is cleared before a new picture is fetched, so it is not sent against the
        // new key.
        mCaptchaEdit.setText("");
        if (url == null) {
            return;
        }
        // The picture is fetched off the main thread, where Android refuses network access; only
        // setImageBitmap goes back to the UI thread.
        new Thread() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On any failure picture stays null, which clears the image view instead of
                // keeping the old picture.
                final Bitmap picture = bitmap;
                runOnUiThread(new Runnable() {
                    public void run() {
                        mCaptchaView.setImageBitmap(picture);
                    }
                });
            }
        }.start();
    }

    private void signIn() {
        final String pw = mPwEdit.getText().toString();
        // The answer is trimmed but the password is not, so a password is sent exactly as typed.
        final String answer = mCaptchaEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pw)) {
            showError(errorText(LoginErrorCode.NORMAL_SIGNIN_INPUT_PASSWORD));
            return;
        }
        if (TextUtils.isEmpty(answer)) {
            showError(errorText(LoginErrorCode.CAPTCHA_SIGNIN_INPUT_CODE));
            return;
        }

        // For example, a captcha_url ending in ?key=abc sends abc as the key; a URL without that
        // parameter sends null.
        final String key = (mCaptchaUrl != null) ? Uri.parse(mCaptchaUrl).getQueryParameter("key") : null;
        startLogin(new Runnable() {
            public void run() {
                LoginAccountManager manager = LoginAccountManager.getBaseInstance();
                manager.authLoginType = "oldlogin";
                manager.requestLogin(mLoginId, pw, answer, key);
            }
        });
    }

    /**
     * A wrong answer brings a new picture.
     */
    @Override
    protected void onCaptchaRequired(LoginResult result) {
        showError(result.mResultText);
        loadCaptcha(result.mInfoURL);
    }
}
