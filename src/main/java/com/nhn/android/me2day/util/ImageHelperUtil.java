package com.nhn.android.me2day.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nhn.android.m2base.image.ImageHelper;
import com.nhn.android.me2day.base.Me2dayApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for photos and videos picked or taken on the device.
 */
public class ImageHelperUtil {

	private static Logger logger = Logger.getLogger(ImageHelperUtil.class);

	private static final int BUFFER_SIZE = 8 * 1024;

	/**
	 * A frame of the video as a bitmap: the small thumbnail (512x384) when isThumbnail, else a
	 * full-screen frame. Null when the video cannot be read.
	 */
	public static Bitmap decodeVideoFile(String path, boolean isThumbnail) {
		try {
			// The thumbnail constants are taken from MediaStore.Images even though the source is a
			// video.
			int kind = isThumbnail ? MediaStore.Images.Thumbnails.MINI_KIND : MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
			// Any exception while reading the video is logged and gives null, never a throw.
			return ThumbnailUtils.createVideoThumbnail(path, kind);
		} catch (Exception e) {
			logger.e(e);
			return null;
		}
	}

	/**
	 * Writes the cropped photo as a JPEG into the image cache folder and returns the file, or null
	 * when it could not be written.
	 */
	public static File createCropFileToBitmap(Activity activity, Bitmap bitmap) {
		File folder = Me2dayApplication.getCurrentApplication(activity).getExternalImagesCacheFolder();
		// The name carries the current time to the second, in the "yyyy_MM_dd_HH_mm_ss" form.
		File file = new File(folder, "crop_" + DateUtility.getDateSimple() + ".jpg");
		return ImageHelper.saveBitmap(bitmap, file.getAbsolutePath());
	}

	/**
	 * Copies the file; the target's folder is made when missing.
	 */
	public static void copyFile(File source, File target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = target.getParentFile();
			// The folder is made before the output stream is opened, because FileOutputStream does
			// not create missing folders.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = new FileInputStream(source);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			logger.e(e);
		} finally {
			// Both streams are closed even when the copy failed.
			close(in);
			close(out);
		}
	}

	/**
	 * A failure on close is logged and not thrown, so closing the second stream still happens.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				logger.e(e);
			}
		}
	}
}
