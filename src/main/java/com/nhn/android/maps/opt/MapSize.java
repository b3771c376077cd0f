package com.nhn.android.maps.opt;

/**
 * A width and height in pixels.
 */
public class MapSize {
	public int width;
	public int height;

	/**
	 * Zero by zero. Sizes are not checked, so negative values are kept as given.
	 */
	public MapSize() {
		this(0, 0);
	}

	public MapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
