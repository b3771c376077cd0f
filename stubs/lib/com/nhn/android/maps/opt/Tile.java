// Stand-in for the other tile engine's tile: its place, load state and image (images never arrive in this build).
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

/**
 * States: 1 waiting, 2 loading the map image, 3 terrain layer, 4 overlay layer, 5 bicycle layer,
 * 6 traffic layer, 7 finished.
 */
public class Tile {
	public static Bitmap.Config defaultConfig = Bitmap.Config.RGB_565;
	public static Bitmap.Config alphaConfig = Bitmap.Config.ARGB_8888;

	private final int level;
	private final int tileX;
	private final int tileY;
	private int state;
	private boolean released;
	private Bitmap bitmap;
	private Bitmap trafficBitmap;

	public Tile(int level, int tileX, int tileY) {
		this.level = level;
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public static int makeKey(int level, int x, int y) {
		return ((level << 13) ^ x) << 13 ^ y;
	}

	/**
	 * Layer images with alpha are not drawn over tiles in this build.
	 */
	public static boolean isAlphaEnabled() {
		return false;
	}

	/**
	 * Traffic images are never refreshed in this build.
	 */
	public static boolean isTrafficUpdated() {
		return false;
	}

	public int getKey() {
		return makeKey(level, tileX, tileY);
	}

	public int getLevel() {
		return level;
	}

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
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

	public boolean isMapLoading() {
		return state == 2;
	}

	public boolean isRequested() {
		return state == 2;
	}

	public boolean isLayerLoading() {
		return state == 3;
	}

	public boolean isNormalType() {
		return state == 3;
	}

	public boolean isOverlayLoading() {
		return state == 4;
	}

	public boolean isRetryPending() {
		return state == 4;
	}

	public boolean isBicycleLoading() {
		return state == 5;
	}

	public boolean isBicycleType() {
		return state == 5;
	}

	public boolean isTrafficLoading() {
		return state == 6;
	}

	public boolean isTrafficType() {
		return state == 6;
	}

	public boolean isReleased() {
		return released;
	}

	public void releaseRequest() {
		released = true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean hasTraffic() {
		return bitmap != null;
	}

	public Bitmap getTrafficBitmap() {
		return trafficBitmap;
	}

	public void clearTrafficBitmap() {
		trafficBitmap = null;
	}

	public ScreenRect getRect() {
		return new ScreenRect(tileX * TileMath.TILE_SIZE, tileY * TileMath.TILE_SIZE, TileMath.TILE_SIZE, TileMath.TILE_SIZE);
	}

	public void recycle() {
		bitmap = null;
		trafficBitmap = null;
	}
}
