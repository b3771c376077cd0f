/*
 * Shows whether the base account is signed in and offers the matching action: with a session, the
 * id and a button that opens the log-out screen and closes this one; without one, a button that
 * opens the sign-in screen. The two views are built in code in onCreate and filled in onResume.
 */
package com.nhn.android.login_global.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.login_global.NLoginGlobalUIManager;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Sign-in state: the signed-in id with a log-out button, or a sign-in button.
 */
public class NLoginGlobalSignInInfoActivity extends Activity {

    private TextView mStateView;
    private Button mButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        mStateView = new TextView(this);
        layout.addView(mStateView);
        mButton = new Button(this);
        layout.addView(mButton);
        setContentView(layout);
    }

    /**
     * The text and click action are chosen again on every resume, so coming back from another
     * screen shows the current state; setOnClickListener replaces the listener set on the previous
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final LoginAccountManager manager = LoginAccountManager.getBaseInstance();
        if (manager.isLoggedIn()) {
            mStateView.setText(manager.getNaverId() + " 로그인 중");
            mButton.setText("로그아웃");
            mButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NLoginGlobalUIManager.getInstance().startLogoutActivity(NLoginGlobalSignInInfoActivity.this, false);
                    finish();
                }
            });
        } else {
            mStateView.setText("로그인하지 않았습니다.");
            mButton.setText("로그인");
            mButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Unlike log-out, this screen is not finished, so it sits under the sign-in
                    // screen and onResume refreshes it on return.
                    NLoginGlobalUIManager.getInstance().startLoginActivity(NLoginGlobalSignInInfoActivity.this);
                }
            });
        }
    }
}
