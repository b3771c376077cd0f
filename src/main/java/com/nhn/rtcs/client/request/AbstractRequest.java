/*
 * Base for HTTP requests that form a chain; each holds a shared context, an HttpClient, an
 * optional follow-on request and a callback. Subclasses execute their call and use
 * processResponseCode to stop on a non-200 status. They then call requestNextRequest to run the
 * next link, and report outcomes through the null-checked callback helpers.
 */
package com.nhn.rtcs.client.request;

import com.nhn.android.me2day.util.Logger;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.request.exeption.ResponseException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;

public abstract class AbstractRequest implements Request {
	private static Logger logger = Logger.getLogger(AbstractRequest.class);
	
	protected static final String REQUEST_CHARSET = "UTF-8";

	/**
	 * Required; it supplies the session key, host, port, state and signing to subclasses.
	 */
	protected final RTCSClientContext context; 
	
	/**
	 * Must be set before request() on the first link; later links receive it from
	 * requestNextRequest.
	 */
	protected HttpClient httpClient;
	protected Request nextRequest;
	protected RequestCallback callback;


	public AbstractRequest(RTCSClientContext context) {
		if (context == null) {
			throw new IllegalArgumentException("RTCSClientContext may nor be null");
		}
		
		this.context = context;
	}
	
	public Request setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
		return this;
	}

	public Request setNextRequest(Request nextRequest) {
		this.nextRequest = nextRequest;
		return this;
	}

	public Request setCallback(RequestCallback callback) {
		this.callback = callback;
		return this;
	}

	
	public String getSessionKey() {
		return context.getSessionKey();
	}
	
	/**
	 * For any status other than 200, reports a ResponseException carrying the status code and
	 * reason phrase, then returns false. Callers then skip reading the body and the rest of the
	 * chain.
	 */
	protected boolean processResponseCode(HttpResponse response, RTCSCallback.ErrorType errorType) {
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			logger.w(getSessionKey() + " : response code is " + response.getStatusLine().getStatusCode() + "," + errorType);

			checkAndCallbackError(errorType, new ResponseException(response
					.getStatusLine().getStatusCode(), response.getStatusLine()
					.getReasonPhrase()));
			
			return false;
		}
		
		return true;
	}

	/**
	 * Runs the next link synchronously on the current thread and hands it this request's client,
	 * so only the head of a chain needs an HttpClient. The next link's response is discarded here.
	 */
	protected void requestNextRequest() {
		if (nextRequest != null) {
			nextRequest.setHttpClient(httpClient);
			nextRequest.request();
		}
	}

	
	/**
	 * This and the other callback helpers do nothing when no callback is set.
	 */
	protected void checkAndCallbackOpen() {
		if (callback != null) {
			callback.onOpen(context);
		}
	}

	protected void checkAndCallbackClose() {
		if (callback != null) {
			callback.onClose(context);
		}
	}

	protected void checkAndCallbackError(RTCSCallback.ErrorType errorType, Exception exception) {
		if (callback != null) {
			callback.onError(context, errorType, exception);
		}
	}

	protected void checkAndCallbackMessage(String message) {
		if (callback != null) {
			callback.onMessage(context, message);
		}
	}
	
	protected void checkAndCallbackReconnect() {
		if (callback != null) {
			callback.onReconnect(context);
		}
	}

	protected void checkAndCallbackRefresh() {
		if (callback != null) {
			callback.onRefresh(context);
		}
	}
}
