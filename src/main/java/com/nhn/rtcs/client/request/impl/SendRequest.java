/*
 * Sends one message to the server as a signed HTTP GET, using the shared client context for
 * session, host, port and signing. request() sends only while the context is OPENED; it builds the
 * URL with makeHttpGet, executes it, then passes the response to completed() or any exception to
 * failed(). On an accepted response the body is read and logged and requestNextRequest() is
 * called; errors go to checkAndCallbackError with a send-specific error type.
 */
package com.nhn.rtcs.client.request.impl;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.request.AbstractRequest;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendRequest extends AbstractRequest {

	private static Logger logger = Logger
			.getLogger(SendRequest.class);
	
	private static final String PATH = "send";
	private String message;

	public SendRequest(RTCSClientContext context) {
		super(context);
	}

	@Override
	public HttpResponse request() {
		HttpResponse httpResponse = null;

		// If the context is not OPENED, nothing is sent and request() returns null.
		if(context.getState() != RTCSClientContext.State.OPENED) {
			logger.w("RTCSClient is not opened.");
		}else {
			try {
				httpResponse = httpClient.execute(makeHttpGet());
				completed(httpResponse);
			} catch (Exception e) {
				failed(e);
			}
		}
		return httpResponse;
	}

	public void completed(HttpResponse httpResponse) {
		String responseText = null;
		// The body is read and the next request started only when processResponseCode accepts the
		// response.
		if(processResponseCode(httpResponse, RTCSCallback.ErrorType.SEND_RESPONSE_FAIL)) {
			try {
				responseText = EntityUtils.toString(httpResponse.getEntity());
				if(logger.isDebugEnabled()) {
					logger.d(httpResponse.getStatusLine().toString());
					logger.d(responseText);
				}
			} catch (Exception e) {
				logger.e("send parse error", e, false);
				logger.e(" send response : " + responseText, e, false);
				checkAndCallbackError(RTCSCallback.ErrorType.SEND_RESPONSE_FAIL, e);
			}
			// Called even when reading the body failed, because the status check already passed.
			requestNextRequest();
		}
	}

	public void failed(Exception exception) {
		logger.e("send failed", exception, false);
		checkAndCallbackError(RTCSCallback.ErrorType.SEND_FAIL, exception);
	}
	
	HttpGet makeHttpGet() {
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		qparams.add(new BasicNameValuePair("sessionKey", context.getSessionKey()));
		qparams.add(new BasicNameValuePair("message", message));
		qparams.add(new BasicNameValuePair("domain", context.getHostName()));
		qparams.add(new BasicNameValuePair("port", String.valueOf(context.getServerPort())));
		qparams.add(new BasicNameValuePair("nonce", context.getAuth().makeNonce()));
		// The signature covers the five parameters added before it, so it must be added last; any
		// parameter added after it would be unsigned.
		qparams.add(new BasicNameValuePair("sign", context.getAuth().makeSign(qparams)));
		
		HttpGet httpget = null;
		
		try {
			// On a URISyntaxException this method returns null instead of a request.
			httpget = new HttpGet(BaseProtocol.createURI("http", context.getHostName(), context.getServerPort(), PATH, URLEncodedUtils.format(qparams, "UTF-8"), null));
		} catch (URISyntaxException e) {
			logger.e("can not make url", e, false);
			return null;
		}
		
		if(logger.isDebugEnabled()) {
			logger.d(httpget.getRequestLine().toString());
		}
		return httpget;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Returns this so the setter can be chained; set the message before calling request().
	 */
	public SendRequest setMessage(String message) {
		this.message = message;
		return this;
	}

}
