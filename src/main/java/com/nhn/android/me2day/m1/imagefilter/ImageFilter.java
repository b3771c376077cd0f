/*
 * Builds photo-effect bitmaps on Android and writes bitmaps to image files. Static helpers fill a
 * ColorMatrix with contrast, offset or hue-rotation values, and adjustCurve remaps each pixel
 * through per-channel lookup tables indexed by 0-255 channel values. Each create*Bitmap method
 * allocates a new bitmap with the size and config of its input and chains these steps. The chain
 * is a lookup curve or Colorize pass, then redraws of the result onto its own Canvas through
 * ColorMatrix filters, a tint, corner images or a radial darkening gradient. The save methods
 * resolve a file under the application's external images folder, create missing parent
 * directories, and return the absolute path, or null when a step throws.
 */
package com.nhn.android.me2day.m1.imagefilter;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds only static methods; the single field is the logger, so calls share no other state.
 */
public class ImageFilter {
	/**
	 * Class-wide logger used by the vignette corner step and the save methods for debug and error
	 * output.
	 */
	private static Logger logger = Logger.getLogger(ImageFilter.class);

	/**
	 * Overwrites every entry of cm, so earlier contents are lost, with an identity scale plus
	 * integer per-channel offsets in 0-255 units; the color filter clamps results, so sr=20 turns
	 * red 100 into 120 and red 245 into 255.
	 */
	public static void setTranslateOnly(ColorMatrix cm, int sr, int sg, int sb,
			int sa) {

		cm.set(new float[] { //
				1.0f, 0.0f, 0.0f, 0.0f, sr, // red
						0.0f, 1.0f, 0.0f, 0.0f, sg, // green
						0.0f, 0.0f, 1.0f, 0.0f, sb, // blue
						0.0f, 0.0f, 0.0f, 1.0f, sa // alpha
				});
	}

	// set a scale, that will change the contrast.
	public static void setTranslate(ColorMatrix cm, float dr, float dg,
			float db, float da) {

		// Doubles red, green and blue before adding the offsets, so with dr=0 a red of 60 becomes
		// 120 and any red from 128 up saturates at 255; alpha keeps a scale of 1 plus da.
		cm.set(new float[] { //
				2.0f, 0.0f, 0.0f, 0.0f, dr, // red
						0.0f, 2.0f, 0.0f, 0.0f, dg, // green
						0.0f, 0.0f, 2.0f, 0.0f, db, // blue
						0.0f, 0.0f, 0.0f, 1.0f, da // alpha
				});
	}

	// set a scale, that will change the contrast.
	public static void setContrast(ColorMatrix cm, float contrast) {
		// contrast is an offset from a scale of 1: 0 gives the identity, 0.35 gives 1.35, and -1
		// gives 0, which flattens every channel to 127.5.
		float pContrast = contrast + 1;
		// The offset keeps 127.5 fixed, since v*p + (0.5 - 0.5p)*255 equals 127.5 when v is 127.5.
		// For contrast 0.35 the offset is -44.625, so 200 becomes about 225.4 and 50 becomes about
		// 22.9.
		float pTranslate = (-.5f * pContrast + .5f) * 255f;

		// The whole matrix is replaced, so combining this with another effect needs a separate
		// ColorMatrix joined by postConcat.
		cm.set(new float[] { //
				pContrast, 0.0f, 0.0f, 0.0f, pTranslate, // red
						0.0f, pContrast, 0.0f, 0.0f, pTranslate, // green
						0.0f, 0.0f, pContrast, 0.0f, pTranslate, // blue
						0.0f, 0.0f, 0.0f, 1.0f, 0.0f // alpha
				});
	}

	// only the translation part of the contrast, without scaling.
	public static void setContrastTranslateOnly(ColorMatrix cm, float contrast) {
		// Uses the same offset as setContrast but keeps the scale at 1, so it only shifts
		// brightness: contrast 0.35 subtracts about 44.6 from each channel and contrast -0.5 adds
		// 63.75.
		float pContrast = contrast + 1;
		float pTranslate = (-.5f * pContrast + .5f) * 255f;

		cm.set(new float[] { //
				1.0f, 0.0f, 0.0f, 0.0f, pTranslate, // red
						0.0f, 1.0f, 0.0f, 0.0f, pTranslate, // green
						0.0f, 0.0f, 1.0f, 0.0f, pTranslate, // blue
						0.0f, 0.0f, 0.0f, 1.0f, 0.0f // alpha
				});
	}

	/**
	 * Scale half of setContrast with no offset, so channels stretch away from 0 rather than from
	 * 127.5: contrast 0.28 maps 100 to 128 and clips anything from 200 up to 255.
	 */
	public static void setContrastScaleOnly(ColorMatrix cm, float contrast) {
		float pContrast = contrast + 1;

		cm.set(new float[] { //
				pContrast, 0.0f, 0.0f, 0.0f, 0.0f, // red
						0.0f, pContrast, 0.0f, 0.0f, 0.0f, // green
						0.0f, 0.0f, pContrast, 0.0f, 0.0f, // blue
						0.0f, 0.0f, 0.0f, 1.0f, 0.0f // alpha
				});
	}

	// set a scale, that will change the contrast.
	public static void setContrast(ColorMatrix cm, int ci) {
		// Reads ci on the 0-255 scale and divides by 255, so ci=20 gives contrast 0.0784, a scale
		// of 1.0784 and an offset of -10. Java picks this overload for int literals such as
		// setContrast(mat, 20).
		setContrast(cm, ((float) ci) / 255.f);
	}

	/**
	 * Clamps pVal into the range -pLimit to pLimit; with pLimit 180 an input of 270 becomes 180
	 * and -300 becomes -180.
	 */
	private static float cleanValue(float pVal, float pLimit) {
		return Math.min(pLimit, Math.max(-pLimit, pVal));
	}

	/**
	 * Rotates hue by value degrees on top of whatever cm already does, rather than replacing it;
	 * out-of-range angles are clamped, not wrapped, so 270 acts as 180.
	 */
	public static void adjustHue(ColorMatrix cm, float value) {
		// Degrees to radians after clamping: 90 becomes π/2, which gives cos 0 and sin 1.
		value = cleanValue(value, 180f) / 180f * (float) Math.PI;
		// A zero angle leaves cm untouched instead of concatenating an identity matrix.
		if (value != 0) {
			float cosVal = (float) Math.cos(value);
			float sinVal = (float) Math.sin(value);
			// The three luminance weights sum to exactly 1, which makes each row's cos and sin
			// terms cancel for a grey pixel where r, g and b are equal, so greys stay grey at
			// every angle. At angle 0 the rows reduce to the identity.
			float lumR = 0.213f;
			float lumG = 0.715f;
			float lumB = 0.072f;
			float[] mat = new float[] { //
			lumR + cosVal * (1 - lumR) + sinVal * (-lumR),
					lumG + cosVal * (-lumG) + sinVal * (-lumG),
					lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0, //
					lumR + cosVal * (-lumR) + sinVal * (0.143f),
					lumG + cosVal * (1 - lumG) + sinVal * (0.140f),
					lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0, //
					lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)),
					lumG + cosVal * (-lumG) + sinVal * (lumG),
					lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0, //
					0f, 0f, 0f, 1f, 0f, //
					0f, 0f, 0f, 0f, 1f //
			};
			// postConcat applies the rotation after cm's existing transform, so repeated calls
			// accumulate: two calls with 30 rotate by 60 in total.
			cm.postConcat(new ColorMatrix(mat));
		}
	}

	/**
	 * Writes to target a copy of src with each channel replaced by its entry in pr, pg or pb. Each
	 * table must have at least 256 entries holding values in 0-255, because Color.argb packs
	 * values by shifting without clamping and a larger value would spill into the neighbouring
	 * channel.
	 */
	public static void adjustCurve(Bitmap src, Bitmap target, int[] pr,
			int[] pg, int[] pb) {
		int w = src.getWidth();
		int h = src.getHeight();
		// One int per pixel, so a 1000x1000 image needs a 4 MB buffer; target must be at least w
		// by h and mutable for setPixels to succeed.
		int[] pixels = new int[w * h];
		// Every pixel is read before any is written, which is what lets callers pass the same
		// bitmap as both src and target.
		src.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = Color.red(p);
			int g = Color.green(p);
			int b = Color.blue(p);
			int tr = pr[r];
			int tg = pg[g];
			int tb = pb[b];
			// Alpha is forced to 0xFF, so any transparency in src is dropped.
			pixels[i] = Color.argb(0xFF, tr, tg, tb);
		}
		target.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	/**
	 * Default vignette: no sharpening and no corner images, so the radial-gradient branch below is
	 * the one taken.
	 */
	public static Bitmap createVinettingBitmap(Bitmap bitmap) {

		return createVinettingBitmap(bitmap, false, null);
	}

	/**
	 * Produces a new bitmap in three stages: a tone curve from the source, optional in-place
	 * sharpening with UnsharpMaskFilter, then darkened corners drawn either from four supplied
	 * corner images or from a radial gradient.
	 */
	public static Bitmap createVinettingBitmap(Bitmap bitmap,
			boolean useUnsharp, Bitmap[] cornerBitmap) {

		// palette 를 곡선으로 재생성
		int[] paletteR = { //
				0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, //
				5, 6, 6, 6, 7, 7, 8, 8, 8, 9, 9, 10, 10, 11, 11, 11, //
				12, 12, 13, 13, 14, 14, 15, 15, 16, 17, 17, 18, 18, 19, 20, 20, //
				21, 21, 22, 23, 24, 24, 25, 26, 26, 27, 28, 29, 30, 30, 31, 32, //
				33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, //
				49, 51, 52, 53, 54, 55, 57, 58, 59, 61, 62, 63, 65, 66, 68, 69, //
				71, 72, 74, 75, 77, 78, 80, 81, 83, 84, 86, 88, 89, 91, 92, 94, //
				96, 97, 99, 101, 102, 104, 106, 107, 109, 111, 113, 114, 116, 118, 119, 121, //
				123, 125, 126, 128, 130, 132, 133, 135, 137, 138, 140, 142, 144, 145, 147, 149, //
				150, 152, 154, 155, 157, 159, 160, 162, 164, 165, 167, 168, 170, 171, 173, 175, //
				176, 178, 179, 181, 182, 184, 185, 187, 188, 189, 191, 192, 194, 195, 196, 197, //
				199, 200, 201, 203, 204, 205, 206, 207, 208, 209, 211, 212, 213, 214, 215, 216, //
				217, 218, 219, 219, 220, 221, 222, 223, 224, 225, 225, 226, 227, 228, 229, 229, //
				230, 231, 231, 232, 233, 233, 234, 235, 235, 236, 237, 237, 238, 238, 239, 240, //
				240, 241, 241, 242, 242, 243, 243, 244, 244, 245, 245, 246, 246, 247, 247, 248, //
				248, 249, 249, 249, 250, 250, 251, 251, 252, 252, 252, 253, 253, 254, 254, 255 };
		// Green table, 16 rows of 16 values, one entry for each possible channel value as
		// adjustCurve requires.
		int[] paletteG = { //
				0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, //
				5, 6, 6, 6, 7, 7, 8, 8, 8, 9, 9, 10, 10, 11, 11, 11, //
				12, 12, 13, 13, 14, 14, 15, 15, 16, 17, 17, 18, 18, 19, 20, 20, //
				21, 21, 22, 23, 24, 24, 25, 26, 26, 27, 28, 29, 30, 30, 31, 32, //
				33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, //
				49, 51, 52, 53, 54, 55, 57, 58, 59, 61, 62, 63, 65, 66, 68, 69, //
				71, 72, 74, 75, 77, 78, 80, 81, 83, 84, 86, 88, 89, 91, 92, 94, //
				96, 97, 99, 101, 102, 104, 106, 107, 109, 111, 113, 114, 116, 118, 119, 121, //
				123, 125, 126, 128, 130, 132, 133, 135, 137, 138, 140, 142, 144, 145, 147, 149, //
				150, 152, 154, 155, 157, 159, 160, 162, 164, 165, 167, 168, 170, 171, 173, 175, //
				176, 178, 179, 181, 182, 184, 185, 187, 188, 189, 191, 192, 194, 195, 196, 197, //
				199, 200, 201, 203, 204, 205, 206, 207, 208, 209, 211, 212, 213, 214, 215, 216, //
				217, 218, 219, 219, 220, 221, 222, 223, 224, 225, 225, 226, 227, 228, 229, 229, //
				230, 231, 231, 232, 233, 233, 234, 235, 235, 236, 237, 237, 238, 238, 239, 240, //
				240, 241, 241, 242, 242, 243, 243, 244, 244, 245, 245, 246, 246, 247, 247, 248, //
				248, 249, 249, 249, 250, 250, 251, 251, 252, 252, 252, 253, 253, 254, 254, 255 };
		// Blue table, read by adjustCurve at each pixel's blue value.
		int[] paletteB = { //
				0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, //
				5, 6, 6, 6, 7, 7, 8, 8, 8, 9, 9, 10, 10, 11, 11, 11, //
				12, 12, 13, 13, 14, 14, 15, 15, 16, 17, 17, 18, 18, 19, 20, 20, //
				21, 21, 22, 23, 24, 24, 25, 26, 26, 27, 28, 29, 30, 30, 31, 32, //
				33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, //
				49, 51, 52, 53, 54, 55, 57, 58, 59, 61, 62, 63, 65, 66, 68, 69, //
				71, 72, 74, 75, 77, 78, 80, 81, 83, 84, 86, 88, 89, 91, 92, 94, //
				96, 97, 99, 101, 102, 104, 106, 107, 109, 111, 113, 114, 116, 118, 119, 121, //
				123, 125, 126, 128, 130, 132, 133, 135, 137, 138, 140, 142, 144, 145, 147, 149, //
				150, 152, 154, 155, 157, 159, 160, 162, 164, 165, 167, 168, 170, 171, 173, 175, //
				176, 178, 179, 181, 182, 184, 185, 187, 188, 189, 191, 192, 194, 195, 196, 197, //
				199, 200, 201, 203, 204, 205, 206, 207, 208, 209, 211, 212, 213, 214, 215, 216, //
				217, 218, 219, 219, 220, 221, 222, 223, 224, 225, 225, 226, 227, 228, 229, 229, //
				230, 231, 231, 232, 233, 233, 234, 235, 235, 236, 237, 237, 238, 238, 239, 240, //
				240, 241, 241, 242, 242, 243, 243, 244, 244, 245, 245, 246, 246, 247, 247, 248, //
				248, 249, 249, 249, 250, 250, 251, 251, 252, 252, 252, 253, 253, 254, 254, 255 };

		// These stay null unless cornerBitmap has exactly four entries; a null in any slot also
		// routes drawing to the gradient branch.
		Bitmap cornerLeftTopBitmap = null;
		Bitmap cornerRightTopBitmap = null;
		Bitmap cornerLeftBottomBitmap = null;
		Bitmap cornerRightBottomBitmap = null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// createBitmap returns a mutable bitmap of the source's size and config, which both
		// adjustCurve's setPixels and the Canvas below require.
		Bitmap target = Bitmap.createBitmap(w, h, bitmap.getConfig());

		// 1. 색간 조정
		adjustCurve(bitmap, target, paletteR, paletteG, paletteB);

		// 2. 초점조정
		if (useUnsharp) {
			// Runs in place with target as input and output, after the curve, so sharpening works
			// on the toned pixels rather than the source.
			UnsharpMaskFilter unsharp = new UnsharpMaskFilter(0.5f, 50, 0);
			unsharp.filter(target, target);
		}

		// All later drawing lands on target through this canvas.
		Canvas canvas = new Canvas(target);
		// needcorner is never changed, so the ratio below is always derived from the image size.
		boolean needcorner = true;
		// Slots are read by position: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; an
		// array of any other length is ignored entirely.
		if (cornerBitmap != null && cornerBitmap.length == 4) {
			cornerLeftTopBitmap = cornerBitmap[0];
			cornerRightTopBitmap = cornerBitmap[1];
			cornerLeftBottomBitmap = cornerBitmap[2];
			cornerRightBottomBitmap = cornerBitmap[3];
		}

		// 3. vinetting!!
		if (cornerLeftTopBitmap != null && cornerRightTopBitmap != null
				&& cornerLeftBottomBitmap != null
				&& cornerRightBottomBitmap != null) {
			// Anti-aliasing smooths the edges of the scaled corner images.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			float ratio = 1f;
			if (needcorner) {
				// The division is done in floating point, so the ratio scales smoothly. For
				// example, min(w,h)=1000 gives 1000/480=2.08, so the ratio is about 3.1.
				ratio = (float) Math.min(w, h) / Math.min(640, 480) * 1.5f;
			}
			logger.d("attachCorner(%s)", ratio);

			// Each corner image is drawn whole, scaled by ratio and pinned to the matching image
			// corner. For a 640x480 image the ratio is 480/480*1.5 = 1.5, so a 100x80 corner image
			// covers (0,0) to (150,120).
			canvas.drawBitmap(cornerLeftTopBitmap, new Rect(0, 0,
					cornerLeftTopBitmap.getWidth(), cornerLeftTopBitmap
							.getHeight()), new Rect(0, 0,
					(int) (cornerLeftTopBitmap.getWidth() * ratio),
					(int) (cornerLeftTopBitmap.getHeight() * ratio)), paint);
			// The right edge is pinned at w: with the same numbers the top-right copy spans x from
			// 490 to 640 and y from 0 to 120.
			canvas.drawBitmap(cornerRightTopBitmap, new Rect(0, 0,
					cornerRightTopBitmap.getWidth(), cornerRightTopBitmap
							.getHeight()), new Rect(w
					- (int) (cornerRightTopBitmap.getWidth() * ratio), 0, w,
					(int) (cornerRightTopBitmap.getHeight() * ratio)), paint);
			// The bottom edge is pinned at h, so a 100x80 bottom-left image at ratio 1.5 covers y
			// from 360 to 480 in a 480-high image.
			canvas.drawBitmap(cornerLeftBottomBitmap, new Rect(0, 0,
					cornerLeftBottomBitmap.getWidth(), cornerLeftBottomBitmap
							.getHeight()), new Rect(0, h
					- (int) (cornerLeftBottomBitmap.getHeight() * ratio),
					(int) (cornerLeftBottomBitmap.getWidth() * ratio), h), paint);
			// Both edges are pinned, covering (w-150, h-120) to (w, h) in the example; a scaled
			// image larger than the photo starts at a negative coordinate and is clipped by the
			// canvas.
			canvas.drawBitmap(cornerRightBottomBitmap, new Rect(0, 0,
					cornerRightBottomBitmap.getWidth(), cornerRightBottomBitmap
							.getHeight()),
					new Rect(w
							- (int) (cornerRightBottomBitmap.getWidth() * ratio),
							h
									- (int) (cornerRightBottomBitmap
											.getHeight() * ratio), w, h), paint);
		} else {
			// Integer division puts the centre at 320,240 for 640x480 and rounds down for odd
			// sizes.
			int cx = w / 2;
			int cy = h / 2;
			Paint rp = new Paint();
			rp.setAntiAlias(false);
			// Black with rising alpha, paired by index with grPos, so both arrays must keep the
			// same length.
			int[] grColors = new int[] { //
			Color.argb(0, 0, 0, 0), //
					Color.argb(50, 0, 0, 0), //
					Color.argb(100, 0, 0, 0), //
					Color.argb(220, 0, 0, 0) //
			};
			// Stops are fractions of the radius, and alpha is interpolated linearly between them:
			// it rises from 0 at the centre to 50 at 0.8, 100 at 0.9 and 220 at 1.0, so at 0.4 it
			// is 25.
			float[] grPos = new float[] { //
			0.0f, 0.80f, 0.90f, 1.0f//
			};

			// The radius is 1.28 times the larger half-size: 409.6 for 640x480. The image corner
			// there lies 400 from the centre, fraction 0.977, which gives alpha of about 192.
			// CLAMP holds 220 past the radius, which corners reach only when the short side
			// exceeds about 80% of the long side, as in a square image.
			rp.setShader(new RadialGradient(cx, cy,
					(float) Math.max(cx, cy) * 1.28f, grColors, grPos,
					Shader.TileMode.CLAMP));
			// The inner blur of radius 1 softens the rectangle's edge from the inside only.
			rp.setMaskFilter(new BlurMaskFilter(1f, BlurMaskFilter.Blur.INNER));
			// One full-size rectangle over the toned image, composited with the default SRC_OVER,
			// so every pixel darkens by the gradient alpha at its distance from the centre.
			canvas.drawRect(0, 0, w, h, rp);
		}

		return target;
	}

	/**
	 * Three passes on one canvas: the source is drawn through a white tint, then target is redrawn
	 * onto itself twice with a new filter each time. For opaque pixels each pass replaces the
	 * last, so the order is brighten, then desaturate, then raise contrast.
	 */
	public static Bitmap createGrayscaleBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Bitmap target = Bitmap.createBitmap(w, h, bitmap.getConfig());

		Canvas canvas = new Canvas(target);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// 1. brighten
		paint.setColorFilter(new PorterDuffColorFilter(Color.argb(30, 255, 255,
				255), PorterDuff.Mode.SRC_OVER));
		// SRC_OVER with white at alpha 30 mixes 30/255 of white into every pixel: 0 becomes 30 and
		// 200 becomes about 206, so dark values rise most.
		canvas.drawBitmap(bitmap, 0, 0, paint);

		// 2. 흑백
		ColorMatrix mat2 = new ColorMatrix();
		// Saturation 0 replaces each channel with the same weighted sum of r, g and b, so the
		// three become equal.
		mat2.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(mat2));
		// paint is reused, so setting this filter removes the white tint; otherwise the tint would
		// be applied a second time.
		canvas.drawBitmap(target, 0, 0, paint);

		// 3. 콘트라스트
		ColorMatrix mat = new ColorMatrix();
		// Contrast 0.35 scales by 1.35 around 127.5. After brightening no channel is below 30, and
		// 30 maps to about -4, which clips to 0.
		setContrast(mat, 0.35f);
		paint.setColorFilter(new ColorMatrixColorFilter(mat));
		canvas.drawBitmap(target, 0, 0, paint);

		return target;
	}

	/**
	 * Colorizes the source into a new bitmap, remaps it in place through curve tables, then
	 * redraws it onto itself with a combined contrast and saturation filter.
	 */
	public static Bitmap createVintageBitmap(Bitmap bitmap) {
		// Red table for adjustCurve, indexed by the red value, so it must keep at least 256
		// entries.
		int[] paletteR = { 0, 0, 1, 1, 2, 3, 3, 4, 5, 5, 6, 6, 7, 8, 8, 9, 10,
				10, 11, 12, 12, 13, 14, 14, 15, 15, 16, 17, 17, 18, 19, 19, 20,
				21, 21, 22, 23, 24, 24, 25, 26, 26, 27, 28, 28, 29, 30, 31, 31,
				32, 33, 33, 34, 35, 36, 36, 37, 38, 39, 39, 40, 41, 42, 43, 43,
				44, 45, 46, 47, 47, 48, 49, 50, 51, 52, 52, 53, 54, 55, 56, 57,
				58, 59, 60, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72,
				73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 84, 85, 86, 87, 88, 89,
				90, 91, 93, 94, 95, 96, 97, 98, 100, 101, 102, 103, 105, 106,
				107, 108, 110, 111, 112, 113, 115, 116, 117, 119, 120, 121,
				123, 124, 125, 127, 128, 129, 131, 132, 133, 135, 136, 138,
				139, 140, 142, 143, 145, 146, 147, 149, 150, 152, 153, 155,
				156, 158, 159, 161, 162, 164, 165, 167, 168, 170, 171, 173,
				174, 176, 177, 179, 180, 182, 183, 185, 186, 188, 189, 191,
				192, 194, 196, 197, 199, 200, 202, 203, 205, 207, 208, 210,
				211, 213, 214, 216, 218, 219, 221, 222, 224, 226, 227, 229,
				230, 232, 234, 235, 237, 238, 240, 242, 243, 245, 246, 248,
				250, 251, 253, 255, 255, 255, 255, 255, 255, 255, 255, 255,
				255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255, 255,
				255, 255, 255, 255, 255, 255, 255, 255, 255 };
		int[] paletteG = { 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
				15, 16, 17, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
				30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 41, 42, 43, 44,
				45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60,
				61, 62, 63, 64, 65, 66, 67, 68, 70, 71, 72, 73, 74, 75, 76, 77,
				78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 90, 91, 92, 93, 94,
				95, 96, 97, 98, 99, 101, 102, 103, 104, 105, 106, 107, 108,
				109, 111, 112,
				113, 114, 115, 116, 117, 119, 120, 121, 122, 123, 124, 126,
				127, 128, 129, 130,
				131, 133, 134, 135, 136, 137, 138, 140, 141, 142, 143, 144,
				145, 146, 148, 149,
				150, 151, 152, 153, 155, 156, 157, 158, 159, 160, 161, 162,
				164, 165, 166, 167,
				168, 169, 170, 171, 172, 174, 175, 176, 177, 178, 179, 180,
				181, 182, 183, 184,
				185, 186, 187, 188, 189, 190, 191, 193, 194, 194, 195, 196,
				197, 198, 199, 200,
				201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212,
				212, 213, 214, 215,
				216, 217, 218, 219, 219, 220, 221, 222, 223, 224, 225, 225,
				226, 227, 228, 229,
				230, 230, 231, 232, 233, 234, 235, 235, 236, 237, 238, 239,
				239, 240, 241, 242,
				243, 243, 244, 245, 246, 247, 247, 248, 249, 250, 251, 251,
				252, 253, 254, 255 };
		// Blue table, read at each pixel's blue value in the same way.
		int[] paletteB = { 32, 32, 33, 34, 35, 35, 36, 37, 38, 38, 39, 40, 41,
				41, 42, 43,
				44, 45, 45, 46, 47, 48, 48, 49, 50, 51, 51, 52, 53, 54, 55, 55,
				56, 57, 58, 58, 59, 60, 61, 61, 62, 63, 64, 65, 65, 66, 67, 68,
				68, 69, 70, 71, 71, 72, 73, 74, 75, 75, 76, 77, 78, 78, 79, 80,
				81, 81, 82, 83, 84, 85, 85, 86, 87, 88, 88, 89, 90, 91, 91, 92,
				93, 94, 95, 95, 96, 97, 98, 98, 99, 100, 101, 101, 102, 103,
				104, 105,
				105, 106, 107, 108, 108, 109, 110, 111, 111, 112, 113, 114,
				115, 115, 116, 117,
				118, 118, 119, 120, 121, 121, 122, 123, 124, 125, 125, 126,
				127, 128, 128, 129,
				130, 131, 131, 132, 133, 134, 134, 135, 136, 137, 138, 138,
				139, 140, 141, 141,
				142, 143, 144, 144, 145, 146, 147, 148, 148, 149, 150, 151,
				151, 152, 153, 154,
				154, 155, 156, 157, 158, 158, 159, 160, 161, 161, 162, 163,
				164, 164, 165, 166,
				167, 168, 168, 169, 170, 171, 171, 172, 173, 174, 174, 175,
				176, 177, 178, 178,
				179, 180, 181, 181, 182, 183, 184, 184, 185, 186, 187, 188,
				188, 189, 190, 191,
				191, 192, 193, 194, 194, 195, 196, 197, 198, 198, 199, 200,
				201, 201, 202, 203,
				204, 204, 205, 206, 207, 208, 208, 209, 210, 211, 211, 212,
				213, 214, 214, 215,
				216, 217, 218, 218, 219, 220, 221, 221, 222, 223, 224, 224,
				225, 226, 227, 228 };

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Mutable target that Colorize fills and that every later step both reads and writes.
		Bitmap target = Bitmap.createBitmap(w, h, bitmap.getConfig());

		// 1. 감성 컬러
		Colorize colorize = new Colorize(55.0, 25.0, 15.0);
		// Colorize writes its result into target; the steps after this read only target, never the
		// input bitmap.
		colorize.doColorize(bitmap, target);

		// 2. palette 조정
		ImageFilter.adjustCurve(target, target, paletteR, paletteG, paletteB);

		// 3. 값올린다.
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The int literal 20 below selects the 0-255 overload, so this is contrast 20/255: a scale
		// of 1.0784 and an offset of -10, mapping 100 to about 97.8 and 200 to about 205.7.
		ColorMatrix mat = new ColorMatrix();
		// setSaturation overwrites a whole matrix, so it is set on its own matrix and applied
		// after the contrast.
		ImageFilter.setContrast(mat, 20);
		ColorMatrix satMat = new ColorMatrix();
		// Saturation 1.2 moves each channel 20% further from the pixel's luminance-weighted grey
		// level.
		satMat.setSaturation(1.2f);
		mat.postConcat(satMat);
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mat);
		paint.setColorFilter(cmcf);

		// 4. 합성
		canvas.drawBitmap(target, 0, 0, paint);

		return target;
	}

	/**
	 * Fills three 256-entry tables one slot at a time, maps every pixel through them with the same
	 * loop as adjustCurve, then lays a faint yellow wash over the whole image.
	 */
	public static Bitmap createCrossProcessBitmap(Bitmap bitmap) {

		// Every index from 0 to 255 is assigned below; a slot left out would keep its default of 0
		// and send that channel value to 0.
		int[] paletteR = new int[256];
		paletteR[0] = 0;
		paletteR[1] = 0;
		paletteR[2] = 0;
		paletteR[3] = 0;
		paletteR[4] = 1;
		paletteR[5] = 1;
		paletteR[6] = 1;
		paletteR[7] = 2;
		paletteR[8] = 2;
		paletteR[9] = 2;
		paletteR[10] = 3;
		paletteR[11] = 3;
		paletteR[12] = 3;
		paletteR[13] = 4;
		paletteR[14] = 4;
		paletteR[15] = 5;
		paletteR[16] = 5;
		paletteR[17] = 5;
		paletteR[18] = 6;
		paletteR[19] = 6;
		paletteR[20] = 6;
		paletteR[21] = 7;
		paletteR[22] = 7;
		paletteR[23] = 7;
		paletteR[24] = 8;
		paletteR[25] = 8;
		paletteR[26] = 9;
		paletteR[27] = 9;
		paletteR[28] = 9;
		paletteR[29] = 10;
		paletteR[30] = 10;
		paletteR[31] = 11;
		paletteR[32] = 11;
		paletteR[33] = 12;
		paletteR[34] = 12;
		paletteR[35] = 13;
		paletteR[36] = 13;
		paletteR[37] = 13;
		paletteR[38] = 14;
		paletteR[39] = 14;
		paletteR[40] = 15;
		paletteR[41] = 15;
		paletteR[42] = 16;
		paletteR[43] = 17;
		paletteR[44] = 17;
		paletteR[45] = 18;
		paletteR[46] = 18;
		paletteR[47] = 19;
		paletteR[48] = 19;
		paletteR[49] = 20;
		paletteR[50] = 21;
		paletteR[51] = 21;
		paletteR[52] = 22;
		paletteR[53] = 22;
		paletteR[54] = 23;
		paletteR[55] = 24;
		paletteR[56] = 25;
		paletteR[57] = 25;
		paletteR[58] = 26;
		paletteR[59] = 27;
		paletteR[60] = 27;
		paletteR[61] = 28;
		paletteR[62] = 29;
		paletteR[63] = 30;
		paletteR[64] = 30;
		paletteR[65] = 31;
		paletteR[66] = 32;
		paletteR[67] = 33;
		paletteR[68] = 34;
		paletteR[69] = 35;
		paletteR[70] = 36;
		paletteR[71] = 36;
		paletteR[72] = 37;
		paletteR[73] = 38;
		paletteR[74] = 39;
		paletteR[75] = 40;
		paletteR[76] = 41;
		paletteR[77] = 42;
		paletteR[78] = 43;
		paletteR[79] = 44;
		paletteR[80] = 45;
		paletteR[81] = 46;
		paletteR[82] = 48;
		paletteR[83] = 49;
		paletteR[84] = 50;
		paletteR[85] = 51;
		paletteR[86] = 52;
		paletteR[87] = 53;
		paletteR[88] = 54;
		paletteR[89] = 56;
		paletteR[90] = 57;
		paletteR[91] = 58;
		paletteR[92] = 59;
		paletteR[93] = 61;
		paletteR[94] = 62;
		paletteR[95] = 63;
		paletteR[96] = 65;
		paletteR[97] = 66;
		paletteR[98] = 67;
		paletteR[99] = 69;
		paletteR[100] = 70;
		paletteR[101] = 72;
		paletteR[102] = 73;
		paletteR[103] = 74;
		paletteR[104] = 76;
		paletteR[105] = 77;
		paletteR[106] = 79;
		paletteR[107] = 80;
		paletteR[108] = 82;
		paletteR[109] = 83;
		paletteR[110] = 85;
		paletteR[111] = 86;
		paletteR[112] = 88;
		paletteR[113] = 89;
		paletteR[114] = 91;
		paletteR[115] = 92;
		paletteR[116] = 94;
		paletteR[117] = 96;
		paletteR[118] = 97;
		paletteR[119] = 99;
		paletteR[120] = 100;
		paletteR[121] = 102;
		paletteR[122] = 103;
		paletteR[123] = 105;
		paletteR[124] = 107;
		paletteR[125] = 108;
		paletteR[126] = 110;
		paletteR[127] = 112;
		paletteR[128] = 113;
		paletteR[129] = 115;
		paletteR[130] = 116;
		paletteR[131] = 118;
		paletteR[132] = 120;
		paletteR[133] = 121;
		paletteR[134] = 123;
		paletteR[135] = 125;
		paletteR[136] = 126;
		paletteR[137] = 128;
		paletteR[138] = 130;
		paletteR[139] = 131;
		paletteR[140] = 133;
		paletteR[141] = 135;
		paletteR[142] = 136;
		paletteR[143] = 138;
		paletteR[144] = 140;
		paletteR[145] = 141;
		paletteR[146] = 143;
		paletteR[147] = 145;
		paletteR[148] = 146;
		paletteR[149] = 148;
		paletteR[150] = 150;
		paletteR[151] = 151;
		paletteR[152] = 153;
		paletteR[153] = 155;
		paletteR[154] = 156;
		paletteR[155] = 158;
		paletteR[156] = 159;
		paletteR[157] = 161;
		paletteR[158] = 163;
		paletteR[159] = 164;
		paletteR[160] = 166;
		paletteR[161] = 167;
		paletteR[162] = 169;
		paletteR[163] = 171;
		paletteR[164] = 172;
		paletteR[165] = 174;
		paletteR[166] = 175;
		paletteR[167] = 177;
		paletteR[168] = 178;
		paletteR[169] = 180;
		paletteR[170] = 182;
		paletteR[171] = 183;
		paletteR[172] = 185;
		paletteR[173] = 186;
		paletteR[174] = 188;
		paletteR[175] = 189;
		paletteR[176] = 190;
		paletteR[177] = 192;
		paletteR[178] = 193;
		paletteR[179] = 195;
		paletteR[180] = 196;
		paletteR[181] = 198;
		paletteR[182] = 199;
		paletteR[183] = 200;
		paletteR[184] = 202;
		paletteR[185] = 203;
		paletteR[186] = 205;
		paletteR[187] = 206;
		paletteR[188] = 207;
		paletteR[189] = 209;
		paletteR[190] = 210;
		paletteR[191] = 211;
		paletteR[192] = 213;
		paletteR[193] = 214;
		paletteR[194] = 215;
		paletteR[195] = 216;
		paletteR[196] = 218;
		paletteR[197] = 219;
		paletteR[198] = 220;
		paletteR[199] = 222;
		paletteR[200] = 223;
		paletteR[201] = 224;
		paletteR[202] = 225;
		paletteR[203] = 227;
		paletteR[204] = 228;
		paletteR[205] = 229;
		paletteR[206] = 230;
		paletteR[207] = 232;
		paletteR[208] = 233;
		paletteR[209] = 234;
		paletteR[210] = 235;
		paletteR[211] = 236;
		paletteR[212] = 238;
		paletteR[213] = 239;
		paletteR[214] = 240;
		paletteR[215] = 241;
		paletteR[216] = 243;
		paletteR[217] = 244;
		paletteR[218] = 245;
		paletteR[219] = 246;
		paletteR[220] = 247;
		paletteR[221] = 249;
		paletteR[222] = 250;
		paletteR[223] = 251;
		paletteR[224] = 252;
		paletteR[225] = 253;
		paletteR[226] = 255;
		paletteR[227] = 255;
		paletteR[228] = 255;
		paletteR[229] = 255;
		paletteR[230] = 255;
		paletteR[231] = 255;
		paletteR[232] = 255;
		paletteR[233] = 255;
		paletteR[234] = 255;
		paletteR[235] = 255;
		paletteR[236] = 255;
		paletteR[237] = 255;
		paletteR[238] = 255;
		paletteR[239] = 255;
		paletteR[240] = 255;
		paletteR[241] = 255;
		paletteR[242] = 255;
		paletteR[243] = 255;
		paletteR[244] = 255;
		paletteR[245] = 255;
		paletteR[246] = 255;
		paletteR[247] = 255;
		paletteR[248] = 255;
		paletteR[249] = 255;
		paletteR[250] = 255;
		paletteR[251] = 255;
		paletteR[252] = 255;
		paletteR[253] = 255;
		paletteR[254] = 255;
		paletteR[255] = 255;

		// Green table, filled for every index in the same way.
		int[] paletteG = new int[256];
		paletteG[0] = 0;
		paletteG[1] = 0;
		paletteG[2] = 1;
		paletteG[3] = 2;
		paletteG[4] = 3;
		paletteG[5] = 4;
		paletteG[6] = 5;
		paletteG[7] = 6;
		paletteG[8] = 7;
		paletteG[9] = 8;
		paletteG[10] = 8;
		paletteG[11] = 9;
		paletteG[12] = 10;
		paletteG[13] = 11;
		paletteG[14] = 12;
		paletteG[15] = 13;
		paletteG[16] = 14;
		paletteG[17] = 15;
		paletteG[18] = 16;
		paletteG[19] = 17;
		paletteG[20] = 18;
		paletteG[21] = 18;
		paletteG[22] = 19;
		paletteG[23] = 20;
		paletteG[24] = 21;
		paletteG[25] = 22;
		paletteG[26] = 23;
		paletteG[27] = 24;
		paletteG[28] = 25;
		paletteG[29] = 26;
		paletteG[30] = 27;
		paletteG[31] = 28;
		paletteG[32] = 29;
		paletteG[33] = 30;
		paletteG[34] = 31;
		paletteG[35] = 32;
		paletteG[36] = 33;
		paletteG[37] = 34;
		paletteG[38] = 34;
		paletteG[39] = 35;
		paletteG[40] = 36;
		paletteG[41] = 37;
		paletteG[42] = 38;
		paletteG[43] = 39;
		paletteG[44] = 40;
		paletteG[45] = 41;
		paletteG[46] = 42;
		paletteG[47] = 43;
		paletteG[48] = 44;
		paletteG[49] = 45;
		paletteG[50] = 46;
		paletteG[51] = 47;
		paletteG[52] = 49;
		paletteG[53] = 50;
		paletteG[54] = 51;
		paletteG[55] = 52;
		paletteG[56] = 53;
		paletteG[57] = 54;
		paletteG[58] = 55;
		paletteG[59] = 56;
		paletteG[60] = 57;
		paletteG[61] = 58;
		paletteG[62] = 59;
		paletteG[63] = 60;
		paletteG[64] = 61;
		paletteG[65] = 63;
		paletteG[66] = 64;
		paletteG[67] = 65;
		paletteG[68] = 66;
		paletteG[69] = 67;
		paletteG[70] = 68;
		paletteG[71] = 69;
		paletteG[72] = 70;
		paletteG[73] = 72;
		paletteG[74] = 73;
		paletteG[75] = 74;
		paletteG[76] = 75;
		paletteG[77] = 76;
		paletteG[78] = 78;
		paletteG[79] = 79;
		paletteG[80] = 80;
		paletteG[81] = 81;
		paletteG[82] = 82;
		paletteG[83] = 84;
		paletteG[84] = 85;
		paletteG[85] = 86;
		paletteG[86] = 87;
		paletteG[87] = 88;
		paletteG[88] = 90;
		paletteG[89] = 91;
		paletteG[90] = 92;
		paletteG[91] = 93;
		paletteG[92] = 95;
		paletteG[93] = 96;
		paletteG[94] = 97;
		paletteG[95] = 98;
		paletteG[96] = 100;
		paletteG[97] = 101;
		paletteG[98] = 102;
		paletteG[99] = 103;
		paletteG[100] = 105;
		paletteG[101] = 106;
		paletteG[102] = 107;
		paletteG[103] = 109;
		paletteG[104] = 110;
		paletteG[105] = 111;
		paletteG[106] = 112;
		paletteG[107] = 114;
		paletteG[108] = 115;
		paletteG[109] = 116;
		paletteG[110] = 118;
		paletteG[111] = 119;
		paletteG[112] = 120;
		paletteG[113] = 121;
		paletteG[114] = 123;
		paletteG[115] = 124;
		paletteG[116] = 125;
		paletteG[117] = 127;
		paletteG[118] = 128;
		paletteG[119] = 129;
		paletteG[120] = 130;
		paletteG[121] = 132;
		paletteG[122] = 133;
		paletteG[123] = 134;
		paletteG[124] = 135;
		paletteG[125] = 137;
		paletteG[126] = 138;
		paletteG[127] = 139;
		paletteG[128] = 141;
		paletteG[129] = 142;
		paletteG[130] = 143;
		paletteG[131] = 144;
		paletteG[132] = 146;
		paletteG[133] = 147;
		paletteG[134] = 148;
		paletteG[135] = 149;
		paletteG[136] = 151;
		paletteG[137] = 152;
		paletteG[138] = 153;
		paletteG[139] = 154;
		paletteG[140] = 156;
		paletteG[141] = 157;
		paletteG[142] = 158;
		paletteG[143] = 159;
		paletteG[144] = 161;
		paletteG[145] = 162;
		paletteG[146] = 163;
		paletteG[147] = 164;
		paletteG[148] = 165;
		paletteG[149] = 167;
		paletteG[150] = 168;
		paletteG[151] = 169;
		paletteG[152] = 170;
		paletteG[153] = 171;
		paletteG[154] = 173;
		paletteG[155] = 174;
		paletteG[156] = 175;
		paletteG[157] = 176;
		paletteG[158] = 177;
		paletteG[159] = 178;
		paletteG[160] = 179;
		paletteG[161] = 181;
		paletteG[162] = 182;
		paletteG[163] = 183;
		paletteG[164] = 184;
		paletteG[165] = 185;
		paletteG[166] = 186;
		paletteG[167] = 187;
		paletteG[168] = 188;
		paletteG[169] = 189;
		paletteG[170] = 191;
		paletteG[171] = 192;
		paletteG[172] = 193;
		paletteG[173] = 194;
		paletteG[174] = 195;
		paletteG[175] = 196;
		paletteG[176] = 197;
		paletteG[177] = 198;
		paletteG[178] = 199;
		paletteG[179] = 200;
		paletteG[180] = 201;
		paletteG[181] = 202;
		paletteG[182] = 203;
		paletteG[183] = 204;
		paletteG[184] = 205;
		paletteG[185] = 206;
		paletteG[186] = 207;
		paletteG[187] = 208;
		paletteG[188] = 208;
		paletteG[189] = 209;
		paletteG[190] = 210;
		paletteG[191] = 211;
		paletteG[192] = 212;
		paletteG[193] = 213;
		paletteG[194] = 214;
		paletteG[195] = 215;
		paletteG[196] = 215;
		paletteG[197] = 216;
		paletteG[198] = 217;
		paletteG[199] = 218;
		paletteG[200] = 219;
		paletteG[201] = 219;
		paletteG[202] = 220;
		paletteG[203] = 221;
		paletteG[204] = 222;
		paletteG[205] = 223;
		paletteG[206] = 223;
		paletteG[207] = 224;
		paletteG[208] = 225;
		paletteG[209] = 226;
		paletteG[210] = 226;
		paletteG[211] = 227;
		paletteG[212] = 228;
		paletteG[213] = 228;
		paletteG[214] = 229;
		paletteG[215] = 230;
		paletteG[216] = 231;
		paletteG[217] = 231;
		paletteG[218] = 232;
		paletteG[219] = 233;
		paletteG[220] = 233;
		paletteG[221] = 234;
		paletteG[222] = 235;
		paletteG[223] = 235;
		paletteG[224] = 236;
		paletteG[225] = 237;
		paletteG[226] = 237;
		paletteG[227] = 238;
		paletteG[228] = 238;
		paletteG[229] = 239;
		paletteG[230] = 240;
		paletteG[231] = 240;
		paletteG[232] = 241;
		paletteG[233] = 242;
		paletteG[234] = 242;
		paletteG[235] = 243;
		paletteG[236] = 243;
		paletteG[237] = 244;
		paletteG[238] = 245;
		paletteG[239] = 245;
		paletteG[240] = 246;
		paletteG[241] = 246;
		paletteG[242] = 247;
		paletteG[243] = 248;
		paletteG[244] = 248;
		paletteG[245] = 249;
		paletteG[246] = 249;
		paletteG[247] = 250;
		paletteG[248] = 250;
		paletteG[249] = 251;
		paletteG[250] = 252;
		paletteG[251] = 252;
		paletteG[252] = 253;
		paletteG[253] = 253;
		paletteG[254] = 254;
		paletteG[255] = 255;

		// Blue table, also filled for every index from 0 to 255.
		int[] paletteB = new int[256];
		paletteB[0] = 27;
		paletteB[1] = 27;
		paletteB[2] = 28;
		paletteB[3] = 29;
		paletteB[4] = 30;
		paletteB[5] = 31;
		paletteB[6] = 31;
		paletteB[7] = 32;
		paletteB[8] = 33;
		paletteB[9] = 34;
		paletteB[10] = 35;
		paletteB[11] = 35;
		paletteB[12] = 36;
		paletteB[13] = 37;
		paletteB[14] = 38;
		paletteB[15] = 39;
		paletteB[16] = 39;
		paletteB[17] = 40;
		paletteB[18] = 41;
		paletteB[19] = 42;
		paletteB[20] = 43;
		paletteB[21] = 43;
		paletteB[22] = 44;
		paletteB[23] = 45;
		paletteB[24] = 46;
		paletteB[25] = 47;
		paletteB[26] = 47;
		paletteB[27] = 48;
		paletteB[28] = 49;
		paletteB[29] = 50;
		paletteB[30] = 51;
		paletteB[31] = 51;
		paletteB[32] = 52;
		paletteB[33] = 53;
		paletteB[34] = 54;
		paletteB[35] = 55;
		paletteB[36] = 55;
		paletteB[37] = 56;
		paletteB[38] = 57;
		paletteB[39] = 58;
		paletteB[40] = 59;
		paletteB[41] = 59;
		paletteB[42] = 60;
		paletteB[43] = 61;
		paletteB[44] = 62;
		paletteB[45] = 63;
		paletteB[46] = 63;
		paletteB[47] = 64;
		paletteB[48] = 65;
		paletteB[49] = 66;
		paletteB[50] = 67;
		paletteB[51] = 67;
		paletteB[52] = 68;
		paletteB[53] = 69;
		paletteB[54] = 70;
		paletteB[55] = 71;
		paletteB[56] = 71;
		paletteB[57] = 72;
		paletteB[58] = 73;
		paletteB[59] = 74;
		paletteB[60] = 75;
		paletteB[61] = 75;
		paletteB[62] = 76;
		paletteB[63] = 77;
		paletteB[64] = 78;
		paletteB[65] = 79;
		paletteB[66] = 79;
		paletteB[67] = 80;
		paletteB[68] = 81;
		paletteB[69] = 82;
		paletteB[70] = 83;
		paletteB[71] = 83;
		paletteB[72] = 84;
		paletteB[73] = 85;
		paletteB[74] = 86;
		paletteB[75] = 87;
		paletteB[76] = 87;
		paletteB[77] = 88;
		paletteB[78] = 89;
		paletteB[79] = 90;
		paletteB[80] = 91;
		paletteB[81] = 91;
		paletteB[82] = 92;
		paletteB[83] = 93;
		paletteB[84] = 94;
		paletteB[85] = 95;
		paletteB[86] = 95;
		paletteB[87] = 96;
		paletteB[88] = 97;
		paletteB[89] = 98;
		paletteB[90] = 99;
		paletteB[91] = 99;
		paletteB[92] = 100;
		paletteB[93] = 101;
		paletteB[94] = 102;
		paletteB[95] = 103;
		paletteB[96] = 103;
		paletteB[97] = 104;
		paletteB[98] = 105;
		paletteB[99] = 106;
		paletteB[100] = 107;
		paletteB[101] = 107;
		paletteB[102] = 108;
		paletteB[103] = 109;
		paletteB[104] = 110;
		paletteB[105] = 111;
		paletteB[106] = 111;
		paletteB[107] = 112;
		paletteB[108] = 113;
		paletteB[109] = 114;
		paletteB[110] = 115;
		paletteB[111] = 115;
		paletteB[112] = 116;
		paletteB[113] = 117;
		paletteB[114] = 118;
		paletteB[115] = 119;
		paletteB[116] = 119;
		paletteB[117] = 120;
		paletteB[118] = 121;
		paletteB[119] = 122;
		paletteB[120] = 123;
		paletteB[121] = 123;
		paletteB[122] = 124;
		paletteB[123] = 125;
		paletteB[124] = 126;
		paletteB[125] = 127;
		paletteB[126] = 127;
		paletteB[127] = 128;
		paletteB[128] = 129;
		paletteB[129] = 130;
		paletteB[130] = 131;
		paletteB[131] = 131;
		paletteB[132] = 132;
		paletteB[133] = 133;
		paletteB[134] = 134;
		paletteB[135] = 135;
		paletteB[136] = 135;
		paletteB[137] = 136;
		paletteB[138] = 137;
		paletteB[139] = 138;
		paletteB[140] = 139;
		paletteB[141] = 139;
		paletteB[142] = 140;
		paletteB[143] = 141;
		paletteB[144] = 142;
		paletteB[145] = 143;
		paletteB[146] = 143;
		paletteB[147] = 144;
		paletteB[148] = 145;
		paletteB[149] = 146;
		paletteB[150] = 147;
		paletteB[151] = 147;
		paletteB[152] = 148;
		paletteB[153] = 149;
		paletteB[154] = 150;
		paletteB[155] = 151;
		paletteB[156] = 151;
		paletteB[157] = 152;
		paletteB[158] = 153;
		paletteB[159] = 154;
		paletteB[160] = 155;
		paletteB[161] = 155;
		paletteB[162] = 156;
		paletteB[163] = 157;
		paletteB[164] = 158;
		paletteB[165] = 159;
		paletteB[166] = 159;
		paletteB[167] = 160;
		paletteB[168] = 161;
		paletteB[169] = 162;
		paletteB[170] = 163;
		paletteB[171] = 163;
		paletteB[172] = 164;
		paletteB[173] = 165;
		paletteB[174] = 166;
		paletteB[175] = 167;
		paletteB[176] = 167;
		paletteB[177] = 168;
		paletteB[178] = 169;
		paletteB[179] = 170;
		paletteB[180] = 171;
		paletteB[181] = 171;
		paletteB[182] = 172;
		paletteB[183] = 173;
		paletteB[184] = 174;
		paletteB[185] = 175;
		paletteB[186] = 175;
		paletteB[187] = 176;
		paletteB[188] = 177;
		paletteB[189] = 178;
		paletteB[190] = 179;
		paletteB[191] = 179;
		paletteB[192] = 180;
		paletteB[193] = 181;
		paletteB[194] = 182;
		paletteB[195] = 183;
		paletteB[196] = 183;
		paletteB[197] = 184;
		paletteB[198] = 185;
		paletteB[199] = 186;
		paletteB[200] = 187;
		paletteB[201] = 187;
		paletteB[202] = 188;
		paletteB[203] = 189;
		paletteB[204] = 190;
		paletteB[205] = 191;
		paletteB[206] = 191;
		paletteB[207] = 192;
		paletteB[208] = 193;
		paletteB[209] = 194;
		paletteB[210] = 195;
		paletteB[211] = 195;
		paletteB[212] = 196;
		paletteB[213] = 197;
		paletteB[214] = 198;
		paletteB[215] = 199;
		paletteB[216] = 199;
		paletteB[217] = 200;
		paletteB[218] = 201;
		paletteB[219] = 202;
		paletteB[220] = 203;
		paletteB[221] = 203;
		paletteB[222] = 204;
		paletteB[223] = 205;
		paletteB[224] = 206;
		paletteB[225] = 207;
		paletteB[226] = 207;
		paletteB[227] = 208;
		paletteB[228] = 209;
		paletteB[229] = 210;
		paletteB[230] = 211;
		paletteB[231] = 211;
		paletteB[232] = 212;
		paletteB[233] = 213;
		paletteB[234] = 214;
		paletteB[235] = 215;
		paletteB[236] = 215;
		paletteB[237] = 216;
		paletteB[238] = 217;
		paletteB[239] = 218;
		paletteB[240] = 219;
		paletteB[241] = 219;
		paletteB[242] = 220;
		paletteB[243] = 221;
		paletteB[244] = 222;
		paletteB[245] = 223;
		paletteB[246] = 223;
		paletteB[247] = 224;
		paletteB[248] = 225;
		paletteB[249] = 226;
		paletteB[250] = 227;
		paletteB[251] = 227;
		paletteB[252] = 228;
		paletteB[253] = 229;
		paletteB[254] = 230;
		paletteB[255] = 231;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Full-frame buffer, as in adjustCurve: one int per pixel, read completely before target
		// receives the result through setPixels.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		Bitmap target = Bitmap.createBitmap(w, h, bitmap.getConfig());

		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = Color.red(p);
			int g = Color.green(p);
			int b = Color.blue(p);
			int tr = paletteR[r];
			int tg = paletteG[g];
			int tb = paletteB[b];
			// Alpha is forced opaque, as in adjustCurve.
			pixels[i] = Color.argb(0xFF, tr, tg, tb);
		}
		target.setPixels(pixels, 0, w, 0, 0, w, h);

		// overwrite
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		// Yellow at alpha 15 drawn with SRC_OVER mixes in 15/255 of yellow, about 6%: blue 200
		// drops to about 188, while red 100 rises to about 109.
		paint1.setColor(Color.argb(15, 0xFF, 0xFF, 0));
		Canvas canvas = new Canvas(target);
		canvas.drawRect(new Rect(0, 0, w, h), paint1);

		return target;
	}

	/**
	 * Colorizes into a new bitmap, then redraws it onto itself through a single matrix that first
	 * scales and then applies a small contrast.
	 */
	public static Bitmap createSepiaBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Bitmap target = Bitmap.createBitmap(w, h, bitmap.getConfig());

		Colorize colorize = new Colorize(25.0, 25.0);
		colorize.doColorize(bitmap, target);

		ColorMatrix mat = new ColorMatrix();
		// Scale of 1.28 with no offset, placed before mat2 because postConcat applies mat2 after
		// it.
		ImageFilter.setContrastScaleOnly(mat, 0.28f);

		ColorMatrix mat2 = new ColorMatrix();
		// Int overload: 10/255 gives a scale of about 1.039 and an offset of -5.
		ImageFilter.setContrast(mat2, 10);

		// Combined result is v*1.28*1.039 - 5, about v*1.33 - 5: channel 100 becomes about 128,
		// and anything from about 196 up clips to 255.
		mat.postConcat(mat2);
		Paint paint = new Paint();
		Canvas canvas = new Canvas(target);
		paint.setAntiAlias(true);
		ColorMatrixColorFilter cmcf = new ColorMatrixColorFilter(mat);
		paint.setColorFilter(cmcf);
		// Redraws target onto itself; for opaque pixels the filtered result replaces the colorized
		// one.
		canvas.drawBitmap(target, 0, 0, paint);

		return target;
	}

	/**
	 * Resolves fileName inside the external images folder and creates any missing parent
	 * directories, then returns the absolute path; no file is written or deleted. Returns null if
	 * any step throws.
	 */
	public static String saveFileName(String fileName) {
		// The base folder comes from the application object, so this must run after that
		// application is available.
		File sdCard = Me2dayApplication.getCurrentApplication()
				.getExternalImagesFolder();
		File targetFile = null;
		targetFile = new File(sdCard, fileName);
		String path = null;
		try {
			path = targetFile.getAbsolutePath();
			// The parent directory is the path up to the last occurrence of character 0x2F. If
			// none is found, lastIndexOf gives -1, substring throws, and the catch returns null.
			String dirPath = path.substring(0, path.lastIndexOf(0x2F));
			File folder = new File(dirPath);
			if (!folder.exists()) {
				// mkdirs creates every missing level of the path; folders that already exist are
				// left as they are.
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.e(e);
			// A null path is how callers learn the directory could not be prepared.
			path = null;
		}
		return path;
	}

	/**
	 * Deletes any file already at that name under the images folder, then writes a JPEG at quality
	 * 95 through the general overload and returns its path or null.
	 */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		File sdCard = Me2dayApplication.getCurrentApplication()
				.getExternalImagesFolder();
		File targetFile = null;

		targetFile = new File(sdCard, fileName);
		if (targetFile.exists()) {
			targetFile.delete();
		}
		return saveBitmap(bitmap, targetFile, Bitmap.CompressFormat.JPEG, 95);
	}

	/**
	 * Writes bitmap to targetFile in the given format and quality after creating the parent
	 * directory. Returns the absolute path, or null when bitmap is null or when opening or
	 * compressing throws.
	 */
	public static String saveBitmap(Bitmap bitmap, File targetFile,
			Bitmap.CompressFormat format, int quality) {
		if (bitmap == null) {
			return null;
		}
		String filePath = null;
		// Declared outside the try so the finally block can close it on both the success and
		// failure paths.
		FileOutputStream outputStream = null;
		try {
			filePath = targetFile.getAbsolutePath();
			// Same parent-directory rule as saveFileName: a path without that character throws
			// here and makes the method return null.
			String dirPath = filePath.substring(0, filePath.lastIndexOf(0x2F));
			File folder = new File(dirPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			outputStream = new FileOutputStream(targetFile);
			// compress encodes into the open stream; lossless formats such as PNG ignore quality.
			bitmap.compress(format, quality, outputStream);
			logger.d("saveBitmap(%s)", targetFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			logger.e(e);
			// Clearing filePath is what tells callers the save failed.
			filePath = null;
		} finally {
			if (outputStream != null) {
				try {
					// A failure to close is logged but leaves filePath set, so the path is still
					// returned.
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					logger.e(e);
				}
			}
		}
		return filePath;
	}
}
