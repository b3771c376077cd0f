// Stand-in for the tile engine's image receiver: decodes a tile image, stores it on its tile and tells the listener (no image arrives in this build).
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.maps.mapcore.NMapTileData;

import java.io.InputStream;

public class MapTileCallback implements NMapTileData.Callback {
	private final MapTileManager engine;
	private final TileListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MapTileCallback(MapTileManager engine, TileListener listener) {
		this.engine = engine;
		this.listener = listener;
	}

	@Override
	public void processData(InputStream stream, int type, final NMapTileData data, int errorCode) {
		if (stream == null || data == null) {
			return;
		}
		final Bitmap bitmap = BitmapFactory.decodeStream(stream);
		if (bitmap == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				MapTile tile = engine.getTile(data.getTileId());
				if (tile != null) {
					tile.setBitmap(bitmap);
					tile.setState(7);
					if (listener != null) {
						listener.onTileUpdated(tile);
					}
				}
			}
		});
	}
}
