package com.nhn.android.naver.cpagree;

import android.util.Base64;

/**
 * Encodes a raw request signature (the HMAC digest) as one line of Base64.
 */
public class SignatureEncoder {
	public static String encode(byte[] raw) {
		// NO_WRAP leaves out the newline that DEFAULT adds every 76 characters.
		return Base64.encodeToString(raw, Base64.NO_WRAP);
	}
}
