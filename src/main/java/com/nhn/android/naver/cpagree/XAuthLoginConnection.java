package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.login_global.connection.CommonLoginConnection;
import com.nhn.android.login_global.data.LoginResult;

/**
 * xAuth requests to the sign-in host (LoginDefine.OAUTH_LOGIN_URL), signed with OAuth 1.0
 * HMAC-SHA1 by XAuthRequestBuilder: account login (answers with a token pair), login with a
 * stored token pair, and token deletion. The calls block; NaverLoginConnection runs them in a
 * task.
 */
public class XAuthLoginConnection extends CommonLoginConnection {

	private final Context context;

	public XAuthLoginConnection(Context context) {
		this.context = context;
	}

	/**
	 * Logs in with the id, password, captcha answer and OTP number of prefs. keepLogin keeps the
	 * current login: the account is then only checked (check_ac_xauth), as when adding an account.
	 */
	public LoginResult loginWithAccount(String consumerKey, String consumerSecret, String callerApp,
			LoginPreferences prefs, boolean keepLogin) throws Exception {
		LoginCryptoParams key = new RsaKeyCache(context).getRsaKey();
		String keyString = key.getSessionToken() + "," + key.getKeyName() + "," + key.getPublicKey() + ","
				+ key.getExponent();

		XAuthRequestBuilder builder = new XAuthRequestBuilder(context);
		builder.requestLogin(keyString, prefs.getLoginId(), prefs.getLoginPassword(), prefs.getHintTwo(),
				consumerKey, consumerSecret, callerApp, keepLogin, prefs.getOtpNumber(), null);
		return request(builder);
	}

	public LoginResult requestXAuthToken(String consumerKey, String consumerSecret, String callerApp,
			String token, String tokenSecret) throws Exception {
		XAuthRequestBuilder builder = new XAuthRequestBuilder(context);
		builder.requestXAuthToken(consumerKey, consumerSecret, token, tokenSecret, callerApp);
		return request(builder);
	}

	/**
	 * A deleted token answers with the code TokenDelete.
	 */
	public LoginResult deleteXAuthToken(String consumerKey, String consumerSecret, String callerApp,
			String token, String tokenSecret) throws Exception {
		XAuthRequestBuilder builder = new XAuthRequestBuilder(context);
		builder.requestDeleteToken(consumerKey, consumerSecret, token, tokenSecret, callerApp);
		return request(builder);
	}

	private LoginResult request(XAuthRequestBuilder builder) {
		if (!builder.isComplete()) {
			// the password could not be encrypted
			LoginResult result = new LoginResult();
			result.mResultCode = LoginResult.LoginResultType.UNKNOWN_FAIL;
			return result;
		}
		return requestLoginResult(builder.getQuery(), null, context);
	}
}
