package com.nhn.android.me2day.m1.talk;

import com.nhn.android.m2base.util.Base64Utility;

/**
 * Base64 text encoder of the web views; the encoding is Base64Utility's.
 */
public class BASE64 {

	private Base64Utility base64;

	/**
	 * urlSafe only chooses which Base64Utility is made; all encoding is delegated to it.
	 */
	public BASE64(boolean urlSafe) {
		base64 = new Base64Utility(urlSafe);
	}

	public String encode(String text) {
		return base64.encode(text);
	}
}
