package com.nhn.android.maps.opt;

import android.graphics.Bitmap;

/**
 * Bitmap format of the map's drawing buffers; the map activity matches its window format to it.
 */
public class BitmapSettings {
	/**
	 * ARGB_8888 keeps full alpha at four bytes per pixel. The field is public and static, so one
	 * change applies to every reader.
	 */
	public static Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
}
