/*
 * Collects a new account's ID, password and email, plus an optional profile photo and two consent
 * checkboxes, and registers the account with the server. Every text edit, checkbox change or
 * return from a terms page reruns doCheckInput, which enables the confirm row only when all
 * length, pattern and consent rules hold. Tapping confirm saves the form to the shared
 * registration preferences. It then chains two posts on one jsonWorker: a start-token request
 * whose success callback sends the registration request with that token. On success it records
 * photo and consent state and redirects to login with auto-login; on a failed response code it
 * shows the error and re-enables confirm.
 */
package com.nhn.android.me2day.m1.register;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.nhn.android.me2day.MainActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker.LoginResultJsonHandler;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker.JsonDataWorkerParam;
import com.nhn.android.me2day.m1.login.LoginNaverLoginActivity;
import com.nhn.android.me2day.m1.login.LoginUtility;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.profile.ProfileHelper.ProfileHelperListener;
import com.nhn.android.me2day.sharedpref.RegisterSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.stat.NClickManager.ClickType;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;

import java.io.File;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegMe2dayInfoInputActivity extends BaseActivity implements
		OnClickListener, TextWatcher, OnCheckedChangeListener,
		ProfileHelperListener {

	private static Logger logger = Logger
			.getLogger(RegMe2dayInfoInputActivity.class);

	/**
	 * Shared registration store, written in onCreate, onPause, on confirm and after a successful
	 * registration.
	 */
	RegisterSharedPrefModel mPref = RegisterSharedPrefModel.get();

	UrlImageView imgFace;
	EditText edtUserId, edtPassword, edtEmail;
	RelativeLayout layFace, layComplete;
	ImageView imgClearUserId, imgClearEmail, imgClearPassword, imgComplete;
	TextView txtAcceptService, txtOuterRecommend, txtComplete;
	CheckBox chkAcceptService, chkOuterRecommend;

	/**
	 * One worker serves both requests. Each request replaces its completion Runnable before
	 * posting, so the callback in place when a response arrives decides the next step.
	 */
	private LoginJsonDataWorker jsonWorker;

	// profile photo
	ProfileHelper profileHelper;
	/**
	 * Null until onPhotoCaptured runs. saveSharedPref and doAfterRegister store its path only when
	 * it is non-null.
	 */
	private File cropFile;

	/**
	 * Read from the launching intent (false when absent) and copied into mPref in onCreate.
	 */
	boolean globalRegister;
	String strLocale;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, so it runs before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg_me2day_info_input);
		super.setTitleBackBtnListener(this, true);

		jsonWorker = new LoginJsonDataWorker();

		globalRegister = getIntent().getBooleanExtra("globalRegister", false);
		mPref.setGlobalRegister(globalRegister);
		mPref.setRegisterType("me2day");
		strLocale = LocaleUtility.getSystemLocaleString(this);
		
		// Registering this activity as listener is what routes the cropped photo back through
		// onPhotoCaptured.
		profileHelper = new ProfileHelper(this, "");
		profileHelper.setProfileHelperListener(this);

		// initLayout assigns edtUserId, so it must run before the focus request below.
		initLayout();

		// auto focus
		edtUserId.requestFocus();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		logger.d(">>> Called onKeyUp()");
		boolean ret = false;

		// Returning true consumes the search key. The back key is handled here but still returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			ret = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {

			// For a non-Korean locale, back also brings the main activity to the front with no
			// transition before this screen finishes.
			if (LocaleUtility.isLocaleKorean(this) == false) {
				finishBackActivity();
				Intent intent = new Intent(RegMe2dayInfoInputActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
			finish();
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	public void goLoginActivity() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the current form, password included, whenever the screen leaves the foreground.
		saveSharedPref();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.d("Called onConfigurationChanged()");
		
		super.onConfigurationChanged(newConfig);
	}
	
	public void initLayout() {
		logger.d(">>> Called initLayout()");

		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgFace = (UrlImageView) findViewById(R.id.imgFace);
		layFace = (RelativeLayout) findViewById(R.id.layFace);
		// The photo picker is only wired when the layout provides this view.
		if (layFace != null) {
			layFace.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					profileHelper.showPhotoChoiceDialog(false);
				}
			});
		}

		edtUserId = (EditText) findViewById(R.id.edtUserId);
		edtUserId.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ImageView imgUserIdUnderLine = (ImageView) findViewById(R.id.imgUserIdUnderLine);
				if(hasFocus) {
					imgUserIdUnderLine.setBackgroundResource(R.drawable.input_write_link_a);
				}
				else {
					imgUserIdUnderLine.setBackgroundResource(R.drawable.input_write_link_n);
				}
			}
		});
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ImageView imgPasswordUnderLine = (ImageView) findViewById(R.id.imgPasswordUnderLine);
				if(hasFocus) {
					imgPasswordUnderLine.setBackgroundResource(R.drawable.input_write_link_a);
				}
				else {
					imgPasswordUnderLine.setBackgroundResource(R.drawable.input_write_link_n);
				}
			}
		});
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ImageView imgEmailUnderLine = (ImageView) findViewById(R.id.imgEmailUnderLine);
				if(hasFocus) {
					imgEmailUnderLine.setBackgroundResource(R.drawable.input_write_link_a);
				}
				else {
					imgEmailUnderLine.setBackgroundResource(R.drawable.input_write_link_n);
				}
			}
		});

		imgClearUserId = (ImageView) findViewById(R.id.imgClearUserId);
		imgClearUserId.setOnClickListener(this);
		// Clear icons start hidden; onTextChanged shows each one once its field has text.
		imgClearUserId.setVisibility(View.INVISIBLE);

		imgClearPassword = (ImageView) findViewById(R.id.imgClearPassword);
		imgClearPassword.setOnClickListener(this);
		imgClearPassword.setVisibility(View.INVISIBLE);

		imgClearEmail = (ImageView) findViewById(R.id.imgClearEmail);
		imgClearEmail.setOnClickListener(this);
		imgClearEmail.setVisibility(View.INVISIBLE);

		txtAcceptService = (TextView) findViewById(R.id.txtAcceptService);
		txtAcceptService.setText(getResources().getText(
				R.string.reg_me2day_accept_service));
		chkAcceptService = (CheckBox) findViewById(R.id.chkAcceptService);
		chkAcceptService.setOnCheckedChangeListener(this);

		txtOuterRecommend = (TextView) findViewById(R.id.txtOuterRecommend);
		txtOuterRecommend.setText(getResources().getText(
				R.string.reg_me2day_outer_recommand));
		chkOuterRecommend = (CheckBox) findViewById(R.id.chkOuterRecommend);
		chkOuterRecommend.setOnCheckedChangeListener(this);

		layComplete = (RelativeLayout) findViewById(R.id.layComplete);
		layComplete.setOnClickListener(this);

		imgComplete = (ImageView) findViewById(R.id.imgComplete);
		txtComplete = (TextView) findViewById(R.id.txtComplete);

		// Starts disabled. The doCheckInput call at the end of this method recomputes the real
		// state.
		enableConfirmControl(false);
		findViewById(R.id.layStartNaverId).setVisibility(View.GONE);
		Button btnGotoNaverId = (Button) findViewById(R.id.btnGotoNaverId);
		btnGotoNaverId.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(RegMe2dayInfoInputActivity.this, LoginNaverLoginActivity.class);
				i.putExtra("paramViewType", "viewTypeJoin");
				startActivity(i);
				finish();
			}
		});
		
		// The 20-character cap matches the upper ID bound checked in doCheckInput.
		InputFilter[] filterUserId = new InputFilter[] {
			new LengthFilter(20)
		};
		edtUserId.setFilters(filterUserId);
		
		InputFilter[] filterPassword = new InputFilter[] {
				new LengthFilter(20)
		};
		edtPassword.setFilters(filterPassword);
		
		edtUserId.setText("");
		edtPassword.setText("");
		edtEmail.setText("");
		// The checkbox listeners are already attached, so these setChecked calls run doCheckInput;
		// every view it touches is assigned above.
		chkOuterRecommend.setChecked(true);
		chkAcceptService.setChecked(false);

		// Turn each <...> section of the terms text into a clickable link
		if (txtAcceptService != null) {
			SpannableStringBuilder spanRange = new SpannableStringBuilder(
					txtAcceptService.getText());
			// The first pass links the first bracketed section to the service terms. The span
			// covers the whole match, brackets included, and then both brackets are deleted.
			Pattern pattern = Pattern.compile("<(.*?)>");
			Matcher match = pattern.matcher(spanRange.toString());
			if (match.find()) {
				
				int nStart = match.start();
				int nEnd = match.end();

				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getBaseContext(), RegInWebActivity.class);
						intent.putExtra("title", getResources().getString(R.string.reg_accept_service)); 
						intent.putExtra("url", "http://me2day.net/p/rule/service?hide_layout=true&locale=" + strLocale);
						startActivityForResult(intent, 0);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#907FCF"));
					}
				};
				// The closing bracket is deleted before the opening one so nStart stays valid.
				// Trace "a <b> c": match 2..5, span [2,5); deleting index 4 gives "a <b c" with
				// span [2,4); deleting index 2 gives "a b c" with span [2,3) over "b".
				spanRange.setSpan(clickableSpan, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanRange.delete(nEnd - 1, nEnd);
				spanRange.delete(nStart, nStart + 1);
			}
			// The pattern is matched again on the edited text, so this finds the next remaining
			// bracketed section and links it to the privacy terms.
			pattern = Pattern.compile("<(.*?)>");
			match = pattern.matcher(spanRange.toString());
			if (match.find()) {
				int nStart = match.start();
				int nEnd = match.end();
				
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getBaseContext(), RegInWebActivity.class);
						intent.putExtra("title", getResources().getString(R.string.reg_accept_privacy_me2day)); 
						// The privacy page differs by locale: the Korean-locale variant or the
						// English one.
						if(LocaleUtility.isLocaleKorean(RegMe2dayInfoInputActivity.this)) {
							intent.putExtra("url", "https://nid.naver.com/mobile/user/help/termAgree.nhn?m=viewTermAgree3");
						}
						else {
							intent.putExtra("url", "https://nid.naver.com/mobile/user/help/termAgree.nhn?m=viewTermAgreeEng3");
						}
						startActivityForResult(intent, 1);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#907FCF"));
					}
				};
				spanRange.setSpan(clickableSpan, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanRange.delete(nEnd - 1, nEnd);
				spanRange.delete(nStart, nStart + 1);
			}
			// The third pass links the next bracketed section to the position terms. If the text
			// has fewer sections, the remaining passes find nothing and change nothing.
			pattern = Pattern.compile("<(.*?)>");
			match = pattern.matcher(spanRange.toString());
			if (match.find()) {
				
				int nStart = match.start();
				int nEnd = match.end();
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent(getBaseContext(), RegInWebActivity.class);
						intent.putExtra("title", getResources().getString(R.string.reg_accept_position)); 
						intent.putExtra("url", "http://me2day.net/p/rule/position?hide_layout=true&locale=" + strLocale);
						startActivityForResult(intent, 1);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#907FCF"));
					}
				};
				spanRange.setSpan(clickableSpan, nStart, nEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanRange.delete(nEnd - 1, nEnd);
				spanRange.delete(nStart, nStart + 1);
			}

			// Without LinkMovementMethod the ClickableSpans would not receive taps.
			txtAcceptService.setMovementMethod(LinkMovementMethod.getInstance());
			txtAcceptService.setText(spanRange, BufferType.SPANNABLE);
		}

		edtUserId.addTextChangedListener(this);
		// ID validation on focus loss. A length of 1 or 2 is rejected with a toast and the field
		// is cleared. Otherwise the pattern is checked; an empty field passes both tests and is
		// left alone.
		edtUserId.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (((EditText) view).getText().length() > 0 && ((EditText) view).getText().length() < 3) {
						Toast.makeText(RegMe2dayInfoInputActivity.this, R.string.reg_profile_id_error_1, Toast.LENGTH_SHORT).show();
						((EditText) view).setText("");
					} else if (!checkValidateId(((EditText) view).getText().toString())) {
						Toast.makeText(RegMe2dayInfoInputActivity.this, R.string.reg_profile_id_error_2, Toast.LENGTH_SHORT).show();
						((EditText) view).setText("");
					}
				}
			}
		});

		edtPassword.addTextChangedListener(this);
		// A password of 1 to 3 characters is cleared on focus loss. Lengths 4 and 5 are kept, but
		// the confirm row stays disabled because doCheckInput needs at least 6.
		edtPassword.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (((EditText) view).getText().length() > 0
							&& ((EditText) view).getText().length() < 4) {
						Toast.makeText(RegMe2dayInfoInputActivity.this,
								R.string.reg_profile_password_error,
								Toast.LENGTH_SHORT).show();
						((EditText) view).setText("");
					}
				}
			}
		});

		edtEmail.addTextChangedListener(this);
		// Email is only checked when non-empty. An empty email still fails checkEmail in
		// doCheckInput, so confirm stays disabled.
		edtEmail.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					if (((EditText) view).getText().length() > 0) {
						if (!checkEmail(((EditText) view).getText().toString())) {
							Toast.makeText(RegMe2dayInfoInputActivity.this,
									R.string.reg_profile_email_error,
									Toast.LENGTH_SHORT).show();
							((EditText) view).setText("");
						}
					}
				}
			}
		});

		doCheckInput();
	}

	@Override
	public void onClick(View view) {

		// Clearing a field fires onTextChanged, which hides its clear icon and rechecks the form.
		if (view.getId() == R.id.imgClearUserId) {

			edtUserId.setText("");
			edtUserId.requestFocus();

		} else if (view.getId() == R.id.imgClearEmail) {

			edtEmail.setText("");
			edtEmail.requestFocus();

		} else if (view.getId() == R.id.imgClearPassword) {

			edtPassword.setText("");
			edtPassword.requestFocus();

		} else if (view.getId() == R.id.layComplete) {

			// The form is saved before the request chain starts, so the entered values persist
			// even if the requests fail.
			saveSharedPref();
			requestGetToken();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.d(String.format(
				"onActivityResult requestCode(%s)/resultCode(%s)", requestCode,
				resultCode));
		super.onActivityResult(requestCode, resultCode, data);

		// Codes 0 and 1 come from the terms links in initLayout, and only rerun validation. Codes
		// 21, 22 and 24 are forwarded to profileHelper, and only on RESULT_OK.
		switch (requestCode) {

		case 21:
			if (resultCode == RESULT_OK) {
				profileHelper.loadAlbumPhoto(data);
			}
			break;

		case 22:
			if (resultCode == RESULT_OK) {
				profileHelper.loadCamera();
			}
			break;

		case 24:
			if (resultCode == RESULT_OK) {
				profileHelper.cropPhoto();
			} else {
				logger.d("onResultCrop data is NULL");
			}
			break;

		case 0:
			doCheckInput();
			break;

		case 1:
			doCheckInput();
			break;
			
		default:
			break;
		}

		// A result of 100 from the service-terms page (request 0) ticks the consent box. That
		// fires onCheckedChanged and reruns doCheckInput.
		if (resultCode == 100 && requestCode == 0) {
			chkAcceptService.setChecked(true);
		}

	}

	/**
	 * Disabling the confirm row while a request is in flight stops repeat taps from starting a
	 * second chain. endRequest undoes this on each failed response code and once registration
	 * succeeds.
	 */
	private void startRequest() {
		layComplete.setEnabled(false);
		ProgressDialogHelper.show(this, false);
	}

	private void endRequest() {
		layComplete.setEnabled(true);
		ProgressDialogHelper.dismiss();
	}

	// 1) Get Start Token
	private void requestGetToken() {
		logger.d("Called requestGetToken()");

		startRequest();

		JsonDataWorkerParam param = new JsonDataWorkerParam();
		// Step one: the token URL is built by BaseProtocol, and both success and error JSON go
		// through the same handler type.
		param.setDataUrl(BaseProtocol
				.getStartToken());
		param.setDataJsonHandler(new LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.i(">>> Called setWorkComplete().run()");

				// Code "0" means success and moves on to registration with the returned token. Any
				// other code shows the server message and re-enables confirm.
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeGetToken();

				} else {
					LoginUtility.showToastErrorMessage(
							RegMe2dayInfoInputActivity.this, jsonWorker);
					endRequest();
				}
			}
		});
		jsonWorker.post(param);
	}

	private void completeGetToken() {
		logger.d(">>> Called completeGetToken()");

		if ("0".equals(jsonWorker.getCode())) {
			
			// The token is read from the same worker's last response, before
			// requestRegisterMe2dayUser reuses that worker.
			requestRegisterMe2dayUser(jsonWorker.getToken());
						
		}
	}

	// 2) Register Me2day User
	private void requestRegisterMe2dayUser(String token) {
		logger.d("Called requestRegisterUserNaver()");

		// Only ID, password, email, the recommend flag and the device timezone ID (for example
		// "Europe/London") come from this device. Nickname and phone fields are sent empty and
		// signupLocation is sent as false.
		String id = edtUserId.getText().toString();
		String password = edtPassword.getText().toString();
		String email = edtEmail.getText().toString();
		String nickname = "";
		boolean outerRecommend = chkOuterRecommend.isChecked();
		boolean signupLocation = false;
		String cellphone = "";
		String cellphoneCarrier = "";
		String timezone = TimeZone.getDefault().getID();

		JsonDataWorkerParam param = new JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol
				.getRegisterMe2dayUser(token, id, password, nickname, email,
						outerRecommend, cellphone, cellphoneCarrier, timezone,
						signupLocation));
		
		param.setDataJsonHandler(new LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.i(">>> Called setWorkComplete().run()");

				// Same success rule as the token step. On failure the chain stops here and confirm
				// is re-enabled.
				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					
					completeRegisterMe2dayUser();
					
				} else {
					LoginUtility.showToastErrorMessage(RegMe2dayInfoInputActivity.this, jsonWorker);
					endRequest();
				}
			}
		});
		jsonWorker.post(param);
	}

	private void completeRegisterMe2dayUser() {
		logger.d(">>> Called completeRegisterUserNaver()");

		// The progress dialog is closed before any redirect or toast.
		endRequest();

		if ("0".equals(jsonWorker.getCode())) {
			if (jsonWorker.getCode().equals("0")) {
				doAfterRegister();
			} else {
				Toast.makeText(this, jsonWorker.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void doAfterRegister() {

		logger.d(">>> Called doAfterRegister()");

		// WT 설정 - 회원가입 가입완료
		AppStatManager.sendRequest(5, edtUserId.getText().toString());
		// Registration-complete statistics events are sent with the new ID.
		NClickManager.requestNClick(ClickType.CCKEY_METOO_SNU);

		// A captured photo's path is stored and flagged in the preferences for a later
		// profile-photo update.
		if (cropFile != null) {
			String strPath = cropFile.getAbsolutePath();
			mPref.setPhotoPath(strPath);
			mPref.setIsNeedProfilePhotoUpdate(true);
		}
		
    	// The consent checkbox state is saved as the open-person-info setting.
    	mPref.setIsOpenPersonInfo(this.chkAcceptService.isChecked());
		
		String message = getResources().getString( R.string.reg_me2day_email_auth_info );
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		
    	Intent loginIntent = new Intent();
    	loginIntent.putExtra("auto_login", true);
    	// The login screen opens with auto_login set, presumably using the ID and password saved
    	// to preferences.
    	RedirectUtility.LoginMe2dayLoginActivity(this, loginIntent, true);
	}

	public void saveSharedPref() {

		// The photo path is only overwritten when a photo was captured; an earlier saved path
		// otherwise stays.
		if (cropFile != null) {
			String strPath = cropFile.getAbsolutePath();
			mPref.setPhotoPath(strPath);
		}
		mPref.setUserId(edtUserId.getText().toString());
		mPref.setPassword(edtPassword.getText().toString());
		mPref.setEmail(edtEmail.getText().toString());
		mPref.setOuterRecommend(chkOuterRecommend.isChecked());
		mPref.setAcceptService(chkAcceptService.isChecked());	
	}

	@Override
	public void afterTextChanged(Editable text) {
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	/**
	 * One watcher is shared by all three fields, so each change recomputes every clear icon,
	 * whichever field changed, and then revalidates.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before,
			int count) {
		if (edtUserId.getText().length() > 0) {
			imgClearUserId.setVisibility(View.VISIBLE);
		} else {
			imgClearUserId.setVisibility(View.INVISIBLE);
		}

		if (edtEmail.getText().length() > 0) {
			imgClearEmail.setVisibility(View.VISIBLE);
		} else {
			imgClearEmail.setVisibility(View.INVISIBLE);
		}

		if (edtPassword.getText().length() > 0) {
			imgClearPassword.setVisibility(View.VISIBLE);
		} else {
			imgClearPassword.setVisibility(View.INVISIBLE);
		}

		doCheckInput();
	}

	private boolean checkEmail(String email) {
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

	private boolean checkValidateId(String id) {
		// Accepts lowercase letters, digits and the listed punctuation only. The empty string
		// matches, and so does "user_01"; "User" fails on the capital.
		Pattern pattern = Pattern.compile("^[a-z0-9-_]*$");
		Matcher matcher = pattern.matcher(id);
		return matcher.matches();
	}

	/**
	 * All of these must hold to enable confirm: ID and password non-empty, consent checked, ID
	 * length 4 to 20, password at least 6 characters, and a valid email. For example, ID "abc"
	 * fails because it needs more than 3 characters, while "abcd" passes.
	 */
	private void doCheckInput() {

		if (edtUserId.getText().toString().length() > 0
				&& edtPassword.getText().toString().length() > 0
				&& chkAcceptService.isChecked() == true) {

			if (edtUserId.getText().toString().length() > 3
					&& edtUserId.getText().toString().length() <= 20
					&& edtPassword.length() >= 6) {

				if (checkEmail(edtEmail.getText().toString())) {
					enableConfirmControl(true);
				} else {
					enableConfirmControl(false);
				}
			} else {
				enableConfirmControl(false);
			}

		} else {
			enableConfirmControl(false);
		}
	}

	/**
	 * Besides toggling clickability, this swaps the icon and the text colour so the row looks
	 * disabled.
	 */
	private void enableConfirmControl(boolean flag) {
		if (flag) {
			layComplete.setEnabled(true);
			imgComplete.setImageDrawable(getResources()
					.getDrawable(R.drawable.icon_write_location_confirm));
			txtComplete.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			layComplete.setEnabled(false);
			imgComplete.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_write_location_confirm_d));
			txtComplete.setTextColor(Color.parseColor("#666666"));
		}
	}

	// ================================================================================
	// implements OnCheckedChangeListener

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Both checkboxes share this listener; either change revalidates the form.
		doCheckInput();
	}

	// ================================================================================

	@Override
	public void onPhotoCaptured(File cropFile) {
		// The file is kept for saveSharedPref and doAfterRegister, then decoded in full and shown
		// as the face preview.
		this.cropFile = cropFile;

		Bitmap cropBitmap = BitmapFactory.decodeFile(cropFile.getPath());
		imgFace.setImageBitmap(cropBitmap);
	}

}
