// Stand-in for the tile engine's listener: told when a tile image has arrived.
package com.nhn.android.maps.opt;

public interface TileListener {
	void onTileUpdated(MapTile tile);
}
