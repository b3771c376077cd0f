/*
 * Sends the joinChannel call for the channel given to setChannelId, and only while the context is
 * OPENED. It builds a signed GET with channel, session key, host and port and executes it
 * synchronously. On a 200 response it reads the body and runs the next chained request. Failures
 * go to the error callback with the join-channel error types; unlike closing, success fires no
 * callback of its own.
 */
package com.nhn.rtcs.client.request.impl;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.request.AbstractRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class JoinChannelRequest extends AbstractRequest {
	private static Logger logger = Logger.getLogger(JoinChannelRequest.class);

	private static final String PATH = "joinChannel";

	/**
	 * Sent as given; if never set, the query pair carries null.
	 */
	private String channelId;

	public JoinChannelRequest(RTCSClientContext context) {
		super(context);
	}

	/**
	 * In any state other than OPENED, returns null at once without calling any callback or the
	 * next request.
	 */
	public HttpResponse request() {
		HttpResponse response = null;

		if (context.getState() != RTCSClientContext.State.OPENED) {
			logger.w("RTCSClient is not opened.");
			return null;
		}

		try {
			response = httpClient.execute(makeHttpGet());
			completed(response);
			
		} catch (Exception exception) {
			failed(exception);
		}
		
		return response;
	}

	/**
	 * A body read error is reported, but the next request still runs afterwards.
	 */
	public void completed(HttpResponse response) {
		if (!processResponseCode(response, RTCSCallback.ErrorType.JOINCHANNEL_RESPONSE_FAIL)) {
			return;
		}
			
		String text = null;
		
		try {
			text = EntityUtils.toString(response.getEntity());
			if (logger.isDebugEnabled()) {
				logger.d(response.getStatusLine().toString());
				logger.d(text);
			}
		} catch (Exception e) {
			logger.e("join channel parse error", e, false);
			logger.e(" join channel response : " + text, e, false);
			checkAndCallbackError(RTCSCallback.ErrorType.JOINCHANNEL_RESPONSE_FAIL, e);
		}
		
		requestNextRequest();
	}

	public void failed(Exception exception) {
		logger.e("join channel failed", exception, false);
		
		checkAndCallbackError(RTCSCallback.ErrorType.JOINCHANNEL_FAIL, exception);
	}
	
	/**
	 * channelId goes first and sign last, so makeSign sees nonce, domain and port but not the sign
	 * pair. The channelId is not part of the signature.
	 */
	HttpGet makeHttpGet() {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("channelId", channelId));
		qparams.add(new BasicNameValuePair("sessionKey", context.getSessionKey()));
		qparams.add(new BasicNameValuePair("domain", context.getHostName()));
		qparams.add(new BasicNameValuePair("port", String.valueOf(context.getServerPort())));
		qparams.add(new BasicNameValuePair("nonce", context.getAuth().makeNonce()));
		qparams.add(new BasicNameValuePair("sign", context.getAuth().makeSign(qparams)));
		// The context's hashCode in the log tells separate context instances apart.
		logger.d("sessionKey is " + context.getSessionKey() + ", context is " + context.hashCode());
		URI uri;
		try {
			uri = BaseProtocol.createURI("http", context.getHostName(), context.getServerPort(), PATH, URLEncodedUtils.format(qparams, REQUEST_CHARSET), null);
		} catch (URISyntaxException e) {
			logger.e("can not make url", e, false);
			return null;
		}
		
		HttpGet httpGet = new HttpGet(uri);

		if (logger.isDebugEnabled()) {
			logger.d(httpGet.getRequestLine().toString());
		}
		return httpGet;
	}
	
	public String getChannelId() {
		return channelId;
	}

	/**
	 * Returns the concrete type, so call it before the inherited setters, which return plain
	 * Request.
	 */
	public JoinChannelRequest setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

}
