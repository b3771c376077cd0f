package com.nhn.android.me2day.m1.talk;

/**
 * API 요청 결과 Listener.
 * 
 */
public interface ApiRequestListener<T> {

	/**
	 * Called with the result when the request succeeds.
	 */
	void onSuccess(T result);
	
	/**
	 * Called on failure; the same type T is passed as in onSuccess.
	 */
	void onError(T result);
}
