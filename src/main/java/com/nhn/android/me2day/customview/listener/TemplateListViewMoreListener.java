/*
 * Single callback that receives the BaseObj to show more of.
 */
package com.nhn.android.me2day.customview.listener;

import com.nhn.android.m2base.object.BaseObj;

public interface TemplateListViewMoreListener {
	void onMoreView(BaseObj obj);
}
