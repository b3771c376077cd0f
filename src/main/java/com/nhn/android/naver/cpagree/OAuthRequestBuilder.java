package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.login_global.util.DeviceAppInfo;
import com.nhn.android.naver.login.LoginDefine;

/**
 * Builds the sign-in host's JSON requests that ride on the login cookies, such as the one-time
 * login number (svcType 8), which answers {stat, number, expires_in, id, desc, code}.
 */
public class OAuthRequestBuilder {

	private final Context context;

	public OAuthRequestBuilder(Context context) {
		this.context = context;
	}

	public String buildOtpRequestUrl(int svcType) {
		// OAUTH_LOGIN_URL must end where a parameter can follow, since "mode=" is appended
		// directly. The locale is appended without encoding.
		return LoginDefine.OAUTH_LOGIN_URL + "mode=req_otn&svctype=" + svcType + "&locale="
				+ DeviceAppInfo.getBaseInstance().getLocaleString(context);
	}
}
