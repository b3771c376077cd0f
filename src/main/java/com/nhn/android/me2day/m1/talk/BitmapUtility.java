/*
 * Bitmap helpers that clip an image to rounded corners, read its EXIF rotation through reflection,
 * scale and rotate it with a Matrix, decode files and resources as ARGB_8888 without dithering,
 * and mask one image with another. The methods are independent of each other. The angle in degrees
 * from queryExifOrientation fits the orientation argument of the resize and rotate methods.
 */
package com.nhn.android.me2day.m1.talk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;

import com.nhn.android.me2day.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class BitmapUtility {
	
	public static enum Axis {Horizontal, Vertical}

	/**
	 * Base corner radius, multiplied by the caller's density factor in getRoundImage.
	 */
	private static final float ROUND_RADIUS_DIP = 8.67f;
	private static Logger logger = Logger.getLogger(BitmapUtility.class);

	/**
	 * Draws into a new bitmap with the same size and config: it fills with emptyColor, clips to a
	 * rounded rectangle of radius dpflag * 8.67, then draws the source inside, so the corners keep
	 * emptyColor. With dpflag 1.5 the radius is about 13 px. The source bitmap is recycled, so
	 * callers must not use it afterwards.
	 */
	public static Bitmap getRoundImage(Bitmap bitmap, float dpflag , int emptyColor) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				bitmap.getConfig());
		
		Canvas canvas = new Canvas(output);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
		Paint paint = bitmapDrawable.getPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		float roundPx = dpflag * ROUND_RADIUS_DIP;

		Region region = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Path path = new Path();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		path.addRoundRect(rect, roundPx, roundPx, Path.Direction.CCW);
		// Intersects the rounded path with the full-bounds region, giving the clip shape used by
		// clipRegion.
		region.setPath(path, region);

		canvas.drawColor(emptyColor);
		canvas.clipRegion(region);
		canvas.drawBitmap(bitmap, 0, 0, paint);

		bitmap.recycle();
		return output;
	}

	/**
	 * Filled on the first call and reused by later calls.
	 */
	private static Constructor<?> exifConstructor = null;
	private static Method exifGetAttributeInt = null;

	// ExifInterface를 reflection으로 호출해 회전 각도를 구한다.
	public static int queryExifOrientation(String filePath) {
		
		// Any failure to look up the reflected members or to read the file returns 0, the same
		// value as no rotation.
		if (exifConstructor == null) {
			try {
				exifConstructor = ExifInterface.class
						.getConstructor(String.class);
				exifGetAttributeInt = ExifInterface.class.getMethod(
						"getAttributeInt", String.class, int.class);
				logger.d("exifGetAttributeInt(%s)", exifGetAttributeInt);
			} catch (NoSuchMethodException nsme) {
				logger.e(nsme);
				return 0;
			}
		}

		Object exif = null;
		int rotateAngle = 0;
		Integer exifOrientation = 0;

		try {
			exif = exifConstructor.newInstance(filePath);
			exifOrientation = (Integer) exifGetAttributeInt.invoke(exif,
					ExifInterface.TAG_ORIENTATION, 0);
			
			logger.d("exifOrientation(%s)", exifOrientation);
		} catch (Exception e) {
			logger.e(e);
			return 0;
		}

		// Only the three plain rotation tags map to angles; every other orientation value yields
		// 0.
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotateAngle = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotateAngle = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotateAngle = 270;
			break;
		}

		return rotateAngle;
	}

	/**
	 * Sets the constrained axis to pixels and scales the other to keep the aspect ratio,
	 * truncating to int. For 800x600 constrained horizontally to 400, h = 400 * 600 / 800 = 300
	 * and both scales are 0.5. Rotation is applied after scaling, so at 90 degrees the result is
	 * 300x400.
	 */
	public static Bitmap getResizedBitmap(Bitmap srcBitmap, int pixels, Axis constrainedAxis, int orientation) {
				
		int ow = srcBitmap.getWidth();
		int oh = srcBitmap.getHeight();
		
		int w, h;

		if(constrainedAxis == Axis.Horizontal) {
			w = pixels;
			h = (int) (w * ( (float) oh / ow));
		} else {
			h = pixels;
			w = (int) (h * ( (float) ow / oh));
		}
		
		float scaleWidth = ((float) w) / ow;
		float scaleHeight = ((float) h) / oh;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		if (orientation != 0) {
			matrix.postRotate(orientation);
		}

		return Bitmap.createBitmap(srcBitmap, 0, 0, ow, oh, matrix, true);
	}

	/**
	 * The wider side is constrained, and height is used when the sides are equal; a size of zero
	 * or less keeps that side's current length, so only the rotation changes the image.
	 */
	public static Bitmap getResizedBitmapConstrained(Bitmap bitmap,
			int constrainedAxisSize, int orientation) {

		Axis constrainedAxis;

		if (bitmap.getWidth() > bitmap.getHeight()) {
			constrainedAxis = Axis.Horizontal;
		} else {
			constrainedAxis = Axis.Vertical;
		}

		if (constrainedAxisSize <= 0) {
			constrainedAxisSize = (constrainedAxis == Axis.Horizontal) ? bitmap
					.getWidth() : bitmap.getHeight();
		}
		
		return getResizedBitmap(bitmap, constrainedAxisSize, constrainedAxis, orientation);
	}

	/**
	 * width and height select a region from the source's top-left corner and must fit inside
	 * srcBitmap.
	 */
	public static Bitmap getRotatedBitmap(Bitmap srcBitmap, int width,
			int height, int orientation) {
		Matrix matrix = new Matrix();

		if (orientation != 0) {
			matrix.postRotate(orientation);
		}

		return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
	}

	public static Bitmap decodeFile(String pathName) {
		return decodeFile(pathName, null);
	}
	
	/**
	 * A caller-supplied options object is changed in place, with inDither and inPreferredConfig
	 * overwritten; the resource variant below does the same.
	 */
	public static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
		BitmapFactory.Options options = opts;
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
		return bitmap;
	}

	public static Bitmap decodeResource(Resources resources, int id) {
		return decodeResource(resources, id, null);
	}

	public static Bitmap decodeResource(Resources resources, int id, BitmapFactory.Options opts) {
		BitmapFactory.Options options = opts;
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
		return bitmap;
	}

	/**
	 * The result takes the mask's size. The original is drawn first, then the mask with DST_ATOP,
	 * so the result's alpha follows the mask. The original's pixels show where the mask is opaque,
	 * the mask's colour fills the spots the original leaves empty, and the rest stays transparent.
	 */
	public static Bitmap generatedMaskImage(Bitmap originals, Bitmap masks) {
		
		logger.d("masks.getWidth(%s) masks.getHeight(%s)", masks.getWidth(), masks.getHeight());

		Bitmap result;
		result = Bitmap.createBitmap(masks.getWidth(), masks.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas comboImage = new Canvas(result);

		Paint paint;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

		comboImage.drawBitmap(originals, 0, 0, null);
		comboImage.drawBitmap(masks, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}
}
