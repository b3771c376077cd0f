/*
 * One chain step; returning true continues the chain immediately.
 */
package com.nhn.android.me2day.util;

public interface OperationRunnable {
	public boolean run(OperationChain operationChain);	
}
