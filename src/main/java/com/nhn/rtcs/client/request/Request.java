/*
 * One step of a request chain, configured through fluent setters and then executed by request(),
 * which returns the raw HTTP response.
 */
package com.nhn.rtcs.client.request;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public interface Request {

	public HttpResponse request();
	
	public Request setHttpClient(HttpClient httpClient);

	public Request setNextRequest(Request nextRequest);
	
	public Request setCallback(RequestCallback callback);
}
