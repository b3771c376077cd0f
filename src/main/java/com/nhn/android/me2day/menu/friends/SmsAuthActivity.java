/*
 * Screen where the user enters a numeric SMS verification code. initUI binds the views, limits the
 * field to numbers and swallows Enter and center key-downs. Tapping the bottom area closes the
 * screen. The public updateReceivedSmsAuthNumber puts a received code into the field and moves the
 * cursor to its end. onPause hides the keyboard and dismisses the progress dialog so neither
 * outlives the screen.
 */
package com.nhn.android.me2day.menu.friends;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.CustomHoloEditView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

/**
 * SMS 인증 요청 후, SMS 인증번호 받는 화면 관련 activity.
 * 
 * 
 */
public class SmsAuthActivity extends Me2dayBaseActivity {
	private static Logger logger = Logger.getLogger(SmsAuthActivity.class);

	private static final int CALL_BY_RETRY_AUTH = 1;
	private static final int CALL_BY_REGI_USER = 2;
	private static final int CALL_BY_KAKAO_CELL = 3;
	private static final int CALL_BY_KAKAO_INVI = 4;
	private static final int CALL_BY_ONLY_LOGIN = 5;

	CustomHoloEditView edtAuthNum;
	ImageView imgCheck;

	String receivedAuthSms;
	String cellphoneFound = null;

	RelativeLayout areaRetryAuth;
	RelativeLayout areaCompleteAuth;
	TextView txtCompleteAuth;

	ProgressDialog progressDial;

	/**
	 * Only the bottom area's id has an action; other ids fall through to default and do nothing.
	 */
	View.OnClickListener mClickListerner = new View.OnClickListener() {

		@Override
		public void onClick(View sourceView) {

			switch (sourceView.getId()) {

				case R.id.area_bottom_view:
					gotoPreviousActivity();
					break;

				default:
					break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receive_auth_number);
		initUI();
	}

	@Override
	protected void onPause() {
		super.onPause();

		hideKeyboard();
		showProgressDialog(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initUI() {
		logger.d("initUI()");

		areaCompleteAuth = (RelativeLayout) findViewById(R.id.area_bottom_view);
		areaRetryAuth = (RelativeLayout) findViewById(R.id.btn_receive_auth_number);
		edtAuthNum = (CustomHoloEditView) findViewById(R.id.edit_auth_number);
		imgCheck = (ImageView) findViewById(R.id.img_check);
		txtCompleteAuth = (TextView) findViewById(R.id.txt_bottom);

		// Both areas share the one click listener.
		areaCompleteAuth.setOnClickListener(mClickListerner);
		areaRetryAuth.setOnClickListener(mClickListerner);

		edtAuthNum.setHintText(getString(R.string.input_auth_num));
		edtAuthNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		if (edtAuthNum.getInput() != null) {
			edtAuthNum.getInput().addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			edtAuthNum.getInput().setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// 확인/엔터 키 입력은 소비함
					if ((event.getAction() == KeyEvent.ACTION_DOWN)
							&& ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
						// Consuming the key-down stops Enter or the center key from acting on the
						// field. Key-ups and all other keys return false and pass through.
						return true;
					}

					return false;
				}
			});
		}
	}

	private void gotoPreviousActivity() {
		logger.d("gotoPreviousActivity()");

		finish();
	}

	/**
	 * SMS 문자 수신완료 후, 입력폼 상자에 수신된 인증번호를 업데이트.
	 * 
	 */
	public void updateReceivedSmsAuthNumber(String smsAuthNum) {
		logger.d("updateReceivedSmsAuthNumber(%s)", smsAuthNum);

		if (edtAuthNum != null) {
			// A null or empty code is ignored and the current text stays.
			if (Utility.isNotNullOrEmpty(smsAuthNum)) {
				edtAuthNum.setInputText(smsAuthNum);
				if (edtAuthNum.getInput() != null) {
					try {
						// Puts the cursor after the code; if the field holds fewer characters than
						// that, setSelection throws IndexOutOfBoundsException, which is caught and
						// printed.
						edtAuthNum.getInput().setSelection(smsAuthNum.length());
					} catch (IndexOutOfBoundsException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Progress dialog 보여주거나 닫음.
	 * 
	 */
	private void showProgressDialog(boolean showFlag) {
		logger.d("showProgressDialog(%s)", showFlag);

		if (showFlag) {
			// The key listener swallows only the search key while the dialog shows; other keys
			// return false.
			ProgressDialogHelper.show(this, new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}

				}
			}, true);
		} else {
			// Dismissal goes through ProgressDialogHelper rather than a dialog held by this
			// activity.
			ProgressDialogHelper.dismiss();
		}
	}

	private void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		logger.d("hideKeyboard(), manager.isActive=" + imm.isActive());

		// The keyboard is hidden only when the input method is active, using the edit field's
		// window token.
		if (imm.isActive()) {
			if (edtAuthNum.getInput() != null) {
				imm.hideSoftInputFromWindow(edtAuthNum.getInput().getWindowToken(), 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs the codes; no result is acted on here.
		super.onActivityResult(requestCode, resultCode, data);
		logger.d("onActivityResult(), requestCode(%s) resultCode(%s)", requestCode, resultCode);
	}
}
