/*
 * Generic callback: onSuccess gets a result of type T, onError an error of type E.
 */
package com.nhn.android.m2base.worker.listener;

public interface ApiRequestListener<T, E> {
	void onSuccess(T response);
	void onError(E api);
}
