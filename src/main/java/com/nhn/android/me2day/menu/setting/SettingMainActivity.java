/*
 * The main settings screen: it shows the user id, current and latest app versions, and a badge for
 * new notices, and each row opens another settings screen or a help page. onCreate calls initUI,
 * which finds the views and gives them one shared click listener, and then updateUI, which hides
 * the badge and update button and starts two JSON requests. The notice request decides whether the
 * badge shows. The version request fills the version texts and stores serverVersion, updateUrl and
 * updateNeedForce, which showUpdateNoticeDialog reads later. The update button stays hidden and
 * disabled until that version response asks for an update, so the dialog cannot open before those
 * fields are set.
 */
package com.nhn.android.me2day.menu.setting;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayBaseActivity;
import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.object.BlogPost;
import com.nhn.android.me2day.object.BlogPosts;
import com.nhn.android.me2day.object.PersonObj;
import com.nhn.android.me2day.object.VersionCheck;
import com.nhn.android.me2day.service.NewVersionDialogActivity;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.RedirectUtility;
import com.nhn.android.me2day.util.Utility;

import java.util.List;

public class SettingMainActivity extends Me2dayBaseActivity {

	private TextView viewUserId;
	private TextView viewUpdateVersion;
	private TextView viewNowVersion;

	private View cancelBtn;
	private View loginInfoBtn;
	private View myProfileBtn;

	private View setStreamBtn;
	private View setAlarmBtn;
	private View setAddPhotoBtn;
	private View setNoticeBtn;
	private View setHelpBtn;
	private View setRequestBtn;
	private View setUpdateBtn;
	private View setCategoryBtn;

	private View noticeNewBadge;

	/**
	 * Set only by the version-check callback; still null if that request has not succeeded.
	 */
	String serverVersion;
	String updateUrl;
	boolean updateNeedForce;

	private final static Logger logger = Logger
			.getLogger(SettingMainActivity.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_main);
		initUI();
		updateUI();
	}

	private void initUI() {
		viewUserId = (TextView) findViewById(R.id.user_id);
		viewUpdateVersion = (TextView) findViewById(R.id.setting_update_version);
		viewNowVersion = (TextView) findViewById(R.id.setting_now_version);
		cancelBtn = findViewById(R.id.cancel_btn);
		loginInfoBtn = findViewById(R.id.setting_login_info);
		myProfileBtn = findViewById(R.id.setting_my_profile);
		setStreamBtn = findViewById(R.id.setting_stream);
		setAlarmBtn = findViewById(R.id.setting_alarm);
		setAddPhotoBtn = findViewById(R.id.setting_add_photo);
		setNoticeBtn = findViewById(R.id.setting_notice);
		setHelpBtn = findViewById(R.id.setting_help);
		setRequestBtn = findViewById(R.id.setting_request);
		setUpdateBtn = findViewById(R.id.setting_update_btn);
		noticeNewBadge = findViewById(R.id.setting_notice_badge);
		setCategoryBtn = findViewById(R.id.setting_category);


		cancelBtn.setOnClickListener(clickListener);
		loginInfoBtn.setOnClickListener(clickListener);
		myProfileBtn.setOnClickListener(clickListener);

		setStreamBtn.setOnClickListener(clickListener);
		setAlarmBtn.setOnClickListener(clickListener);
		setAddPhotoBtn.setOnClickListener(clickListener);
		setNoticeBtn.setOnClickListener(clickListener);
		setHelpBtn.setOnClickListener(clickListener);
		setRequestBtn.setOnClickListener(clickListener);
		setUpdateBtn.setOnClickListener(clickListener);
		setCategoryBtn.setOnClickListener(clickListener);
	}

	private void updateUI() {
		// Both indicators start hidden; only the two request callbacks can show them again.
		noticeNewBadge.setVisibility(View.INVISIBLE);
		setUpdateBtn.setEnabled(false);
		setUpdateBtn.setVisibility(View.INVISIBLE);
		// The two requests run independently, and each callback touches only its own views.
		loadLastNoticeId();
		loadLastAppVersionCheck();

		UserSharedPrefModel userModel = UserSharedPrefModel.get();
		String userId = userModel.getUserId();
		viewUserId.setText(userId);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int viewId = v.getId();
			if (viewId == R.id.cancel_btn) {
				finish();
			} else if (viewId == R.id.setting_login_info) {
				Intent intent = new Intent(SettingMainActivity.this,
						SettingLoginInfoActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.setting_my_profile) {

				// The profile editor gets a PersonObj built from cached preference values, not
				// from a fresh server fetch.
				UserSharedPrefModel userModel = UserSharedPrefModel.get();
				PersonObj personObj = new PersonObj();
				personObj.setDescription(userModel.getDescription());

				personObj.setNickname(userModel.getNickname());
				personObj.setFace(userModel.getFace());
				personObj.setCoverImageUrl(userModel.getCoverImageUrl());
				personObj.setId(userModel.getUserId());

				RedirectUtility.goProfileEditActivity(
						SettingMainActivity.this, personObj);

			} else if (viewId == R.id.setting_stream) {
				Intent intent = new Intent(SettingMainActivity.this,
						SettingStreamActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.setting_alarm) {
				Intent intent = new Intent(SettingMainActivity.this,
						SettingAlarmMainActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.setting_add_photo) {
				Intent intent = new Intent(SettingMainActivity.this,
						SettingPhotoActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.setting_category) {
				Intent intent = new Intent(SettingMainActivity.this,
						SettingCategoryActivity.class);
				// The extra tells the category screen it was opened from settings.
				intent.putExtra("category_from_setting", true);
				startActivity(intent);
			} else if (viewId == R.id.setting_notice) {

				Intent intent = new Intent(SettingMainActivity.this,
						SettingServiceNoticeActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.setting_help) {
				// The help and request rows open the same help page in the in-app mini browser;
				// the request row's address adds only a fragment that jumps to the mail section.
				Intent i = new Intent();
				i.setData(Uri		
						.parse("http://m.help.naver.com/serviceMain.nhn?falias=mo_me2day_app&type=faq"));
				RedirectUtility.MiniBrowserActivity(SettingMainActivity.this, i,
						false);

			} else if (viewId == R.id.setting_request) {
				Intent i = new Intent();
				i.setData(Uri
						.parse("http://m.help.naver.com/serviceMain.nhn?falias=mo_me2day_app&type=faq#mail"));
				RedirectUtility.MiniBrowserActivity(SettingMainActivity.this, i,
						false);

			} else if (viewId == R.id.setting_update_btn) {
				showUpdateNoticeDialog();

			}
		}

	};

	/**
	 * The intent is wrapped in a one-shot PendingIntent and sent at once; if it was already
	 * cancelled, send throws CanceledException, which is only logged, and no dialog appears.
	 */
	private void showUpdateNoticeDialog() {
		logger.d("showUpdateNoticeDialog(%s)", serverVersion);
		Intent intent = new Intent(this, NewVersionDialogActivity.class);
		intent.putExtra("dialogMessage",
				serverVersion);
		intent.putExtra("url", updateUrl);
		intent.putExtra("need_force", updateNeedForce);

		PendingIntent pie = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		
		logger.d("PendingIntent pie(%s)",pie.getTargetPackage());
		logger.d("intent(%s)",intent.getAction());
		
		try {
			pie.send();
			logger.d("send ok");
		} catch (PendingIntent.CanceledException e) {
			logger.e(e);
		}
	}

	/**
	 * Page size for the notice request, which always starts at offset 0, so the badge considers at
	 * most 20 recent posts.
	 */
	public static final int REQUEST_COUNT = 20;

	private void loadLastAppVersionCheck() {
			
		String kind;
		// A build flag chooses whether the release or the development version channel is queried.
		if (AppBuildCheckFlag.VERSION_CHECK_MARKET_RELEASE_MODE) {	
			kind = "android";
		} else {
			kind = "android_dev";
		} 

		final String localVersion = M2baseUtility
				.getVersionName(SettingMainActivity.this);
		String url = BaseProtocol.getLatestAppVersion(kind, localVersion);
		JsonWorker worker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj result) {
				// A null result leaves the version texts unchanged and the update button hidden.
				if (result != null) {
					VersionCheck versionCheckObj = result.as(VersionCheck.class);

					serverVersion = versionCheckObj.getVersion();
					updateUrl = versionCheckObj.getInstallUrl();
					boolean needUpdate = versionCheckObj.getNeedUpdate();
					updateNeedForce = versionCheckObj.getNeedForceUpdate();

					logger.d(
							"serverVersion[%s], localVersion[%s] needUpdate[%s] needForceUpdate[%s] url[%s]",
							serverVersion, localVersion, needUpdate,updateNeedForce, updateUrl );

					String serverVersionTxt = String.format(
							getString(R.string.setting_main_update),
							serverVersion);
					String localVersionTxt = String.format(
							getString(R.string.setting_main_now_version),
							localVersion);

					viewUpdateVersion.setText(serverVersionTxt);
					viewNowVersion.setText(localVersionTxt);

					// Either flag is enough to show the button; for example, needUpdate false with
					// a forced update true still shows it, and the dialog then gets need_force
					// true.
					if (needUpdate || updateNeedForce) {
						setUpdateBtn.setVisibility(View.VISIBLE);
						setUpdateBtn.setEnabled(true);
					}

				}
			}

			// Failures are ignored, so the update button stays hidden.
			@Override
			public void onError(int statusCode, ApiResponse result) {

			}
		});
		worker.post();

	}

	private void loadLastNoticeId() {

		String locale = LocaleUtility.getSystemLocaleString(this);
		String url = BaseProtocol.getBlogPosts(0, REQUEST_COUNT, locale);
		final JsonWorker jsonWorker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj response) {

				if (response != null) {
					// 새 공지 뱃지 표시
					updateNoticeNewBtn(response);

				}
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				// A failed notice request shows a toast, and the badge stays invisible.
				Utility.showResponseErrorToast(SettingMainActivity.this, result);
			}
		});

		jsonWorker.post();

	}

	private void updateNoticeNewBtn(BaseObj response) {

		BlogPosts posts = response.as(BlogPosts.class);
		List<BlogPost> postsArr = posts.getBlogPosts();

		boolean isMarkNew = false;
		// isMarkNew is overwritten on each pass and the loop stops at the first post marked new,
		// so the result is true only if any post is marked new; for flags false, true, false it
		// stops at the second post and shows the badge. An empty list gives false.
		for (BlogPost post : postsArr) {

			isMarkNew = post.getMarkNew();

			if (isMarkNew) {
				break;
			}
		}

		if (isMarkNew) {
			noticeNewBadge.setVisibility(View.VISIBLE);
		} else {
			noticeNewBadge.setVisibility(View.INVISIBLE);
		}

	}

}
