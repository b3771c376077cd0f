/*
 * Image load listener with an extra onPreload callback that takes a bitmap.
 */
package com.nhn.android.m2base.image.listener;

import android.graphics.Bitmap;

public interface ProgressiveImageLoadListener extends ImageLoadListener {
	void onPreload(Bitmap bitmap);
}
