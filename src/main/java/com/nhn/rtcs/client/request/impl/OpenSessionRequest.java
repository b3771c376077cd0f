/*
 * Opens an RTCS session and stores the session key the server returns in the shared context.
 * Callers set userId, authKey and connectType through the chained setters before calling
 * request(), which sends a signed GET. Then completed() parses the reply, saves the key, fires the
 * open callback and, 50 ms later on a one-shot timer, calls requestNextRequest. Unlike the
 * long-poll request, it does not check the context state first. Execution errors go to failed(),
 * which reports OPENSESSION_FAIL.
 */
package com.nhn.rtcs.client.request.impl;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.Transport;
import com.nhn.rtcs.client.request.AbstractRequest;
import com.nhn.rtcs.client.response.OpenSessionResponse;

import java.net.URISyntaxException;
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

public class OpenSessionRequest extends AbstractRequest {
	private static final String TYPE = "mobile";
	private static Logger logger = Logger.getLogger(OpenSessionRequest.class);
	private String authKey;
	private String userId;
	/**
	 * This must be set before request(), because makeHttpGet calls toString() on it.
	 */
	private Transport connectType;
	
	private static final String PATH = "openSession";
	
	public OpenSessionRequest(RTCSClientContext context) {
		super(context);
	}
	@Override
	public HttpResponse request() {
		HttpResponse httpResponse = null;
		try {
			
			httpResponse = httpClient.execute(makeHttpGet());
			completed(httpResponse);
		} catch (Exception e) {
			failed(e);
		}
		return httpResponse;

	}
	public void completed(HttpResponse httpResponse) {
		String responseText = null;
		// If the status code is rejected, no key is stored, no open callback fires and nothing
		// further is scheduled.
		if(processResponseCode(httpResponse, RTCSCallback.ErrorType.OPENSESSION_RESPONSE_FAIL)) {
			try {
				responseText = EntityUtils.toString(httpResponse.getEntity());
				if(logger.isDebugEnabled()) {
					logger.d(httpResponse.getStatusLine().toString());
					logger.d(responseText);
				}
				OpenSessionResponse response = OpenSessionResponse.parse(responseText);
				// This replaces the key the context held, and later long-poll requests read it
				// from there as their sessionKey parameter.
				context.setSessionKey(response.getSessionKey());
			} catch (Exception e) {
				logger.e("open session parse error", e, false);
				logger.e("open session response : " + responseText, e, false);
				checkAndCallbackError(RTCSCallback.ErrorType.OPENSESSION_RESPONSE_FAIL, e);
			}
			// This sits outside the try block, so the open callback fires even after a parse
			// error, right after OPENSESSION_RESPONSE_FAIL is reported.
			checkAndCallbackOpen();
			// Cancelling the timer inside its own task ends the timer thread after the single
			// delayed call.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

	            @Override
	            public void run() {
	            	timer.cancel();
	            	logger.d("requestNextRequest");
	            	requestNextRequest();
	            }
	            
	        }, 50);
		}
	}

	public void failed(Exception exception) {
		logger.e("open session failed", exception, false);
		checkAndCallbackError(RTCSCallback.ErrorType.OPENSESSION_FAIL, exception);
	}
	
	HttpGet makeHttpGet() {
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>(2);
		qparams.add(new BasicNameValuePair("userId", userId));
		qparams.add(new BasicNameValuePair("authKey", authKey));
		qparams.add(new BasicNameValuePair("connectType", connectType.toString()));
		qparams.add(new BasicNameValuePair("domain", context.getHostName()));
		qparams.add(new BasicNameValuePair("port", String.valueOf(context.getServerPort())));
		qparams.add(new BasicNameValuePair("nonce", context.getAuth().makeNonce()));
		// The sign covers the six parameters added so far; clientType is appended after signing,
		// so it is not part of the signed set.
		qparams.add(new BasicNameValuePair("sign", context.getAuth().makeSign(qparams)));
		qparams.add(new BasicNameValuePair("clientType", TYPE));
		
		HttpGet httpget = null;
		logger.d("sessionKey is " +context.getSessionKey() + ", context is " + context.hashCode() + ", domain " + context.getHostName());
		try {
			httpget = new HttpGet(BaseProtocol.createURI("http", context.getHostName(), context.getServerPort(), PATH, URLEncodedUtils.format(qparams, "UTF-8"), null));
		} catch (URISyntaxException e) {
			logger.e("can not make url for open session", e, false);
			// No URI could be built, so the caller gets null instead of a request.
			return null;
		}
		
		if(logger.isDebugEnabled()) {
			logger.d(httpget.getRequestLine().toString());
		}
		return httpget;
	}
	public String getAuthKey() {
		return authKey;
	}
	/**
	 * The setters return this, so the three values can be chained before request().
	 */
	public OpenSessionRequest setAuthKey(String authKey) {
		this.authKey = authKey;
		return this;
	}
	public String getUserId() {
		return userId;
	}
	public OpenSessionRequest setUserId(String userId) {
		this.userId = userId;
		return this;
	}
	public Transport getConnectType() {
		return connectType;
	}
	public OpenSessionRequest setConnectType(Transport connectType) {
		this.connectType = connectType;
		return this;
	}

	

}
