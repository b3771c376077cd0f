package com.nhn.android.me2day.util.listener;

/**
 * Receives a height worked out for a view, in pixels.
 */
public interface CalculateHeightListener {
	/**
	 * The interface sets no range on height; zero is passed through as given.
	 */
	public void calculateHeight(int height);
}
