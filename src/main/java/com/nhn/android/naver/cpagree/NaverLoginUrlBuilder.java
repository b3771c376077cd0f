/*
 * Builds login request URLs on top of LoginUrlBuilder, using its loginUrl, logoutUrl, buildQuery
 * and encode. buildLoginUrl encrypts the id and password with a LoginCryptoParams session token
 * and key before putting them in the query. buildNumberLoginUrl builds a key-based login URL
 * without credentials. appendLoginParams extends a URL string that has already been built. The
 * context is kept for the RSA key cache and the device locale.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.login_global.util.DeviceAppInfo;
import com.nhn.android.naver.login.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class NaverLoginUrlBuilder extends LoginUrlBuilder {

    private final Context context;

    public NaverLoginUrlBuilder(Context context) {
        this.context = context;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    /**
     * Delegates to buildLoginUrl with the loopback address as ip.
     */
    public String buildLoginUrlWithDefaultIp(LoginCryptoParams cryptoParams, String loginUrl, String id, String pwd, String encnm, String encpw, String svcType, String svc, String otp, String auto, String locale) {
        return buildLoginUrl(cryptoParams, loginUrl, id, pwd, encnm, encpw, svcType, "127.0.0.1", svc, otp, auto, locale);
    }

    public String buildLoginUrl(LoginCryptoParams cryptoParams, String loginUrl, String id, String pwd, String encnm, String encpw, String svcType, String ip, String svc,
            String otp, String auto, String locale) {
        Map<String, String> params = new HashMap<String, String>();

        String enctp = "2";

        CredentialEncryptor credentialEncryptor = new CredentialEncryptor();
        // The public key is lowercased before encryption, and the session token is encrypted
        // together with the id and password.
        CredentialEncryptor.EncryptedCredentials encrytedCredentials = credentialEncryptor.encryptCredentials(cryptoParams.getSessionToken(), id, pwd,
                                                                                            cryptoParams.getPublicKey().toLowerCase(),
                                                                                            cryptoParams.getExponent());

        String uri = null;
        // When encryption fails, the cached RSA key is cleared and null is returned, so callers
        // must handle null.
        if (encrytedCredentials.status != CredentialEncryptor.EncryptStatus.ENCRYPT_SUCCESS) {
            RsaKeyCache rsaKeyCache = new RsaKeyCache(this.context);
            rsaKeyCache.clearRsaKey();
            uri = null;
        } else if (encrytedCredentials.status == CredentialEncryptor.EncryptStatus.ENCRYPT_SUCCESS) {
            // A null auto becomes "init".
            params.put("auto", (auto == null) ? "init" : auto);
            params.put("encpw", encrytedCredentials.encryptedValue);
            params.put("encnm", cryptoParams.getKeyName());
            params.put("enctp", enctp);
            params.put("svctype", svcType);
            params.put("smart_LEVEL", "-1");
            params.put("requireinfo", "url");
            // Optional parameters are added only when non-empty.
            if (encnm != null && encnm.length() > 0) {
                params.put("ca", encnm);
            }
            if (encpw != null && encpw.length() > 0) {
                params.put("cs", encpw);
            }
            if (svc != null && svc.length() > 0) {
                params.put("svc", svc);
            }

            if (otp != null && otp.length() > 0) {
                params.put("otp", otp);
            }

            params.put("version", "1.2");
            // locale must not be null. Only locales starting with "en" are sent.
            if (locale.startsWith("en")) {
                params.put("locale", locale);
            }

            uri = String.format("%s%s", loginUrl, buildQuery(params));
            // Only the base login URL is logged, not the query holding the encrypted password.
            Logger.d("SSLLoginQuery", "uri => " + loginUrl);
        } else {
            uri = "";
        }

        return uri;
    }

    /**
     * uri must already have a query string, because every part is joined with '&'. A non-empty otp
     * is added encoded and auto is then left out. Otherwise auto is added raw along with
     * requireinfo=url. For example, locale "en_US", otp null and auto "on" append
     * "&locale=en_US&auto=on&requireinfo=url".
     */
    public String appendLoginParams(String otp, String auto, String uri, String locale) {
        if (locale != null && locale.startsWith("en")) {
            uri += "&locale=" + locale;
        }

        if (otp != null && otp.length() > 0) {
            uri += "&otp=" + encode(otp);
        } else {
            uri += "&auto=" + auto + "&requireinfo=url";
        }
        return uri;
    }

    public String buildNumberLoginUrl(String key, boolean nvlong, String svc) {
        // The locale comes from the device, and as in buildLoginUrl only locales starting with
        // "en" are sent.
        String localeStr = DeviceAppInfo.getBaseInstance().getLocaleString(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mode", "number");
        params.put("svctype", "131072");
        params.put("smart_LEVEL", "-1");
        params.put("requireinfo", "url");

        if (svc != null && svc.length() > 0) {
            params.put("svc", svc);
        }

        params.put("version", "1.2");
        if (localeStr.startsWith("en")) {
            params.put("locale", localeStr);
        }

        // The key passes through encode before entering the parameter map, and nvlong adds
        // nvlong=on only when true.
        params.put("key", encode(key));
        if (nvlong) {
            params.put("nvlong", "on");
        }
        return String.format("%s%s", loginUrl, buildQuery(params));
    }    
}
