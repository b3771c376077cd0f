// Stand-in for the other tile engine's tile sink: takes finished tiles and may rework a decoded image first.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

import com.nhn.android.maps.maplib.NGPoint;

public interface TileStore {
	void add(Tile tile);

	Bitmap process(Bitmap image, NGPoint parentPixel, Bitmap.Config config);
}
