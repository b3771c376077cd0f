/*
 * Callback pair that reports a loaded FileCache result, or a failure with no details.
 */
package com.nhn.android.m2base.cache.listener;

import com.nhn.android.m2base.cache.FileCache;

public interface FileCacheListener {
	void onSuccess(FileCache fileCacheResult);
	void onError();
}
