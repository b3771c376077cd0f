/*
 * Declares animation and refresh callbacks and inherits onScrollEnd from AutoNextMoreitemListener.
 */
package com.nhn.android.me2day.customview.listener;

public interface PullToRefreshListener extends AutoNextMoreitemListener{
	public void showAnimation();

	public void onRefresh();

	public void hideAnimation();
}
