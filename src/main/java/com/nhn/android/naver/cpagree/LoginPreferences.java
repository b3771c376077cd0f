package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nhn.android.naver.login.SSLLoginAES;

/**
 * The credentials of one login: id, password, the two captcha hints (cs and ca) and the extra
 * values of an OTP step. Saved logins live in the preferences named Build.DEVICE (kKeyLoginID,
 * kKeyLoginPW, the password encrypted with SSLLoginAES); a manual login's password lives in
 * key_manual_DEVICE_id (kManualLoginPW), where NaverLoginConnection.getManualLoginPassword reads
 * it.
 */
public class LoginPreferences {
	private static final String KEY_LOGIN_ID = "kKeyLoginID";
	private static final String KEY_LOGIN_PW = "kKeyLoginPW";
	private static final String KEY_LAST_LOGIN_ID = "kKeyLastLoginID";

	private final Context context;
	private String loginId;
	private String loginPassword;
	private String hintOne;
	private String hintTwo;
	/**
	 * The extra token, OTP number and extra tag live only in this object and are never saved.
	 */
	private String extraToken;
	private String otpNumber;
	private String extraTag;

	/**
	 * Loads the saved login; id and password are null when nothing is saved.
	 */
	public LoginPreferences(Context context) {
		this.context = context;
		SharedPreferences pref = prefs(context);
		loginId = pref.getString(KEY_LOGIN_ID, null);
		String encrypted = pref.getString(KEY_LOGIN_PW, null);
		// SSLLoginAES needs the same context to undo what saveLogin encrypted.
		loginPassword = (encrypted != null) ? SSLLoginAES.decrypt(encrypted, context) : null;
	}

	public LoginPreferences(String id, String password, String csValue, String caValue, Context context) {
		this.context = context;
		loginId = id;
		loginPassword = password;
		// cs goes to hint one and ca to hint two. Callers must keep this order.
		hintOne = csValue;
		hintTwo = caValue;
	}

	private static SharedPreferences prefs(Context context) {
		// The file is named after Build.DEVICE, so every instance on the device shares one store.
		return context.getSharedPreferences(Build.DEVICE, Context.MODE_PRIVATE);
	}

	public String getLoginId() {
		return loginId;
	}

	public String getLoginPassword() {
		return loginPassword;
	}

	/** the captcha key (cs) */
	public String getHintOne() {
		return hintOne;
	}

	/** the captcha answer (ca) */
	public String getHintTwo() {
		return hintTwo;
	}

	/** the URL of the OTP step, as the server gave it */
	public String getExtraToken() {
		return extraToken;
	}

	public void setExtraToken(String extraToken) {
		this.extraToken = extraToken;
	}

	public String getOtpNumber() {
		return otpNumber;
	}

	public void setOtpNumber(String otpNumber) {
		this.otpNumber = otpNumber;
	}

	public void setExtraTag(String extraTag) {
		this.extraTag = extraTag;
	}

	/**
	 * Saves id and password for automatic login; a login without a password saves the id only.
	 */
	public void saveLogin() {
		SharedPreferences.Editor editor = prefs(context).edit();
		// A null id removes the key, as putString with null does.
		editor.putString(KEY_LOGIN_ID, loginId);
		if (loginPassword != null && loginPassword.length() > 0) {
			editor.putString(KEY_LOGIN_PW, SSLLoginAES.encrypt(loginPassword, context));
		} else {
			// The old password is removed, so a login without one cannot leave a stale password
			// for automatic login.
			editor.remove(KEY_LOGIN_PW);
		}
		// commit writes at once and blocks, so the values are stored when this returns.
		editor.commit();
	}

	/**
	 * Keeps the password of this id (encrypted) for a later simple login; a login without a
	 * password (token or number login) keeps nothing.
	 */
	public void saveManualLogin() {
		// A null id also skips saving, since the id is part of the file name.
		if (loginId == null || loginPassword == null || loginPassword.length() == 0) {
			return;
		}
		// One preferences file per device and id, e.g. key_manual_<device>_<id>.
		String key = String.format("key_manual_%s_%s", Build.DEVICE, loginId);
		SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		editor.putString("kManualLoginPW", SSLLoginAES.encrypt(loginPassword, context));
		editor.commit();
	}

	public void saveLastLoginIdentify() {
		SharedPreferences.Editor editor = prefs(context).edit();
		// This value is kept apart from the saved login; clearLoginCredentials leaves it in place.
		editor.putString(KEY_LAST_LOGIN_ID, loginId);
		editor.commit();
	}

	public static void clearLoginCredentials(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.remove(KEY_LOGIN_ID);
		editor.remove(KEY_LOGIN_PW);
		editor.commit();
	}

	public static String getSavedLoginId(Context context) {
		return prefs(context).getString(KEY_LOGIN_ID, null);
	}

	public static String getLastLoginIdentify(Context context) {
		return prefs(context).getString(KEY_LAST_LOGIN_ID, null);
	}

	public static void clearLastLoginIdentify(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		editor.remove(KEY_LAST_LOGIN_ID);
		editor.commit();
	}
}
