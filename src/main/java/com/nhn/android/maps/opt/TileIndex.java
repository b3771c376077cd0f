package com.nhn.android.maps.opt;

/**
 * A place on the tiled map at one level, for the other tile engine. Made with (level, x, y), x
 * and y are a UTMK coordinate; TileMath.resolveIndex gives a new index with its tile, the level
 * pixel in x and y, and the tile path. Made with (level, tileX, tileY, x, y), x and y are a pixel
 * inside the tile.
 */
public class TileIndex {
	public int level;
	public int x;
	public int y;
	public int tileX;
	public int tileY;
	/**
	 * Stays null unless resolveIndex sets it on its result with a namer.
	 */
	public String path;

	public TileIndex(int level, int x, int y) {
		this.level = level;
		this.x = x;
		this.y = y;
	}

	/**
	 * Here x and y lie inside the tile, unlike in the three-argument form.
	 */
	public TileIndex(int level, int tileX, int tileY, int x, int y) {
		this.level = level;
		this.tileX = tileX;
		this.tileY = tileY;
		this.x = x;
		this.y = y;
	}
}
