package com.nhn.android.naver.cpagree;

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
		if (expireStart == -1) {
			expireStart = cookieString.indexOf("Expires=");
		}
		if (expireStart >= 0) {
			int expireEnd = cookieString.indexOf(';', expireStart);
			if (expireEnd == -1) {
				expireEnd = cookieString.length();
			}
			if (expireStart > 0) {
				// expires= 부분 제거, NNB=XXX;expires=Thu, 05-Jul-2012 05:20:14 GMT;domain=.naver.com 이런 형태.
				return cookieString.substring(expireStart + 8, expireEnd);
			}
		}

		return "";
	}

	public static String getCookieValue(String cookieString, String searchKey) {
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

	public static Date parseExpireDate(String expireStr) {
		Date expireDate = null;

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
}
