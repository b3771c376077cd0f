package com.nhn.android.me2day.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;
import android.widget.Toast;

import com.nhn.android.m2base.object.ApiResponse;
import com.nhn.android.me2day.R;
import com.nhn.android.me2day.base.Me2dayApplication;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Shared helpers: string checks, toasts of API errors, reverse geocoding, file types, phone number
 * digits, image cache names and the app signature sent with API calls.
 */
public class Utility {

	private static Logger logger = Logger.getLogger(Utility.class);

	private static final String[] IMAGE_EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] VIDEO_EXTENSIONS = { "mp4", "3gp", "3g2", "m4v", "mov", "avi", "wmv", "mkv", "webm", "mpg", "mpeg", "asf" };

	private static final Random random = new Random();

	public interface GetAddressListener {
		void onReceive(String address);
	}

	// ---------------------------------------------------------------- strings

	public static boolean isNotNullOrEmpty(String value) {
		return value != null && value.length() > 0;
	}

	public static boolean isNullOrEmpty(String value) {
		return !isNotNullOrEmpty(value);
	}

	/**
	 * Same as isNullOrEmpty.
	 */
	public static boolean isStringNullOrEmpty(String value) {
		return isNullOrEmpty(value);
	}

	/** True for a non-empty run of digits. */
	public static boolean isNumeric(String value) {
		if (isNullOrEmpty(value)) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			// Character.isDigit also accepts digits of other scripts, unlike getOnlyNumber, which
			// keeps only '0' to '9'.
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** The digits of a phone number, e.g. "+82 10-1234" gives "82101234". */
	public static String getOnlyNumber(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only ASCII digits are kept; "+", spaces and hyphens are dropped.
			if (c >= '0' && c <= '9') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Drops one leading zero (the trunk prefix before a country code is put in front). */
	public static String deleteFirstZero(String value) {
		// Only one zero is dropped: "0010" gives "010".
		if (value != null && value.startsWith("0")) {
			return value.substring(1);
		}
		return value;
	}

	public static String convertStreamToString(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Bytes are decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			logger.e(e);
			// After a read error, the bytes read so far are decoded with the platform's default
			// charset.
			return out.toString();
		} finally {
			try {
				// The stream is always closed here, so callers must not use it afterwards. A null
				// stream throws NullPointerException.
				in.close();
			} catch (IOException e) {
				logger.e(e);
			}
		}
	}

	// ---------------------------------------------------------------- toasts

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** The error's description, else its message. */
	public static void showResponseErrorToast(Context context, ApiResponse response) {
		if (response == null) {
			// A null response is read as a network failure.
			showToast(context, context.getString(R.string.network_error_msg));
			return;
		}
		showToast(context, firstText(context, response.getDescription(), response.getMessage()));
	}

	/** The error's message, else its description. */
	public static void showToastErrorMessage(Context context, ApiResponse response) {
		if (response == null) {
			showToast(context, context.getString(R.string.network_error_msg));
			return;
		}
		showToast(context, firstText(context, response.getMessage(), response.getDescription()));
	}

	private static String firstText(Context context, String first, String second) {
		if (isNotNullOrEmpty(first)) {
			return first;
		}
		if (isNotNullOrEmpty(second)) {
			return second;
		}
		// The generic message is used when both texts are null or empty.
		return context.getString(R.string.message_unknown_error);
	}

	// ---------------------------------------------------------------- location

	/**
	 * Reverse geocodes a position on the calling thread (it may block on the network). Empty when
	 * nothing is found. fullAddress false gives the short form (area, city, district, street),
	 * true the full address lines.
	 */
	public static String getAddress(Context context, double latitude, double longitude, boolean fullAddress) {
		List<String> parts = new ArrayList<String>();
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// Only the single best match is asked for.
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				if (fullAddress) {
					// getMaxAddressLineIndex is -1 when there are no lines, so the loop then adds
					// nothing.
					for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
						addPart(parts, address.getAddressLine(i));
					}
				} else {
					// Parts go from the largest area down to the street number.
					addPart(parts, address.getAdminArea());
					addPart(parts, address.getLocality());
					addPart(parts, address.getSubLocality());
					addPart(parts, address.getThoroughfare());
					addPart(parts, address.getSubThoroughfare());
				}
			}
		} catch (Exception e) {
			// Any geocoder failure, including no network or no backend, gives an empty string
			// rather than an exception.
			logger.e(e);
		}
		return TextUtils.join(" ", parts);
	}

	/**
	 * Reverse geocodes on the background thread and hands the short address to the listener on the
	 * main thread.
	 */
	public static void getAddress(final Context context, final double latitude, final double longitude,
			final GetAddressListener listener) {
		Me2dayApplication.getCurrentBackgroundHandler().post(new Runnable() {
			@Override
			public void run() {
				// Blocks only the background thread.
				final String address = getAddress(context, latitude, longitude, false);
				Me2dayApplication.getCurrentHandler().post(new Runnable() {
					@Override
					public void run() {
						// The listener must not be null. It gets an empty string when nothing was
						// found.
						listener.onReceive(address);
					}
				});
			}
		});
	}

	private static void addPart(List<String> parts, String part) {
		// A part the geocoder repeats (a city that is also the admin area) is written once.
		if (isNotNullOrEmpty(part) && !parts.contains(part)) {
			parts.add(part);
		}
	}

	// ---------------------------------------------------------------- files

	/** By mime type ("image/...") or file extension of a path or URI. */
	public static boolean isImageType(String pathOrType) {
		return isType(pathOrType, "image/", IMAGE_EXTENSIONS);
	}

	public static boolean isVideoType(String pathOrType) {
		return isType(pathOrType, "video/", VIDEO_EXTENSIONS);
	}

	private static boolean isType(String pathOrType, String mimePrefix, String[] extensions) {
		if (isNullOrEmpty(pathOrType)) {
			return false;
		}
		// Locale.US keeps the lower-casing independent of the device language.
		String value = pathOrType.toLowerCase(Locale.US);
		// The mime prefix is checked before the extension, so "image/anything" counts without
		// looking for a dot.
		if (value.startsWith(mimePrefix)) {
			return true;
		}
		int dot = value.lastIndexOf('.');
		// No dot, or a dot at the end, means there is no extension to compare.
		if (dot < 0 || dot == value.length() - 1) {
			return false;
		}
		// The extension is everything after the last dot, so a trailing query ("a.jpg?x=1") does
		// not match.
		String extension = value.substring(dot + 1);
		for (String candidate : extensions) {
			if (candidate.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	/** The file name an image URL is cached under: the MD5 of the URL in hex. */
	public static String getImageCacheName(String url) {
		if (url == null) {
			return null;
		}
		// Always 32 lower-case hex characters.
		return md5(url);
	}

	// ---------------------------------------------------------------- app signature

	/**
	 * The app signature sent as Me2_asig / asig with the app key: an 8 hex digit nonce followed by
	 * the MD5 of nonce plus app key, so each call carries a fresh value.
	 */
	public static String getAppSig() {
		String appKey = Me2dayApplication.getCurrentApplication().getAppKey();
		// %08x prints a negative int in two's complement, so every nonce has 8 digits: -1 gives
		// "ffffffff". The whole signature is 40 characters.
		String nonce = String.format("%08x", random.nextInt());
		return nonce + md5(nonce + appKey);
	}

	/** Appends the app key and signature parameters to a URL that already has a query. */
	public static void appendSigUrl(StringBuilder url) {
		// Appends with "&", so the URL must already contain "?".
		url.append("&akey=").append(Me2dayApplication.getCurrentApplication().getAppKey());
		url.append("&asig=").append(getAppSig());
	}

	/** Debug log of a failed request: its request line and headers (no credentials). */
	public static void logHttpClient(HttpRequest request) {
		// The check comes first, so nothing is built when debug output is off.
		if (!logger.isDebugEnabled() || request == null) {
			return;
		}
		logger.d("request %s", request.getRequestLine());
		for (Header header : request.getAllHeaders()) {
			// The Authorization header is skipped, so credentials never reach the log.
			if ("Authorization".equalsIgnoreCase(header.getName())) {
				continue;
			}
			logger.d("header %s: %s", header.getName(), header.getValue());
		}
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking with 0xff keeps negative bytes at two digits: (byte) 0x80 gives "80".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these cannot happen in practice.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
