// Stand-in for the tile engine's tile: its place, load state and image (images never arrive in this build, so tiles stay blank).
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

/**
 * States: 1 waiting, 2 loading the base image, 3 mode layer, 4 overlay layer, 5 label layer, 6
 * traffic layer, 7 finished.
 */
public class MapTile {
	private static boolean loaded = false;

	private final int level;
	private final int x;
	private final int y;
	private final boolean highResolution;
	private int state;
	private boolean stale;
	private Bitmap bitmap;
	private Bitmap trafficImage;

	public MapTile(int level, int x, int y, boolean highResolution) {
		this.level = level;
		this.x = x;
		this.y = y;
		this.highResolution = highResolution;
		this.state = 0;
	}

	public static int makeKey(int level, int x, int y, boolean highResolution) {
		return (((level << 13) ^ x) << 13 ^ y) << 1 | (highResolution ? 1 : 0);
	}

	/**
	 * Set once panorama tiles have been loaded.
	 */
	public static void setLoaded(boolean flag) {
		loaded = flag;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	/**
	 * Layer images (traffic and the like) are not loaded in this build.
	 */
	public static boolean layersEnabled() {
		return false;
	}

	public int getKey() {
		return makeKey(level, x, y, highResolution);
	}

	public int getLevel() {
		return level;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isWaiting() {
		return state == 1;
	}

	public boolean isLoading() {
		return state == 2;
	}

	public boolean needsModeLayer() {
		return state == 3;
	}

	public boolean needsOverlayLayer() {
		return state == 4;
	}

	public boolean needsLabelLayer() {
		return state == 5;
	}

	public boolean needsTrafficLayer() {
		return state == 6;
	}

	public boolean isFinished() {
		return state == 7;
	}

	/**
	 * A tile whose load was stopped is made again when next needed.
	 */
	public boolean isStale() {
		return stale;
	}

	public void stopLoading() {
		if (!isFinished()) {
			stale = true;
		}
	}

	public boolean hasImage() {
		return bitmap != null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getTrafficImage() {
		return trafficImage;
	}

	public void clearTrafficImage() {
		trafficImage = null;
	}

	/**
	 * The tile's square in level pixels.
	 */
	public ScreenRect getBounds() {
		return new ScreenRect(x * TileMath.TILE_SIZE, y * TileMath.TILE_SIZE, TileMath.TILE_SIZE, TileMath.TILE_SIZE);
	}

	public void release() {
		bitmap = null;
		trafficImage = null;
	}
}
