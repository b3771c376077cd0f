package com.nhn.android.m2base.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.nhn.android.m2base.image.listener.ImageLoadListener;
import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.m2base.util.internal.M2baseLogger;
import com.nhn.android.me2day.base.Me2dayApplication;
import com.nhn.android.me2day.m1.talk.BitmapUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image helpers: thumbnail URLs, loading with memory and file caches, decoding, saving and
 * masking. Bitmap work that m1's BitmapUtility already does is handed to it.
 */
public class ImageHelper {
	private static M2baseLogger logger = M2baseLogger.getLogger(ImageHelper.class);

	private static final String TYPE_PARAM = "type=";
	private static final int JPEG_QUALITY = 90;

	private static Handler handler;

	/*
	 * ==================================================================================
	 * URLs and cache keys
	 * ==================================================================================
	 */
	/**
	 * The URL of the image in the given size ("w640", "f320"...): "?type=<size>" replaces any
	 * size already on the URL. An empty URL is returned as it is.
	 */
	public static String getThumbnailUrl(String url, String type) {
		// A null type also returns the URL unchanged.
		if (url == null || url.length() == 0 || type == null) {
			return url;
		}
		// For example, "a.jpg" with "w640" becomes "a.jpg?type=w640".
		int index = url.indexOf('?');
		if (index < 0) {
			return url + "?" + TYPE_PARAM + type;
		}
		// For example, "a.jpg?type=f320&x=1" becomes "a.jpg?x=1&type=w640". Empty pairs are
		// dropped. Only pairs starting with "type=" are removed, so "subtype=1" stays.
		StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
		for (String pair : url.substring(index + 1).split("&")) {
			if (pair.length() == 0 || pair.startsWith(TYPE_PARAM)) {
				continue;
			}
			sb.append(pair).append('&');
		}
		return sb.append(TYPE_PARAM).append(type).toString();
	}

	/**
	 * Key of an image in the caches: the URL, plus the mask key for a masked image.
	 */
	public static String getCacheKey(String url, Object maskImageKey) {
		if (maskImageKey == null) {
			return url;
		}
		// The mask key goes in by its string form after "#".
		return url + "#" + maskImageKey;
	}

	/*
	 * ==================================================================================
	 * loading
	 * ==================================================================================
	 */
	public static void loadImage(String url, ImageLoadListener listener) {
		loadImage(url, true, -1, listener);
	}

	/**
	 * Loads the image in the background and answers on the main thread. A bitmap in the memory
	 * cache answers at once. useFileCache also keeps the result in the file and memory caches;
	 * sampleWidth above 0 decodes it down towards that width.
	 */
	public static void loadImage(String url, boolean useFileCache, int sampleWidth, final ImageLoadListener listener) {
		// An empty URL is answered with error code "999" through deliver, like any other answer.
		if (url == null || url.length() == 0) {
			final ApiResponse response = new ApiResponse();
			response.setCode("999");
			response.setMessage("Unexpected error");
			deliver(new Runnable() {
				public void run() {
					listener.onError(response);
				}
			});
			return;
		}

		// The lookup uses the no-mask key, the same key ImageLoadManager uses. A hit ignores
		// sampleWidth, so a bitmap cached at another size is returned as it is.
		final Bitmap cached = getFromCache(getCacheKey(url, null));
		if (cached != null) {
			deliver(new Runnable() {
				public void run() {
					listener.onSuccess(cached);
				}
			});
			return;
		}

		ImageLoadManager.load(url, sampleWidth, useFileCache, listener);
	}

	/**
	 * Cancels the loads in progress; their listeners are not called.
	 */
	public static void cancelRequest() {
		// This cancels every load, not only those of one caller.
		ImageLoadManager.stopThread();
	}

	public static Bitmap getFromCache(String key) {
		return ImageCacheManager.getFromCache(key);
	}

	public static void putIntoCache(String key, Bitmap bitmap) {
		ImageCacheManager.putIntoCache(key, bitmap);
	}

	/*
	 * ==================================================================================
	 * decoding and bitmap work
	 * ==================================================================================
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		return BitmapUtility.decodeFile(path, options);
	}

	/**
	 * Decodes the file and, with adjustOrientation, turns it upright by its EXIF orientation.
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options, boolean adjustOrientation) {
		Bitmap bitmap = BitmapUtility.decodeFile(path, options);
		if (bitmap == null || !adjustOrientation) {
			return bitmap;
		}
		int orientation = queryExifOrientation(path);
		if (orientation == 0) {
			return bitmap;
		}
		return BitmapUtility.getRotatedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), orientation);
	}

	/**
	 * Rotation in degrees (0, 90, 180, 270) from the file's EXIF data.
	 */
	public static int queryExifOrientation(String path) {
		return BitmapUtility.queryExifOrientation(path);
	}

	public static Bitmap getResizedBitmapConstrained(Bitmap bitmap, int constrainedAxisSize, int orientation) {
		return BitmapUtility.getResizedBitmapConstrained(bitmap, constrainedAxisSize, orientation);
	}

	/**
	 * The original kept only where the mask is opaque, at the mask's size.
	 */
	public static Bitmap maskBitmap(Bitmap original, Bitmap mask) {
		return BitmapUtility.generatedMaskImage(original, mask);
	}

	/**
	 * Draws the drawable into a new bitmap; a width or height of -1 (or below) means the
	 * drawable's own.
	 */
	public static Bitmap convertDrawable(Drawable drawable, int width, int height) {
		if (drawable == null) {
			return null;
		}
		// Any value of 0 or less falls back to the intrinsic size. Drawables with no intrinsic
		// size (-1) give null.
		int w = (width > 0) ? width : drawable.getIntrinsicWidth();
		int h = (height > 0) ? height : drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// ARGB_8888 keeps the drawable's transparency.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// This changes the drawable's own bounds, which stay set after the call.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The media store's small thumbnail of an image, turned upright by the EXIF data of its file.
	 */
	public static Bitmap getThumbnailFromMediaStore(Context context, long imageId, String path) {
		Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
				MediaStore.Images.Thumbnails.MINI_KIND, null);
		// Without a path there is no EXIF data to read, so the thumbnail is returned as the store
		// gave it.
		if (bitmap == null || path == null) {
			return bitmap;
		}
		int orientation = queryExifOrientation(path);
		if (orientation == 0) {
			return bitmap;
		}
		return BitmapUtility.getRotatedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), orientation);
	}

	/*
	 * ==================================================================================
	 * saving
	 * ==================================================================================
	 */
	/**
	 * Saves as JPEG (PNG for a ".png" name). A bare file name goes into the app's image folder.
	 * Returns the file, or null when saving failed.
	 */
	public static File saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return null;
		}
		File file = new File(path);
		// A relative path is resolved against the app's image folder, not the working directory.
		if (!file.isAbsolute()) {
			file = new File(Me2dayApplication.getCurrentApplication().getExternalImagesFolder(), path);
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		// The format is chosen by the path's ending, ignoring case. JPEG_QUALITY has no effect on
		// PNG.
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returning false also gives null.
			if (!bitmap.compress(format, JPEG_QUALITY, out)) {
				return null;
			}
			return file;
		} catch (IOException e) {
			logger.e(e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.e(e);
				}
			}
		}
	}

	/**
	 * Saves into the app's public folder (folder type 1) and has the media scanner add it to the
	 * gallery.
	 */
	public static File saveBitmapMediaScan(Bitmap bitmap, String fileName, Context context) {
		File folder = Me2dayApplication.getCurrentApplication().getExternalImagesFolder(1);
		if (folder == null) {
			// no external storage: nowhere the gallery can see
			return null;
		}
		File target = new File(folder, fileName);
		File file = saveBitmap(bitmap, target.getAbsolutePath());
		if (file != null) {
			// With null MIME types the scanner guesses the type from the extension; there is no
			// completion callback.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		}
		return file;
	}

	/**
	 * Runs at once on the main thread, else is posted to it.
	 */
	private static void deliver(Runnable runnable) {
		// On the main thread the listener is called before loadImage returns, so callers must be
		// ready for that.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
			return;
		}
		// The handler is created once, under the class lock; posting happens outside it.
		synchronized (ImageHelper.class) {
			if (handler == null) {
				handler = new Handler(Looper.getMainLooper());
			}
		}
		handler.post(runnable);
	}
}
