/*
 * Lets the user change three alarm options from over the lock screen: previewing alarm content,
 * silent mode, and preview while the display is off. The checkboxes start from the stored
 * preferences, and toggling them stores nothing; only the confirm button sends all three values to
 * the server, and the preferences are written only after a successful non-null reply. Every exit
 * path, whether success, error or the back key, returns RESULT_OK with the launching intent, which
 * LockScreenToastActivity uses to redraw from the preferences.
 */
package com.nhn.android.me2day.service.push;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.menu.setting.SettingAlarmModeActivity;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

public class LockScreenSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {
	private static Logger logger = Logger.getLogger(LockScreenSettingActivity.class);

	PushSharedPrefModel pref;
	public static final int ALARM_CONFIG_SET = 3;
	public static final int SET_LISTVIEW_HEIGHT = 4;

	LinearLayout mMainView;

	CheckBox chkViewContent;
	CheckBox chkSoundType;
	CheckBox chkDisplayOffPreview;

	ProgressDialog progressDial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("onCreate()");
		// 타이틀 숨김, 풀 스크린 설정
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// SHOW_WHEN_LOCKED and TURN_SCREEN_ON let this screen appear over the keyguard, like the
		// toast activity that opens it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		LayoutInflater li = LayoutInflater.from(this);

		mMainView = (LinearLayout) li.inflate(R.layout.lockscreen_noti_config_layout, null);
		setContentView(mMainView);

		// Preferences and the checkboxes are set up on every creation, including recreation.
		pref = new PushSharedPrefModel(this);
		// Must run after pref is created, since initLayout reads every checkbox's starting value
		// from it.
		initLayout();

	}

	private void initLayout() {
		logger.d("Called initLayout()");
		// 초기화
		chkViewContent = (CheckBox) findViewById(R.id.chkViewContent);
		chkSoundType = (CheckBox) findViewById(R.id.chkSoundType);
		chkDisplayOffPreview = (CheckBox) findViewById(R.id.chkDisplayOffPreview);

		// 체크박스 셋팅
		chkViewContent.setChecked(pref.getViewContent());
		// The sound checkbox mirrors the silent-mode preference, so checked means silent.
		chkSoundType.setChecked(pref.getSilentMode());
		chkDisplayOffPreview.setChecked(pref.getDisplayOffPreview());

		// Listeners are attached after setChecked, so the initial values do not trigger
		// onCheckedChanged.
		chkViewContent.setOnCheckedChangeListener(this);
		chkSoundType.setOnCheckedChangeListener(this);
		chkDisplayOffPreview.setOnCheckedChangeListener(this);

		// 확인 버튼 이벤트 리스너 등록
		Button mConfirm = (Button) mMainView.findViewById(R.id.btnConfirm);
		mConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logger.d(">>> Called onClick()");
                // Activity종료 시 서버에 동기화를 위한 데이터를 요청한다. 
				exitNotiSettingActivity();
			}
		});

	}

	/**
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
	 *      boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.chkViewContent:
			break;
		case R.id.chkSoundType:
			break;
		case R.id.chkDisplayOffPreview:
			break;
		}

	}

	@Override
	protected void onPause() {
		logger.d("onPause()");
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		logger.d(">>> Called onKeyUp()");
		switch (keyCode) {

		case KeyEvent.KEYCODE_SEARCH: {
			break;
		}
		case KeyEvent.KEYCODE_BACK: {
			Intent intent = getIntent();
			// Back leaves without contacting the server, so checkbox changes are dropped, yet the
			// caller still gets RESULT_OK and redraws from the unchanged preferences.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
		default:
			// Returning false for other keys leaves them to default handling; search and back are
			// reported as handled.
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 설정 값을 서버에 전송하고 결과를 설정한다.
	 */
	private void exitNotiSettingActivity() {
		logger.d(">>> Called exitNotiSettingActivity()");

		// Builds a query-style string of three scope=value pairs joined by &, each value being the
		// checkbox state as true or false, for example
		// previewScope=true&silentScope=false&offPreviewScope=true with the scope names taken from
		// AlarmScopeMode.
		StringBuilder settingText = new StringBuilder();
		settingText.append(SettingAlarmModeActivity.AlarmScopeMode.PREVIEW.getScope()).append("=")
				.append(chkViewContent.isChecked()).append("&");
		settingText.append(SettingAlarmModeActivity.AlarmScopeMode.SILENT.getScope()).append("=")
				.append(chkSoundType.isChecked()).append("&");
		settingText.append(SettingAlarmModeActivity.AlarmScopeMode.OFF_PREVIEW.getScope()).append("=")
				.append(chkDisplayOffPreview.isChecked());
		logger.d("exitNotiSettingActivity(%s)", settingText.toString());

		// Device token, type code, device id and timezone offset identify this device to the
		// server alongside the settings string.
		String userDeviceToken = pref.getDeviceToken();
		int deviceTypeCode = pref.getDeviceTypeCode();
		String deviceID = pref.getDeviceID();
		String deviceTimezoneOffset = PushServiceUtil.getPushTimezoneOffset();

		String url = BaseProtocol.setNoti(10, userDeviceToken, deviceTypeCode,
				deviceID, deviceTimezoneOffset, settingText.toString());
		JsonWorker worker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj result) {
				// The checkboxes are read again when the reply arrives, so the stored values match
				// what they show at that moment; a null result leaves the preferences untouched
				// but still closes the screen.
				if (result != null) {
					logger.d("%s", result);
					pref.setViewContent(chkViewContent.isChecked());
					pref.setSilentMode(chkSoundType.isChecked());
					pref.setDisplayOffPreview(chkDisplayOffPreview.isChecked());
				}
				LockScreenSettingActivity.this.setResult(RESULT_OK, LockScreenSettingActivity.this.getIntent());
				LockScreenSettingActivity.this.finish();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				// On failure the server error is shown to the user, the preferences stay as they
				// were, and the activity still finishes with RESULT_OK.
				Utility.showResponseErrorToast(LockScreenSettingActivity.this, result);
				LockScreenSettingActivity.this.setResult(RESULT_OK, LockScreenSettingActivity.this.getIntent());
				LockScreenSettingActivity.this.finish();
			}

		});
		// The request is asynchronous; the result is set and the activity finished once the
		// server answers.
		worker.post();
	}

}
