/*
 * JsonListener with an onPreload callback that takes a BaseObj and its cache Date.
 */
package com.nhn.android.m2base.worker.listener;

import com.nhn.android.m2base.object.BaseObj;

import java.util.Date;

public interface PreloadJsonListener extends JsonListener {
	void onPreload(BaseObj response, Date cacheDate);
}
