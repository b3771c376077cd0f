/*
 * Static helpers for a push notification service: they build and keep a device ID, read the
 * timezone offset, pack a band ID into an int, check or wake the screen, log intent extras, and
 * fetch alarm settings from the server. State is shared through PushSharedPrefModel: getDeviceID
 * stores the ID it creates there, getNotiSleepTime reads and may clear a saved sleep time, and
 * loadGetNoti writes the server's device and comment settings into it. loadGetNoti calls
 * getDeviceID first, so fetching settings can also create the stored ID.
 */
package com.nhn.android.me2day.service.pushutil;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.worker.JsonWorker;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.base.TimeSpan;
import com.nhn.android.me2day.object.AlarmConfig;
import com.nhn.android.me2day.object.AlarmConfigSet;
import com.nhn.android.me2day.object.AlarmConfigSetArr;
import com.nhn.android.me2day.object.AlarmDevice;
import com.nhn.android.me2day.sharedpref.PushSharedPrefModel;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.SimpleDateFormatFactory;
import com.nhn.android.me2day.util.StringUtility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class PushServiceUtil {

	private static Logger logger = Logger.getLogger(PushServiceUtil.class);

	/**
	 * Each prefix goes before the generated ID to mark its source: a phone ID hash, a Wi-Fi MAC
	 * hash, or the current time in milliseconds.
	 */
	private static final String DEVICE_ID_PREFIX_PHONE_ID="P_";
	private static final String DEVICE_ID_PREFIX_WIFI_ID="W_";
	private static final String DEVICE_ID_PREFIX_CURRENT_TIME="T_";

	/**
	 * 기본 타임존의 오프셋을 초 단위 문자열로 조회한다.
	 */
	public static String getPushTimezoneOffset() {
		String offSetStr = "";

		try {
			// getRawOffset is in milliseconds and leaves out daylight saving; dividing by 1000
			// gives seconds, so UTC+9 gives 32400000 / 1000 = "32400". On an exception the empty
			// string is returned.
			int offSet = TimeZone.getDefault().getRawOffset();
			offSetStr = Integer.toString(offSet / 1000);
		} catch (Exception e) {
			logger.e(e);
		}

		return offSetStr;
	}
	
	public static void printLog(Intent intent) {
		// Returns at once unless debug logging is on, so the bundle is not read otherwise.
		if (logger.isDebugEnabled() == false){
			return;
		}
		
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			try {
				Set<String> key = bundle.keySet();

				Iterator<String> iter = key.iterator();
				while (iter.hasNext()) {
					String keyStr = iter.next();
				
					// Null keys are skipped; any failure while reading is logged and ends the
					// loop.
					if (keyStr != null) {
						Object value = bundle.get(keyStr);
						logger.d("Intent key(%s), value(%s)", keyStr, value);
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}
		}
	}

	/**
	 * 저장된 디바이스 아이디를 돌려준다. 없으면 단말 아이디(P_) 또는 Wi-Fi MAC 주소(W_)의 MD5 값으로 만들고,
	 * 둘 다 실패하면 현재 시간(T_)으로 만들어 저장한다.
	 */
	public static String getDeviceID(Context context) {
		String resultUniqueID = "";
		String resultUniqueIDprefix = "";

		PushSharedPrefModel pushModel = new PushSharedPrefModel(context);

		String deviceID = pushModel.getDeviceID();
		logger.d("#createDeviceID# local saved deviceID[%s]", deviceID);

		// A new ID is made only when none is stored; once saved, later calls return the stored
		// value unchanged.
		if (StringUtility.isNotNullOrEmpty(deviceID) == false) {

			try {

				TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				String phoneUniqueId = telephonyMgr.getDeviceId(); // Requires
																	// READ_PHONE_STATE
				if (StringUtility.isNullOrEmpty(phoneUniqueId)) {
					WifiManager wifim = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

					WifiInfo wInfo = wifim.getConnectionInfo();
					phoneUniqueId = wInfo.getMacAddress();

					resultUniqueIDprefix = DEVICE_ID_PREFIX_WIFI_ID;
				} else {
					resultUniqueIDprefix = DEVICE_ID_PREFIX_PHONE_ID;
				}

				logger.d("#createDeviceID# phoneUniqueId=%s", phoneUniqueId);

				String sumLongID = phoneUniqueId;

				MessageDigest m = MessageDigest.getInstance("MD5");
				m.update(sumLongID.getBytes(), 0, sumLongID.length());
				byte[] md5Data = m.digest();
				if (md5Data != null) {
					StringBuffer uniqueIDbuf = new StringBuffer();
					// Each digest byte becomes two hex digits: a byte of 0x0A masks to 10, which
					// is at most 0xF, so "0" is added before "a". After upper-casing, the 16-byte
					// MD5 digest gives 32 characters.
					for (int i = 0; i < md5Data.length; ++i) {
						int b = md5Data[i] & 0xFF;
						if (b <= 0xF) {
							uniqueIDbuf.append("0");
						}
						uniqueIDbuf.append(Integer.toHexString(b));
					}
					resultUniqueID = uniqueIDbuf.toString().toUpperCase();
				}

			} catch (Exception e) {
				logger.e(e);
			}

			// If hashing threw before a hex string was built, the current time in milliseconds is
			// used with the T_ prefix, so the stored ID is not empty.
			if (StringUtility.isNullOrEmpty(resultUniqueID) == true) {
				resultUniqueID = Long.toString(System.currentTimeMillis());
				resultUniqueIDprefix = DEVICE_ID_PREFIX_CURRENT_TIME;
			}

			resultUniqueID = resultUniqueIDprefix + resultUniqueID;

			pushModel.setDeviceID(resultUniqueID);
			logger.d("#createDeviceID# create Last deviceID=%s", resultUniqueID);

			deviceID = resultUniqueID;
		}

		return deviceID;
	}

	public static int makeBandIdToInt(String bandId) {
		int result = 0;
		byte[] bytes = bandId.getBytes();

		try {
			ByteBuffer buff = ByteBuffer.allocate(4);

			// 마지막 4바이트만 사용하고, 짧으면 앞을 0으로 채운다
			byte[] newBytes = new byte[4];
			// Bytes come from getBytes in the platform's default charset. For a 2-byte ID b0,b1
			// the array is 0,0,b0,b1 and the result is b0*256+b1. For a 6-byte ID, bytes 2 to 5
			// are used. A first kept byte of 0x80 or more gives a negative int.
			for (int i = 0; i < newBytes.length; i++) {
				if ((bytes.length + i) < 4) {
					newBytes[i] = 0;
				} else {
					newBytes[i] = bytes[bytes.length + i - 4];
				}
			}

			// wrap replaces the buffer allocated above; big-endian order makes the first array
			// byte the most significant.
			buff = ByteBuffer.wrap(newBytes);
			buff.order(ByteOrder.BIG_ENDIAN);
			result = buff.getInt();
		} catch (Exception e) {
			logger.e(e);
		}

		return result;
	}

	public static String getRunningClassName(Context context) {
		String className = null;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the method returns null unless exactly one task comes
		// back.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

		if (tasks != null && tasks.size() == 1) {
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName topActivity = taskInfo.topActivity;
			className = topActivity.getClassName();
			logger.d("## getRunningClassName=%s", className);
		}

		return className;
	}

	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean retVal = pm.isScreenOn();

		logger.d("================== NOW SCREEN_%s ================", retVal ?"ON" : "OFF");

		return retVal;
	}

	public static void turnScreenOn(Context context, long timeout) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP makes the bright wake lock turn the screen on when acquired. The
		// timed acquire lets the lock end by itself after timeout milliseconds.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
			    | PowerManager.ACQUIRE_CAUSES_WAKEUP, 
			    "ME2DAY_ALARM_WAKELOCK_KEY"); 
		
		try {
			wl.acquire(timeout);
		}catch(Exception e){
			logger.e(e);
			
			wl.release();
		}
	}

	public static void printIntentValue(Intent intent) {
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			Iterator<String> iterator = keySet.iterator();

			while (iterator.hasNext()) {
				String key = iterator.next();
				// String.valueOf turns a null extra into "null" so it can be logged. Unlike
				// printLog, no debug check is done here.
				String value = String.valueOf(bundle.get(key));

				logger.d("printIntentValue Payload Key=%s, Value=%s", key, value);
			}
		}
	}

	/**
	 * 미리보기 수면 시간이 남아 있으면 true를 돌려준다.
	 */
	public static boolean isNotiSleepState(Context context) {
		// The state depends only on the span from getNotiSleepTime, which is 0 when no valid time
		// is saved.
		return PushServiceUtil.getNotiSleepTime(context) > 0 ? true : false;

	}
	
	public static long getNotiSleepTime(Context context){
		PushSharedPrefModel pref = new PushSharedPrefModel(context);
		long spanSize = 0;

		String strSaveDateTime = pref.getDisplayOffPreviewSleepTime();
		logger.d("getNotiSleepTime().SaveDateTime = %s", strSaveDateTime);
		// An empty saved value means no sleep time is set.
		if (strSaveDateTime.equals("")) {
			return 0;
		}

		// The saved string must match this pattern, including the zone offset, to be parsed.
		SimpleDateFormat dateFormater = SimpleDateFormatFactory.get("yyyy-MM-dd'T'HH:mm:ssZZZZ");

		Date saveDate = null;
		try {
			saveDate = dateFormater.parse(strSaveDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar current = Calendar.getInstance();
		TimeSpan timeSpan = new TimeSpan();
		timeSpan.set(saveDate.getTime(), current.getTimeInMillis());
		logger.d("Calendar.getTimeInMillis() = %s", current.toString());

		spanSize = timeSpan.size();
		// 저장시간과 현재시간의 차이가 0이상 3600000이하일때만 유효한 데이터로 처리
		if (spanSize >= 0 && spanSize <= 3600000) {
			logger.d("getNotiSleepTime().spanSize = %d", (int) spanSize);
		} else {
			pref.setDisplayOffPreviewSleepTime("");
			spanSize = 0;
		}
		
		return spanSize;
	}

	public static void loadGetNoti(final GetNotiListener listener, final Context context) {

		// 10 is passed to BaseProtocol.getNoti together with the device ID, which may be created
		// and saved here if none exists yet.
		String url = BaseProtocol.getNoti(10, PushServiceUtil.getDeviceID(context));

		JsonWorker worker = new JsonWorker(url, new JsonListener() {

			@Override
			public void onSuccess(BaseObj result) {
				AlarmConfigSetArr scopeObj = null;

				if (result != null) {
					scopeObj = result.as(AlarmConfigSetArr.class);

					PushSharedPrefModel pushModel = new PushSharedPrefModel(context);
					logger.d("%s", scopeObj);

					// Only the first config set and its first device are read; other entries are
					// ignored.
					if (scopeObj != null && scopeObj.size() > 0) {
						AlarmConfigSet configSet = scopeObj.get(0);

						// setDeviceInfo.
						List<AlarmDevice> deviceConfigList = configSet.getDevice();
						if (deviceConfigList != null && deviceConfigList.size() > 0) {
							AlarmDevice deviceConfig = deviceConfigList.get(0);
							pushModel.setSilentMode(deviceConfig.getAlarmSoundType());
							pushModel.setViewContent(deviceConfig.getUseViewContents());
							pushModel.setDisplayOffPreview(deviceConfig.getUseDisplayOffPreview());
							pushModel.setToastPreview(deviceConfig.getIsUsePreview());
							pushModel.setEnable(deviceConfig.getIsEnable());
						}

						// setCommentConfig
						List<AlarmConfig> configSetArr = configSet.getConfig();

						if (configSetArr != null && configSetArr.size() > 0) {
							// Every entry whose notice name equals the comment-to-me message type
							// sets the comment flag, so the last matching entry wins.
							for (AlarmConfig config : configSetArr) {

								String noticeName = config.getNoticeName();

								if (LauncherUtils.PushType.TYPE_COMMENT_TO_ME.getMsgType().equals(noticeName) == true) {
									pushModel.setCommentEnable(config.getIsEnable());
								}
							}

						}
					}
				}

				// Called even when the result was null or empty. In that case the listener gets
				// null or the empty array, and preferences are left unchanged.
				listener.onComplete(scopeObj);
			}

			@Override
			public void onError(int statusCode, ApiResponse result) {
				listener.onError(statusCode, result);
			}
		});

		worker.post();
	}
	
	/**
	 * Receives the outcome of loadGetNoti. onComplete gets the parsed settings array after they
	 * are saved, and onError gets the status code and response passed through unchanged.
	 */
	public interface GetNotiListener{
		public void onComplete(AlarmConfigSetArr result);
		public void onError(int statusCode,ApiResponse error);
	}
}
