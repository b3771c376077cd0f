/*
 * Shows a push alarm on a full-screen activity that turns the screen on and appears over the lock
 * screen. A static instance reference, set in onCreate and cleared in onDestroy, lets
 * AlarmDisplayToast tell whether one is live; if so it sends new alarm data to this activity's
 * handler instead of starting another. Data arrives from the launching intent or from such a
 * message, both through setParameterIntent, and updateUI then redraws from it and the stored
 * preferences. From here the user can open the alarm's target, close the screen, open
 * LockScreenSettingActivity, or pause these previews.
 */
package com.nhn.android.me2day.service.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.object.PushPayload;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.DateUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.StringUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

/**
 * 화면이 오프된 상태에서 받은 알람 메시지 표시를 위한 Activity<br>
 * 
 */
public class LockScreenToastActivity extends Activity implements View.OnClickListener {
	private static Logger logger = Logger.getLogger(LockScreenToastActivity.class);

	/** 알람 환경 설정 */
	PushSharedPrefModel pushModel;
	

	/** 메시지 데이터 */
	PushPayload messageBean = null;

	/** 메시지 표시를 위한 콘텐츠 레이아웃 */
	RelativeLayout layToast = null;

	/** 프로파일 사진 영역 */
	UrlImageView imgPhoto = null;

	UrlImageView imgSticker = null;

	/** 메시지 제목(닉네임) */
	TextView txtTitle = null;

	/** 메시지 본문 */
	TextView txtMessage = null;

	/** 보기 버튼 */
	Button btnView = null;

	/** 닫기 버튼 */
	Button btnClose = null;

	View bandNameArea = null;

	/** 설정 Activity 오픈 버튼 */
	ImageView imgSetupIcon = null;

	/** 설정 Activity 오픈 버튼 Caption */
	TextView txtSetupCaption = null;

	/** 잠자기 설정 버튼 */
	ImageView imgSleepIcon = null;

	/** 잠자기 설정 버튼 Caption */
	TextView txtSleepCaption = null;
	
	/**
	 * Both start as empty objects so updateUI has something to read; setParameterIntent replaces
	 * them with the intent extras.
	 */
	PushToastDataBean dataBean = new PushToastDataBean();
	
	PushPayload payload = new PushPayload();

	/** OffPreview Activity 호출상태 */
	private static LockScreenToastActivity instance = null;

	/**
	 * Command codes carried in Message.arg1, not Message.what, by whoever sends to mHandler.
	 */
	public static final int SET_DEFAULT_BRIGHT = 0;
	public static final int SET_MESSAGE_BEAN = 1;
	public static final int REFRESH = 2;
	/**
	 * Created with the activity on its main thread, so messages from other code run their UI work
	 * on that thread. SET_DEFAULT_BRIGHT resets brightness to -1, the system default;
	 * SET_MESSAGE_BEAN replaces the alarm data from the intent in msg.obj and redraws; REFRESH
	 * only redraws.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			logger.d("handleMessage(%s)", msg.arg1);
			switch (msg.arg1) {
			case SET_DEFAULT_BRIGHT:
				setBright(-1F);
				break;

			case SET_MESSAGE_BEAN:
				Intent intent = (Intent) msg.obj;
				setParameterIntent(intent);
				updateUI();
				break;

			case REFRESH:
				updateUI();
				break;
			}
			return false;
		}
	});

	/**
	 * @return instance
	 */
	public static LockScreenToastActivity getInstance() {
		return instance;
	}

	/**
	 * @return mHandler
	 */
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("Called onCreate()");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lockscreen_noti_toast_layout);

		pushModel = new PushSharedPrefModel(this);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		Intent intent = getIntent();
		setParameterIntent(intent);
		// Published before initLayout and updateUI run; since mHandler works on this same thread,
		// a message posted now is handled only after onCreate returns and the views are bound.
		instance = this;

		initLayout();
		updateUI();
	}

	/**
	 * Intent로 부터 전달 된 Parameter를 전역변수로 할당한다.
	 * 
	 * @param intent
	 */
	private void setParameterIntent(Intent intent) {
		// A null intent keeps the current data; otherwise both fields are replaced by the extras
		// under the keys AlarmDisplayToast writes.
		if (intent != null) {
			dataBean = (PushToastDataBean) intent.getParcelableExtra("pushToastData");
			payload = (PushPayload) intent.getParcelableExtra("pushPayload");
		}
	}

	/**
	 * UI 초기화
	 */
	private void initLayout() {
		logger.d("Called initLayout()");

		layToast = (RelativeLayout) findViewById(R.id.layToast);

		imgPhoto = (UrlImageView) findViewById(R.id.profile_photo);

		txtTitle = (TextView) findViewById(R.id.noti_alarm_title);

		txtMessage = (TextView) findViewById(R.id.noti_alarm_content);

		imgSticker = (UrlImageView) findViewById(R.id.noti_sticker_image);

		btnView = (Button) findViewById(R.id.btnView);
		bandNameArea = findViewById(R.id.band_name_area);
		// Each lookup is null-checked before a listener is set, so the code copes with a layout
		// lacking any of these controls; the view button takes focus as the default target.
		if (btnView != null) {
			btnView.setOnClickListener(this);
			btnView.requestFocus();
		}

		btnClose = (Button) findViewById(R.id.btnClose);
		if (btnClose != null) {
			btnClose.setOnClickListener(this);
		}

		imgSetupIcon = (ImageView) findViewById(R.id.imgSetupIcon);
		if (imgSetupIcon != null) {
			imgSetupIcon.setOnClickListener(this);
		}

		txtSetupCaption = (TextView) findViewById(R.id.txtSetupCaption);
		if (txtSetupCaption != null) {
			txtSetupCaption.setOnClickListener(this);
		}

		imgSleepIcon = (ImageView) findViewById(R.id.imgSleepIcon);
		if (imgSleepIcon != null) {
			imgSleepIcon.setOnClickListener(this);
		}

		txtSleepCaption = (TextView) findViewById(R.id.txtSleepCaption);
		if (txtSleepCaption != null) {
			txtSleepCaption.setOnClickListener(this);
		}
	}

	/**
	 * UI 갱신
	 */
	private void updateUI() {
		logger.d("Called updateUI()");
		boolean isViewContent = pushModel.getViewContent();
		logger.d("isViewContent(%s)", isViewContent);
		// With previews off only the profile photo and title are shown, and message text and
		// sticker stay hidden whatever the payload holds.
		if (isViewContent) {
			imgPhoto.setUrl(payload.getProfileUrl());
			txtTitle.setText(dataBean.getTitle());
			String content = dataBean.getContent();
			if (Utility.isStringNullOrEmpty(content) == true) {
				txtMessage.setVisibility(View.GONE);
			} else {
				// Encoding then parsing as HTML shows the content literally: "<b>hi</b>" becomes
				// "&lt;b&gt;hi&lt;/b&gt;" and is displayed as the original text, not in bold.
				txtMessage.setText(Html.fromHtml(TextUtils.htmlEncode(content)));
				txtMessage.setVisibility(View.VISIBLE);
			}

			String stickerUrl = payload.getImageUrl();

			if (StringUtility.isNotNullOrEmpty(stickerUrl)) {
				imgSticker.setVisibility(View.VISIBLE);
				imgSticker.setUrl(stickerUrl);
			} else {
				imgSticker.setVisibility(View.GONE);
			}
		} else {
			imgPhoto.setUrl(payload.getProfileUrl());
			txtTitle.setText(dataBean.getTitle());
			txtMessage.setVisibility(View.GONE);
			imgSticker.setVisibility(View.GONE);
		}

		String bandName = payload.getBandName();

		// The band name area is shown or hidden on its own, regardless of the preview setting.
		if (StringUtility.isNotNullOrEmpty(bandName)) {
			bandNameArea.setVisibility(View.VISIBLE);
			TextView bandNameTxt = (TextView) findViewById(R.id.band_name);
			bandNameTxt.setText(bandName);
		} else {
			bandNameArea.setVisibility(View.GONE);
		}

	}

	/**
	 * 화면 버튼 클릭 이벤트 처리
	 * 
	 * @param view
	 *            클릭된 버튼
	 */
	@Override
	public void onClick(View view) {
		logger.d("Called onClick()");
		switch (view.getId()) {
		case R.id.btnClose:
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			// A brightness of -1 hands control back to the system default before the screen
			// closes.
			lp.screenBrightness = -1F;
			getWindow().setAttributes(lp);
			finish();
			break;

		case R.id.btnView:
			lp = getWindow().getAttributes();
			// Dismissing the keyguard lets the target screen open without a manual unlock when the
			// lock is not secure.
			lp.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
			getWindow().setAttributes(lp);

			// The payload is passed on to PushRedirectDummyActivity, and this screen finishes so
			// it does not stay behind the target.
			Intent intentJump = new Intent(getApplicationContext(), PushRedirectDummyActivity.class);
			intentJump.putExtra("pushPayload", (Parcelable) payload);

			startActivity(intentJump);
			finish();
			break;

		case R.id.imgSleepIcon:
		case R.id.txtSleepCaption:
			showSleepInfoMessage();
			break;

		case R.id.imgSetupIcon:
		case R.id.txtSetupCaption:
			Intent intent = new Intent(getBaseContext(), LockScreenSettingActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Request code 1 is matched in onActivityResult, which redraws on RESULT_OK; the
			// settings screen returns RESULT_OK on every exit path.
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * 잠자기 설명 메시지 표시
	 */
	private void showSleepInfoMessage() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.config_alarm_sleep_title);
		alertBuilder.setMessage(R.string.lockscreen_noti_sleep_message);
		alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes stores the current time as the sleep time for off-display previews and
				// closes this screen; No only closes the dialog.
				pushModel.setDisplayOffPreviewSleepTime(DateUtility.getCurrentDateTime());
				finish();
				dialog.dismiss();
			}
		});

		alertBuilder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.d("Called onActivityResult()");
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// 설정Activity에서 변경된 설정 셋팅.
				updateUI();
			}
		}
	}

	/**
	 * Bright(밝기) 설정
	 * 
	 * @param value
	 *            (설정 값)
	 */
	private void setBright(float value) {
		logger.d("Called setBright(%s)", value);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = value;
		window.setAttributes(lp);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		logger.d("Called onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart() {
		logger.d("Called onRestart()");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		logger.d("Called onResume()");
		super.onResume();

		// The view button's drawable state is refreshed and the button redrawn on each resume.
		if (btnView != null) {
			btnView.refreshDrawableState();
			btnView.invalidate();
		}

	}

	@Override
	protected void onPause() {
		logger.d("Called onPause()");
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		logger.d(">>> Called onKeyUp()");
		boolean result = true;
		switch (keyCode) {
		// Search is consumed and ignored, back closes the screen, and every other key goes to
		// default handling.
		case KeyEvent.KEYCODE_SEARCH: { // 검색키
			logger.d(">>> Called onKeyDown() : KEYCODE_SEARCH");
			break;
		}
		case KeyEvent.KEYCODE_BACK: { // 백버튼
			logger.d(">>> Called onKeyDown() : KEYCODE_BACK");
			finish();
			break;
		}
		default:
			result = super.onKeyUp(keyCode, event);

		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		logger.d(">>> Called onKeyDown()");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		logger.d(">>> Called onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) { // 가로모드

			if (layToast != null) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layToast
						.getLayoutParams();
				// In landscape the display height is the short side, so the toast keeps its
				// portrait width: on a 480x800 screen turned sideways getHeight returns 480 and
				// the toast is 480 wide, not 800.
				param.width = display.getHeight();
				layToast.setLayoutParams(param);
			}
		} else if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) { // 세로모드
			if (layToast != null) {
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layToast
						.getLayoutParams();
				// Back in portrait the toast fills the parent width again.
				param.width = RelativeLayout.LayoutParams.FILL_PARENT;
				layToast.setLayoutParams(param);
			}
		}

	}

	@Override
	protected void onDestroy() {
		logger.d("Called onDestroy()");
		super.onDestroy();
		// Clearing the static reference makes the next lock-screen alarm start a new activity
		// instead of posting to this destroyed one.
		instance = null;
	}

	@Override
	protected void onUserLeaveHint() {
		logger.d(">>> Called onUserLeaveHint()");
		super.onUserLeaveHint();
		// Leaving by user action, such as the home key, may close this screen, depending on the
		// running task list checked below.
		exitAppAnimate();
	}

	private void exitAppAnimate() {
		logger.d(">>> Called exitAppAnimate()");
		ActivityManager activity_manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task_list = activity_manager
				.getRunningTasks(Integer.MAX_VALUE);

		// Only the second entry of the running task list, index 1, is examined: if its base
		// activity's short name contains this package name the screen finishes, otherwise it
		// stays.
		for (int i = 0; i < task_list.size(); i++) {
			if (i == 1) {
				if (task_list.get(i).baseActivity.toShortString().indexOf(getPackageName()) > -1) {
					finish();
					break;
				}
			}
		}

	}
}
