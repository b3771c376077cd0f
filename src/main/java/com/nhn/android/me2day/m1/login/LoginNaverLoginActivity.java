/*
 * Runs a sign-in screen that takes a user id and password and, in join mode, checks and links
 * accounts before signing in. Text watchers copy the two fields into inputUserid and inputPassword
 * and enable the login button only when both are long enough. A login click first fetches a token
 * with requestGetToken; completeGetToken then checks the user according to mProcessMode, using the
 * shared jsonWorker, whose completion Runnable is replaced at every step so each completion starts
 * the next request. Sign-in itself has two stages: callAuthLoginStart obtains a session token, and
 * callAuthLoginGetToken turns it into a credential, trades that for an auth token, stores the
 * account and returns to LoginActivity. OTP entry, extra user info and email verification run in
 * other activities, and the flow resumes in onActivityResult.
 */
package com.nhn.android.me2day.m1.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.AuthLoginGetTokenWorker;
import com.nhn.android.me2day.m1.api.AuthLoginStartWorker;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayJsonDataWorker;
import com.nhn.android.me2day.m1.api.Me2dayXmlDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataHandler;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseXmlDataWorker;
import com.nhn.android.me2day.m1.base.ItemObj;
import com.nhn.android.me2day.m1.register.RegMe2dayInfoInputActivity;
import com.nhn.android.me2day.m1.register.RegNaverInfoInputActivity;
import com.nhn.android.me2day.profile.SetProfileWorker;
import com.nhn.android.me2day.sharedpref.RegisterSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.CryptoUtility;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 네이버 ID로 me2Day 가입하기 > me2Day 계정 결합시 처리.
 */
public class LoginNaverLoginActivity extends BaseActivity {
	private static Logger logger = Logger
			.getLogger(LoginNaverLoginActivity.class);

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; the
	 * email-verification return uses the literal 115 instead of a constant.
	 */
	public static final int REQUEST_OTP_NUMBER = 1;
	public static final int REQUEST_NAVER_INFO_INPUT = 2;
	public static final int REQUEST_ME2DAY_INPUT = 3;

	/**
	 * onNewIntent reads LOGOUT_ID as an int extra; when it equals LOGOUT_VALUE, a fresh instance
	 * of this screen is started.
	 */
	public static final int LOGOUT_VALUE = 1000;
	public static final String LOGOUT_ID = "com.nhn.android.me2day.Logout";
	/**
	 * Compared with the data code of a failed get-token response to send the user to email
	 * verification rather than showing the server description.
	 */
	private static final String CODE_EMAIL_AUTH_NEED = "10003";

	Intent mIntent = null;
	EditText edtLoginId = null;
	EditText edtLoginPwd = null;
	Button btnLogin = null;
	ImageView imgClearLoginId = null;
	ImageView imgClearLoginPwd = null;

	/**
	 * Set by the back key while the progress dialog is up. Both auth-worker completions check it,
	 * show a cancel toast instead of continuing, and then reset it to false.
	 */
	private boolean isLoginCancel = false;
	private AuthLoginStartWorker authLoginStartWorker = null;
	private AuthLoginGetTokenWorker authLoginGetTokenWorker = null;

	/**
	 * One worker serves the token fetch and both user checks; setWorkComplete is replaced before
	 * each post, so the callback always belongs to the most recently started step.
	 */
	private LoginJsonDataWorker jsonWorker = null;

	/**
	 * Copies of the two edit texts kept current by the text watchers; the auth start URL and the
	 * password credential read these, not the views.
	 */
	String inputUserid = "";
	String inputPassword = "";

	/**
	 * Empty until the first callAuthLoginStart, then either the login type or "otp". It picks
	 * which credential callAuthLoginGetToken builds and is sent as the auth type of the get-token
	 * request.
	 */
	String mLoginMode = "";
	/**
	 * mOtpServer holds the key returned with an OTP error and mOtpInput the code typed in
	 * OtpInputActivity; both feed getCredential_OTP.
	 */
	String mOtpServer = "";
	String mOtpInput = "";

	/**
	 * Registration data left by the sign-up flow; read after an auto login for the profile photo
	 * and then cleared.
	 */
	RegisterSharedPrefModel mRegPref = RegisterSharedPrefModel.get();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		logger.d("Activity onCreate()");
		// 타이틀 처리
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.login_naver_login);

		UserSharedPrefModel.get().setUpdateFinish(false);

		Me2dayApplication.getCurrentApplication().createCacheFolder();

		/* 이전화면으로 부터 전달된 파라미터 처리 */
		mIntent = getIntent();
		// Intent extras are read before initView because initView and its listeners branch on
		// mViewType.
		if (mIntent != null) {
			globalRegister = mIntent.getBooleanExtra("globalRegister", false);
			mViewType = mIntent.getStringExtra("paramViewType");
			// A missing or empty view type defaults to login mode.
			if (TextUtils.isEmpty(mViewType)) {
				mViewType = "viewTypeLogin";
			}
		}

		isLoginCancel = false;

		mLocale = LocaleUtility.getSystemLocaleString(this);

		jsonWorker = new LoginJsonDataWorker();

		// Debug builds prefill the mirrors, and initView then copies them into the edit texts.
		if (AppBuildCheckFlag.DEBUG_MODE) {
			inputUserid = AppBuildCheckFlag.TEST_NAVER_ID;
			inputPassword = AppBuildCheckFlag.TEST_NAVER_PW;
		}

		initView();
		// updateView needs the edit texts and button that initView has just looked up.
		updateView();

		// Runs last because it fills the views and can start the sign-in request right away.
		afterRegisterAutoLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.d("Activity onResume()");

		UserSharedPrefModel pref = UserSharedPrefModel.get();
		// The flag is cleared before finishing, so it closes the screen only once.
		if (pref.isOnlyLoginProcessSub()) {
			pref.setOnlyLoginProcessSub(false);
			finish();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		logger.d("Activity onRestart()");
		// Puts the mirrored id and password back into the fields and re-checks the button state
		// when the screen returns.
		updateView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		logger.d("Activity onStart()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		logger.d("Activity onPause()");
		// Dismissing here keeps a progress dialog from staying up over a screen that is no longer
		// visible; this also covers launching OtpInputActivity while a request dialog is showing.
		ProgressDialogHelper.dismiss();

		if (edtLoginId != null) {
			// The keyboard is hidden through edtLoginId's window token, which both fields share.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtLoginId.getWindowToken(), 0);
		}
	}// onPause
	
	@Override
	protected void onDestroy() {
		logger.d("Activity onDestroy()");

		ProgressDialogHelper.dismiss();

		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean used = false;
		// The search key is consumed. Back always sets RESULT_CANCELED and finishes, and only the
		// non-only-login path also calls finishBackActivity; back is still returned as unused.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			used = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserSharedPrefModel pref = UserSharedPrefModel.get();
			if (pref.isOnlyLoginProcess()) {
				stopProgressDialog();
				setResult(RESULT_CANCELED);
				finish();
			} else {
				finishBackActivity();
				setResult(RESULT_CANCELED);
				finish();
			}
		}

		return used;
	}

	@Override
	public void finish() {
		// finish is ignored while a profile photo upload is pending. The upload's completion
		// clears mIsSetProfile and calls finish again, so every other finish call in this class
		// does nothing until then.
		if (!mIsSetProfile) {
			super.finish();
		}
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	private void initView() {
		if (mIntent != null) {
			TextView txtInfo1 = (TextView) findViewById(R.id.txtInfo1);
			if (txtInfo1 != null) {
				// The first info line is shown, as HTML, only in join mode.
				if ("viewTypeJoin".equals(mViewType)) {
					txtInfo1.setVisibility(View.VISIBLE);
					txtInfo1.setText(Html.fromHtml(getString(R.string.login_naver_info1)));
				} else {
					txtInfo1.setVisibility(View.GONE);
				}
			}
		}
		
		TextView txtInfo2 = (TextView) findViewById(R.id.txtInfo2);
		if (txtInfo2 != null) {
			// The second info line fills two protocol values into an HTML string;
			// LinkMovementMethod makes its links tappable.
			final String infoTxt = String.format(
					getString(R.string.login_naver_info2),
					BaseProtocol.getGlobalLoginSearchId(this),
					BaseProtocol.getGlobalLoginSearchPasswd(this));
			txtInfo2.setText(Html.fromHtml(infoTxt));
			txtInfo2.setLinkTextColor(R.color.solid_black);
			txtInfo2.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		LinearLayout btnGoRegNaverId = (LinearLayout) findViewById(R.id.btnGoRegNaverId);

		edtLoginId = (EditText) findViewById(R.id.edtLoginId);
		if (edtLoginId != null ) {
			// The initial text is set before the watcher is attached, so this fill does not run
			// the watcher while imgClearLoginId is still null.
			edtLoginId.setText(inputUserid);		
			edtLoginId.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// Every edit toggles the clear icon, refreshes the mirror and
							// re-checks whether the button is enabled.
							if (edtLoginId.getText().length() > 0) {
								imgClearLoginId.setVisibility(View.VISIBLE);
							} else {
								imgClearLoginId.setVisibility(View.INVISIBLE);
							}

							inputUserid = edtLoginId.getText().toString();
							doCheckUserInput();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
			});
		}

		edtLoginPwd = (EditText) findViewById(R.id.edtLoginPwd);
		if(edtLoginPwd != null ) {
			edtLoginPwd.setText(inputPassword);		
			edtLoginPwd.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (edtLoginPwd.getText().length() > 0) {
								imgClearLoginPwd.setVisibility(View.VISIBLE);
							} else {
								imgClearLoginPwd.setVisibility(View.INVISIBLE);
							}

							inputPassword = edtLoginPwd.getText().toString();
							doCheckUserInput();
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
			});
			
			edtLoginPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Done on the IME or an Enter key press triggers the login button. The id
					// mirror is refreshed first, and false is returned so the editor's own action
					// handling still runs.
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						inputUserid = edtLoginId.getText().toString();
						btnLogin.performClick();
					}
					return false;
				}
			});
		}

		imgClearLoginId = (ImageView) findViewById(R.id.imgClearLoginId);
		imgClearLoginId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text runs the watcher, which also empties inputUserid; the
				// explicit gate check repeats that result.
				edtLoginId.setText("");
				edtLoginId.requestFocus();

				imgClearLoginId.setVisibility(View.INVISIBLE);
				doCheckUserInput();
			}
		});

		imgClearLoginPwd = (ImageView) findViewById(R.id.imgClearLoginPwd);
		imgClearLoginPwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtLoginPwd.setText("");
				edtLoginPwd.requestFocus();

				imgClearLoginPwd.setVisibility(View.INVISIBLE);
				doCheckUserInput();
			}
		});

		btnLogin = (Button) findViewById(R.id.btnLogin);
		if (btnLogin != null) {
			btnLogin.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View button) {
							logger.d(">>> Called btnLogin.onClick()");
							NClickManager.requestNClick(NClickManager.ClickType.CCKEY_NAVER_LGN);

							// Only the mirror is lowercased. The user checks read the edit text
							// directly, so only the auth start URL and the password credential see
							// the lowercased id.
							inputUserid = inputUserid.toLowerCase();

							UserSharedPrefModel.get().setInputUserId(
									inputUserid);
							UserSharedPrefModel.get().setInputPassword(
									inputPassword);
							// Join mode always checks the provider user first. Login mode checks
							// the app user directly when getLoginType() is "me2day"; otherwise,
							// with "naver", it starts with PROCESS_CHECK_NAVER_USER. Both then
							// fetch a token.
							if ("viewTypeJoin".equals(mViewType)) {
								mProcessMode = PROCESS_CHECK_NAVER_USER;
								requestGetToken();
							} else {
								mProcessMode = "me2day".equals(getLoginType()) ? PROCESS_CHECK_ME2DAY_USER : PROCESS_CHECK_NAVER_USER;
								requestGetToken();
							}
						}
					});
		}

		TextView txtMe2dayLogin = (TextView) findViewById(R.id.txtMe2dayLogin);
		// Login mode hides the provider sign-up link. Join mode shows it and opens the sign-up
		// page in a full browser.
		if ("viewTypeLogin".equals(mViewType)) {
			btnGoRegNaverId.setVisibility(View.INVISIBLE);
			txtMe2dayLogin.setText(R.string.login_naver_go_login_me2day_id);
		} else if ("viewTypeJoin".equals(mViewType)) {
			btnGoRegNaverId.setVisibility(View.VISIBLE);
			txtMe2dayLogin.setText(R.string.login_naver_go_reg_me2day_id);
			
			btnGoRegNaverId.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RedirectUtility.openFullBrowserUrl(LoginNaverLoginActivity.this,
							BaseProtocol.getGlobalLoginJoin(LoginNaverLoginActivity.this));
				}
			});
		}
		
		LinearLayout btnGoRegMe2dayId = (LinearLayout) findViewById(R.id.btnGoRegMe2dayId);
		if (btnGoRegMe2dayId != null) {
			btnGoRegMe2dayId.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View button) {
							// In login mode the other login screen is opened and this one closes.
							// In join mode registration opens with from_where 13 and this screen
							// stays on the back stack.
							if ("viewTypeLogin".equals(mViewType)) {
								doGoLoginMe2dayId();
								
								finish();
							} else if ("viewTypeJoin".equals(mViewType)) {
								doGoRegMe2dayId();
							}
						}
					});
		}
	}

	private void doGoLoginMe2dayId() {
		Intent intent = new Intent();
		RedirectUtility.LoginMe2dayLoginActivity(LoginNaverLoginActivity.this,
				intent, true);
	}

	private void doGoRegMe2dayId() {
		Intent intent = new Intent(this, RegMe2dayInfoInputActivity.class);
		intent.putExtra("globalRegister", globalRegister);
		intent.putExtra("from_where", 13);
		startActivity(intent);
	}

	// 모든 View들을 갱신한다.
	private void updateView() {
		// Stores the current login type in prefs and gates the button before the fields are
		// refilled.
		onCheckedChanged(null, false);
		
		edtLoginId.setText(inputUserid);
		edtLoginPwd.setText(inputPassword);
		if (inputUserid != null) {
			Editable eText = edtLoginId.getText();
			// The cursor is moved only when the id is at least editTextCursorPosition long, so the
			// selection stays inside the text.
			if (inputUserid.length() >= editTextCursorPosition) {
				Selection.setSelection(eText, editTextCursorPosition);
			}
		}

		doCheckUserInput();
	}

	private void afterRegisterAutoLogin() {
		if (mIntent != null && mIntent.getExtras() != null) {
			// Only reached after registration passes auto_login. The token fetch and user checks
			// are skipped and the flow goes straight to callAuthLoginStart.
			if (mIntent.getExtras().getBoolean("auto_login")) {
				onCheckedChanged(null, false);

				RegisterSharedPrefModel mPref = RegisterSharedPrefModel.get();
				// the app-id form keeps the new id and password; a provider login keeps the password typed at login
				boolean me2day = "me2day".equals(getLoginType());
				edtLoginId.setText(me2day ? mPref.getUserId() : mPref.getNaverId());
				edtLoginPwd.setText(me2day ? mPref.getPassword() : UserSharedPrefModel.get().getInputPassword());

				// The fields are read back into the mirrors, and the id is lowercased just as a
				// login click would do.
				inputUserid = edtLoginId.getText().toString();
				inputPassword = edtLoginPwd.getText().toString();

				inputUserid = inputUserid.toLowerCase();

				callAuthLoginStart();
			}
		}
	}

	/** The login type this screen signs in with; LoginMe2dayLoginActivity signs in with "me2day". */
	protected String getLoginType() {
		return "naver";
	}

	public void onCheckedChanged(RadioGroup group, boolean forced) {
		// Records the login type before re-checking input; the parameters are unused.
		UserSharedPrefModel.get().setLoginType(getLoginType());

		doCheckUserInput();
	}

	private void showProgressDialog() {
		// The third argument is passed through to ProgressDialogHelper.show unchanged.
		ProgressDialogHelper.show(this, new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = true;

				// Search is swallowed. Back only marks the login as cancelled and returns false;
				// the request keeps running, and its completion handles the flag.
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					result = true;
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					isLoginCancel = true;

					result = false;
				} else {
					result = false;
				}

				return result;
			}
		}, true);
	}

	private void stopProgressDialog() {
		ProgressDialogHelper.dismiss();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		logger.d(">>> Called onNewIntent()");
		super.onNewIntent(intent);

		if (intent.getIntExtra(LoginNaverLoginActivity.LOGOUT_ID,
				-1) == LoginNaverLoginActivity.LOGOUT_VALUE) {
			Intent newIntent = new Intent(this, LoginNaverLoginActivity.class);
			startActivity(newIntent);
			// The logout extra is overwritten with -1 so the same intent is not acted on a second
			// time.
			intent.removeExtra(LoginNaverLoginActivity.LOGOUT_ID);
			intent.putExtra(LoginNaverLoginActivity.LOGOUT_ID,
					-1);
		}
	}

	/* 네이버ID 가입 과정 관련 공통 메서드 및 멤버 필드 정의 --------------------------- START */
	private static final String PROCESS_CHECK_NAVER_USER = "checkNaverUser";
	private static final String PROCESS_CHECK_ME2DAY_USER = "checkMe2dayUser";
	private static final String PROCESS_END = "processEnd";

	String mViewType;
	boolean globalRegister;

	String mToken;
	String mNaverId;
	String mUserId;
	String mLocale;
	String mProcessMode;
	int mNonPreemtion;
	boolean mPersonalInfoAgreement;
	String mMessage;
	String mCode;
	String mProfileUrl;
	String mNickName;

	private int editTextCursorPosition;
	/**
	 * Compared as decimal strings with server error codes. A NEED or ERROR OTP code sends the user
	 * to OTP entry, and NOT_EXISTS_ME2DAY_USER sends the flow to the app-user check.
	 */
	public static final int NEED_OTP_NUMBER = 8017;
	public static final int ERROR_OTP_NUMBER = 8018;
	public static final int NOT_EXISTS_ME2DAY_USER = 1004;

	/**
	 * Disabling the button stops a second login from starting while a request is in progress.
	 */
	private void startRequest() {
		showProgressDialog();
		btnLogin.setEnabled(false);
	}

	private void endRequest() {
		stopProgressDialog();
		// The button is re-enabled only if the fields still pass doCheckUserInput, not
		// unconditionally.
		doCheckUserInput();
	}

	private void requestGetToken() {
		logger.d("Called requestGetToken()");

		startRequest();

		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getStartToken());
		param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());

		param.setDataJsonHandler(new BaseJsonDataHandler<ItemObj>() {
			// token 획득.
			@Override
			public void parse(InputStream in) {
				// Reads only the first JSON value of the response and keeps its "token" field; the
				// check URLs need mToken.
				InputStreamReader reader = new InputStreamReader(in);
				JsonStreamParser parser = new JsonStreamParser(reader);
				synchronized (parser) {
					if (parser.hasNext()) {
						JsonElement elem = parser.next();
						JsonObject rootObj = elem.getAsJsonObject();
						mToken = getAsStringByObject(rootObj, "token");
					}
				}
			}
		});

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");
				// A code of "0" means success; any other code shows the error toast and ends the
				// request.
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeGetToken();
				} else {
					LoginUtility.showToastErrorMessage(
							getApplicationContext(), jsonWorker);
					endRequest();
				}
			}
		});

		jsonWorker.post(param);
	}

	private void completeGetToken() {
		logger.d(">>> Called completeGetToken()");

		// The caller must set mProcessMode before requestGetToken, because this dispatch reads it
		// after the token arrives.
		if (mProcessMode.equals(PROCESS_CHECK_NAVER_USER)) {
			requestCheckNaverUser();
		} else if (mProcessMode.equals(PROCESS_CHECK_ME2DAY_USER)) {
			requestCheckMe2dayUser();
		}
	}

	// 네이버 사용자 확인
	private void requestCheckNaverUser() {
		logger.d("Called requestCheckNaverUser()");

		// The password is sent with the provider-user check; the app-user check sends only the id.
		String loginid = edtLoginId.getText().toString();
		String password = edtLoginPwd.getText().toString();

		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getCheckNaverUser(mToken, loginid,
				password, mLocale));
		param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
		param.setDataJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeCheckNaverUser();
				} else {
					String errorCode = jsonWorker.getErrorCode();

					// otp 입력 필요
					if (errorCode.equals(String.valueOf(NEED_OTP_NUMBER))
							|| errorCode.equals(String
									.valueOf(ERROR_OTP_NUMBER))) {
						String serverKey = jsonWorker.getOtpKey();
						if (!TextUtils.isEmpty(serverKey)) {
							mOtpServer = serverKey;
						}
						logger.d("Called requestCheckNaverUser.run(), mOtpServer=%s",
								mOtpServer);

						Intent i = new Intent(LoginNaverLoginActivity.this,
								OtpInputActivity.class);
						startActivityForResult(i, REQUEST_OTP_NUMBER);
					} else if (errorCode.equals("8107")) {
						completeCheckNaverUser();
					} else if (errorCode.equals("1004")) {
						// 1004 때문에 유저정보에 대한 입력을 받아야 한다.
						Intent i = new Intent(LoginNaverLoginActivity.this,
								RegNaverInfoInputActivity.class);
						i.putExtra("nonPreemtion", mNonPreemtion);
						i.putExtra("naverId", jsonWorker.getNaverId());
						i.putExtra("userId", mUserId);
						i.putExtra("nickname", mNickName);
						i.putExtra("profileUrl", mProfileUrl);
						startActivityForResult(i, REQUEST_NAVER_INFO_INPUT);
					} else {
						LoginUtility.showToastErrorMessage(
								getApplicationContext(), jsonWorker);
						endRequest();
					}
				}
			}
		});

		jsonWorker.post(param);
	}

	// 네이버 사용자 확인 완료
	private void completeCheckNaverUser() {
		logger.d(">>> Called completeCheckNaverUser()");

		// 넘어온 JSON 처리
		mNonPreemtion = jsonWorker.getNonPreemtion();
		mProfileUrl = jsonWorker.getProfileUrl();
		mNickName = jsonWorker.getNickName();

		// With 8107, the request is ended and sign-in starts without checking the app user.
		// Otherwise a new token is fetched for the app-user check, one token per request.
		if (jsonWorker.getErrorCode().equals("8107")) {
			endRequest();
			mProcessMode = PROCESS_CHECK_ME2DAY_USER;
			callAuthLoginStart();
		} else {
			mProcessMode = PROCESS_CHECK_ME2DAY_USER;
			requestGetToken();
		}
	}

	// Me2day 사용자 확인
	private void requestCheckMe2dayUser() {
		logger.d("Called requestCheckMe2dayUser()");

		String loginid = edtLoginId.getText().toString();

		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getCheckMe2dayUser(mToken, loginid,
				mLocale));
		param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
		param.setDataJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeMe2dayUser();
				} else {
					LoginUtility.showToastErrorMessage(
							getApplicationContext(), jsonWorker);
					endRequest();
				}
			}
		});

		jsonWorker.post(param);
	}

	// Me2day 사용자 확인 완료
	private void completeMe2dayUser() {
		logger.d(">>> Called completeMe2dayUser()");

		mNonPreemtion = jsonWorker.getNonPreemtion();
		mNaverId = jsonWorker.getNaverId();
		mUserId = jsonWorker.getUserId();
		mMessage = jsonWorker.getMessage();
		mCode = jsonWorker.getCode();
		mPersonalInfoAgreement = jsonWorker.getAgreement();

		mProcessMode = PROCESS_END;

		// A user id with agreement goes straight to sign-in. A missing agreement opens the
		// info-input screen, whose OK result restarts from the provider-user check.
		if (!TextUtils.isEmpty(mUserId) && mPersonalInfoAgreement) {
			callAuthLoginStart();
		} else if (!mPersonalInfoAgreement) {
			Intent i = new Intent(this, RegNaverInfoInputActivity.class);
			i.putExtra("nonPreemtion", mNonPreemtion);
			i.putExtra("naverId", mNaverId);
			i.putExtra("userId", mUserId);
			i.putExtra("nickname", mNickName);
			i.putExtra("profileUrl", mProfileUrl);
			startActivityForResult(i, REQUEST_NAVER_INFO_INPUT);
		}
	}

	private void doCheckUserInput() {
		// Both fields must hold at least 2 characters. Example: id "a" with password "pw" leaves
		// the button disabled, and "ab" with "pw" enables it.
		if (TextUtils.isEmpty(edtLoginId.getText().toString())
				|| TextUtils.isEmpty(edtLoginPwd.getText().toString())) {
			btnLogin.setEnabled(false);
			logger.d(">>> Called doCheckUserInputInput() : btnLogin.setEnabled(false);");
		} else {
			if (edtLoginId.getText().length() > 1
					&& edtLoginPwd.getText().length() > 1) {
				btnLogin.setEnabled(true);
			} else {
				btnLogin.setEnabled(false);
			}
			logger.d(">>> Called doCheckUserInputInput() : btnLogin.setEnabled(true);");
		}
	}

	/* 네이버 ID 가입 과정 관련 공통 메서드 및 멤버 필드 정의 --------------------------- END */

	/* 네이버 ID 로그인 --------------------------- START */
	private void callAuthLoginStart() {
		// Outside OTP mode, earlier OTP state is cleared and the mode becomes the login type. In
		// OTP mode, mOtpServer and mOtpInput are kept for the credential.
		if (!mLoginMode.equals("otp")) {
			mOtpServer = "";
			mOtpInput = "";
			mLoginMode = getLoginType();
			edtLoginId.setClickable(false);
		}

		logger.d("Called callAuthLoginStart(), authType=%s, inputUserid=%s",
				mLoginMode,
				inputUserid);

		showProgressDialog();

		authLoginStartWorker = AuthLoginStartWorker.getInstance();
		authLoginStartWorker.setWorkComplete(new Runnable() {
					@Override
					public void run() {
						logger.d("Called authLoginStartWorker.run(), isLoginCancel=%s", isLoginCancel);
						// Continues only if the user did not press back and the server returned a
						// non-empty session token; otherwise it dismisses the dialog and shows a
						// toast.
						if (!isLoginCancel) {
							// 네트워크로부터 응답이 정상적일 경우에만 세션키를 파싱하여 다음 단계를 진행한다.
							if (authLoginStartWorker.getSessionToken() != null && 
									authLoginStartWorker.getSessionToken().length() > 0) {
								callAuthLoginGetToken();
							} else {
								ProgressDialogHelper.dismiss();
								logger.d("callAuthLoginStart(), transaction failed.===");
								Toast.makeText(LoginNaverLoginActivity.this, R.string.err_unstable_network, Toast.LENGTH_SHORT).show();
							}
						} else {
							ProgressDialogHelper.dismiss();
							logger.d("callAuthLoginStart(), transaction canceled.===");
							Toast.makeText(LoginNaverLoginActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
						}
						// Reset after every completion, so the next attempt is not treated as
						// cancelled.
						isLoginCancel = false;
					}
				});
		
		registerWorker(authLoginStartWorker);

		BaseXmlDataWorker.DataWorkerParam param = new BaseXmlDataWorker.DataWorkerParam();
		// The start URL always uses getLoginType(), even in OTP mode, where the get-token URL uses
		// mLoginMode.
		param.setDataUrl(BaseProtocol.getAuthLoginStart(getLoginType(),
						inputUserid));

		param.setDataXmlHandler(new Me2dayXmlDataWorker.Me2dayResultXmlHandler());
		param.setErrorXmlHandler(new Me2dayXmlDataWorker.Me2dayResultXmlHandler());

		authLoginStartWorker.post(param);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.d("onActivityResult(int requestCode = %d, int resultCode = %d, Intent data)", requestCode, resultCode);
		
		switch (requestCode) {
			case REQUEST_OTP_NUMBER: {
				// A non-null bundle is enough to retry. The result code is not checked, and an
				// empty code keeps the previous mOtpInput.
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String otpNumber = bundle.getString("OtpNumber");
						if (!TextUtils.isEmpty(otpNumber)) {
							mOtpInput = otpNumber;
							logger.d("onActivityResult(Intent data.PARAM_OTP_NUMBER received)");
						}
						mLoginMode = "otp";
						callAuthLoginStart();
					}
				}
			}
			break;

			case REQUEST_NAVER_INFO_INPUT: {
				// After the extra info is saved, the whole check runs again from the provider user
				// with a fresh token.
				if (resultCode == RESULT_OK) {
					finishBackActivity();
					UserSharedPrefModel.get().setRegister_AfterProcess(true);
					mProcessMode = PROCESS_CHECK_NAVER_USER;
					requestGetToken();
				}
			}
			break;

			// This is the return from goAuthEmail. The password saved in prefs before the redirect
			// is put back into the field, which updates inputPassword through the watcher, and
			// then sign-in is retried.
			case 115: 	// 이메일 인증 정보입력 요청코드
				if (resultCode == RESULT_OK) {
					edtLoginPwd.setText(UserSharedPrefModel.get().getInputPassword());
					mProcessMode = PROCESS_CHECK_NAVER_USER;
					callAuthLoginStart();
		        }
				break;

		}
	}

	private void callAuthLoginGetToken() {
		logger.d("Called callAuthLoginGetToken()");

		edtLoginId.setClickable(false);

		authLoginStartWorker = AuthLoginStartWorker.getInstance();
		// The singleton still holds the session token from the start request that just completed.
		String sessionToken = authLoginStartWorker.getSessionToken();
		if (sessionToken == null) {
			ProgressDialogHelper.dismiss();
			logger.d("callAuthLoginGetToken(), transaction failed.===");
			Toast.makeText(LoginNaverLoginActivity.this,R.string.err_unstable_network, Toast.LENGTH_SHORT).show();
			return;
		}

		String credential = null;
		// OTP mode builds the credential from the session token, the server key and the typed
		// code; other modes use the session token with the lowercased id and the password.
		if (mLoginMode.equals("otp")) {
			logger.d("Called >>>>> getCredential_OTP(), authType=%s, mOtpServer=%s",
					mLoginMode,
					mOtpServer);
			credential = CryptoUtility.getCredential_OTP(sessionToken, mOtpServer, mOtpInput);
		} else {
			logger.d("Called >>>>> getCredential(), authType=%s, inputUserid=%s",
					mLoginMode,
					inputUserid);
			credential = CryptoUtility.getCredential(sessionToken, inputUserid, inputPassword);
		}

		// A null credential ends the attempt with a failure toast, and no request is sent.
		if (credential == null) {
			ProgressDialogHelper.dismiss();
			logger.d("callAuthLoginGetToken(), credential is NULL");
			Toast.makeText(LoginNaverLoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			authLoginGetTokenWorker = AuthLoginGetTokenWorker.getInstance();
			authLoginGetTokenWorker.setWorkComplete(new Runnable() {
						@Override
						public void run() {
							logger.d("Called authLoginGetTokenWorker.run(), isLoginCancel=%s", isLoginCancel);
							if (!isLoginCancel) {
								boolean loginsuccess = false;
								String returnUserid = authLoginGetTokenWorker.getUserId();
								String returnToken = authLoginGetTokenWorker.getFullAuthToken();
								// 네트워크로부터 응답이 정상적일 경우에만 세션키를 파싱하여 다음 단계를 진행한다.
								if (returnToken != null && returnToken.length() > 0) {
									loginsuccess = true;
									// 응답 서버로부터 리턴된 XML에서 ID, Token 파싱에 성공한 시점에서 로컬 계정 정보를 저장한다.
									LoginUtility.loginSuccessUsingIdPwdApi(getLoginType(), edtLoginId.getText().toString(), edtLoginPwd.getText().toString(), returnUserid, returnToken);
									// 메인화면으로 이동
									if (mIntent != null
											&& mIntent.getExtras() != null
											&& mIntent.getExtras().getBoolean("auto_login")) {
										// After an auto login, an optional photo upload is started
										// before the registration prefs are cleared. The upload
										// sets mIsSetProfile, which makes the finish calls below
										// do nothing until it completes.
										if (mRegPref.getIsNeedProfilePhotoUpdate()) {
											requestSetProfileImage(mRegPref.getPhotoPath());
										}
										mRegPref.clear();
									}
									Intent intent = new Intent(LoginNaverLoginActivity.this,
											LoginActivity.class);
									// CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity
									// forward, marked with login_success, instead of adding a new
									// one.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.putExtra("login_success", true);
									startActivity(intent);
									
									
									// In only-login mode the screen just closes. Otherwise
									// location is updated, and the login-process flag is consumed
									// if set; if it is not set, the previous activity is closed.
									if (UserSharedPrefModel.get().isOnlyLoginProcess()) {
										stopProgressDialog();
										finish();
										return;
									} else {
										LoginUtility.updateLocationInfo(returnUserid);
										stopProgressDialog();
										UserSharedPrefModel pref = UserSharedPrefModel.get();
										if (pref.isLoginProcess()) {
											pref.setLoginProcess(false);
										} else {
											finishBackActivity();
										}
									}
								} 
								if (!loginsuccess) {
									ProgressDialogHelper.dismiss();
									// The server response is examined only when the code is "-1";
									// any other failure just dismisses the dialog.
									if (authLoginGetTokenWorker.getCode()
											.equals(String.valueOf("-1"))) {
										if (authLoginGetTokenWorker.getErrorCode().equals(String.valueOf(NEED_OTP_NUMBER)) || 
												authLoginGetTokenWorker.getErrorCode().equals(String.valueOf(ERROR_OTP_NUMBER))) {
											String serverKey = authLoginGetTokenWorker.getOtpKey();
											if (!Utility.isStringNullOrEmpty(serverKey)) {
												mOtpServer = serverKey;
											}
											logger.d("Called callAuthLoginGetToken.run(), mOtpServer=%s", mOtpServer);
											Intent i = new Intent(LoginNaverLoginActivity.this,
													OtpInputActivity.class);
											startActivityForResult(i, REQUEST_OTP_NUMBER);
										} else if (authLoginGetTokenWorker.getErrorCode()
												.equals(String.valueOf(NOT_EXISTS_ME2DAY_USER))) { 
											// A missing app user falls back to the app-user check,
											// reusing the current mToken without fetching a new
											// one.
											requestCheckMe2dayUser();
										} else {
											if (authLoginGetTokenWorker.getDescription().length() > 0) {
												
												String resultAuthDataCode = authLoginGetTokenWorker.getDataCode();
												// When email verification is needed, the id and
												// password are saved to prefs so that the 115 result
												// in onActivityResult can retry with them.
												if (CODE_EMAIL_AUTH_NEED.equals(resultAuthDataCode)) {

													UserSharedPrefModel pref = UserSharedPrefModel.get();
													pref.setInputUserId(inputUserid);
													pref.setInputPassword(inputPassword);
													
													Intent intent = new Intent();
													intent.putExtra("email", mRegPref.getEmail());
													intent.putExtra("notEmailAuthLoginId", pref.getInputUserId());
													intent.putExtra("notEmailAuthLoginPass", pref.getInputPassword());

													RedirectUtility.goAuthEmail(LoginNaverLoginActivity.this, intent, 115);
												} else {
													// 일반적인 서버오류 메시지
													Toast.makeText(LoginNaverLoginActivity.this, authLoginGetTokenWorker
																	.getDescription(), Toast.LENGTH_SHORT).show();
												}
											} else {
												Toast.makeText(
														LoginNaverLoginActivity.this,
														R.string.message_unknown_error,
														Toast.LENGTH_SHORT).show();
											}
											// The password field is cleared after every other
											// failure, which also disables the login button
											// through the watcher.
											edtLoginPwd.setText("");
										}
									}
								}
							} else {
								ProgressDialogHelper.dismiss();
								logger.d("callAuthLoginGetToken(), transaction canceled.");
								Toast.makeText(LoginNaverLoginActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
							}

							isLoginCancel = false;
						}
					});
			
			registerWorker(authLoginGetTokenWorker);

			BaseXmlDataWorker.DataWorkerParam param = new BaseXmlDataWorker.DataWorkerParam();
			// mLoginMode is sent as the auth type, so after an OTP entry it is "otp".
			param.setDataUrl(BaseProtocol.getAuthLoginGetToken(mLoginMode, credential));
			param.setErrorXmlHandler(new Me2dayXmlDataWorker.Me2dayResultXmlHandler());

			authLoginGetTokenWorker.post(param);
		}
	}

	/**
	 * True while a profile photo upload is pending; finish is ignored while it is set.
	 */
	boolean mIsSetProfile;
	private void requestSetProfileImage(String path) {
		mIsSetProfile = true;
		final File cropFile = new File(path);
		// A missing file clears the flag, shows a bad-image toast and closes the screen right
		// away; otherwise the screen closes only after the upload completes.
		if (cropFile.exists()) {
			SetProfileWorker profileWorker = new SetProfileWorker();
			profileWorker.setWorkComplete(new Runnable() {
				@Override
				public void run() {
					mIsSetProfile = false;
					Toast.makeText(LoginNaverLoginActivity.this,
							R.string.reg_profile_photo_update,
							Toast.LENGTH_SHORT).show();
					finish();
				}
			});
			// The picked file is uploaded with scope "profile"; the completion shows a toast and
			// finishes, and clearing mIsSetProfile first lets that finish take effect.
			profileWorker.setScope("profile");
			profileWorker.setProfileFile(cropFile);

			registerWorker(profileWorker);

			BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
			param.setDataUrl(BaseProtocol.setProfile());
			param.setDataJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
			param.setErrorJsonHandler(new Me2dayJsonDataWorker.Me2dayResultJsonHandler());
			profileWorker.post(param);
		} else {
			mIsSetProfile = false;
			Toast.makeText(this, R.string.photowrite_bad_image, Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/* 네이버 ID 로그인 --------------------------- END */

}// class
