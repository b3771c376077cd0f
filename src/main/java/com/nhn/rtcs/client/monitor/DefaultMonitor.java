/*
 * Counts processed and failed messages through atomic counters that many threads can bump, and
 * derives throughput from the time since construction. snapshot freezes the current readings into
 * an immutable SnapshotMonitor.
 */
package com.nhn.rtcs.client.monitor;

import java.util.concurrent.atomic.AtomicLong;

public class DefaultMonitor implements Monitor {

	
	/**
	 * Monotonic nanosecond origin, so changes to the wall clock do not skew elapsed time.
	 */
	private final long startTime;

	private final AtomicLong messageCount;
	private final AtomicLong failCount;
	
	public DefaultMonitor() {
		startTime = System.nanoTime();
		messageCount = new AtomicLong();
		failCount = new AtomicLong();
	}
		
	public long getMessageCount() {
		return messageCount.get();
	}

	public long getFailCount() {
		return failCount.get();
	}

	/**
	 * Elapsed time is rounded to whole seconds, so during the first half second this returns -1.
	 * For example, 1500 messages after 2.6 s round to 3 s, giving 500.
	 */
	public int getTPS() {
		long period = getElaspedSeconds();
		if (period <= 0) {
			return -1;
		}

		return Math.round((float) messageCount.get() / period);
	}

	public long incrementMessage() {
		return messageCount.incrementAndGet();
	}

	public long incrementFail() {
		return failCount.incrementAndGet();
	}

	public long getElaspedSeconds() {
		double period = (System.nanoTime() - startTime) / 1000000000d;
		return Math.round(period);
	}

	/**
	 * Each figure is read separately, so a counter may advance between reads.
	 */
	public Monitor snapshot() {
		return new SnapshotMonitor(getMessageCount(), getFailCount(), getTPS(), getElaspedSeconds());
	}
}
