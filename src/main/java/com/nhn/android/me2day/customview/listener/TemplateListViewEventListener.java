/*
 * Click and long-click callbacks for list items and views inside them, each given the view,
 * position and bound BaseObj; long-click variants return a boolean result.
 */
package com.nhn.android.me2day.customview.listener;

import android.view.View;

import com.nhn.android.m2base.object.BaseObj;

public interface TemplateListViewEventListener {
	void onViewClicked(View view, int pos, BaseObj obj);
	boolean onViewLongClicked(View view, int pos, BaseObj obj);
	void onItemClicked(View view, int pos, BaseObj obj);
	boolean onItemLongClicked(View view, int pos, BaseObj obj);
}
