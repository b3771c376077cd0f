// Stand-in for the map SDK's tile request: holds the request and passes the answer to its callback (tiles are never fetched in this build).
package com.nhn.android.maps.mapcore;

import android.graphics.Bitmap;

import java.io.InputStream;

public class NMapTileData {

	/**
	 * Loads tile images for the tile engine.
	 */
	public interface Provider {
		void loadTile(NMapTileData data);

		void loadOfflineTile(int x, int y, NMapTileData data);

		void cancelLoadingTile(int requestKey, boolean force);

		void cancelAllLoadingTiles();
	}

	/**
	 * Receives a loaded tile image stream, null when the load failed.
	 */
	public interface Callback {
		void processData(InputStream stream, int type, NMapTileData data, int errorCode);
	}

	private final String url;
	private final int layerType;
	private final int tileId;
	private final int priority;
	private final Callback callback;
	private Bitmap bitmap;

	public NMapTileData(String url, int layerType, int tileId, int priority, Callback callback) {
		this.url = url;
		this.layerType = layerType;
		this.tileId = tileId;
		this.priority = priority;
		this.callback = callback;
	}

	/**
	 * One key per layer and tile, so loads of the same tile in two layers stay apart.
	 */
	public static int makeTileKey(int layerType, int tileKey) {
		return (layerType << 27) ^ tileKey;
	}

	public static int makeRequestKey(int layerType, int tileKey) {
		return makeTileKey(layerType, tileKey);
	}

	public String getRequestUrl() {
		return url;
	}

	public int getRequestKey() {
		return makeTileKey(layerType, tileId);
	}

	public int getLayerType() {
		return layerType;
	}

	public int getTileId() {
		return tileId;
	}

	/**
	 * Larger for tiles that cover more of the screen.
	 */
	public int getPriority() {
		return priority;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void callbackFunc(InputStream stream, int type, int errorCode) {
		if (callback != null) {
			callback.processData(stream, type, this, errorCode);
		}
	}
}
