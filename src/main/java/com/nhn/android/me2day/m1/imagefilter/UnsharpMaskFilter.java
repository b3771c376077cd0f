package com.nhn.android.me2day.m1.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Unsharp mask: adds amount times the difference between each pixel and its blurred
 * neighbourhood (blur radius in pixels, three box passes approximating a gaussian) wherever that
 * difference reaches the threshold.
 */
public class UnsharpMaskFilter {

	private float amount;
	private int radius;
	private int threshold;

	public UnsharpMaskFilter(float amount, int radius, int threshold) {
		this.amount = amount;
		this.radius = radius;
		this.threshold = threshold;
	}

	/**
	 * Writes the sharpened src into dst (same size; dst may be src).
	 */
	public void filter(Bitmap src, Bitmap dst) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);

		// The mask is built from a copy, because pixels must stay unblurred for the difference.
		int[] blurred = pixels.clone();
		int[] tmp = new int[w * h];
		// Three box passes of radius/3 approach one blur of the full radius, e.g. radius 9 gives
		// box radius 3. Below 3 the box radius is still 1, never 0.
		int boxRadius = Math.max(1, radius / 3);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(blurred, tmp, w, h, boxRadius);
			// The dimensions swap because boxBlur writes transposed. The second call blurs the
			// columns and turns the image back to w by h.
			boxBlur(tmp, blurred, h, w, boxRadius);
		}

		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			int b = blurred[i];
			pixels[i] = Color.argb(Color.alpha(c), sharpen(Color.red(c), Color.red(b)),
					sharpen(Color.green(c), Color.green(b)), sharpen(Color.blue(c), Color.blue(b)));
		}

		dst.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	private int sharpen(int value, int blurredValue) {
		int diff = value - blurredValue;
		// Small differences are left alone, so flat areas are not sharpened. A threshold of 0
		// sharpens everything.
		if (Math.abs(diff) < threshold) {
			return value;
		}
		// e.g. value 120, blurred 100, amount 0.5: 120 + 10 = 130, then clamped to 0..255.
		int v = (int) (value + amount * diff);
		return (v < 0) ? 0 : (v > 255 ? 255 : v);
	}

	/**
	 * Blurs each row of in (width w, height h) with a running box sum and writes it transposed
	 * into out, so two calls blur both directions.
	 */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
		int size = 2 * r + 1;
		for (int y = 0; y < h; y++) {
			int row = y * w;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				// Edge pixels are repeated past both ends, so the window is full even at x = 0.
				int c = in[row + Math.min(Math.max(i, 0), w - 1)];
				// >>> keeps the alpha sign bit from spreading into the sum.
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = ((sa / size) << 24) | ((sr / size) << 16) | ((sg / size) << 8) | (sb / size);
				// Slides the window one step: it adds the pixel entering at x+r+1 and drops the
				// one leaving at x-r.
				int add = in[row + Math.min(x + r + 1, w - 1)];
				int sub = in[row + Math.max(x - r, 0)];
				sa += (add >>> 24) - (sub >>> 24);
				sr += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
				sb += (add & 0xff) - (sub & 0xff);
			}
		}
	}
}
