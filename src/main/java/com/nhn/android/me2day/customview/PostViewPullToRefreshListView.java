package com.nhn.android.me2day.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.nhn.android.me2day.customview.listener.PullToRefreshListener;

/**
 * The pull-to-refresh list of the post view and notification screens. It can be locked: while
 * locked, a pull only resets the header and does not ask the listener to refresh.
 */
public class PostViewPullToRefreshListView extends PullToRefreshListView {

	private boolean locked = false;

	public PostViewPullToRefreshListView(Context context) {
		super(context);
	}

	public PostViewPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostViewPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void lockPullToRefresh() {
		locked = true;
	}

	public void unlockPullToRefresh() {
		locked = false;
	}

	/**
	 * While locked, the refresh callback only ends the refresh state; the others are passed on.
	 */
	@Override
	public PullToRefreshListener getRefreshListener() {
		final PullToRefreshListener listener = super.getRefreshListener();
		// A missing listener is returned as it is, even while locked, and unlocked lists get the
		// real listener.
		if (listener == null || !locked) {
			return listener;
		}
		// A new wrapper on each call while locked: onRefresh ends the header's refresh state
		// without reaching the listener, so no reload starts.
		return new PullToRefreshListener() {
			@Override
			public void onRefresh() {
				onRefreshComplete();
			}

			@Override
			public void onScrollEnd() {
				listener.onScrollEnd();
			}

			@Override
			public void showAnimation() {
				listener.showAnimation();
			}

			@Override
			public void hideAnimation() {
				listener.hideAnimation();
			}
		};
	}
}
