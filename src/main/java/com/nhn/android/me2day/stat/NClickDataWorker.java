/*
 * Sends one statistics hit as an HTTP GET to a URL given through post, with the app's User-Agent
 * and a fixed Referer. The response is read and then discarded.
 */
package com.nhn.android.me2day.stat;

import com.nhn.android.m2base.util.internal.M2baseUtility;
import com.nhn.android.m2base.worker.Worker;
import com.nhn.android.me2day.base.BaseException;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NClickDataWorker extends Worker {
	private static Logger logger = Logger.getLogger(NClickDataWorker.class);
	private StringBuilder requestStringBuilder;

        private static final String NCLICK_CLIENT_URL = "client://me2day";

	/**
	 * Must run before doWork, which rejects an unset or empty URL.
	 */
	public void post(String requestUrl) {
		requestStringBuilder = new StringBuilder(requestUrl);
		super.postStats();
	}

	@Override
	protected void doWork() {
		try {
			if (requestStringBuilder == null || requestStringBuilder.length() < 1) {
				throw new BaseException("dataUrlParam == null");
			}

			final String requestUrl = requestStringBuilder.toString();

			HttpURLConnection conn = null;
			InputStream in = null;

			// Below Froyo, keep-alive is disabled for the whole process, not just this request.
			if (M2baseUtility.isUnderFroyo()) {
				System.setProperty("http.keepAlive", "false");
			}

			try {
				logger.d("NClicks request: %s", requestUrl);
				URL url = new URL(requestUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("User-agent", Me2dayApplication.getCurrentApplication().getUserAgent());
				conn.setRequestProperty("Referer", NCLICK_CLIENT_URL);
				conn.setDoInput(true);
				conn.setUseCaches(false);

				// Requesting the status makes the call. The status is only logged.
				logger.d("NClicks res: %s", conn.getResponseCode());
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
		} catch (Exception e) {
			// Also catches the BaseException from the empty-URL guard, printing it and dropping
			// the hit.
			e.printStackTrace();
		}
	}
}
