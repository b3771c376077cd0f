/*
 * Fetches the agreement page through the inherited HTTP reader. The request URL comes from
 * OAuthRequestBuilder for the given service type, the session's cookies (including NNB) are sent
 * with it, and the body is returned as a string; any failure propagates to the caller.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.login_global.connection.CommonLoginConnection;
import com.nhn.android.naver.login.LoginAccountManager;

public class CpAgreeConnection extends CommonLoginConnection {

    public String fetchCpAgreePage(LoginAccountManager session, Context context, int svcType) throws Exception {

        OAuthRequestBuilder requestBuilder = new OAuthRequestBuilder(context);

        String cookies = session.getCookieWithNNB();

        return getHttpReadString(requestBuilder.buildOtpRequestUrl(svcType), cookies, context);
    }
}
