/*
 * Reports app launches and time-in-app to a statistics host as a GET. sendRequest first fires the
 * app-run NClick, then makes a new LCSManager the static lastLCSManager with its activation time,
 * and builds the URL in startWorker. markDuration later turns the time since that activation into
 * the static du in seconds, and the next startWorker appends du and resets it to zero. The device
 * id is resolved once, hashed, and cached in a static field. LcsDataWorker sends the request with
 * Host and User-Agent headers and the stored NNB cookie, and stores the cookie from the response
 * when none was held.
 */
package com.nhn.android.me2day.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nhn.android.m2base.worker.Worker;
import com.nhn.android.me2day.base.BaseException;
import com.nhn.android.me2day.sharedpref.StatPreference;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/*
 * LCS전송
 */
public class LCSManager {
	private static Logger logger = Logger.getLogger(LCSManager.class);

	public final static String LCS_DU_KEY_NAME = "LCSManager_du";

	private static final String LCS_CLIENT_URL = "client://me2day.android";
	private static final String LCS_URL_SUFFIX = "&EOU";
	private static final String LCS_COOKIE_NAME = "NNB=";

	/**
	 * Shared by all instances. It is resolved on the first startWorker, and "" marks an
	 * unavailable id, so lookup is not retried while the process lives.
	 */
	private static String deviceId = null; // uid.

	/**
	 * markDuration reads lastActivateTime from this instance, so each sendRequest resets the start
	 * of the measured interval.
	 */
	private static LCSManager lastLCSManager = null;// 최종 자신의 데이터를 담고 있는 매니저

	/**
	 * Zero means there is nothing to report. startWorker sends du only when it is positive and
	 * then clears it.
	 */
	public static long du = 0l; // duration, 체류시간
									// 초 단위. but long type
	private long lastActivateTime = 0; // : current time millis

	// Get IMEI, or ANDROID_ID if unavailable.
	public String getUniqueDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		// Falls back to ANDROID_ID only when the telephony id is null. The two listed values then
		// count as no id at all.
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			// Note. these are blocked values, just return null.
			if ("000000000000000".equals(deviceId)
					|| "9774d56d682e549c".equals(deviceId)) {
				deviceId = null;
			}
		}

		// encode id with md5
		String md5DeviceId = null;
		if (deviceId != null) {
			try {
				MessageDigest m = MessageDigest.getInstance("MD5");
				m.update(deviceId.getBytes(), 0, deviceId.length());
				// BigInteger drops leading zeros from the hex, so the result can be shorter than
				// 32 characters. For example, a digest starting with byte 0x0f yields text
				// starting with "f".
				md5DeviceId = new BigInteger(1, m.digest()).toString(16);

				deviceId = md5DeviceId;
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

		}

		return deviceId;
	}

	/**
	 * 모든 통계에는 앱실행 nclick이 추가된다
	 * @param context
     */
	public static void sendRequest(Context context) {
		// 모든 통계에는 앱실행 nclick이 추가된다
		NClickManager.requestNClick(NClickManager.ClickType.CCKEY_CNT_EXT);

		// Each call replaces the previous manager, so only the latest activation time is kept.
		lastLCSManager = new LCSManager();

		lastLCSManager.lastActivateTime = System.currentTimeMillis();

		lastLCSManager.startWorker(context);
	}

	public static void markDuration() {
		// Before the first sendRequest, lastLCSManager is null and nothing is recorded. Example:
		// with an activation at 1000 ms and a mark at 66500 ms, du is 65500 / 1000 = 65, since
		// integer division drops the remainder.
		if (lastLCSManager != null) {
			// duration 초단위로 저장됨.
			du = (System.currentTimeMillis() - lastLCSManager.lastActivateTime) / 1000;
		}
	}

	/**
	 * The LCS host; the system property me2.lcs.host (else the host of me2.api.base) points it
	 * elsewhere, e.g. 127.0.0.1:8080.
	 */
	static String lcsHost() {
		return System.getProperty("me2.lcs.host", System.getProperty("me2.api.base", "http://lcs.naver.com").replaceFirst("^https?://", ""));
	}

	private void startWorker(Context context) {
		// Resolves the device id once per process, storing "" when none is found.
		if (deviceId == null) {
			deviceId = getUniqueDeviceId(context);
			if (deviceId == null) {
				deviceId = "";
			}
		}

		StringBuilder sb = new StringBuilder();

		try {
			String clientUrl = URLEncoder.encode(LCS_CLIENT_URL, "UTF-8");
			sb.append("http://" + lcsHost() + "/m?u=");
			sb.append(clientUrl);

			if (du > 0) {
				sb.append("&du=" + du);
				// du is cleared as soon as it is appended, before the request is sent, so a failed
				// send still consumes that duration.
				du = 0;
			}

			if (deviceId.length() > 0) {
				sb.append("&ni=" + deviceId); // nhnid, nsid, uid(earlier)
			}

			// The end marker always closes the query string, after any optional parameters.
			sb.append(LCS_URL_SUFFIX);

			logger.d("lcs URL=%s", sb);

			LcsDataWorker worker = new LcsDataWorker();
			worker.post(sb.toString(), context);

		} catch (Exception e) {
			logger.e(e);
		}
	}

	/**
	 * post stores the context, the preference and the URL, so it must run before doWork. Otherwise
	 * the guard below fails, or the cookie lookup has no preference to read.
	 */
	static class LcsDataWorker extends Worker {
		private final static int TIMEOUT = 30 * 1000;
		private StringBuilder requestStringBuilder;
		private Context mContext;

		StatPreference pref;

		public void post(String urlString, Context context) {
			mContext = context;
			pref = StatPreference.get();
			requestStringBuilder = new StringBuilder(urlString);

			super.postStats();
		}

		@Override
		protected void doWork() {
			try {
				if (requestStringBuilder == null
						|| requestStringBuilder.length() < 1) {
					// Thrown into the surrounding catch, where it is only printed.
					throw new BaseException("dataUrlParam == null");
				}
				final String requestURL = requestStringBuilder.toString();

				// 1. create a Client
				HttpParams params = new BasicHttpParams();
				// Both the connect and the read wait give up after 30 seconds.
				HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, TIMEOUT);
				DefaultHttpClient httpClient = new DefaultHttpClient(params);

				// 2. create a request method (GET)
				HttpRequestBase method = new HttpGet(requestURL);

				// 3. set header: Host, UA
				method.setHeader("Host", lcsHost());
				method.setHeader("User-Agent", createUserAgentStr(mContext));

				// 4. cookie header - from stored cookie.
				String cookie = getLcsCookie();
				// Sends Cookie: NNB=<value> only when a non-empty value is stored.
				if (Utility.isNotNullOrEmpty(cookie)) {
					method.setHeader("Cookie", LCS_COOKIE_NAME + cookie);
				}

				// 5. execute
				HttpResponse response = httpClient.execute(method);

				// 6. get result(200)
				int requestResult = response.getStatusLine().getStatusCode();
				logger.d("LCS request Result=%s", requestResult);

				// 7. check response header (NNB=...)
				// TODO if response cookie is different from old one , start
				// over!
				if (Utility.isNullOrEmpty(cookie)) {
					setLcsCookie(response);// 내부에서 preference에 저장.
				}
			} catch (SocketTimeoutException timeoutEx) {
				timeoutEx.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		/*
		 * LCS를 위한 User-Agent 생성. nApps, than OS Name, OS Version, model, product version
		 */
		public String createUserAgentStr(Context context) {
			String appVersion = "";
			String strDeviceName = "devicename";

			// nApps(Android OS 2.3.2; devicename; me2day; x.x.x)
			StringBuilder strUserAgentValueBuilder = new StringBuilder();

			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				appVersion = pi.versionName;

				strDeviceName = Build.MANUFACTURER + " " + Build.MODEL;

			} catch (PackageManager.NameNotFoundException e) {
				appVersion = "x.x.x";
			}
		
			strUserAgentValueBuilder.append("nApps(");
			strUserAgentValueBuilder.append("Android OS ");
			strUserAgentValueBuilder.append(Build.VERSION.RELEASE);// 2.3.2
			strUserAgentValueBuilder.append("; ");
			strUserAgentValueBuilder.append(strDeviceName);
			strUserAgentValueBuilder.append("; ");
			strUserAgentValueBuilder.append("me2day");
			strUserAgentValueBuilder.append("; ");
			strUserAgentValueBuilder.append(appVersion);
			strUserAgentValueBuilder.append(")");

			String strUserAgentValue = strUserAgentValueBuilder.toString();
			logger.d("LCS createUserAgentStr(), strUserAgentValue=%s", strUserAgentValue);

			return strUserAgentValueBuilder.toString();
		}

		// From storage.
		public String getLcsCookie() {
			String cookieValue = pref.getLcsCookie();
			return cookieValue;
		}

		// store to preference.
		public String setLcsCookie(HttpResponse response) {
			/*
			 * NNB=<value>; expires=<date>; domain=.naver.com; path=/
			 */
			String nnbTokenValue = "";
			Header[] header = response.getHeaders("Set-Cookie");

			for (int i = 0; i < header.length; i++) {
				if (header[i] != null) {
					String headerVal = header[i].getValue();
					if (Utility.isNotNullOrEmpty(headerVal)) {
						StringTokenizer st = new StringTokenizer(headerVal, ";"); // [0]:
																					// NNB=<value>

						while (st.hasMoreTokens()) {
							String token = st.nextToken();

							if (token != null && token.startsWith(LCS_COOKIE_NAME)) {
								int beginIndex = LCS_COOKIE_NAME.length();
								nnbTokenValue = token.substring(beginIndex,
										token.length());

								pref.setLcsCookie(nnbTokenValue);
							}
						}
						logger.d("nnb CookieValue=%s", nnbTokenValue);
					}
				}
			}
			return nnbTokenValue;
		}
	}
}
