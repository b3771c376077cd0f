package com.nhn.android.m2base.util.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Small helpers shared inside the library.
 */
public class M2baseUtility {

	/**
	 * The app's versionName from the package manager, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			// versionName can itself be null when the manifest has none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True below Android 2.2, where keep-alive connections of HttpURLConnection are unreliable.
	 */
	public static boolean isUnderFroyo() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/**
	 * Hex MD5 of the UTF-8 text; used to turn cache keys into file names.
	 */
	public static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// & 0xff keeps negative bytes to two digits: -1 prints "ff", not "ffffffff". The
				// result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// When digesting fails, the name is a decimal hash code instead. It may be negative
			// and is not 32 characters.
			return String.valueOf(text.hashCode());
		}
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String readText(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[8192];
			int read;
			while ((read = in.read(bytes)) != -1) {
				buffer.write(bytes, 0, read);
			}
			// The whole stream is held in memory before decoding. Bytes are decoded as a whole, so
			// a UTF-8 character split across reads stays intact.
			return buffer.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails, so callers must not use it afterwards.
			in.close();
		}
	}
}
