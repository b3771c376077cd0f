/*
 * Contract for delivering collected error text through one send call.
 */
package com.nhn.android.me2day.util.error;

public interface ErrorSender {

	public void send(String errorContent);
	
}
