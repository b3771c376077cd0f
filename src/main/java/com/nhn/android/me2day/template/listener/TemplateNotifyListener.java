/*
 * Single argument-free callback used to signal a listener.
 */
package com.nhn.android.me2day.template.listener;

public interface TemplateNotifyListener {
	public void onNotify();
}
