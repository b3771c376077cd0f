package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nhn.android.login_global.connection.CommonLoginConnection;
import com.nhn.android.login_global.util.DeviceAppInfo;
import com.nhn.android.naver.login.LoginDefine;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class CookieUtil {
	public static String getExpires(String cookieString) {
		if (cookieString == null || cookieString.length() <= 0) {
			return "";
		}

		// Expires=Mon, 22-Nov-2004 01:07:49 GMT 이런 구조
		int expireStart = cookieString.indexOf("expires=");
		// Lowercase expires= wins when both spellings occur.
		if (expireStart == -1) {
			expireStart = cookieString.indexOf("Expires=");
		}
		if (expireStart >= 0) {
			int expireEnd = cookieString.indexOf(';', expireStart);
			if (expireEnd == -1) {
				expireEnd = cookieString.length();
			}
			// A match at index 0 is not taken, so a string that starts with the attribute gives
			// "". The 8 is the length of "expires=".
			if (expireStart > 0) {
				// expires= 부분 제거, NNB=XXX;expires=Thu, 05-Jul-2012 05:20:14 GMT;domain=.naver.com 이런 형태.
				return cookieString.substring(expireStart + 8, expireEnd);
			}
		}

		return "";
	}

	public static String getCookieValue(String cookieString, String searchKey) {
		// Same parsing as findCookieValue in CookiePlugIn: null for empty input or an absent key,
		// "" for a key with no '='.
		if (cookieString == null || cookieString.length() <= 0) {
			return null;
		}

		String[] split = cookieString.split(";\\s*");
		for (int i = 0; i < split.length; i++) {
			String[] intPart = split[i].split("=");
			if (searchKey.equals(intPart[0])) {
				// 뒤에 =기호가 안붙어서 length가 1인 경우도 있음.
				return intPart.length >= 2 ? intPart[1] : "";
			}
		}

		return null;
	}

	/**
	 * expireStr must not be null. Empty input gives null. Text that does not parse also gives null
	 * after the stack trace is printed.
	 */
	public static Date parseExpireDate(String expireStr) {
		Date expireDate = null;

		// English locale so day and month names parse whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z", Locale.ENGLISH);

		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		try {
			if (expireStr.length() > 0) {
				expireDate = sdf.parse(expireStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return expireDate;
	}

	/**
	 * True when the cookie store already holds the NNB browser cookie for naver.com.
	 */
	public static boolean hasBCookie() {
		// getCookie may return null when nothing is stored. getCookieValue then gives null and
		// this returns false.
		String nnb = getCookieValue(CookieManager.getInstance().getCookie("naver.com"), "NNB");
		return nnb != null && nnb.length() > 0;
	}

	/**
	 * Asks the sign-in host for the NNB browser cookie; the Set-Cookie answer lands in the cookie
	 * store (see CommonLoginConnection.getHttpReadString). sync waits for the answer, otherwise it
	 * runs in the background.
	 */
	public static void setBCookie2(Context context, String appName, boolean sync) {
		String url = LoginDefine.NID_BASE + "/nidlogin.login?mode=bcookie&svc=" + appName;
		String userAgent = DeviceAppInfo.getUserAgentForNNB(context);
		if (sync) {
			try {
				CommonLoginConnection.getHttpReadString(url, null, userAgent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			CommonLoginConnection.getHttpReadStringAsync(url, null, userAgent);
		}
	}

	/**
	 * All Set-Cookie header values of the response, joined with "; ".
	 */
	public static String extractSetCookieHeader(HttpResponse response) {
		// Example: headers "a=1" and "b=2" give "a=1; b=2". No headers gives "".
		StringBuilder sb = new StringBuilder();
		Header[] headers = response.getHeaders("Set-Cookie");
		for (int i = 0; i < headers.length; i++) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(headers[i].getValue());
		}
		return sb.toString();
	}

	/**
	 * Writes a Set-Cookie style string to the cookie store for naver.com and me2day.net, as
	 * NaverLoginCookieHelper.setCookies does; sync flushes the store afterwards.
	 */
	public static void setCookies(String cookie, boolean sync) {
		NaverLoginCookieHelper helper = new NaverLoginCookieHelper();
		helper.cookieManager = CookieManager.getInstance();
		helper.setCookies(cookie);
		if (sync) {
			CookieSyncManager.getInstance().sync();
		}
	}
}
