/*
 * Performs an HTTP GET location lookup and, on success, stores the returned host, port and auth
 * key in the shared client context before chaining to the next request. request() builds the URL
 * from lbsURL and userKey, runs it and hands the response to completed(). Transport exceptions are
 * reported as LBS_FAIL; bad status, parse errors and service error codes are reported as
 * LBS_RESPONSE_FAIL. setLbsURL and setUserKey must be called before request().
 */
package com.nhn.rtcs.client.request.impl;

import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.request.AbstractRequest;
import com.nhn.rtcs.client.request.auth.AuthNonce;
import com.nhn.rtcs.client.request.exeption.LBSException;
import com.nhn.rtcs.client.response.LBSResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LBSRequest extends AbstractRequest {
	private static Logger logger = Logger.getLogger(LBSRequest.class);

	/**
	 * Static, so setJavascriptCallback on any instance changes the _c value sent by every
	 * LBSRequest.
	 */
	public static String javascriptCallback = "onLoadLbs";
	
	private String lbsURL;
	private String userKey;
	
	public LBSRequest(RTCSClientContext context) {
		super(context);
	}
	
	/**
	 * Returns the raw response, or null when execute threw; any exception escaping execute or
	 * completed is routed to failed.
	 */
	public HttpResponse request() {
		HttpResponse response = null;

		try {
			response = httpClient.execute(makeHttpGet());
			completed(response);
		} catch (Exception exception) {
			failed(exception);
		} 
		
		return response;
	}


	public void completed(HttpResponse response) {
		if (!processResponseCode(response, RTCSCallback.ErrorType.LBS_RESPONSE_FAIL)) {
			return;
		}

		LBSResponse lbsResponse =  null;
		String text = null;
		try {
			text = EntityUtils.toString(response.getEntity());
			
			if (logger.isDebugEnabled()) {
				logger.d("Response Status=%s", response.getStatusLine().toString());
				logger.d("Response Text=%s", text);
			}

			lbsResponse = LBSResponse.parse(text);
			// A non-null error code is a service-level failure even though the status check
			// passed, so the context is left unchanged.
			if (lbsResponse.getErrorCode() != null) {
				logger.w("lbs returns error " + lbsResponse.getErrorCode() + ", " 
						+ lbsResponse.getErrorMessage());
				checkAndCallbackError(RTCSCallback.ErrorType.LBS_RESPONSE_FAIL, new LBSException(lbsResponse.getErrorCode(), lbsResponse.getErrorMessage()));
				return;
			}
			
		} catch (Exception e) {
			logger.e("lbs response parse error", e, false);
			logger.e("\tlbs response : " + text, e, false);
			checkAndCallbackError(RTCSCallback.ErrorType.LBS_RESPONSE_FAIL, e);
			return;
		}
		
		// The context is updated before the next request is scheduled, so that request sees the
		// new host, port and auth.
		AuthNonce auth = new AuthNonce(lbsResponse.getAuthPrivateKey());

		context.setAuth(auth);
		context.setHostName(lbsResponse.getHostName());
		context.setServerPort(lbsResponse.getServerPort());

		// Only an OpenSessionRequest receives the user key and the response's auth key; any other
		// next request gets neither.
		if (nextRequest instanceof OpenSessionRequest) {
			((OpenSessionRequest)nextRequest).setUserId(userKey);
			((OpenSessionRequest)nextRequest).setAuthKey(lbsResponse.getAuthKey());
		}
		
		// The next request runs once, 50 ms later, on the timer's own thread; cancelling inside
		// run lets that thread end after the single task.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				t.cancel();
				logger.d("requestNextRequest");
				requestNextRequest();
			}
		}, 50);
	}

	public void failed(Exception exception) {
		logger.e("lbs failed", exception, false);

		checkAndCallbackError(RTCSCallback.ErrorType.LBS_FAIL, exception);
	}
	
	private HttpGet makeHttpGet() {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>(2);

		qparams.add(new BasicNameValuePair("userId", userKey));
		qparams.add(new BasicNameValuePair("_c", javascriptCallback));

		// With the default callback this yields lbsURL followed by "?userId=<key>&_c=onLoadLbs",
		// with values encoded in REQUEST_CHARSET.
		HttpGet httpGet = new HttpGet(lbsURL + "?" + URLEncodedUtils.format(qparams, REQUEST_CHARSET));
		
		if (logger.isDebugEnabled()) {
			logger.d(httpGet.getRequestLine().toString());
		}
		return httpGet;
	} 
	
	public String getLbsURL() {
		return lbsURL;
	}

	public LBSRequest setLbsURL(String lbsURL) {
		this.lbsURL = lbsURL;
		return this;
	}

	public String getUserKey() {
		return userKey;
	}

	public LBSRequest setUserKey(String userKey) {
		this.userKey = userKey;
		return this;
	}

	public String getJavascriptCallback() {
		return javascriptCallback;
	}

	public LBSRequest setJavascriptCallback(String javascriptCallback) {
		LBSRequest.javascriptCallback = javascriptCallback;
		return this;
	}
	
}
