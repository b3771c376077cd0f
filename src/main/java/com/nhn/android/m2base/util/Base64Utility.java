package com.nhn.android.m2base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 of UTF-8 text on one line, in the standard or the URL-safe alphabet.
 */
public class Base64Utility {
	private boolean urlSafe;

	public Base64Utility(boolean urlSafe) {
		this.urlSafe = urlSafe;
	}

	public String encode(String text) {
		// NO_WRAP leaves out line breaks. URL_SAFE uses '-' and '_' in place of '+' and '/';
		// padding stays.
		int flags = Base64.NO_WRAP;
		if (urlSafe) {
			flags |= Base64.URL_SAFE;
		}
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), flags);
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			return Base64.encodeToString(text.getBytes(), flags);
		}
	}
}
