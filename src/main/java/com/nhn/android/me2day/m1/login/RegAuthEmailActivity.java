/*
 * Shows the address an account is registered with and lets the user either confirm that the
 * address is verified and continue, or send the verification mail again, possibly to a new
 * address. Both buttons run the same chain: fetch a token, then call either the check or the
 * resend endpoint with that token and a user id. One shared jsonWorker carries both calls, and the
 * isResend flag picks the second endpoint. Each step sets its completion Runnable before it posts.
 * The buttons stay disabled and a spinner stays up from the first request until a completion or
 * error handler calls endRequest. On success, the check path finishes with RESULT_OK and the
 * resend path updates the shown and stored email.
 */
package com.nhn.android.me2day.m1.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker.LoginResultJsonHandler;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker.JsonDataWorkerParam;
import com.nhn.android.me2day.sharedpref.RegisterSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***************
 * 인증메일 재발송 및 시작
 * 
 ****************/

public class RegAuthEmailActivity extends BaseActivity implements
		OnClickListener, TextWatcher {
	private static Logger logger = Logger
			.getLogger(RegAuthEmailActivity.class);

	/**
	 * A single worker serves every request. Each request replaces its completion Runnable before
	 * posting, so getCode, getToken and getDescription always read the latest response.
	 */
	private LoginJsonDataWorker jsonWorker;

	/**
	 * The three keys are read from the launching intent's extras in initLayout.
	 */
	public static final String NOT_EMAIL_AUTH_LOGIN_ID = "notEmailAuthLoginId";
	public static final String NOT_EMAIL_AUTH_LOGIN_PASS = "notEmailAuthLoginPass";
	/**
	 * The value of this extra fills both the read-only label and the editable field.
	 */
	public static final String NOT_EMAIL_AUTH_LOGIN_EMAIL = "email";
	
	RegisterSharedPrefModel mPref = RegisterSharedPrefModel.get();
	// 현재 등록 가입된 이메일
	TextView txtEmail;
	// 인증메일을 받을 이메일
	EditText edtNewEmail;
	// 이메일 초기화
	ImageView imgClearNewEmail;

	// 다음
	Button btnStart;
	// 재발송
	Button btnResend;

	String notAuthLoginId;
	String notAuthLoginPass;
	
	// 로그인 로딩
	ProgressDialog progDialog;

	/**
	 * True only when both the id and the password extras are non-empty. In that case
	 * requestCheckAuthEmail sends the intent's id instead of the id stored in preferences.
	 */
	boolean isNotEmailAuthLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_auth_email);
		super.setTitleBackBtnListener(this, false);
		jsonWorker = new LoginJsonDataWorker();
		txtEmail = (TextView) findViewById(R.id.txt_email);
		edtNewEmail = (EditText) findViewById(R.id.edt_new_email);
		imgClearNewEmail = (ImageView) findViewById(R.id.img_clear_new_email);
		btnStart = (Button) findViewById(R.id.btn_start);
		btnResend = (Button) findViewById(R.id.btn_resend);
		isResend = false;
		initLayout();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 초기화
	public void initLayout() {
		logger.d(">>> Called initLayout()");
		
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// without a null check.
		notAuthLoginId = intent.getExtras().getString(NOT_EMAIL_AUTH_LOGIN_ID);
		notAuthLoginPass = intent.getExtras().getString(NOT_EMAIL_AUTH_LOGIN_PASS);
		
		txtEmail.setText(intent.getExtras().getString(NOT_EMAIL_AUTH_LOGIN_EMAIL));
		edtNewEmail.setText(intent.getExtras().getString(NOT_EMAIL_AUTH_LOGIN_EMAIL));

		// 인증안된 이메일로 로그인한 유저이면 변경된 이메일을 전송할 수 있도록 한다.
		if(Utility.isNotNullOrEmpty(notAuthLoginId) && 
				Utility.isNotNullOrEmpty(notAuthLoginPass)) {
			isNotEmailAuthLogin = true;
		}
		
		// 타이틀바 백버튼.
		ImageButton imgBack = (ImageButton) findViewById(R.id.imgBack);

		if (imgBack != null) {
			imgBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}

			});
		}

		edtNewEmail.addTextChangedListener(this);
		// Runs once at start so the resend button already matches the prefilled email before any
		// typing.
		doCheckInput();

		imgClearNewEmail.setOnClickListener(this);
		btnStart.setOnClickListener(this);
		btnResend.setOnClickListener(this);
	}

	// 클릭 이벤트 처리
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_start) {
			requestGetToken();
		} else if (view.getId() == R.id.btn_resend) {
			// The flag is set before the shared token request. requestCheckAuthEmail reads it only
			// after the token arrives, to choose the resend endpoint.
			isResend = true;
			requestGetToken();
		} else if (view.getId() == R.id.img_clear_new_email) {
			edtNewEmail.setText("");
		}
	}

	/**
	 * Disabling both buttons for the length of a request stops a second tap from starting another
	 * chain on the shared worker.
	 */
	private void startRequest() {
		btnStart.setEnabled(false);
		btnResend.setEnabled(false);
		showProgressDialog();
	}

	private void endRequest() {
		btnStart.setEnabled(true);
		btnResend.setEnabled(true);
		stopProgressDialog();
	}

	/**
	 * First step of both actions. Only result code "0" moves on to completeGetToken; any other
	 * code goes to errorMessage, which re-enables the buttons.
	 */
	private void requestGetToken() {
		logger.d("Called requestGetToken()");
		startRequest();
		JsonDataWorkerParam param = new JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getStartToken());
		param.setDataJsonHandler(new LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginResultJsonHandler());
		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeGetToken();
				} else {
					errorMessage();
				}
			}
		});
		jsonWorker.post(param);
	}

	private void completeGetToken() {
		logger.d(">>> Called completeGetToken()");
		// The next request is sent only when the result code is "0"; otherwise the buttons stay
		// disabled and the dialog stays up.
		if (jsonWorker.getCode().equals("0")) {
			requestCheckAuthEmail(jsonWorker.getToken());
		}
	}

	private void requestCheckAuthEmail(String token) {
		logger.d("Called requestCheckAuthEmail()");
		String id;
		// Picks the id for the second call: the intent's id for a login that has not verified its
		// email, otherwise the saved user id.
		if(isNotEmailAuthLogin) {
			id = notAuthLoginId;
		} else {
			id = mPref.getUserId();
		}
		
		JsonDataWorkerParam param = new JsonDataWorkerParam();
		if (!isResend) {
			param.setDataUrl(BaseProtocol.getCheckAuthEmail(token, id));
			jsonWorker.setWorkComplete(new Runnable() {
				@Override
				public void run() {
					logger.d(">>> Called setWorkComplete().run()");
					if (jsonWorker.getCode().equalsIgnoreCase("0")) {
						completeCheckAuthEmail();
					} else {
						errorMessage();
					}
				}
			});
		} else {
			// The flag is cleared when the resend request is built, so a later Start tap takes the
			// check path.
			isResend = false;
			// The address is read when the token arrives, not at the time of the tap.
			String email = edtNewEmail.getText().toString();
			param.setDataUrl(BaseProtocol.getResendAuthEmail(token, id, email));
			jsonWorker.setWorkComplete(new Runnable() {
				@Override
				public void run() {
					logger.d(">>> Called setWorkComplete().run()");
					if (jsonWorker.getCode().equalsIgnoreCase("0")) {
						completeResendAuthEmail();
					} else {
						errorMessage();
					}
				}
			});
		}
		param.setDataJsonHandler(new LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginResultJsonHandler());
		jsonWorker.post(param);
	}

	private void completeCheckAuthEmail() {
		logger.d(">>> Called completeAuthEmail()");
		// The buttons and the dialog are restored before the result is looked at.
		endRequest();
		// Same result code check as in completeGetToken; when it fails nothing is shown,
		// although endRequest has already run.
		if (jsonWorker.getCode().equals("0")) {
			if (jsonWorker.getCode().equals("0")) {
				doStartLogin();
			} else {
				Toast.makeText(this, jsonWorker.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void completeResendAuthEmail() {
		logger.d(">>> Called completeResendAuthEmail()");
		endRequest();
		if (jsonWorker.getCode().equals("0")) {
			if (jsonWorker.getCode().equals("0")) {
				// The new address is copied to the label and to preferences, so the screen and
				// later runs show the address the mail went to.
				txtEmail.setText(edtNewEmail.getText());
				mPref.setEmail(txtEmail.getText().toString());
				Toast.makeText(this, R.string.reg_auth_resend_message,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, jsonWorker.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 에러 메시지
	private void errorMessage() {
		logger.d(">>> Called errorMessage()");
		endRequest();

		if (TextUtils.isEmpty(jsonWorker.getDescription())) {
			if (TextUtils.isEmpty(jsonWorker.getMessage())) {
				Toast.makeText(this, R.string.reg_unknown_error,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, jsonWorker.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, jsonWorker.getDescription(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Set only by the resend button and cleared in requestCheckAuthEmail.
	 */
	boolean isResend;

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
		// Reads the field itself rather than the text parameter. The clear icon is shown for any
		// non-empty text.
		if (edtNewEmail.getText().length() > 0) {
			imgClearNewEmail.setVisibility(View.VISIBLE);
		} else {
			imgClearNewEmail.setVisibility(View.INVISIBLE);
		}
		// Sets a fresh listener on every keystroke. It replaces the one set in initLayout, and
		// this one only clears the field.
		imgClearNewEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				edtNewEmail.setText("");
			}
		});
		doCheckInput();
	}

	private boolean checkEmail(String str) {
		// EMAIL 유효성 검사
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * Only the resend button depends on the address being valid. The start button does not check
	 * it.
	 */
	private void doCheckInput() {
		if (checkEmail(edtNewEmail.getText().toString())) {
			btnResend.setEnabled(true);
		} else {
			btnResend.setEnabled(false);
		}
	}

	// 로그인 다음단계
	public void doStartLogin() {
		// Returns RESULT_OK to the activity that started this one, then closes.
		setResult(RESULT_OK);
		finish();
	}

	// 프로그레스 다이얼로그 시작
	private void showProgressDialog() {
		logger.d(">>> Called showProgressDialog()");
		// Any earlier dialog is dismissed first, so repeated requests never stack spinners.
		if (progDialog != null) {
			progDialog.dismiss();
		}

		progDialog = new ProgressDialog(RegAuthEmailActivity.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setMessage(getText(R.string.reg_message_progress));

		// Consumes the search key while the spinner is up. Returning false for every other key
		// leaves them to the dialog's default handling.
		progDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// 검색키 막기
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				return false;
			}
		});

		progDialog.show();
	}

	// 프로그레스 종료
	private void stopProgressDialog() {
		if (progDialog != null)
			progDialog.dismiss();
	}

	private void saveSharedPref() {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key is consumed. Back closes the screen but still returns false.
		boolean result = false;
		logger.d(">>> Called onKeyUp()");

		switch (keyCode) {
		// 검색키 막기
		case KeyEvent.KEYCODE_SEARCH:
			result = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}

		return result;
	}
}
