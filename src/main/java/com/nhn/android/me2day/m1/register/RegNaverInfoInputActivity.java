/*
 * Collects a user id and nickname to register an account tied to mNaverId, then runs a two-step
 * network sequence: it fetches a start token, sends the registration with that token, and on
 * success hands off to auto login. Intent extras fill the fields, and mNonPreemtion decides
 * whether the id is fixed to mNaverId or typed by the user. Text watchers and the terms checkbox
 * re-run doCheckUserInput, which enables or disables the complete button. Form values are mirrored
 * into RegisterSharedPrefModel on pause and before submit, and a photo chosen through
 * ProfileHelper comes back via onPhotoCaptured. Both network steps share one jsonWorker, whose
 * completion runnable is replaced before each post.
 */
package com.nhn.android.me2day.m1.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.api.LoginJsonDataWorker;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.m1.base.BaseJsonDataWorker;
import com.nhn.android.me2day.profile.ProfileHelper;
import com.nhn.android.me2day.sharedpref.RegisterSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.stat.NClickManager;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegNaverInfoInputActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener,
		ProfileHelper.ProfileHelperListener {

	/**
	 * Read from the "nonPreemtion" extra with default 0; initView only acts on the values 1 and 0,
	 * so any other value leaves the id views as the layout defines them.
	 */
	int mNonPreemtion;
	String mUserId;
	String mNaverId;
	String mNickname;
	String mProfileUrl;
	String strLocale; 

	private static Logger logger = Logger
			.getLogger(RegNaverInfoInputActivity.class);
	/**
	 * Shared preference model obtained once; onCreate writes the register type, id and photo URL
	 * into it, and saveSharedPref and doAfterRegister write the form state.
	 */
	RegisterSharedPrefModel mPref = RegisterSharedPrefModel.get();

	CheckBox chkAcceptService;
	CheckBox chkOuterRecommend;
	ImageView imgComplete;
	RelativeLayout layComplete;
	TextView txtComplete;
	ImageView imgClearUserId;
	ImageView imgClearNickName;
	EditText edtUserId;
	EditText edtNickName;
	TextView txtUserId;
	TextView txtAcceptService;
	TextView txtOuterRecommend;
	/**
	 * A single worker serves both the token and registration requests, so getCode, getToken and
	 * getDescription always reflect the most recent post.
	 */
	private LoginJsonDataWorker jsonWorker;
	RelativeLayout layFace;
	UrlImageView imgFace;
    ProfileHelper profileHelper;

    // 갤러리 또는 카메라로 저장된 파일
    private File cropFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reg_naver_info_input);

		setTitleBackBtnListener(this, false);
		if (getIntent() != null) {
			// Extras are read only when an intent exists; otherwise the fields stay null or 0 and
			// null values are written into mPref below.
			mNonPreemtion = getIntent().getIntExtra("nonPreemtion", 0);
			mUserId = getIntent().getStringExtra("userId");
			mNaverId = getIntent().getStringExtra("naverId");
			mProfileUrl = getIntent().getStringExtra("profileUrl");
			mNickname = getIntent().getStringExtra("nickname");
		}

		jsonWorker = new LoginJsonDataWorker();

		mPref.setRegisterType(RegisterDefine.REG_TYPE_NAVER);
		mPref.setNaverId(mNaverId);
		mPref.setPhotoPath(mProfileUrl);
		this.strLocale = LocaleUtility.getSystemLocaleString(this); 
		

		// The listener must be set before the photo dialog can be used, because the captured file
		// reaches this activity only through onPhotoCaptured.
		profileHelper = new ProfileHelper(this, "");
		profileHelper.setProfileHelperListener(this);

		initView();
	}

	/**
	 * The search key is consumed by returning true; the back key finishes the activity but still
	 * returns false.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean retVal = false;
		logger.d(">>> Called onKeyUp()");
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
            retVal = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return retVal;
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		// Every menu item is reported as handled without any action taken.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause keeps typed values in preferences when the user leaves the screen.
		saveSharedPref();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String logMsg = String.format("onActivityResult requestCode(%s)/resultCode(%s)", requestCode, resultCode);
        logger.d(logMsg);

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded to profileHelper; any other request code is
        // ignored, including code 1 used by the terms links.
        switch (requestCode) {
            // 앨범에서 사진 선택
            case 21:
                if (resultCode == RESULT_OK) {
                    profileHelper.loadAlbumPhoto(data);
                }
                break;

            // 카메라 촬영
            case 22:
                if (resultCode == RESULT_OK) {
                    profileHelper.loadCamera();
                }
                break;

            // 사진 자르기
            case 24:
                if (resultCode == RESULT_OK) {
                    profileHelper.cropPhoto();
                } else {
                    logger.d("onResultCrop data is NULL");
                }
                break;
        }
    }

	public void initView() {
		logger.d(">>> Called initLayout()");
		ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgFace = (UrlImageView) findViewById(R.id.imgFace);
		// The remote image is requested only for a non-empty URL; otherwise the layout's default
		// picture stays.
		if (!TextUtils.isEmpty(mProfileUrl)) {
			imgFace.setUrl(mProfileUrl);
		}

		layFace = (RelativeLayout) findViewById(R.id.layFace);
		if (layFace != null) {
			layFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the photo area opens the choice dialog; its outcome returns through
					// onActivityResult and then onPhotoCaptured.
					profileHelper.showPhotoChoiceDialog(false);
				}
			});
		}

		edtNickName = (EditText) findViewById(R.id.edtNickName);

		txtUserId = (TextView) findViewById(R.id.txtUserId);
		edtUserId = (EditText) findViewById(R.id.edtUserId);
		edtUserId.requestFocus();
		edtUserId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ImageView imgLoginIdUnderLine = (ImageView) findViewById(R.id.imgLoginIdUnderLine);
				if (hasFocus) {
					imgLoginIdUnderLine
							.setBackgroundResource(R.drawable.input_write_link_a);
				} else {
					imgLoginIdUnderLine
							.setBackgroundResource(R.drawable.input_write_link_n);
				}
			}
		});

		imgClearUserId = (ImageView) findViewById(R.id.imgClearUserId);
		imgClearNickName = (ImageView) findViewById(R.id.imgClearNickName);

		txtAcceptService = (TextView) findViewById(R.id.txtAcceptService);
		txtAcceptService.setText(getResources().getText(
				R.string.reg_naver_accept_service));

		chkAcceptService = (CheckBox) findViewById(R.id.chkAcceptService);

		txtOuterRecommend = (TextView) findViewById(R.id.txtOuterRecommend);
		txtOuterRecommend.setText(getResources().getText(
				R.string.reg_naver_outer_recommand));

		chkOuterRecommend = (CheckBox) findViewById(R.id.chkOuterRecommend);

		layComplete = (RelativeLayout) findViewById(R.id.layComplete);
		imgComplete = (ImageView) findViewById(R.id.imgComplete);
		txtComplete = (TextView) findViewById(R.id.txtComplete);

		// The button starts disabled; the doCheckUserInput call at the end of initView recomputes
		// its real state.
		enableConfirmControl(false);
		chkAcceptService.setChecked(true);
		chkOuterRecommend.setChecked(true);

		// 입력제한
		InputFilter[] filterUserId = { new InputFilter.LengthFilter(
				RegisterDefine.LEN_MAX_USER_ID) };
		// Length filters cap the id at LEN_MAX_USER_ID (20) characters and the nickname at
		// LEN_MAX_NICKNAME (10), so the id can never exceed the upper bound checked in
		// doCheckUserInput.
		InputFilter[] filterNickname = { new InputFilter.LengthFilter(
				RegisterDefine.LEN_MAX_NICKNAME) };

		edtUserId.setFilters(filterUserId);
		edtNickName.setFilters(filterNickname);

		// ///////// 가공 ////////////////
		edtNickName = (EditText) findViewById(R.id.edtNickName);

		txtUserId = (TextView) findViewById(R.id.txtUserId);
		View layUserId = findViewById(R.id.layUserId);
		edtUserId = (EditText) findViewById(R.id.edtUserId);

		// With mNonPreemtion 1 the id is shown as fixed text, the input row is hidden, and
		// edtUserId still receives mNaverId so validation and the request read it; with 0 the user
		// types the id into an empty field.
		if (mNonPreemtion == 1) {
			edtNickName.setText(mNickname);
			txtUserId.setText(mNaverId);
			
			layUserId.setVisibility(View.GONE);
			edtUserId.setText(mNaverId);
		} else if (mNonPreemtion == 0) {
			edtNickName.setText(mNickname);
			
			txtUserId.setVisibility(View.GONE);
			layUserId.setVisibility(View.VISIBLE);
			edtUserId.setText("");
		}

		edtNickName.requestFocus();
		// The terms box ends up unchecked, so the button stays disabled until the user checks it.
		chkAcceptService.setChecked(false);
		// ///// end 가공 /////////////
		
		
		//////////////////// spannable ////////////////////

		if (txtAcceptService != null) {
			SpannableStringBuilder spanRange = new SpannableStringBuilder(
					txtAcceptService.getText().toString());
			// The non-greedy pattern matches the first bracketed segment of the terms text, which
			// becomes a clickable link.
			Pattern pattern = Pattern.compile("<(.*?)>");
			Matcher match = pattern.matcher(spanRange.toString());

			if (match.find()) {
				int nStart = match.start();
				int nEnd = match.end();

				ClickableSpan clickableSpan = new ClickableSpan() {

					public void onClick(View v) {
						Intent newActivity = new Intent(
								RegNaverInfoInputActivity.this.getBaseContext(),
								RegInWebActivity.class);

						newActivity
								.putExtra(
										"title",
										RegNaverInfoInputActivity.this
												.getResources()
												.getString(
														R.string.reg_accept_privacy_naver));
						// The terms page is chosen by locale: a Korean locale gets one page, any
						// other locale gets the English one.
						if (LocaleUtility
								.isLocaleKorean(RegNaverInfoInputActivity.this)) {
							newActivity
									.putExtra("url",
											"https://nid.naver.com/mobile/user/help/termAgree.nhn?m=viewTermAgree3");
						} else {
							newActivity
									.putExtra(
											"url",
											"https://nid.naver.com/mobile/user/help/termAgree.nhn?m=viewTermAgreeEng3");
						}
						// Request code 1 has no case in onActivityResult, so returning from the
						// page does nothing further.
						startActivityForResult(newActivity, 1);
					}

					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#907FCF"));
					}

				};

				// The span covers the whole match including brackets; the closing bracket is
				// deleted first so nStart stays valid for the second delete. Example: "a <b> c"
				// matches 2..5, deleting 4..5 then 2..3 gives "a b c" with the span shrunk to 2..3
				// over "b".
				spanRange.setSpan(clickableSpan, nStart, nEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanRange.delete(nEnd - 1, nEnd);
				spanRange.delete(nStart, nStart + 1); // remove the angle
														// brackets
			}
			// ///////// 밑에
			pattern = Pattern.compile("<(.*?)>");
			// Matching runs again on the already edited text, so it finds the second bracket pair
			// and its offsets refer to the current string.
			match = pattern.matcher(spanRange.toString());
			if (match.find()) {
				int nStart = match.start();
				int nEnd = match.end();

				ClickableSpan clickableSpan = new ClickableSpan() {

					public void onClick(View v) {
						Intent newActivity = new Intent(
								RegNaverInfoInputActivity.this.getBaseContext(),
								RegInWebActivity.class);

						newActivity
								.putExtra(
										"title",
										RegNaverInfoInputActivity.this
												.getResources()
												.getString(
														R.string.reg_accept_position));
						// The strLocale captured in onCreate is appended so the service rules page
						// matches the system locale.
						newActivity
								.putExtra(
										"url",
										"http://me2day.net/p/rule/service?hide_layout=true&locale="
												+ RegNaverInfoInputActivity.this.strLocale);

						startActivityForResult(newActivity, 1);
					}

					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(Color.parseColor("#907FCF"));
					}

				};

				spanRange.setSpan(clickableSpan, nStart, nEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanRange.delete(nEnd - 1, nEnd);
				spanRange.delete(nStart, nStart + 1);
			}

			// LinkMovementMethod is required for the ClickableSpan to receive taps.
			txtAcceptService.setMovementMethod(LinkMovementMethod.getInstance());
			txtAcceptService.setText(spanRange, TextView.BufferType.SPANNABLE);
		}
		
		// Listeners are attached after the programmatic setText calls, so those do not trigger
		// validation; the explicit call below runs it once instead.
		edtUserId.addTextChangedListener(RegNaverInfoInputActivity.this);
		edtNickName.addTextChangedListener(RegNaverInfoInputActivity.this);
		chkAcceptService.setOnCheckedChangeListener(RegNaverInfoInputActivity.this);
		doCheckUserInput();

		
		imgClearUserId.setOnClickListener(this);
		imgClearNickName.setOnClickListener(this);
		layComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgClearUserId) {
			edtUserId.setText("");
			edtUserId.requestFocus();
		} else if (v.getId() == R.id.imgClearNickName) {
			edtNickName.setText("");
			edtNickName.requestFocus();
		} else if (v.getId() == R.id.layComplete) {
			// Form values are saved before the request starts so they are in preferences
			// regardless of the outcome.
			saveSharedPref();

			requestGetToken();
		}
	}

	/**
	 * Disabling the button blocks duplicate submits until endRequest runs on completion or error.
	 */
	private void startRequest() {
		layComplete.setEnabled(false);

		ProgressDialogHelper.show(this, false);
	}

	private void endRequest() {
		layComplete.setEnabled(true);

		ProgressDialogHelper.dismiss();
	}

	// ///////////////////// Get Token 개시
	private void requestGetToken() {
		logger.d("Called requestGetToken()");

		startRequest();

		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getStartToken());
		param.setDataJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");

				// A code of "0" means success and moves on to the registration step; any other
				// code goes to errorMessage.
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

		if ("0".equals(jsonWorker.getCode())) {
			// The token from the first response is passed directly into the registration URL.
			requestRegisterNaverUser(jsonWorker.getToken());
		}
	}

	// ///////////////////// Register User 개시
	private void requestRegisterNaverUser(String token) {
		logger.d("Called requestRegisterNaverUser()");

		// The id comes from mPref, which onCreate set from the same extra, while user id and
		// nickname come from the current edit text; all three boolean flags take the state of
		// chkOuterRecommend and phone is sent empty.
		String naverId = mPref.getNaverId();
		String userId = edtUserId.getText().toString();
		String nickname = edtNickName.getText().toString();
		boolean openPersonalInfo = chkOuterRecommend.isChecked();
		boolean recommendToNaverFriend = chkOuterRecommend.isChecked();
		boolean outerRecommend = chkOuterRecommend.isChecked();
		String phone = "";

		BaseJsonDataWorker.JsonDataWorkerParam param = new BaseJsonDataWorker.JsonDataWorkerParam();
		param.setDataUrl(BaseProtocol.getRegisterNaverUser(token, naverId,
				userId, nickname, openPersonalInfo, recommendToNaverFriend,
				outerRecommend, phone));
		param.setDataJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());
		param.setErrorJsonHandler(new LoginJsonDataWorker.LoginResultJsonHandler());

		jsonWorker.setWorkComplete(new Runnable() {
			@Override
			public void run() {
				logger.d(">>> Called setWorkComplete().run()");

				if (jsonWorker.getCode().equalsIgnoreCase("0")) {
					completeRegisterNaverUser();
				} else {
					errorMessage();
				}
			}
		});
		jsonWorker.post(param);
	}

	private void completeRegisterNaverUser() {
		logger.d(">>> Called completeRegisterUserNaver()");

		// The progress dialog is dismissed and the button re-enabled before moving on or showing a
		// message.
		endRequest();

		// 메세지 출력
		if ("0".equals(jsonWorker.getCode())) {
			if (jsonWorker.getCode().equals("0")) {
				doAfterRegister();
			} else {
				Toast.makeText(this, jsonWorker.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A toast appears only for code "-1", preferring the description, then the message, then a
	 * generic error string; other non-zero codes just re-enable the button.
	 */
	private void errorMessage() {
		logger.d(">>> Called errorMessage()");

		endRequest();

		LoginJsonDataWorker jsonWorker = this.jsonWorker;
		if ("-1".equals(jsonWorker.getCode())) {
			if (Utility.isStringNullOrEmpty(jsonWorker.getDescription())) {
				if (Utility.isStringNullOrEmpty(jsonWorker.getMessage())) {
					Toast.makeText(this, R.string.reg_unknown_error,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, jsonWorker.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, jsonWorker.getDescription(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * After success, this sends statistics, records the cropped photo path with an update flag
	 * when a photo was chosen, stores the terms state, and opens login with auto_login set to
	 * true.
	 */
	public void doAfterRegister() {
		AppStatManager.sendRequest(5,
				edtUserId.getText().toString());
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_NAVER_SNU);
		
		if (this.cropFile != null) {
			String strPath = this.cropFile.getAbsolutePath();
			mPref.setPhotoPath(strPath);
			mPref.setIsNeedProfilePhotoUpdate(true);
		}

		mPref.setIsOpenPersonInfo(chkAcceptService.isChecked());

		Intent loginIntent = new Intent();
		loginIntent.putExtra("auto_login", true);
		RedirectUtility.LoginNaverLoginActivity(this, loginIntent, true);
	}

	public void saveSharedPref() {
		// A captured photo replaces the profile URL stored in onCreate; without one the URL
		// remains.
		if (this.cropFile != null) {
			String strPath = this.cropFile.getAbsolutePath();
			mPref.setPhotoPath(strPath);
		}

		mPref.setUserId(edtUserId.getText().toString());
		mPref.setNickName(edtNickName.getText().toString());
		mPref.setAcceptService(chkAcceptService.isChecked());

	}

	// 사용자 입력 테스트
	@Override
	public void afterTextChanged(Editable str) {

	}

	@Override
	public void beforeTextChanged(CharSequence str, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence str, int start, int before, int count) {
		// Every edit in either field re-runs validation.
		doCheckUserInput();
	}

	private void doCheckUserInput() {
		logger.d(">>> Called doCheckUserInput()");

		logger.d(">>> edtNickName:%s", edtNickName.getText().toString());
		logger.d(">>> txtUserId:%s", txtUserId.getText().toString());
		logger.d(">>> edtUserId:%s", edtUserId.getText().toString());

		// The id must be non-empty and the terms box checked; the length must then be 4 to 20
		// characters, so "abc" (3) keeps the button disabled and "abcd" (4) enables it.
		if (edtUserId.getText().toString().length() <= 0
				|| !chkAcceptService.isChecked()) {
			enableConfirmControl(false);
			return;
		}

		if (edtUserId.length() > 3 && edtUserId.length() <= 20) {
			enableConfirmControl(true);
		} else {
			enableConfirmControl(false);
		}
	}

	/**
	 * Besides the enabled state, this switches the icon drawable and the text color so the button
	 * looks active or dimmed.
	 */
	private void enableConfirmControl(boolean flag) {
		if (flag) {
			layComplete.setEnabled(true);
			// 아이콘
			imgComplete.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_write_location_confirm));
			// 글자

			txtComplete.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			layComplete.setEnabled(false);
			// 아이콘
			imgComplete.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_write_location_confirm_d));
			// 글자

			txtComplete.setTextColor(Color.parseColor("#666666"));
		}
	}

	// 이용약관 ON-OFF
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling the terms box re-runs validation, since its state is one of the conditions.
		doCheckUserInput();
	}

    @Override
    public void onPhotoCaptured(File filePhoto) {
        // The file is kept for saveSharedPref and doAfterRegister, and decoded into a bitmap for
        // the preview.
        this.cropFile = filePhoto;

        // BitmapFactory Bitmap으로 Decode
        Bitmap cropBitmap = BitmapFactory.decodeFile(filePhoto.getPath());
        imgFace.setImageBitmap(cropBitmap);
    }
}
