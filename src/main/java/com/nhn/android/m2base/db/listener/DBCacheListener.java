/*
 * Callback that receives a list of BaseObj rows on success, or a bare error.
 */
package com.nhn.android.m2base.db.listener;

import com.nhn.android.m2base.object.BaseObj;

import java.util.List;

public interface DBCacheListener {
	void onSuccess(List<BaseObj> dbSet);
	void onError();
}
