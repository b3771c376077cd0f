package com.nhn.android.me2day.m1.base;

/**
 * Base of the m1 data workers; the queueing, cancel and completion logic is the library's
 * com.nhn.android.m2base.worker.Worker.
 */
public abstract class Worker extends com.nhn.android.m2base.worker.Worker {
}
