/*
 * Holds four single-thread executors, so general work, post creation, data loading and status
 * updates each run one task at a time in submission order on their own queue without blocking each
 * other. The constructor builds them through init() and then publishes itself as the static
 * instance. getInstance() therefore returns null until a subclass object is constructed, and again
 * after close(). Every add method ignores a null worker or runnable instead of passing it to its
 * executor.
 */
package com.nhn.android.me2day.m1.talk;

import com.nhn.android.me2day.m1.base.Worker;
import com.nhn.android.me2day.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class Application {

	private static Logger logger = Logger.getLogger(Application.class);

	private static Application instance;

	private ExecutorService workExecutor;
	
	private ExecutorService createPostExecutor;

	
	private ExecutorService dataExecutor;
	
	private ExecutorService statusExecutor;

	/**
	 * init() must run before instance is assigned so the executors exist before any caller can
	 * reach this object through getInstance().
	 */
	protected Application() {
		init();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	protected void init() {
		workExecutor = Executors.newFixedThreadPool(1);
		
		createPostExecutor = Executors.newFixedThreadPool(1);
		
		dataExecutor = Executors.newFixedThreadPool(1);
		
		statusExecutor = Executors.newFixedThreadPool(1);
		
		logger.d("Application init");
	}

	/**
	 * shutdown lets tasks already queued on each executor finish but stops new ones from being
	 * accepted; clearing instance makes getInstance() return null afterwards.
	 */
	protected void close() {
		workExecutor.shutdown();
		
		createPostExecutor.shutdown();
		
		dataExecutor.shutdown();
		
		statusExecutor.shutdown();
		
		instance = null;
	}

	public void addWorker(Worker worker) {
		if (worker != null) {
			workExecutor.execute(worker);
		}
	}

	public void addWorker(Runnable runnable) {
		if (runnable != null) {
			workExecutor.execute(runnable);
		}
	}
	
	/**
	 * Uses submit rather than execute so the caller receives a Future for this one post; returns
	 * null when worker is null.
	 */
	public Future<?> addCreatePostWorker(Worker worker) {
		return (worker == null) ? null : createPostExecutor.submit(worker);
	}

	public void cancelCreatePostWorker() {
		logger.d("cancelCreatePostWorker");
		// shutdownNow interrupts the running post task and drops any queued ones, then waits at
		// most one second for it to stop and logs whether it did; an interrupt during that wait is
		// only logged.
		try {
			createPostExecutor.shutdownNow();
			boolean isAwaitTermination =
					createPostExecutor.awaitTermination(1, TimeUnit.SECONDS);
			logger.d("awaitTermination(%s)", isAwaitTermination);
		} catch (InterruptedException e) {
			logger.e(e);
		}
	}

	
	public void addDataWorker(Worker worker) {
		if (worker != null) {
			dataExecutor.execute(worker);
		}
	}
	
	public void addDataWorker(Runnable runnable) {
		if (runnable != null) {
			dataExecutor.execute(runnable);
		}
	}
	public void addStatusWorker(Worker worker) {
		if (worker != null) {
			statusExecutor.execute(worker);
		}
	}
	public void addStatusWorker(Runnable runnable) {
		if (runnable != null) {
			statusExecutor.execute(runnable);
		}
	}

	/**
	 * Shuts down all four executors and clears the static instance when the garbage collector
	 * finalizes this object.
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}

}
