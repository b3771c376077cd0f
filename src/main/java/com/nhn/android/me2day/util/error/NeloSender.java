package com.nhn.android.me2day.util.error;

import android.os.AsyncTask;

import com.nhn.android.me2day.config.AppBuildCheckFlag;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NeloSender implements ErrorSender {
	private static Logger logger = Logger.getLogger(NeloSender.class);

	// The report host; the system property me2.nelo.host (else the host of me2.api.base) points it elsewhere.
	private static final String URL = "http://" + System.getProperty("me2.nelo.host",
			System.getProperty("me2.api.base", "http://nc.reports.example:10099").replaceFirst("^https?://", "")) + "/mail/SendMailSome";

	private static final String TITLE = "[M2day_M3-ERROR]";

	private static final String TITLE_NELO = "[MOB-ERROR-M3]";
	private static final String SENDER = "sender@reports.example";
	private static final String RECEIVER = "receiver.one@reports.example, receiver.two@reports.example, receiver.three@reports.example, receiver.four@reports.example";
	private static final String RETURN_ADDR = "";
	
	public static final String[] EXCLUDE_LIST = {
		"java.lang.OutOfMemoryError",
		"android.view.InflateException",
	};
	
	/**
	 * Static, so it is shared across instances; ErrorReporter creates a new NeloSender for every
	 * report.
	 */
	private static String lastError = null;
	
	private void sendNelo(String errorContent) {
		/**
		 * ignored spam error
		 */
		if (!AppBuildCheckFlag.SEND_NELO || Utility.isNullOrEmpty(errorContent)
				|| (lastError != null && lastError.startsWith(errorContent.substring(30)))) {
			return;
		}
		
		// Set before the exclusion check, so an excluded report still becomes the reference for
		// the next duplicate check.
		lastError = errorContent;
		
		/**
		 * excluded errors on list
		 */
		for (String exclude : EXCLUDE_LIST) {
			// Matches only the start of the text, which for ErrorReporter's reports is the
			// exception class name.
			if (errorContent.startsWith(exclude)) {
				logger.d("Exclude Report");
				logger.d(errorContent);
				return;
			}
		}

		logger.d("send(%s, %s)", errorContent.length(), errorContent);

		InputStream in = null;

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(new BasicNameValuePair("mail_subject_some", TITLE_NELO));
			nameValuePair.add(new BasicNameValuePair("mail_sender_some",  SENDER));
			nameValuePair.add(new BasicNameValuePair("mail_receiver_some", RECEIVER));
			nameValuePair.add(new BasicNameValuePair("mail_return_addr_some", RETURN_ADDR));
			nameValuePair.add(new BasicNameValuePair("mail_body_some", errorContent));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");

			HttpPost httpPost = new HttpPost(URL);
			httpPost.setEntity(entity);

			HttpResponse response = httpClient.execute(httpPost);

			// The response body is opened only so finally can close it. The status is logged but
			// never acted on, and failures are not retried.
			HttpEntity httpEntity = response.getEntity();
			in = httpEntity.getContent();
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			
			int responseCode = response.getStatusLine().getStatusCode();
			logger.d("ResponseCode(%s), StatusLine(%s)", responseCode, response.getStatusLine().getReasonPhrase());

		} catch (Exception e) {
			logger.e(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	}

	@Override
	public void send(final String errorContent) {
		// The network work runs off the calling thread, so send returns before the post completes.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				sendNelo(errorContent);
				return null;
			}
		}.execute();
	}

}
