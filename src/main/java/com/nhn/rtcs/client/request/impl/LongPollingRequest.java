/*
 * Runs one long-poll round trip against the RTCS server and keeps polling going. request() runs
 * only while the shared context is OPENED and sends a signed GET from makeHttpGet. It hands the
 * reply to completed(), which delivers data messages and reconnect/refresh flags through the
 * inherited checkAndCallback methods. After any reply that processResponseCode accepts, a one-shot
 * timer calls requestNextRequest 50 ms later, on the timer's own thread. Execution errors go to
 * failed(), which reports LONGPOLLING_FAIL and schedules nothing.
 */
package com.nhn.rtcs.client.request.impl;

import com.nhn.android.me2day.base.BaseProtocol;
import com.nhn.android.me2day.util.Logger;
import com.nhn.android.me2day.util.Utility;
import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;
import com.nhn.rtcs.client.request.AbstractRequest;
import com.nhn.rtcs.client.response.LongPollingResponse;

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

public class LongPollingRequest extends AbstractRequest {

	private static Logger logger = Logger
			.getLogger(LongPollingRequest.class);
	
	private static final String PATH = "longpolling";

	public LongPollingRequest(RTCSClientContext context) {
		super(context);
	}
	@Override
	public HttpResponse request() {
		HttpResponse httpResponse = null;

		// In any other state nothing is sent, no callback is made and null is returned.
		if(context.getState() != RTCSClientContext.State.OPENED) {
			logger.w("RTCSClient is not opened.");
		}else {
			try {

				httpResponse = httpClient.execute(makeHttpGet());

				completed(httpResponse);
			} catch(IllegalStateException ise) {
				logger.w(ise.getMessage());
			}catch (Exception e) {
				failed(e);
			}
		}
		return httpResponse;
	}

	public void completed(HttpResponse httpResponse) {
		String responseText = null;
		// If the status code is rejected, both parsing and the next-poll timer are skipped.
		if(processResponseCode(httpResponse, RTCSCallback.ErrorType.LONGPOLLING_RESPONSE_FAIL)) {
			try {
				responseText = EntityUtils.toString(httpResponse.getEntity());
				if(logger.isDebugEnabled()) {
					logger.d("completed status=%s", httpResponse.getStatusLine().toString());
					logger.d("completed response=%s", responseText);
				}
				
				RTCSClientContext.State status = context.getState();
				// While CLOSING, or when the body is empty, nothing is dispatched, but the next
				// poll is still scheduled below.
				if(!RTCSClientContext.State.CLOSING.equals(status) && Utility.isNotNullOrEmpty(responseText)) {
				
					LongPollingResponse response = LongPollingResponse.parse(responseText);
					// Data entries are delivered only for non-control responses, while the
					// reconnect and refresh flags are checked either way.
					if(!response.isControlMessage()) {
						for(String dData : response.getDataList()) {
							checkAndCallbackMessage(dData);
						}	
					}
					
					
					if(response.isReconnect()) {
						checkAndCallbackReconnect();
					}
					
					if(response.isRefresh()) {
						checkAndCallbackRefresh();
					}
				}
				
				
			} catch (Exception e) {
				logger.e("longpolling parse error", e, false);
				logger.e("longpolling response : " + responseText, e, false);
				checkAndCallbackError(RTCSCallback.ErrorType.LONGPOLLING_RESPONSE_FAIL, e);
			}
			// The timer is created after the catch, so a parse failure still schedules the next
			// poll. Cancelling inside run() ends the timer thread once its single task is done.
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
		logger.e("longpolling failed", exception, false);
		checkAndCallbackError(RTCSCallback.ErrorType.LONGPOLLING_FAIL, exception);
	}
	
	HttpGet makeHttpGet() {
		
		List<NameValuePair> qparams = new ArrayList<NameValuePair>(2);
		qparams.add(new BasicNameValuePair("sessionKey", context.getSessionKey()));
		qparams.add(new BasicNameValuePair("domain", context.getHostName()));
		qparams.add(new BasicNameValuePair("port", String.valueOf(context.getServerPort())));
		qparams.add(new BasicNameValuePair("nonce", context.getAuth().makeNonce()));
		// The sign covers the four parameters already in the list (sessionKey, domain, port,
		// nonce) and is then appended itself.
		qparams.add(new BasicNameValuePair("sign", context.getAuth().makeSign(qparams)));
		
		
		HttpGet httpget = null;
		if(logger.isDebugEnabled()) {
			logger.d("sessionKey is " +context.getSessionKey() + ", context is " + context.hashCode());
		}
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


}
