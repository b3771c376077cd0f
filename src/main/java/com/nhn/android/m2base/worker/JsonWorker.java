/*
 * Runs one GET request as a Worker and turns the answer into listener callbacks posted through
 * getHandler(). doWork first posts any cached model to a PreloadJsonListener. It then opens
 * connections up to retrycount times, with headers taken from the application's credentials.
 * onResponse reads the body, unpacking gzip if needed, and treats it as a success, an error answer
 * or an unreadable body. Each reported outcome stores result before its callback is posted. A
 * cancel noticed after the body is read drops the callback.
 */
package com.nhn.android.m2base.worker;

import com.nhn.android.m2base.cache.FileCache;
import com.nhn.android.m2base.cache.FileCacheHelper;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.object.BaseObj;
import com.nhn.android.m2base.util.Base64Utility;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.listener.JsonListener;
import com.nhn.android.m2base.worker.listener.PreloadJsonListener;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Calls one JSON API URL (GET) on a background thread and answers the listener on the main
 * thread: onSuccess(BaseObj), or onError(code, ApiResponse) for HTTP status 400 and above (the
 * code is the answer's numeric "code", else the status) and for network failures (-1).
 * A PreloadJsonListener first gets the answer cached for this URL and user, and fresh answers for
 * it are cached.
 */
public class JsonWorker extends Worker {
	private static M2baseLogger logger = M2baseLogger.getLogger(JsonWorker.class);

	/**
	 * Set by the application when it starts; source of the user agent, credentials and app key.
	 */
	public static Me2dayApplication application;

	/**
	 * 30 seconds, used for both connecting and reading.
	 */
	protected static final int TIMEOUT = 30 * 1000;
	/**
	 * Code sent to onError for a failed connection or for a body that BaseObj.parse cannot read.
	 */
	private static final int NETWORK_ERROR = -1;

	private String url;
	private JsonListener listener;
	private boolean skipAuthrization = false;
	/**
	 * Total attempts, not extra ones: 1 means a single try. 0 or less also gives one try, because
	 * the limit is checked only after the first failure.
	 */
	private int retrycount = 1;
	private BaseObj result;

	public JsonWorker(String url, JsonListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void setSkipAuthrization(boolean skipAuthrization) {
		this.skipAuthrization = skipAuthrization;
	}

	public void setRetrycount(int retrycount) {
		this.retrycount = retrycount;
	}

	protected int getRetrycount() {
		return retrycount;
	}

	protected String getUrl() {
		return url;
	}

	/**
	 * The model of the last answer (an error answer has hasError() true); null after a network
	 * failure.
	 */
	protected BaseObj getResult() {
		return result;
	}

	@Override
	protected void doWork() {
		sendCachedData();

		// Only IOException is retried. For example, retrycount 3 gives tries 1, 2 and 3, and the
		// third failure is reported. A cancel ends the retries at the next failure.
		int tryCount = 0;
		while (true) {
			tryCount++;
			HttpURLConnection connection = null;
			try {
				logger.d("request: %s", url);
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(TIMEOUT);
				connection.setReadTimeout(TIMEOUT);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				setupHeaders(connection);
				onResponse(connection);
				// Once a response has been handled the loop ends; the finally block still
				// disconnects.
				return;
			} catch (IOException e) {
				logger.d("request failed (%s/%s): %s", tryCount, retrycount, e);
				if (tryCount >= retrycount || isCanceled()) {
					onNetworkError(e);
					return;
				}
			} finally {
				if (connection != null) {
					// Runs after every attempt. On success onResponse has already read the whole
					// body by this point.
					connection.disconnect();
				}
			}
		}
	}

	/*
	 * ==================================================================================
	 * request
	 * ==================================================================================
	 */
	protected static Me2dayApplication getApplication() {
		// Falls back to Me2dayApplication's own static when the field was never set.
		return (application != null) ? application : Me2dayApplication.getCurrentApplication();
	}

	protected String getUserId() {
		return getApplication().getMe2dayUserId();
	}

	/**
	 * User-Agent, app key and signature, and Basic authorization
	 * base64("userId:full_auth_token token") unless skipped or no user is logged in.
	 */
	protected void setupHeaders(HttpURLConnection connection) {
		Me2dayApplication app = getApplication();
		String userId = app.getMe2dayUserId();
		// A null or empty user id, or skipAuthrization, sends no Authorization header.
		if (!skipAuthrization && userId != null && userId.length() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(userId).append(":").append("full_auth_token ").append(app.getFullAuthToken());
			String encoded = new Base64Utility(false).encode(sb.toString());
			connection.setRequestProperty("Authorization", "Basic " + encoded);
		}
		// Because gzip is asked for by hand, HttpURLConnection does not unpack the body, so
		// onResponse unpacks it itself.
		connection.setRequestProperty("Accept-Encoding", "gzip");
		connection.setRequestProperty("User-Agent", app.getUserAgent());
		connection.setRequestProperty("Me2_application_key", app.getAppKey());
		connection.setRequestProperty("Me2_asig", app.getAppSig());
	}

	/*
	 * ==================================================================================
	 * response
	 * ==================================================================================
	 */
	/**
	 * Reads the status and body of a sent request and reports them.
	 */
	protected void onResponse(HttpURLConnection connection) throws IOException {
		int status = connection.getResponseCode();
		// Statuses of 400 and above carry their body in the error stream. getErrorStream() may
		// return null, which leaves the body empty.
		InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
		String body = "";
		if (in != null) {
			String encoding = connection.getContentEncoding();
			if (encoding != null && (encoding.equalsIgnoreCase("gzip") || encoding.equalsIgnoreCase("x-gzip"))) {
				in = new GZIPInputStream(in);
			}
			body = M2baseUtility.readText(in);
		}
		logger.d("response %s: %s", status, body);

		// A worker canceled while waiting gets no callback and keeps its previous result.
		if (isCanceled()) {
			return;
		}

		if (status >= 400) {
			onErrorResponse(status, body);
			return;
		}

		BaseObj obj = BaseObj.parse(body);
		// A status below 400 whose body BaseObj.parse returns null for is reported like a network
		// failure, with code -1 and the message "invalid response".
		if (obj == null) {
			result = null;
			ApiResponse api = new ApiResponse();
			api.setCode(String.valueOf(NETWORK_ERROR));
			api.setMessage("invalid response");
			sendOnError(NETWORK_ERROR, api);
			return;
		}

		result = obj;
		// Only answers for a preload listener are cached, keyed by user id and URL, the same key
		// sendCachedData reads.
		if (listener instanceof PreloadJsonListener) {
			FileCacheHelper.put(getUserId(), url, obj);
		}
		sendOnSuccess(obj);
	}

	/**
	 * The error body becomes the result (marked "error": true) and the ApiResponse; a body that
	 * is no JSON object gives code = the HTTP status.
	 */
	private void onErrorResponse(int status, String body) {
		BaseObj obj = BaseObj.parse(body);
		if (obj == null) {
			obj = new BaseObj();
			obj.put("message", body);
		}
		// A code in the body wins over the HTTP status. For example, status 404 with body
		// {"code":"1003"} reports 1003, and a body without a code reports 404.
		if (!obj.contains("code")) {
			obj.put("code", String.valueOf(status));
		}
		obj.put("error", true);
		result = obj;

		ApiResponse api = obj.asApiResponse();
		int errorCode = status;
		try {
			// A code that is not a number falls back to the status; for example, code "E12" with
			// status 500 reports 500.
			errorCode = Integer.parseInt(api.getCode().trim());
		} catch (NumberFormatException e) {
			errorCode = status;
		}
		sendOnError(errorCode, api);
	}

	protected void onNetworkError(Exception e) {
		result = null;
		// result is cleared even when the worker is canceled; only the callback is skipped.
		if (isCanceled()) {
			return;
		}
		ApiResponse api = new ApiResponse();
		api.setCode(String.valueOf(NETWORK_ERROR));
		// The message comes from the app's string resources, so an application must be reachable
		// through getApplication().
		api.setMessage(getApplication().getString(R.string.network_error_msg));
		sendOnError(NETWORK_ERROR, api);
	}

	/*
	 * ==================================================================================
	 * delivery on the main thread
	 * ==================================================================================
	 */
	private void sendCachedData() {
		// Cached data goes only to a PreloadJsonListener. It is posted before the request starts,
		// ahead of any answer from this run.
		if (!(listener instanceof PreloadJsonListener)) {
			return;
		}
		final FileCache cache = FileCacheHelper.get(getUserId(), url);
		if (cache == null) {
			return;
		}
		final PreloadJsonListener preloadListener = (PreloadJsonListener) listener;
		getHandler().post(new Runnable() {
			public void run() {
				preloadListener.onPreload(cache.getModel(), cache.getCachedDate());
			}
		});
	}

	private void sendOnSuccess(final BaseObj obj) {
		// A null listener only skips delivery; the answer is still kept in result.
		if (listener == null) {
			return;
		}
		getHandler().post(new Runnable() {
			public void run() {
				listener.onSuccess(obj);
			}
		});
	}

	private void sendOnError(final int errorCode, final ApiResponse api) {
		if (listener == null) {
			return;
		}
		getHandler().post(new Runnable() {
			public void run() {
				listener.onError(errorCode, api);
			}
		});
	}
}
