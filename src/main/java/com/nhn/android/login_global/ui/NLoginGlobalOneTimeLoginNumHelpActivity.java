/*
 * Shows a fixed help text with a checkbox. On confirm it records, through
 * OneTimeLoginNumberManager, that the help should not appear again when the box is checked, then
 * opens the number screen and closes itself so that back does not return to the help.
 */
package com.nhn.android.login_global.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.login_global.OneTimeLoginNumberManager;
import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;

/**
 * Explains the one-time login number before the number screen; it can be turned off.
 */
public class NLoginGlobalOneTimeLoginNumHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(24, 24, 24, 24);
        TextView help = new TextView(this);
        help.setText("일회용 로그인 번호를 다른 기기의 로그인 화면에 입력하면 아이디와 비밀번호 없이 로그인됩니다. "
                + "번호는 잠시 동안만 쓸 수 있고, 시간이 지나면 새 번호가 만들어집니다.");
        layout.addView(help);
        final CheckBox dontShow = new CheckBox(this);
        dontShow.setText("다시 보지 않기");
        layout.addView(dontShow);
        Button ok = new Button(this);
        ok.setText(LoginStringDefine.CONFIRM);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dontShow.isChecked()) {
                    // An unchecked box stores nothing.
                    new OneTimeLoginNumberManager().setNoShowHelpPage(NLoginGlobalOneTimeLoginNumHelpActivity.this);
                }
                // The number screen is started before finish, so it takes this screen's place.
                startActivity(new Intent(NLoginGlobalOneTimeLoginNumHelpActivity.this, NLoginGlobalOneTimeLoginNumViewActivity.class));
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
