/*
 * Four-callback interface for animation, refresh and scroll-end events, standalone.
 */
package com.nhn.android.me2day.customview.listener;

public interface PostViewPullToRefreshListener {
	public void showAnimation();
	public void onRefresh();
	public void onScrollEnd();
	public void hideAnimation();
}
