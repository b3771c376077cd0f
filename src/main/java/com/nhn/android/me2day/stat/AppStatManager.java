/*
 * Sends one app-statistics event per call as an HTTP GET. The static sendRequest overloads create
 * a fresh manager and pass it the application context, the event code and a user id.
 * createAppStatUrl packs that code, the user id and device, OS, locale and time-zone details into
 * an AppStatObj, and BaseProtocol turns it into the request URL. AppStatDataWorker stores that URL
 * and then hands off through postStats. Its doWork override opens the connection, reads the status
 * and body, and closes both. Errors while building or sending are only logged, so callers never
 * learn whether the event arrived.
 */
package com.nhn.android.me2day.stat;

import android.content.Context;
import android.os.Build;

import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.Worker;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.service.pushutil.PushServiceUtil;
import com.nhn.android.me2day.sharedpref.UserSharedPrefModel;
import com.nhn.android.me2day.util.AppInfoUtility;
import com.nhn.android.me2day.util.LocaleUtility;
import com.nhn.android.me2day.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

public class AppStatManager {

	private static Logger logger = Logger.getLogger(AppStatManager.class);

	/**
	 * Each code goes out as its decimal string through Integer.toString, so renumbering one
	 * changes what the server records. For example, APP_STAT_FOREGROUND is sent as "1".
	 */
	public static final int APP_STAT_START = 0;
	public static final int APP_STAT_FOREGROUND = 1;
	public static final int APP_STAT_LOGIN = 2;
	public static final int APP_STAT_AUTO_LOGIN = 3;
	public static final int APP_STAT_JOIN_ENTER = 4;
	public static final int APP_STAT_JOIN_SUCCESS = 5;
	public static final int APP_STAT_STATUS_BAR_PUSH_ENTER = 13;
	public static final int APP_STAT_VISIT_PUSH_ENTER = 300;

	public static final int APP_STAT_ALARM_CENTER_NEW = 310;
	public static final int APP_STAT_ALARM_CENTER_NEW_TOUCH = 311;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_RECALL = 312;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_RECALL_TOUCH = 313;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_COMMENT = 314;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_COMMENT_TOUCH = 315;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_METOO = 316;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_METOO_TOUCH = 317;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_VISITOR = 318;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_VISITOR_TOUCH = 319;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_FRIENDSHIP = 320;
	public static final int APP_STAT_ALARM_CENTER_RECEIVE_FRIENDSHIP_TOUCH = 321;
	public static final int APP_STAT_ALARM_CENTER_DELETE = 322;

	public static final int APP_STAT_WRITE_POST_TEXT_ENTER = 330;
	public static final int APP_STAT_WRITE_POST_CAMERA_ENTER = 331;
	public static final int APP_STAT_WRITE_POST_ALBUM_ENTER = 332;
	public static final int APP_STAT_WRITE_POST_SPOT_ENTER = 333;
	public static final int APP_STAT_WRITE_POST_MOVIE_ENTER = 334;
	public static final int APP_STAT_WRITE_POST_MUSIC_ENTER = 335;
	public static final int APP_STAT_WRITE_POST_BOOK_ENTER = 336;
	public static final int APP_STAT_ATTACH_PHOTO_ONE = 337;
	public static final int APP_STAT_ATTACH_PHOTO_MORE = 338;
	
	public static final int APP_STAT_STREAM_SPINNER_ENTER = 340;
	public static final int APP_STAT_STREAM_POST_ENTER = 341;
	
	public static final int APP_STAT_MY_VISITOR_LIST = 350;
	public static final int APP_STAT_VIEW_MY_PROFILE = 351;
	public static final int APP_STAT_CHANGE_MY_COVER = 352;
	public static final int APP_STAT_CHANGE_MY_PROFILE_BY_EDIT_PROFILE = 353;
	public static final int APP_STAT_CHANGE_MY_COVER_BY_EDIT_PROFILE = 354;
	
	public static final int APP_STAT_SELECT_FRIEND = 370;
	
	public static final int APP_STAT_PEOPLE_SPINNER_ENTER = 380;	//피플 게시판
	public static final int APP_STAT_PEOPLE_SPINNER_LOGOUT_ENTER = 381;	//로그아웃 상태 피플 게시판

	public static final int APP_STAT_FRIEND_VISIT_WITHOUT_MESSAGE = 360;
	public static final int APP_STAT_FRIEND_VISIT_WITH_MESSAGE = 361;
	
	//nearby
	public static final int APP_STAT_NEARBY_ENTER = 390;
	public static final int APP_STAT_NEARBY_ENTER_NOT_LOGIN = 391;
	public static final int APP_STAT_NEARBY_SCOPE_FILTER = 392;
	public static final int APP_STAT_NEARBY_POI_PIN = 393;

	public static final int APP_STAT_NEARBY_LIST_VIEW_ENTER = 394;
	public static final int APP_STAT_NEARBY_LIST_VIEW_PHOTO = 395;
	public static final int APP_STAT_NEARBY_LIST_VIEW_LOCATION = 396;

	
	
	/**
	 * Catches every Exception from building the URL or creating and posting the worker, and only
	 * logs it.
	 */
	private void startWorker(Context context, int eventType, String userId) {
		try {
			String url = createAppStatUrl(context, eventType, userId);			
			logger.d("AppStat URL=%s", url);
			AppStatDataWorker worker = new AppStatDataWorker();
			worker.post(url);
		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * Public, so a URL can be built without sending anything. Apart from the arguments, every
	 * field is read from the context, Build or TimeZone at call time.
	 */
	public String createAppStatUrl(Context context, int eventType, String userId) {
		logger.d("createAppStatUrl statCode=%s", eventType);
		AppStatObj stat = new AppStatObj();
		stat.setCode(Integer.toString(eventType));
		stat.setUserId(userId);
		stat.setAppVersion(AppInfoUtility.getVersionName(context));
		stat.setOsName("android");
		stat.setOsVersion(Build.VERSION.RELEASE);
		stat.setDeviceId(PushServiceUtil.getDeviceID(context));
		// For example, a maker "Acme" and a model "X1" give "Acme X1".
		stat.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
		stat.setLocale(LocaleUtility.getSystemLocaleStringUsedAppStat(context));
		// Sends the zone ID, such as "Asia/Seoul", rather than an offset.
		stat.setTimezone(TimeZone.getDefault().getID());

		String url = BaseProtocol.getAddStat(stat);
		return url;
	}

	/**
	 * Reads the user id from UserSharedPrefModel each time, so an event reflects whoever is stored
	 * at the moment of the call.
	 */
	public static void sendRequest(int eventType) {
		new AppStatManager().startWorker(Me2dayApplication.getCurrentApplication(), eventType,
				UserSharedPrefModel.get().getUserId());
	}

	/**
	 * Same path as the overload above, but with a caller-supplied user id in place of the stored
	 * one.
	 */
	public static void sendRequest(int eventType, String userId) {
		new AppStatManager().startWorker(Me2dayApplication.getCurrentApplication(), eventType, userId);
	}

	/**
	 * Non-static inner class. requestUrl is set in post before postStats runs, so post must come
	 * before doWork can see a URL.
	 */
	class AppStatDataWorker extends Worker {

		private String requestUrl;

		public void post(String url) {
			requestUrl = url;
			super.postStats();
		}

		private void setupHttps() {
			// Below Froyo, turns off HTTP keep-alive through a system property. The setting
			// applies to the whole process, not just this connection.
			if (M2baseUtility.isUnderFroyo()) {
				System.setProperty("http.keepAlive", "false");
			}
		}

		@Override
		protected void doWork() {
			HttpURLConnection conn = null;
			InputStream in = null;

			setupHttps();

			try {
				logger.d("request: %s", requestUrl);
				URL url = new URL(requestUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-agent", Me2dayApplication
						.getCurrentApplication().getUserAgent());
				conn.setDoInput(true);
				conn.setUseCaches(false);

				// getResponseCode makes the request. The status is only logged, and the body read
				// below is thrown away.
				logger.d("res: %s", conn.getResponseCode());
				in = conn.getInputStream();
				byte[] ret = new byte[conn.getContentLength()];
				in.read(ret);

			} catch (Exception e) {
				logger.e(e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						logger.e(e);
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
