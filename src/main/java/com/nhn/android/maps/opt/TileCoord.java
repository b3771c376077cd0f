package com.nhn.android.maps.opt;

/**
 * A place on the tiled map at one level. Made with (level, x, y), x and y are a UTMK coordinate;
 * TileMath.resolve adds its tile (tileX, tileY), its level pixel (pixelX, pixelY) and the tile
 * url. Made with (level, tileX, tileY, pixelX, pixelY) it names a pixel inside a tile.
 */
public class TileCoord {
	/**
	 * All fields are public. The five-argument form leaves x, y and url at 0, 0 and null.
	 */
	public int level;
	public int x;
	public int y;
	public int tileX;
	public int tileY;
	public int pixelX;
	public int pixelY;
	public String url;

	/**
	 * Tile and pixel fields stay 0; resolve returns a new TileCoord with them set.
	 */
	public TileCoord(int level, int x, int y) {
		this.level = level;
		this.x = x;
		this.y = y;
	}

	public TileCoord(int level, int tileX, int tileY, int pixelX, int pixelY) {
		this.level = level;
		this.tileX = tileX;
		this.tileY = tileY;
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}
}
