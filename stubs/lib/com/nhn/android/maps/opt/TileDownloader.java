// Stand-in for the tile engine's retry download: there is no tile server in this build, so nothing is downloaded.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

public class TileDownloader {

	public static Bitmap download(String url) {
		return null;
	}
}
