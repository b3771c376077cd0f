/*
 * Read-only view of message, failure, throughput and elapsed-time figures, served by both live and
 * frozen monitors.
 */
package com.nhn.rtcs.client.monitor;

public interface Monitor {

	public long getMessageCount();
	public long getFailCount();
	public int getTPS();
	public long getElaspedSeconds();
}
