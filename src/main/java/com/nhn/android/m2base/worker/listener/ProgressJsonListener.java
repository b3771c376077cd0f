/*
 * JsonListener adding onProgress, which is called with a total size and a progress value.
 */
package com.nhn.android.m2base.worker.listener;

public interface ProgressJsonListener extends JsonListener {
	void onProgress(int totalSize, int progress);
}
