/*
 * Single callback given a type code, a view and its BaseObj.
 */
package com.nhn.android.me2day.customview.listener;

import android.view.View;

import com.nhn.android.m2base.object.BaseObj;

public interface TemplateListViewProcessListener {
	void onProcessView(int type, View view, BaseObj obj);
}
