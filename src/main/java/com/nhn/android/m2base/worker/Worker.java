package com.nhn.android.m2base.worker;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A unit of background work: post() queues it, run() calls doWork() and then endWork(), which
 * hands the completion runnable (if any) to the main thread. Statistics go through their own
 * single-thread queue (postStats) so they never wait behind API calls.
 */
public abstract class Worker implements Runnable {
	private static final int WORK_THREAD_COUNT = 4;

	private static ExecutorService workExecutor;
	private static ExecutorService statsExecutor;
	private static Handler handler;

	private Runnable workComplete;
	private volatile boolean canceled = false;
	private volatile boolean completed = false;

	protected abstract void doWork();

	public void run() {
		// each run completes once: the m1 screens post the same worker again for their next call
		completed = false;
		// A canceled worker skips doWork but still passes through endWork, which then posts
		// nothing.
		if (!isCanceled()) {
			doWork();
		}
		endWork();
	}

	public void post() {
		posted();
		getWorkExecutor().execute(this);
	}

	/**
	 * A cancel holds until the worker is posted again: post() and the m1 queue
	 * (Me2dayApplication.addWorker) call this as they queue it.
	 */
	public void posted() {
		canceled = false;
	}

	protected void postStats() {
		// Stats run one at a time in posting order. This does not call posted(), so an earlier
		// cancel still holds.
		getStatsExecutor().execute(this);
	}

	/**
	 * Marks the work done and posts the completion runnable to the main thread, once, unless the
	 * work was canceled. doWork may call it itself; run() calls it again harmlessly.
	 */
	public void endWork() {
		// doWork and run() may both call this; the lock lets only the first caller past.
		synchronized (this) {
			if (completed) {
				return;
			}
			completed = true;
		}
		// A cancel that arrives after completion is marked still stops the completion runnable;
		// completed stays true.
		if (workComplete != null && !isCanceled()) {
			getHandler().post(workComplete);
		}
	}

	/**
	 * Called by data handlers for each item they parse; a hook for subclasses.
	 */
	public void doingWork() {
	}

	public void setWorkComplete(Runnable workComplete) {
		this.workComplete = workComplete;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * Handler of the main looper, for delivering results to the UI thread.
	 */
	public Handler getHandler() {
		// Created on first use and shared by every worker.
		synchronized (Worker.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
			return handler;
		}
	}

	private static synchronized ExecutorService getWorkExecutor() {
		if (workExecutor == null) {
			// At most four workers run at once; the rest wait in the pool's unbounded queue.
			workExecutor = Executors.newFixedThreadPool(WORK_THREAD_COUNT, new DaemonThreadFactory("m2base-worker"));
		}
		return workExecutor;
	}

	private static synchronized ExecutorService getStatsExecutor() {
		if (statsExecutor == null) {
			statsExecutor = Executors.newSingleThreadExecutor(new DaemonThreadFactory("m2base-stats"));
		}
		return statsExecutor;
	}

	/**
	 * Background threads must not keep the process alive on their own.
	 */
	private static class DaemonThreadFactory implements ThreadFactory {
		private String name;
		private int count = 0;

		DaemonThreadFactory(String name) {
			this.name = name;
		}

		/**
		 * synchronized because count is incremented for each new thread.
		 */
		public synchronized Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, name + "-" + (++count));
			thread.setDaemon(true);
			return thread;
		}
	}
}
