// Stand-in for the map SDK's client identity settings: the app and the user agent strings its requests would carry.
package com.nhn.android.maps.opt;

public class ClientConfig {
	public static String packageName;
	/** The app's name, the last part of its package name. */
	public static String appName;
	public static String userAgent;
	public static String referer;
	public static String statisticsVersion;
	public static String appsUserAgent;

	public static void setPackageName(String name) {
		packageName = name;
		appName = name.substring(name.lastIndexOf('.') + 1);
	}

	public static void setUserAgent(String value) {
		userAgent = value;
	}

	public static void setReferer(String value) {
		referer = value;
	}

	public static void setStatisticsVersion(String value) {
		statisticsVersion = value;
	}

	public static void setAppsUserAgent(String value) {
		appsUserAgent = value;
	}
}
