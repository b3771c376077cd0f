package com.nhn.android.me2day.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nhn.android.me2day.customview.UrlImageView;

/**
 * Lets go of the images of a view tree that is being thrown away, so their memory can be
 * reclaimed. Bitmaps are released, not recycled: image bitmaps come from the shared memory cache
 * and may still be shown by other views.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		// The background is cleared for every view, including containers and adapter views.
		root.setBackgroundDrawable(null);

		if (root instanceof UrlImageView) {
			((UrlImageView) root).setImageBitmap(null);
			return;
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Children are visited before they are detached, so the whole subtree gets
				// released.
				recursiveRecycle(group.getChildAt(i));
			}
			// an AdapterView does not support removing its children
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
	}
}
