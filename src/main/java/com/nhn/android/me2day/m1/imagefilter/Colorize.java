/*
 * The constructor scales hue, saturation and lightness to fractions. doColorize reads all pixels
 * into one array and takes each pixel's luminance with the Rec. 709 weights. It then shifts that
 * luminance by the lightness and rebuilds the colour through hslToColor and hueToValue, keeping
 * the pixel's alpha.
 */
package com.nhn.android.me2day.m1.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Colorize: every pixel takes the given hue and saturation and keeps its own luminance, moved up
 * or down by the lightness. hue in degrees (0-360), saturation 0-100, lightness -100 to 100.
 */
public class Colorize {

	private double hue;
	private double saturation;
	private double lightness;

	public Colorize(double hue, double saturation) {
		this(hue, saturation, 0.0);
	}

	public Colorize(double hue, double saturation, double lightness) {
		// Stored as fractions: hue 180, saturation 50 and lightness -20 become 0.5, 0.5 and -0.2.
		this.hue = hue / 360.0;
		this.saturation = saturation / 100.0;
		this.lightness = lightness / 100.0;
	}

	/**
	 * Writes the colorized src into dst (same size; dst may be src).
	 */
	public void doColorize(Bitmap src, Bitmap dst) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = new int[w * h];
		src.getPixels(pixels, 0, w, 0, 0, w, h);

		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			double lum = (0.2126 * Color.red(c) + 0.7152 * Color.green(c) + 0.0722 * Color.blue(c)) / 255.0;
			if (lightness > 0) {
				// Positive lightness moves luminance toward 1, so 0.4 with lightness 0.5 becomes
				// 0.7. Negative lightness scales it toward 0, so 0.4 with -0.5 becomes 0.2.
				lum = lum * (1.0 - lightness) + lightness;
			} else if (lightness < 0) {
				lum = lum * (1.0 + lightness);
			}
			pixels[i] = hslToColor(Color.alpha(c), hue, saturation, lum);
		}

		dst.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	private static int hslToColor(int alpha, double h, double s, double l) {
		// Zero saturation gives a grey of the luminance alone and skips the hue math.
		if (s == 0) {
			int v = clamp(l * 255.0);
			return Color.argb(alpha, v, v, v);
		}
		double q = (l < 0.5) ? l * (1.0 + s) : l + s - l * s;
		double p = 2.0 * l - q;
		int r = clamp(hueToValue(p, q, h + 1.0 / 3.0) * 255.0);
		int g = clamp(hueToValue(p, q, h) * 255.0);
		int b = clamp(hueToValue(p, q, h - 1.0 / 3.0) * 255.0);
		return Color.argb(alpha, r, g, b);
	}

	private static double hueToValue(double p, double q, double t) {
		if (t < 0) {
			t += 1.0;
		}
		if (t > 1) {
			t -= 1.0;
		}
		if (t < 1.0 / 6.0) {
			return p + (q - p) * 6.0 * t;
		}
		if (t < 0.5) {
			return q;
		}
		if (t < 2.0 / 3.0) {
			return p + (q - p) * (2.0 / 3.0 - t) * 6.0;
		}
		return p;
	}

	private static int clamp(double v) {
		// Rounds to the nearest value inside 0..255; for example, 127.6 gives 128.
		return (v < 0) ? 0 : (v > 255 ? 255 : (int) (v + 0.5));
	}
}
