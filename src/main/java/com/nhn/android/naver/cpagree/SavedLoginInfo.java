package com.nhn.android.naver.cpagree;

import android.content.Context;

/**
 * A login as LoginConnection2 sends it, read from LoginPreferences plus the service code.
 */
public class SavedLoginInfo {
	private final Context context;
	private final LoginPreferences preferences;
	private final String serviceCode;

	public SavedLoginInfo(Context context, LoginPreferences preferences, String serviceCode) {
		this.context = context;
		this.preferences = preferences;
		this.serviceCode = serviceCode;
	}

	/**
	 * Each getter reads the preferences object on every call, so changes made to it later show
	 * here.
	 */
	public String getId() {
		return preferences.getLoginId();
	}

	public String getPassword() {
		return preferences.getLoginPassword();
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public String getOtp() {
		return preferences.getOtpNumber();
	}

	/** the URL of the OTP step */
	public String getSessionKey() {
		// Returns the extra token of LoginPreferences, despite the method's name.
		return preferences.getExtraToken();
	}

	/**
	 * The OTP "auto" value kept for the id (NaverLoginConnection.saveOtpAutoValue), or null.
	 */
	public String getAutoValue(String id) {
		// Same file and key as NidLoginConnection.getOtpAutoValue; both must change together.
		return context.getSharedPreferences(String.format("OtpAuto_%s", id), Context.MODE_PRIVATE)
				.getString("OtpAutoValue", null);
	}
}
