/*
 * Builds the offer screen in code and decides once, in onCreate, whether the id can be added: the
 * offer extra must be set with a user logged in, the id must not be shared already, and the
 * manager must still have room. That single decision, held in canAdd, picks the message, decides
 * whether confirm adds the account, and decides whether a cancel button appears.
 */
package com.nhn.android.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;
import com.nhn.android.naver.login.LoginAccountManager;

/**
 * Offers to keep the signed-in id for simple login in other apps (at most three ids). Extra
 * SIMPLE_LOGIN: the offer is made; without it the screen only explains. Confirming adds the id
 * with its kept password and closes with RESULT_OK.
 */
public class NLoginSimpleInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LoginAccountManager manager = LoginAccountManager.getBaseInstance();
		final String id = manager.getUserId();
		// With no logged-in user the screen only explains, even when SIMPLE_LOGIN is set, so no id
		// is added while signed out.
		final boolean offer = getIntent().getBooleanExtra("SIMPLE_LOGIN", false) && manager.isLoggedIn();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView title = new TextView(this);
		title.setText(LoginStringDefine.TITLE_INFO_ADD);
		layout.addView(title);
		TextView message = new TextView(this);
		layout.addView(message);

		final boolean canAdd;
		if (!offer) {
			// The explanation reuses the add message with an empty string in place of the id.
			message.setText(String.format(LoginStringDefine.MSG_INFO_ADD_ID, ""));
			canAdd = false;
		} else if (manager.isShareLoginId(id)) {
			message.setText(LoginStringDefine.MSG_INFO_ALREADY_ADDED);
			canAdd = false;
		} else if (!manager.isAbleAddingSimpleLoginAccount()) {
			message.setText(LoginStringDefine.MSG_INFO_ID_FULL);
			canAdd = false;
		} else {
			message.setText(String.format(LoginStringDefine.MSG_INFO_ADD_ID, id));
			canAdd = true;
		}

		Button ok = new Button(this);
		ok.setText(LoginStringDefine.CONFIRM);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Without canAdd, confirm only closes the screen, and the result stays the
				// activity default, RESULT_CANCELED.
				if (canAdd) {
					manager.addSharedAccount(id);
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		layout.addView(ok);
		if (canAdd) {
			Button cancel = new Button(this);
			cancel.setText(LoginStringDefine.CANCEL);
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			layout.addView(cancel);
		}
		setContentView(layout);
	}
}
