package com.naver.api.security;

import android.util.Base64;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs API gateway URLs with HMAC-SHA1: the URL gets msgpad (the time in milliseconds) and md,
 * the Base64 digest of the URL followed by msgpad, keyed by the gateway key.
 */
public class HmacUtil {

	private static final String ALGORITHM = "HmacSHA1";

	public static Mac getMac(String key) throws Exception {
		Mac mac = Mac.getInstance(ALGORITHM);
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM));
		return mac;
	}

	public static String makeEncryptUrl(Mac mac, String url) throws Exception {
		// The same msgpad goes into the digest and into the URL, so it is read only once.
		String msgpad = String.valueOf(System.currentTimeMillis());
		byte[] digest;
		// one Mac is shared by every caller
		synchronized (mac) {
			digest = mac.doFinal((url + msgpad).getBytes("UTF-8"));
		}
		String md = Base64.encodeToString(digest, Base64.NO_WRAP);
		// md is URL-encoded because Base64 may hold '+', '/' and '='; '&' joins it to a query the
		// URL already has.
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + "msgpad=" + msgpad + "&md=" + URLEncoder.encode(md, "UTF-8");
	}
}
