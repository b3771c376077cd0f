package com.nhn.android.me2day.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Login credentials and hex text. A credential is the URL-safe base64 (without padding) of its
 * parts joined by new lines, in UTF-8.
 */
public class CryptoUtility {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Credential of a password login: sessionToken, id and password.
	 */
	public static String getCredential(String sessionToken, String id, String password) {
		// The parts are joined by "\n", so a part must not itself hold a new line or the fields
		// would shift.
		return encode(sessionToken + "\n" + id + "\n" + password);
	}

	/**
	 * Credential of a one-time password login: sessionToken, the OTP server key and the OTP.
	 */
	public static String getCredential_OTP(String sessionToken, String otpServerKey, String otp) {
		return encode(sessionToken + "\n" + otpServerKey + "\n" + otp);
	}

	/**
	 * Lower-case hex of the bytes, two characters a byte.
	 */
	public static String toHex(byte[] bytes) {
		char[] text = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// Shifting a negative byte copies its sign bit, and the mask keeps only the high
			// nibble, so (byte) 0xff gives "ff".
			text[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			text[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(text);
	}

	private static String encode(String text) {
		try {
			// NO_WRAP keeps the result on one line, and URL_SAFE writes '-' and '_' in place of
			// '+' and '/'.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
