/*
 * Hosts an OTP entry view and submits the entered number to the login account manager, closing
 * with RESULT_OK once the manager reports success. The view's OK button reaches tryOtpLogin
 * through mDialogListener. tryOtpLogin checks connectivity, stores any info URL from the last
 * login result as the user's OTP URL, then appends the trimmed number as an otp parameter and
 * sends it by one of two manager calls, chosen by the bypass extra. The outcome arrives later in
 * loginAccountListener, which is registered in onStart and removed in onStop, so this screen only
 * hears results between those two calls.
 */
package com.nhn.android.me2day.m1.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.nhn.android.login_global.connection.NetworkState;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.naver.login.LoginAccountManager;

public class NLoginOtpInputActivity extends Activity {
	public static final String INPUT_OTP_NUMBER = "INPUT_OTP_NUMBER";

	public static final String TYPE_BYPASS_FSM = "BYPASS_FSM";

	/**
	 * Static, so the last resolved OTP URL is shared by every instance of this activity and
	 * outlives each of them.
	 */
	public static String otpUrl = null;
	NLoginOtpInputView inputView = null;
	boolean mIsBypass = false;
	
	Handler mUiHandler = new Handler();

	LoginResultBaseListener loginAccountListener = new LoginResultBaseListener() {
		@Override
		public void onLoginEvent(String code) {
			super.onLoginEvent(code);
			hideProgressDlg();
			// Any code other than "success" (case ignored) keeps the screen open and shows the
			// invalid-number popup, so the user can try again.
			if (code.equalsIgnoreCase("success")) {
				NLoginOtpInputActivity.this
						.setResult(Activity.RESULT_OK);
				NLoginOtpInputActivity.this.finish();
			} else {
				NLoginOtpInputActivity.this.showOtpAuthErrorPopup();
			}

		}
	};

	private void showOtpAuthErrorPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("잘못된 인증 번호입니다.")
				.setPositiveButton("확인", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showEmptyTextPopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("인증 번호를 입력하세요.")
				.setPositiveButton("확인", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void tryOtpLogin() {
		// check network status
		if (NetworkState.checkConnectivity(this, true,
				new NetworkState.RetryListener() {
					public void onResult(boolean checkConnectivity) {
						if (checkConnectivity) {
							tryOtpLogin();  
						}
					}
				})) {
			LoginResult loginResult = LoginAccountManager.getBaseInstance()
					.getLoginResult();
			String userId = LoginAccountManager.getBaseInstance().getUserId();

			// Saving before reading means getOtpUrl returns the fresh URL when the last login
			// result carried one, else the URL stored earlier for this user.
			if (loginResult.mInfoURL != null) {
				LoginAccountManager.getBaseInstance().saveOtpUrl(userId,
						loginResult.mInfoURL);
			}

			otpUrl = LoginAccountManager.getBaseInstance().getOtpUrl(userId);

			String otpNumber = inputView.mInputString;

			otpNumber = otpNumber.trim();

			// Trimming first means input made only of spaces counts as empty and gets the prompt
			// popup instead of a request.
			if (TextUtils.isEmpty(otpNumber)) {
				showEmptyTextPopup();
			} else if (otpUrl != null) {
				String url = LoginAccountManager.getBaseInstance().getOtpUrl(
						userId);

				// Example: a stored URL ending in ?id=abc with input " 1234 " becomes
				// ...?id=abc&otp=1234; the number is inserted as typed, without URL encoding.
				String sendOtpUrl = String.format("%s&otp=%s", url,
						otpNumber);

				// The progress dialog is hidden only in onLoginEvent, so it stays up until the
				// manager reports a result.
				loginAccountListener.showProgressDlg(5);
				if (mIsBypass) {
					LoginAccountManager.getBaseInstance().requestOtpValue(
							sendOtpUrl, otpNumber, false, "init");
				} else {
					LoginAccountManager.getBaseInstance().sendOtpValue(
							sendOtpUrl, otpNumber, false, "init");
				}
			}
		}
	}

	final NLoginOtpInputView.OtpInputDialogListener mDialogListener = new NLoginOtpInputView.OtpInputDialogListener() {
		@Override
		public void onClickWebpage() {
		}

		@Override
		public void onClickOk() {
			tryOtpLogin();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inputView = new NLoginOtpInputView(this);
		setContentView(inputView);

		inputView.setDialogListener(mDialogListener);
		loginAccountListener.setContext(this);
		
		// Defaults to false, so the sendOtpValue path is used unless the caller sets the bypass
		// extra.
		mIsBypass = getIntent().getBooleanExtra(TYPE_BYPASS_FSM, false);
	}

	@Override
	protected void onStop() {
		super.onStop();

		LoginAccountManager.getBaseInstance().removeListener(
				loginAccountListener);
	}

	@Override
	public void onStart() {
		super.onStart();

		LoginAccountManager.getBaseInstance().addListener(loginAccountListener);
	}
	
	@Override
	protected void onResume() {
		inputView.requestFocusOnEditText();
		// The 500 ms delay gives the window time to gain focus before the keyboard is requested
		// for the edit box.
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(inputView.mOtpInputEdit, 0);
			}
		},500);
		super.onResume();
	}
}
