/*
 * Single-callback interface whose implementers react to onScrollEnd.
 */
package com.nhn.android.me2day.customview.listener;

public interface AutoNextMoreitemListener {
	public void onScrollEnd();
}
