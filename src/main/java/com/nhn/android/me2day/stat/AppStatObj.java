/*
 * Mutable holder for nine string fields. Each starts null and changes only through its plain
 * setter, which stores the value with no checks, so any field left unset stays null.
 */
package com.nhn.android.me2day.stat;

/**
 * One app-stat event: the event code and the user, app and device fields sent with it.
 */
public class AppStatObj {

	/**
	 * The setter keeps the event code exactly as given, including null or empty.
	 */
	private String code;
	private String userId;
	private String appVersion;
	private String osName;
	private String osVersion;
	private String deviceId;
	private String deviceModel;
	/**
	 * Locale and timezone are free text, and no format is checked when they are set.
	 */
	private String locale;
	private String timezone;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
}
