/*
 * Single-callback interface whose implementers handle onBackKeyPressed.
 */
package com.nhn.android.me2day.customview.listener;

public interface OnBackKeyListener {
	public void onBackKeyPressed();
}
