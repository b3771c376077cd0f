/*
 * Holds one fixed set of monitor readings, handed in at construction and never changed afterwards.
 * It can therefore be passed around or logged while the live counters keep moving.
 */
package com.nhn.rtcs.client.monitor;

public class SnapshotMonitor implements Monitor {

	private final long messageCount;
	private final long failCount;
	private final int tps;
	private final long elaspedSeconds;
	
	public SnapshotMonitor(long messageCount, long failCount, int tps, long elaspedSeconds) {
		this.messageCount = messageCount;
		this.failCount = failCount;
		this.tps = tps;
		this.elaspedSeconds = elaspedSeconds;
	}
	
	public long getMessageCount() {
		return messageCount;
	}

	public long getFailCount() {
		return failCount;
	}

	/**
	 * May be -1 when taken from a DefaultMonitor less than half a second old.
	 */
	public int getTPS() {
		return tps;
	}

	public long getElaspedSeconds() {
		return elaspedSeconds;
	}
	
	/**
	 * Produces one line such as "messageCount:10, failCount:0, tps:5, elaspedSeconds:2" for
	 * logging.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("messageCount:").append(messageCount);
		sb.append(", failCount:").append(failCount);
		sb.append(", tps:").append(tps);
		sb.append(", elaspedSeconds:").append(elaspedSeconds);
		
		return sb.toString();
	}
}
