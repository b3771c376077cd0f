/*
 * Shows the signed-in account's id, nickname and face image from UserSharedPrefModel, and offers
 * logout plus a link to an external account-info page. The logout button opens a confirmation
 * dialog, and confirming it calls the static logout. logout finishes the app's activities, clears
 * the stored user and photo-size preferences, unregisters push, and restarts MainDefaultActivity
 * in a new task. Because logout and unregisterPush are static and use the application context,
 * they can be called without an instance of this screen.
 */
package com.nhn.android.me2day.menu.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.MainDefaultActivity;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.customview.UrlImageView;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.DisplayPhotoSizeSharedPreference;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.Logger;

public class SettingLoginInfoActivity extends Me2dayBaseActivity {

	private View cancelBtn;

	private View logoutBtn;

	private TextView userId;
	private TextView userNickname;

	private UrlImageView userFace;

	/**
	 * Row that opens the external account-info page; it is hidden for one login type.
	 */
	private View naverUserInfo;

	private static final Logger logger = Logger
			.getLogger(SettingLoginInfoActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_login_info);
		// initUI must run first, because updateUI uses the views it finds.
		initUI();
		updateUI();
	}

	private void initUI() {
		cancelBtn = findViewById(R.id.cancel_btn);
		logoutBtn = findViewById(R.id.logout_btn);
		userId = (TextView) findViewById(R.id.user_id);
		userNickname = (TextView) findViewById(R.id.user_nickname);
		naverUserInfo = findViewById(R.id.btn_naver_id_info);
		userFace = (UrlImageView) findViewById(R.id.user_face);
	}

	private void updateUI() {
		cancelBtn.setOnClickListener(clickListener);
		logoutBtn.setOnClickListener(clickListener);
		naverUserInfo.setOnClickListener(clickListener);
		UserSharedPrefModel userModel = UserSharedPrefModel.get();
		userId.setText(userModel.getUserId());

		userNickname.setText(userModel.getNickname());

		userFace.setUrl(userModel.getFace());

		String loginType = userModel.getLoginType();
		// Putting the literal first means a null login type does not throw and simply leaves the
		// row visible; only that exact login type hides it.
		if ("me2day".equals(loginType)) {
			naverUserInfo.setVisibility(View.GONE);
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();
			if (viewId == R.id.cancel_btn) {
				finish();
			} else if (viewId == R.id.logout_btn) {
				onClickLogout();

			} else if (viewId == R.id.btn_naver_id_info) {
				// The address comes from BaseProtocol and opens in whatever app handles
				// ACTION_VIEW for it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(BaseProtocol
						.getGlobalLoginInfo(SettingLoginInfoActivity.this)));
				startActivity(intent);
			}
		}
	};

	public void onClickLogout() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(
				SettingLoginInfoActivity.this);
		dialog.setTitle(R.string.logout);
		dialog.setMessage(R.string.logout_message);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog1,
							int which) {
						// Clears the session first, then closes this screen.
						logout(); // 로그아웃

						finish();
					}
				});
		// A null listener means "no" only dismisses the dialog and changes nothing.
		dialog.setNegativeButton(getString(R.string.no), null);
		// Returning true consumes the search key while the dialog is open; every other key returns
		// false and gets default handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		dialog.show();

	}

	/**
	 * Order matters: open activities are finished and stored data cleared before the main activity
	 * starts again, so the new screen sees a logged-out state.
	 */
	public static void logout() {

		logger.d("-----------------------------------------------------------");
		logger.d("------------------- M3 LOGOUT -----------------------------");
		logger.d("-----------------------------------------------------------");

		// 변수 초기화 :
		// 모든 액티비티 관련 여기서 인텐츠 실행해서 한다

		Me2dayApplication.finishActivities();

		// 1. 로그인 패스워드 정보 초기화
		UserSharedPrefModel userModel = UserSharedPrefModel.get();
		userModel.clear();

		// 2. 사진크기 설정정보 초기화
		DisplayPhotoSizeSharedPreference displayModel = DisplayPhotoSizeSharedPreference
				.get();
		// Photo-size choices are reset along with the account, so the next user starts from the
		// defaults.
		displayModel.clear();

		// 3. 푸시 해제

		unregisterPush();

		// Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and
		// FLAG_ACTIVITY_CLEAR_TASK (which works only together with it) drops what remained in that
		// task, so back cannot return to signed-in screens.
		Intent intent = new Intent(Me2dayApplication.getCurrentApplication(),
				MainDefaultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

		Me2dayApplication.getCurrentApplication().startActivity(intent);

	}

	public static void unregisterPush() {
		// The stored registration values are read here, before pushModel.clear() erases them
		// below.
		PushSharedPrefModel pushModel = new PushSharedPrefModel(
				Me2dayApplication.getCurrentApplication());
		final String deviceID = pushModel.getDeviceID();
		final String deviceToken = pushModel.getDeviceToken();
		final int deviceType = pushModel.getDeviceTypeCode();

		String timeZone = PushServiceUtil.getPushTimezoneOffset();

		// Builds the notification-registration request from the stored token, device type code,
		// device id and current timezone offset.
		String setDeviceTokenUrl = BaseProtocol.setRegisterNoti(10,
				deviceToken, deviceType, deviceID, timeZone);

		JsonWorker worker = new JsonWorker(setDeviceTokenUrl,
				new JsonListener() {

					@Override
					public void onSuccess(BaseObj result) {

					}

					@Override
					public void onError(int statusCode, ApiResponse result) {

					}
				});
		// The worker is set to skip authorization; when called from logout, the user preferences
		// have already been cleared by this point.
		worker.setSkipAuthrization(true);
		worker.post();

		// Local push data is cleared once post() returns; both callbacks are empty, so success or
		// failure of the request does not change anything here.
		pushModel.clear();

	}

}
