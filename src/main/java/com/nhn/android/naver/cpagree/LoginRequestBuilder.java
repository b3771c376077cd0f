package com.nhn.android.naver.cpagree;

import java.util.Locale;

/**
 * Builds the login query of LoginConnection2 from the key text of enclogin/keys.nhn
 * ("sessionKey,keyName,modulus,exponent") through NaverLoginUrlBuilder, with the server's session
 * key in the encrypted block.
 */
public class LoginRequestBuilder {
	private boolean complete = false;
	private String query = null;

	public void buildLoginQuery(String keyText, String serviceUrl, String id, String password, String serviceCode,
			String svcType, String extraParam, String otp, String auto) {
		// A failed build reports not complete, but query keeps the last successful value, so check
		// isComplete first.
		complete = false;
		final LoginKeyInfo key = new LoginKeyInfo(keyText, ",");
		if (!key.isValid()) {
			return;
		}

		// The server's session key stands in as the session token, so it fills the first field of
		// the RSA block.
		LoginCryptoParams params = new LoginCryptoParams(key.getKeyName(), key.getKeyExponent(), key.getKeyModulus()) {
			@Override
			public String getSessionToken() {
				return key.getSessionKey();
			}
		};
		// There is no context, and the captcha values are null. serviceUrl gets "?" so the
		// builder's parameters follow directly.
		String url = new NaverLoginUrlBuilder(null).buildLoginUrl(params, serviceUrl + "?", id, password, null, null,
				svcType, null, serviceCode, otp, auto, Locale.getDefault().toString());
		if (url == null) {
			return;
		}
		// e.g. url + "&x=1". An empty extraParam adds nothing.
		query = (extraParam != null && extraParam.length() > 0) ? url + "&" + extraParam : url;
		complete = true;
	}

	public boolean isComplete() {
		return complete;
	}

	public String getQuery() {
		return query;
	}
}
