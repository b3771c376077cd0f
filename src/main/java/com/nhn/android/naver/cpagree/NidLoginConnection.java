package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.login_global.connection.CommonLoginConnection;
import com.nhn.android.login_global.data.LoginResult;
import com.nhn.android.login_global.util.DeviceAppInfo;

/**
 * Requests to the sign-in host (LoginDefine.NID_BASE): id/password login, the OTP step, number
 * login and logout. Each answer is the XML that LoginResult reads, with the session in Set-Cookie.
 * The calls block, so they run off the main thread (NaverLoginConnection starts a thread for each).
 */
public class NidLoginConnection extends CommonLoginConnection {

	private static final String SVC_TYPE = "131072";

	private final Context context;

	public NidLoginConnection(Context context) {
		this.context = context;
	}

	/**
	 * Logs in with the id, password and captcha values of prefs; the password goes RSA-encrypted
	 * (encpw) with the key kept on the device. The id argument is the connection's login id, which
	 * is not set; prefs names the account.
	 */
	public LoginResult loginWithCredentials(String id, String callerApp, LoginPreferences prefs) {
		NaverLoginUrlBuilder builder = new NaverLoginUrlBuilder(context);
		// The id parameter is never read; prefs gives the account. The captcha answer (ca) goes
		// before the key (cs) in these arguments.
		String url = builder.buildLoginUrl(new RsaKeyCache(context).getRsaKey(), builder.loginUrl,
				prefs.getLoginId(), prefs.getLoginPassword(), prefs.getHintTwo(), prefs.getHintOne(), SVC_TYPE,
				DeviceAppInfo.getBaseInstance().getDeviceIP(), callerApp, prefs.getOtpNumber(),
				getOtpAutoValue(prefs.getLoginId()), DeviceAppInfo.getBaseInstance().getLocaleString(context));
		// A null URL returns UNKNOWN_FAIL and sends no request.
		if (url == null) {
			// the password could not be encrypted
			LoginResult result = new LoginResult();
			result.mResultCode = LoginResult.LoginResultType.UNKNOWN_FAIL;
			return result;
		}
		return requestWithNaverCookie(url, context);
	}

	/**
	 * The OTP step: the URL the server gave in the last answer (prefs' extra token), with the
	 * number typed by the user.
	 */
	public LoginResult loginWithPreferences(LoginPreferences prefs) {
		String url = prefs.getExtraToken();
		// The extra token must be set. If "otp=" appears anywhere in it, the URL is sent as given.
		if (url.indexOf("otp=") == -1 && prefs.getOtpNumber() != null) {
			url += "&otp=" + prefs.getOtpNumber();
		}
		return requestWithNaverCookie(url, context);
	}

	/**
	 * Login with a one-time login number (mode=number); keepLogin asks for a long session.
	 */
	public LoginResult loginWithToken(String token, boolean keepLogin, String callerApp) {
		String url = new NaverLoginUrlBuilder(context).buildNumberLoginUrl(token, keepLogin, callerApp);
		return requestWithNaverCookie(url, context);
	}

	/**
	 * Logs out the session whose cookies are given. The id argument is the connection's login id,
	 * which is not set.
	 */
	public LoginResult loginWithSessionKey(String id, String cookie) {
		// SVC_TYPE is appended directly, so the logout URL must end where the parameter value
		// goes.
		String url = new NaverLoginUrlBuilder(context).getLogoutUrl() + SVC_TYPE;
		// This sends the given cookies, not the stored sign-in cookie used by the login calls.
		return requestLoginResult(url, cookie, context);
	}

	/**
	 * The OTP "auto" value the server gave this id (NaverLoginConnection.saveOtpAutoValue), or
	 * null, which asks for a new one.
	 */
	private String getOtpAutoValue(String id) {
		// Same file and key as SavedLoginInfo.getAutoValue; both must change together. A null id
		// reads "OtpAuto_null".
		return context.getSharedPreferences(String.format("OtpAuto_%s", id), Context.MODE_PRIVATE)
				.getString("OtpAutoValue", null);
	}
}
