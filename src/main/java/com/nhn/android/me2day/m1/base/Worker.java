package com.nhn.android.me2day.m1.base;

/**
 * Base of the m1 data workers; the queueing and completion logic is the library's
 * com.nhn.android.m2base.worker.Worker. A cancel stops the current run only: the m1 screens
 * cancel a worker and post it again for their next call, so each run starts uncanceled.
 */
public abstract class Worker extends com.nhn.android.m2base.worker.Worker {
	private volatile boolean canceled = false;

	@Override
	public void run() {
		canceled = false;
		super.run();
	}

	@Override
	public void cancel() {
		canceled = true;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}
}
