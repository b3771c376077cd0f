// Stand-in for the tile cache's storage rule: which downloaded tile images are worth keeping.
package com.nhn.android.maps.opt;

public class NetworkPolicy {
	private static final int MAX_IMAGE_SIZE = 512 * 1024;

	public static boolean isAllowed(int imageSize, boolean offline) {
		return imageSize > 0 && (offline || imageSize <= MAX_IMAGE_SIZE);
	}
}
