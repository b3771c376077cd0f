package com.nhn.android.me2day.base;

/**
 * The span between two times in milliseconds; negative when "to" is before "from".
 */
public class TimeSpan {

	private long from;
	private long to;

	public void set(long from, long to) {
		this.from = from;
		this.to = to;
	}

	public long size() {
		// For example, set(1000, 1500) gives 500 and set(1500, 1000) gives -500.
		return to - from;
	}
}
