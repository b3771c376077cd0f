/*
 * Builds signed query URLs for the login server's xAuth calls: requesting a token, logging in with
 * an encrypted password, and deleting a token. Each public request method clears complete and
 * query, appends name=value pairs in a fixed order through addParam, then signs everything added
 * so far with HMAC-SHA1 via computeSignature and appends that as oauth_signature. Finally it
 * prefixes LoginDefine.OAUTH_LOGIN_URL and sets complete. Callers read the result with isComplete
 * and then getQuery on the same instance, so one instance builds one request at a time.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nhn.android.naver.login.LoginDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class XAuthRequestBuilder {
	/**
	 * Becomes true only once a request method has finished building; requestLogin leaves it false
	 * when the id holds no valid key info or encryption fails.
	 */
	private boolean complete = false;
	/**
	 * Holds "name=value" pairs joined by '&' while a request is being built; after a successful
	 * build it also carries the login URL prefix.
	 */
	private String query = "";
	private final Context context;

	public XAuthRequestBuilder(final Context context) {
		this.context = context;
	}

	private String toBase(int n, final int base)
	{
		char num[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		int ibase = base;

		String ret = "";
		if (n < 0)
			n = 256 + n;

		while (n >= ibase) {
			int mod = n % ibase;
			n = (int) Math.floor((double) n / (double) ibase);
			ret = String.format("%c", num[mod]);

		}

		ret += num[n];
		if (ret.length() < 2)
			ret += '0';
		String retString = "";
		for (int i = ret.length() - 1; i >= 0; i--) {
			retString += ret.charAt(i);
		}
		return retString;
	}

	/**
	 * Draws each of nLen characters with SecureRandom from a 61-character alphabet (26 upper, 26
	 * lower, digits 1 to 9, so never '0'); the request methods use 20 characters for oauth_nonce.
	 */
	private String randomString(final int nLen) {
		StringBuffer sb = new StringBuffer();

		SecureRandom r = new SecureRandom();

		String[] strArray = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9"
				.split(",");

		for (int i = 0; i < nLen; i++) {
			int idx = r.nextInt(strArray.length);

			sb.append(strArray[idx]);
		}

		return sb.toString();
	}

	/**
	 * The key is urlEncode(consumerSecret) + "&" + urlEncode(tokenSecret), or ends in a bare "&"
	 * when tokenSecret is null. The base string takes the query as it stands now, so only
	 * parameters added before this call are signed. A null consumerSecret yields null, and
	 * addParam then drops oauth_signature.
	 */
	private String computeSignature(final String consumerSecret, final String tokenSecret) throws Exception {
		String sign = null;
		if (query != null && consumerSecret != null) {
			StringBuilder sb = new StringBuilder(urlEncode(consumerSecret));
			sb.append("&");

			if (tokenSecret != null) {
				sb.append(urlEncode(tokenSecret));
			}

			// The one-argument URLEncoder.encode uses the platform default charset and writes
			// spaces as '+', unlike urlEncode.
			String path = URLEncoder.encode(LoginDefine.OAUTH_SIGNATURE_URL);
			String query = URLEncoder.encode(this.query);
			String baseString = "GET&" + path + "&" + query;

			sign = signWithKey(sb.toString(), baseString);
			// Encoded once more as UTF-8 so the signature can sit in the query as a value.
			sign = URLEncoder.encode(sign, "utf-8");
		}

		return sign;
	}

	private String signWithMac(final Mac mac, final String baseString) {

		byte[] rawHmac = mac.doFinal(baseString.getBytes());

		return SignatureEncoder.encode(rawHmac);
	}

	/**
	 * Key bytes come from the platform default charset; throws if HmacSHA1 is unavailable or the
	 * key is rejected.
	 */
	public static Mac createHmacSha1Mac(final String keyString) throws NoSuchAlgorithmException, InvalidKeyException {
		byte[] keyBytes = keyString.getBytes();
		SecretKey key = new SecretKeySpec(keyBytes, "HmacSHA1");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(key);
		return mac;
	}

	private void addIntParam(final String name, final int value) {
		addParam(name, String.format("%d", value));

	}

	/**
	 * Returns true for the listed reserved characters, for space and all control characters (<= '
	 * '), and for every character from '{' upward, which includes all non-ASCII.
	 */
	private boolean needsEncoding(final char c) {
		char[] reservedByte = { '"', '<', '>', '%', '\\', '^', '[', ']', '`', '+', '$', ',', '@', ':', ':', '/', '!',
				'#', '?', '=', '&' };

		for (char ch : reservedByte) {
			if (ch == c)
				return true;
		}

		if (c <= ' ' || c >= '{')
			return true;
		return false;
	}

	private String percentEncodeChar(final char c) {
		String ret = "";
		ret += '%';
		ret += toBase(c, 16);
		return ret;
	}

	/**
	 * Appends the device UUID to consumerKey and keeps at most 40 characters; for example, a
	 * 10-character key plus a 36-character UUID gives 46 characters, cut to the first 40.
	 */
	private String truncatedDeviceKey(final String consumerKey) {
		final StringBuilder sb = new StringBuilder(consumerKey);
		sb.append(getDeviceUuid());
		if (sb.length() > 40) {
			return sb.subSequence(0, 40).toString();
		}
		return sb.toString();
	}

	private String signWithKey(final String keyString, final String baseString) throws Exception {
		Mac mac = createHmacSha1Mac(keyString);
		String computedSignature = signWithMac(mac, baseString);
		return computedSignature;
	}

	/**
	 * Without a context the build fingerprint is used. Otherwise a UUID is formed from hash codes
	 * of the telephony device id and SIM serial. The "" + prefix turns a null from either call
	 * into the text "null" rather than failing.
	 */
	private String getDeviceUuid() {
		String sDeviceUniq = null;

		if (context == null) {
			sDeviceUniq = Build.FINGERPRINT;
		} else {
			TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			String tmDevice, tmSerial;
			tmDevice = "" + tManager.getDeviceId();
			tmSerial = "" + tManager.getSimSerialNumber();

			// High 64 bits come from the device id hash; low bits combine that hash shifted left
			// 32 with the serial hash.
			UUID deviceUuid = new UUID((long) tmDevice.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			if (deviceUuid != null) {
				sDeviceUniq = deviceUuid.toString();
			} else {
				sDeviceUniq = Build.FINGERPRINT;
			}
		}

		if (sDeviceUniq == null || sDeviceUniq.length() == 0) {
			sDeviceUniq = "00000000";
		}

		return sDeviceUniq;

	}

	/**
	 * URL-encodes as UTF-8, then writes space as %20 and '*' as %2A, and leaves '~' unescaped;
	 * null becomes an empty string.
	 */
	private static String urlEncode(final String string) throws UnsupportedEncodingException {
		if (string == null) {
			return "";
		}
		return URLEncoder.encode(string, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	/**
	 * Skips the pair when the name or value is null, and puts '&' before every pair except the
	 * first.
	 */
	private void addParam(final String name, final String value) {
		if (name == null || value == null)
			return;

		escapeValue(name);
		escapeValue(value);

		String format = String.format("%s=%s", name, value);

		if (query.equals("")) {
			query = format;
		} else {
			query += '&';
			query += format;
		}
	}

	private String timestamp() {

		// Whole seconds since the epoch, as the oauth_timestamp value.
		long time = System.currentTimeMillis() / 1000;
		return String.valueOf(time);
	}

	private void escapeValue(final String value) {
		String ret = "";
		for (int i = 0; i < value.length(); ++i) {
			char c = value.charAt(i);

			if (!needsEncoding(c))
				ret += c;
			else
				ret += percentEncodeChar(c);
		}

		return;
	}

	/**
	 * The client id goes in as oauth_token, and the client secret is the token-secret half of the
	 * signing key.
	 */
	public void requestXAuthToken(final String consumerKey, final String consumerSecret, final String xat_client_id,
			final String xat_client_secret, final String svc) throws Exception {
		complete = false;
		query = "";

		final String device = String.format("%s", Build.DEVICE);
		final String os = String.format("Android%s", Build.VERSION.RELEASE);

		int smart_level = -1;

		addParam("app_id", truncatedDeviceKey(consumerKey));
		addParam("device", device.replace(" ", ""));
		addParam("mode", "req_xauth");
		addParam("oauth_consumer_key", consumerKey);
		addParam("oauth_nonce", randomString(20));
		addParam("oauth_signature_method", "HMAC_SHA1");
		addParam("oauth_timestamp", timestamp());
		// Encoded here with urlEncode and again inside computeSignature when the whole query is
		// encoded.
		addParam("oauth_token", urlEncode(xat_client_id));
		addParam("oauth_version", "1.0");
		addParam("os", os);
		addIntParam("smart_LEVEL", smart_level);
		addParam("svc", svc);
		addParam("version", "1.0");
		addParam("oauth_signature", computeSignature(consumerSecret, xat_client_secret));

		addIntParam("smart_LEVEL", smart_level);

		complete = true;
		// The prefix is added only after signing, so the signed base string covers the parameters
		// alone.
		query = LoginDefine.OAUTH_LOGIN_URL + query;

		return;
	}

	/**
	 * Splits id on "," into key info and encrypts the password with its session key, lowercased
	 * modulus and exponent. Only on ENCRYPT_SUCCESS is a query built; checkOnly picks
	 * check_ac_xauth over req_ac_xauth. A null auto is sent as "init", and the signature uses no
	 * token secret.
	 */
	public void requestLogin(final String id, final String password, final String encryptKey, final String encryptKeyName,
			final String consumerKey, final String consumerSecret, final String svc, final boolean checkOnly,
			final String otp, final String auto) throws Exception {
		complete = false;
		query = "";

		LoginKeyInfo loginInfo = new LoginKeyInfo(id, ",");

		if (loginInfo.isValid()) {
			LoginEncryptor e = new LoginEncryptor();
			LoginEncryptor.EncryptResult encryptResult = e.encryptLoginInfo(loginInfo.getSessionKey(), password, encryptKey,
					loginInfo.getKeyModulus().toLowerCase(), loginInfo.getKeyExponent());

			String mode = "req_ac_xauth";
			if(checkOnly == true){
				mode =  "check_ac_xauth";
			}

			// URL-encoded here, so a space in the device name is already '+' before the replace
			// below runs.
			final String device = URLEncoder.encode(String.format("%s", Build.DEVICE));
			final String os = URLEncoder.encode(String.format("Android%s", Build.VERSION.RELEASE));

			int smart_level = -1;

			if (encryptResult.status == LoginEncryptor.EncryptStatus.ENCRYPT_SUCCESS) {
				addParam("app_id", truncatedDeviceKey(consumerKey));
				if (auto == null) {
					addParam("auto", "init");
				} else {
					addParam("auto", auto);
				}
				addParam("ca", encryptKeyName);
				addParam("device", device.replace(" ", ""));
				addParam("encnm", loginInfo.getKeyName());
				addParam("encpw", encryptResult.encryptedText);
				addParam("mode", mode);
				addParam("oauth_consumer_key", consumerKey);
				addParam("oauth_nonce", randomString(20));
				addParam("oauth_signature_method", "HMAC_SHA1");
				addParam("oauth_timestamp", timestamp());
				addParam("oauth_version", "1.0");
				addParam("os", os);
				addIntParam("smart_LEVEL", smart_level);
				addParam("svc", svc);
				addParam("version", "1.0");
				addParam("oauth_signature", computeSignature(consumerSecret, null));

				// Added after the signature, so otp is not part of the signed base string.
				if (otp != null && otp.length() > 0) {
					addParam("otp", otp);
				}

				complete = true;
				query = LoginDefine.OAUTH_LOGIN_URL + query;
			}

		}

		return;
	}

	/**
	 * Callers should check this before using getQuery, since a failed requestLogin leaves query
	 * holding only the pairs added before it stopped.
	 */
	public boolean isComplete() {
		return complete;
	}

	final String getQuery() {
		return query;
	}

	/**
	 * Sends a shorter parameter set than the token request, with no device, os or svc fields, and
	 * signs with the client secret as token secret.
	 */
	public void requestDeleteToken(String consumerKey, String consumerSecret, String id, String xat_client_secret,
			String svc) throws Exception {
		complete = false;
		query = "";

		addParam("app_id", truncatedDeviceKey(consumerKey));
		addParam("mode", "del_xauth");
		addParam("oauth_consumer_key", consumerKey);
		addParam("oauth_nonce", randomString(20));
		addParam("oauth_signature_method", "HMAC_SHA1");
		addParam("oauth_timestamp", timestamp());
		addParam("oauth_token", urlEncode(id));
		addParam("oauth_version", "1.0");
		addParam("oauth_signature", computeSignature(consumerSecret, xat_client_secret));

		complete = true;
		query = LoginDefine.OAUTH_LOGIN_URL + query;

		return;

	}
}
