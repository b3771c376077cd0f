/*
 * Callbacks for clicks and long clicks on template views, with the template tag and object.
 */
package com.nhn.android.me2day.template.listener;

import android.view.View;

import com.nhn.android.m2base.object.BaseObj;

public interface TemplateEventListener {
	public void onViewClicked(View view, int templateTag, BaseObj baseObj);
	
	public boolean onViewLongClicked(View view, int templateTag, BaseObj baseObj);
}
