/*
 * Receives lifecycle events of a request chain, each with the shared client context. onError also
 * gets an error category and the exception that caused it.
 */
package com.nhn.rtcs.client.request;

import com.nhn.rtcs.client.RTCSCallback;
import com.nhn.rtcs.client.RTCSClientContext;

public interface RequestCallback {

	public void onOpen(RTCSClientContext context);

	public void onClose(RTCSClientContext context);

	public void onRefresh(RTCSClientContext context);

	public void onReconnect(RTCSClientContext context);

	public void onError(RTCSClientContext context, RTCSCallback.ErrorType errorType, Exception exception);
	
	public void onMessage(RTCSClientContext context, String message);
}
