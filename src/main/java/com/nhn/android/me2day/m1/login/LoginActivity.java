/*
 * A login prompt screen that starts the login or join flow, then loads the account's data once a
 * successful login comes back to it. onCreate may start a flow straight away, based on the
 * "paramViewType" extra; otherwise the buttons start one. A new intent carrying login_success set
 * to true runs a chain of five requests in a fixed order: bands, notification settings, friend
 * groups, autocomplete friend groups, then the person record. Each success handler saves its data
 * to the shared user preferences and starts the next request. Any error dismisses the progress
 * dialog, shows a toast and closes the screen. After the last step, push is set up and RESULT_OK
 * is returned.
 */
package com.nhn.android.me2day.m1.login;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.helper.ProgressDialogHelper;
import com.nhn.android.me2day.m1.base.BaseActivity;
import com.nhn.android.me2day.object.AlarmConfig;
import com.nhn.android.me2day.object.AlarmConfigSet;
import com.nhn.android.me2day.object.AlarmConfigSetArr;
import com.nhn.android.me2day.object.AlarmDevice;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.service.pushutil.LauncherUtils;
import com.nhn.android.me2day.service.pushutil.PushPolicy;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.stat.AppStatManager;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.OperationChain;
import com.nhn.android.me2day.util.OperationRunnable;
import com.nhn.android.me2day.util.Utility;
import com.nhn.android.naver.login.LoginAccountManager;

import java.util.List;

public class LoginActivity extends BaseActivity {

	private static Logger logger = Logger.getLogger(LoginActivity.class);

	/**
	 * Set only from the extras in onCreate; a value other than the two checked literals, or none,
	 * leaves the screen waiting for a click.
	 */
	String viewType;

	/**
	 * Shared by every step of the load chain: the user id is read from it, and commit is called
	 * only after the person object is stored.
	 */
	final UserSharedPrefModel mPref = UserSharedPrefModel.get();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.d("Called onCreate()");

		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);
		initLayout();
		// the login screen opened from here leaves this screen open (LoginNaverLoginActivity reads and
		// clears the flag), so it can load the account and hand RESULT_OK back to its caller
		mPref.setLoginProcess(true);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			viewType = getIntent().getExtras().getString("paramViewType");
			// The literal sits on the left, so a missing extra (null) matches neither branch
			// instead of throwing.
			if("viewTypeLogin".equals(viewType)){
				execLoginAction(this);
			}else if("viewTypeJoin".equals(viewType)){
				execJoinAction(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		logger.d("Called onDestroy()");
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		logger.d("Called onPause()");
		super.onPause();

	}

	@Override
	protected void onResume() {
		logger.d("Called onResume()");
		super.onResume();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		logger.d("onActivityResult(int requestCode=%s, int resultCode=%s)",
				requestCode, resultCode);
		// Any returned result, whatever its request or result code, closes this screen.
		finish();
	}

	// 여기서 값을 받아서 처리함.
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.d("Called onNewIntent()");

		// The extra defaults to false when absent, so a new intent without it is only logged and
		// starts no loading.
		boolean isSuccessLogin = intent.getBooleanExtra("login_success", false);
		if(isSuccessLogin){
			ContentResolver content = getContentResolver();
			if (content != null) {
				goneRootLayout();
			}
			logger.d("로그인성공");
			AppStatManager.sendRequest(2);
	
			getInfoData();
		}
	}

	/**
	 * 계정에 대한 정보를 가져옵니다.
	 */
	private void getInfoData() {
		logger.d("Called getInfoData()");
		// The dialog stays up until endInfoData or an onError handler in the chain dismisses it.
		ProgressDialogHelper.show(this);
		// 밴드정보 가져오기
		loadBandInfo();
	}

	/**
	 * 로그인
	 */
	private void endInfoData() {
		logger.d("Called endInfoData()");
		Me2dayApplication.macManagerInit();
		PushPolicy.subscribePushChannel(this);
		// The result is set before finish so the caller receives RESULT_OK; an early finish from
		// an error leaves the default cancelled result.
		setResult(RESULT_OK);
		ProgressDialogHelper.dismiss();
		finish();
	}

	private void loadBandInfo() {
		logger.d("Called loadBandInfo()");
		// The bands request is built for whichever user id is stored at this moment.
		String url = BaseProtocol.getBands(mPref.getUserId());
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				// A null response skips saving but still moves on to the next step, leaving
				// whatever bands were stored before.
				if (response != null) {
					String resultJson = response.toString();
					mPref.setBands(resultJson);
				}
				loadGetNoti();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result,
						statusCode);
				// The same error handling is used in every step, so the first failing request
				// stops the chain and no later request is sent.
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(LoginActivity.this, result);
				finish();

			}
		});
		// The request only starts here; the listener callbacks decide whether loadGetNoti runs
		// next.
		jsonWorker.post();
	}

	private void loadGetNoti() {
		logger.d("Called loadGetNoti()");
		String url = BaseProtocol.getNoti(10,
				PushServiceUtil.getDeviceID(this));
		JsonWorker worker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj result) {
				if (result != null) {
					AlarmConfigSetArr scopeObj = result
							.as(AlarmConfigSetArr.class);
					PushSharedPrefModel pushModel = new PushSharedPrefModel(LoginActivity.this);
					logger.d("%s", scopeObj);
					// Only the first config set is read, and an empty or missing array leaves
					// every push setting unchanged.
					if (scopeObj != null) {
						if (scopeObj.size() > 0) {
							AlarmConfigSet configSet = scopeObj.get(0);

							// 디바이스 옵션 설정
							List<AlarmDevice> deviceConfigList = configSet.getDevice();
							// Device-level options are copied from the first device entry only.
							if(deviceConfigList != null && deviceConfigList.size() > 0){
								AlarmDevice deviceConfig = deviceConfigList.get(0);
								pushModel.setSilentMode(deviceConfig.getAlarmSoundType());
								pushModel.setViewContent(deviceConfig.getUseViewContents());
								pushModel.setDisplayOffPreview(deviceConfig.getUseDisplayOffPreview());
								pushModel.setToastPreview(deviceConfig.getIsUsePreview());
								pushModel.setEnable(deviceConfig.getIsEnable());
							}

							// 번들별 수신 설정
							List<AlarmConfig> configSetArr = configSet
									.getConfig();
							if (configSetArr != null) {
								if (configSetArr.size() > 0) {
									// Only entries whose notice name equals the comment-to-me type
									// change a setting; if several match, the last one decides
									// commentEnable.
									for (AlarmConfig config : configSetArr) {
										String noticeName = config.getNoticeName();
										if (LauncherUtils.PushType.TYPE_COMMENT_TO_ME.getMsgType().equals(noticeName)) {
											// 내글에 댓글달기
											pushModel.setCommentEnable(config.getIsEnable());
										}
									}
								}
							}
						}
					}
				}
				// The chain continues whether or not any settings were found.
				loadFriendGroup();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result,
						statusCode);
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(LoginActivity.this, result);
				finish();

			}
		});
		worker.post();
	}

	private void loadFriendGroup() {
		logger.d("Called loadFriendGroup()");
		String url = BaseProtocol.getFriendGroup();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (response != null) {
					String resultJson = response.toString();
					mPref.setFriendGroups(resultJson);
				}
				// A null response skips saving but still moves on to the autocomplete request.
				loadAutocompleteFriendGroup();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result,
						statusCode);
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(LoginActivity.this, result);
				finish();

			}
		});
		jsonWorker.post();
	}

	private void loadAutocompleteFriendGroup() {
		logger.d("Called loadAutocompleteFriendGroup()");
		String url = BaseProtocol.getAutocompleteFriendGroup();
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (response != null) {
					String resultJson = response.toString();
					mPref.setAutocompleteFriendGroup(resultJson);
				}
				// The person request comes last because it ends the chain through endInfoData.
				loadLoginInfo();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result,
						statusCode);
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(LoginActivity.this, result);
				finish();

			}
		});
		jsonWorker.post();
	}

	private void loadLoginInfo() {
		logger.d("Called loadLoginInfo()");
		// The user id is read again here rather than reused, so this step sees the value stored at
		// the time it runs.
		String userId = mPref.getUserId();
		String url = BaseProtocol.getPerson(userId);
		JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {
				logger.d("on Sccess response=%s", response);
				if (response != null) {
					PersonObj personObj = response.as(PersonObj.class);
					mPref.setPersonObj(personObj);
					mPref.commit();
				}
				// The chain finishes even when the response is null, in which case no person
				// object is saved or committed.
				endInfoData();
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				logger.d("on onError response=%s statusCode=%s", result,
						statusCode);
				ProgressDialogHelper.dismiss();
				Utility.showResponseErrorToast(LoginActivity.this, result);
				finish();

			}
		});
		jsonWorker.post();
	}

	/**
	 * Each view is looked up and null-checked separately, so a layout missing one of them still
	 * wires the rest.
	 */
	void initLayout(){
		RelativeLayout layRoot = (RelativeLayout)findViewById(R.id.layRoot);
		if(layRoot != null){
			layRoot.setOnClickListener(mOnClickListener);
		}
		RelativeLayout layCancel = (RelativeLayout)findViewById(R.id.layCancel);
		if(layCancel != null){
			layCancel.setOnClickListener(mOnClickListener);
		}
		RelativeLayout layLogin = (RelativeLayout)findViewById(R.id.layLogin);
		if(layLogin != null){
			layLogin.setOnClickListener(mOnClickListener);
		}
		RelativeLayout layJoin = (RelativeLayout)findViewById(R.id.layJoin);
		if(layJoin != null){
			layJoin.setOnClickListener(mOnClickListener);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			logger.d("Called onClick()");

			// Tapping the root area or cancel closes the screen; login and join start the same
			// flows that onCreate can start.
			if(v.getId() == R.id.layRoot){
				finish();
			}else if(v.getId() == R.id.layCancel){
				finish();
			}else if(v.getId() == R.id.layLogin){
				execLoginAction(LoginActivity.this);
			}else if(v.getId() == R.id.layJoin){
				execJoinAction(LoginActivity.this);
			}
		}
	};
	private void goneRootLayout(){
		RelativeLayout layRoot = (RelativeLayout)findViewById(R.id.layRoot);
		if(layRoot != null){
			// GONE also removes the root from layout, so the backdrop and its buttons no longer
			// take space while data loads.
			layRoot.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the first login screen. With simple login on and at least one stored account it goes
	 * to LoginStartActivity. Otherwise the saved login type decides: the literal checked below
	 * opens LoginMe2dayLoginActivity, and any other non-empty value opens LoginNaverLoginActivity.
	 * With no saved type, a Korean locale opens LoginNaverLoginActivity and any other locale opens
	 * LoginMe2dayLoginActivity.
	 */
	public static void execLoginAction(Activity context){
		if(LoginUtility.getIsSimpleLogin() && LoginAccountManager.getBaseInstance().getAccountList().size() > 0){
			Intent intent = new Intent(context, LoginStartActivity.class);
			intent.putExtra("processRegister", false);
			intent.putExtra("paramViewType", "viewTypeLogin");
			context.startActivity(intent);
		} else {
			String lastLoginType = UserSharedPrefModel.get().getLoginType();
			if (!TextUtils.isEmpty(lastLoginType)) {
				if ("me2day".equals(lastLoginType)) {
					Intent intent = new Intent(context, LoginMe2dayLoginActivity.class);
					intent.putExtra("processRegister", false);
					intent.putExtra("paramViewType", "viewTypeLogin");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginNaverLoginActivity.class);
					intent.putExtra("processRegister", false);
					intent.putExtra("paramViewType", "viewTypeLogin");
					context.startActivity(intent);
				}
			} else {
				if (LocaleUtility.isLocaleKorean(context)) {
					Intent intent = new Intent(context, LoginNaverLoginActivity.class);
					intent.putExtra("processRegister", false);
					intent.putExtra("paramViewType", "viewTypeLogin");
					context.startActivity(intent);
				} else {
					// Unlike every other branch, this one passes no extras, so the started screen
					// gets neither processRegister nor paramViewType.
					Intent intent = new Intent(context, LoginMe2dayLoginActivity.class);
					context.startActivity(intent);
				}
			}
		}
	}

	/**
	 * Joining uses the same simple-login check as execLoginAction; otherwise it always opens
	 * LoginNaverLoginActivity, with processRegister set to true and globalRegister set to false.
	 */
	private void execJoinAction(Activity context){
		AppStatManager.sendRequest(4);

		if(LoginUtility.getIsSimpleLogin() && LoginAccountManager.getBaseInstance().getAccountList().size() > 0){
			// 간편로그인 지원인 경우엔 바로 로그인뷰로 진입합니다.
			Intent intent = new Intent(context, LoginStartActivity.class);
			intent.putExtra("globalRegister", false);
			intent.putExtra("processRegister", true); // 회원가입러력창 실행여부
			intent.putExtra("paramViewType", "viewTypeJoin");
			context.startActivity(intent);
		}else{
			Intent intent = new Intent(context, LoginNaverLoginActivity.class);
			intent.putExtra("globalRegister", false);
			intent.putExtra("processRegister", true); // 회원가입러력창 실행여부
			intent.putExtra("paramViewType", "viewTypeJoin");
			context.startActivity(intent);
		}
	}

	// 로그인 완료
	class CompleteLogin implements OperationRunnable {
		Intent intent;

		public CompleteLogin(Intent intent) {
			this.intent = intent;
		}

		/**
		 * Does what endInfoData does, but passes the stored intent back with RESULT_OK and does
		 * not dismiss the progress dialog, then returns true.
		 */
		@Override
		public boolean run(final OperationChain runner) {
			Me2dayApplication.macManagerInit();
			PushPolicy.subscribePushChannel(LoginActivity.this);
			
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
	}

	// get noti. configuration
	class GetAlarmSettingLoad implements OperationRunnable {
		public GetAlarmSettingLoad() {
		}

		/**
		 * runner.next() is called from both the completion and the error callback, so a failed
		 * settings load never stops the chain; run itself returns false, unlike CompleteLogin.
		 */
		@Override
		public boolean run(final OperationChain runner) {
			PushServiceUtil.loadGetNoti(new PushServiceUtil.GetNotiListener() {
				@Override
				public void onComplete(AlarmConfigSetArr scopeObj) {
					runner.next();
				}

				@Override
				public void onError(int statusCode, ApiResponse result) {
					runner.next();
				}
			}, LoginActivity.this);
			return false;
		}
	}
}
