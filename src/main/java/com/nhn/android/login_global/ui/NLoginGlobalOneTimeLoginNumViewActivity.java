/*
 * Shows a one-time login number and counts down its remaining seconds once a second on the main
 * thread. load() blanks the screen and fetches a number on a new thread. The result comes back
 * through runOnUiThread to show(), which starts the countdown on success. The countdown ending, or
 * the refresh button removing the stored number, runs load() again. A null mNumber stops the
 * countdown, and mDestroyed keeps a late answer away from a destroyed screen.
 */
package com.nhn.android.login_global.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.login_global.OneTimeLoginNumberManager;
import com.nhn.android.login_global.OneTimeLoginNumberManager.OneTimeNumberResponseStat;
import com.nhn.android.login_global.data.OneTimeLoginNumber;

/**
 * Shows this account's one-time login number, to be typed on another device, and counts down
 * its life; a new number is fetched when it runs out or on request.
 */
public class NLoginGlobalOneTimeLoginNumViewActivity extends Activity {

    private final OneTimeLoginNumberManager mManager = new OneTimeLoginNumberManager();
    private final Handler mHandler = new Handler();
    private TextView mNumberView;
    private TextView mExpiresView;
    private OneTimeLoginNumber mNumber;
    /**
     * Set in onDestroy and read on the main thread before a fetched number is shown.
     */
    private boolean mDestroyed;

    /**
     * Posted once a second while a valid number is shown. Each run lowers the seconds and posts
     * itself again; when none are left it fetches a new number instead.
     */
    private final Runnable mCountdown = new Runnable() {
        public void run() {
            if (mNumber == null) {
                return;
            }
            if (mNumber.decreaseExpires() > 0) {
                mExpiresView.setText(mNumber.getExpires() + "초");
                mHandler.postDelayed(this, 1000);
            } else {
                load();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        TextView title = new TextView(this);
        title.setText("일회용 로그인 번호");
        layout.addView(title);
        mNumberView = new TextView(this);
        mNumberView.setTextSize(32);
        layout.addView(mNumberView);
        mExpiresView = new TextView(this);
        layout.addView(mExpiresView);
        Button refresh = new Button(this);
        refresh.setText("새 번호 받기");
        refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stored number is removed before load() asks the manager for one.
                mManager.removeOneTimeLoginNumber(NLoginGlobalOneTimeLoginNumViewActivity.this);
                load();
            }
        });
        layout.addView(refresh);
        setContentView(layout);

        load();
    }

    private void load() {
        // Any pending countdown is dropped first, so a refresh during a countdown never leaves two
        // countdown chains running.
        mHandler.removeCallbacks(mCountdown);
        mNumberView.setText("--------");
        mExpiresView.setText("");
        new Thread() {
            public void run() {
                // The manager is called off the main thread; only its result is handed back to the
                // main thread.
                final OneTimeLoginNumber number = mManager.loadOneTimeLoginNumber(NLoginGlobalOneTimeLoginNumViewActivity.this);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The activity may have been destroyed while the request ran, and then the
                        // result is dropped.
                        if (mDestroyed) {
                            return;
                        }
                        show(number);
                    }
                });
            }
        }.start();
    }

    private void show(OneTimeLoginNumber number) {
        mNumber = number;
        mNumberView.setText(number.getLoginNumber());
        // On failure mNumber is cleared, so the countdown will not run. The error description
        // takes the place of the seconds.
        if (number.getStatus() == OneTimeNumberResponseStat.SUCCESS) {
            mExpiresView.setText(number.getExpires() + "초");
            mHandler.postDelayed(mCountdown, 1000);
        } else {
            mNumber = null;
            mExpiresView.setText(number.getErrorDesc());
        }
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Removing the callback stops the countdown, so no new fetch starts after destroy and the
        // handler no longer refers to this activity.
        mHandler.removeCallbacks(mCountdown);
        super.onDestroy();
    }
}
