package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the login library's sign-in host (LoginDefine.NID_BASE), from the provider logins
 * of the state (the seed accounts' ids and passwords): what NLoginGlobalUIManager's sign-in screens
 * call through LoginAccountManager, NaverLoginConnection and NidLoginConnection.
 * <ul>
 * <li>/enclogin/keys.nhn: the sign-in key as "session key,key name,modulus,exponent" (hex), the form
 * LoginKeyInfo reads.</li>
 * <li>/nidlogin.login?encnm=&lt;key name&gt;&amp;encpw=&lt;hex&gt;&amp;...: id and password sign-in. encpw is the
 * RSA (PKCS#1 v1.5) block CredentialEncryptor makes of the session token, id and password, each led by
 * one character holding its length. Every answer carries this server's key (rsa-keyname, rsa-evalue,
 * rsa-nvalue), which the library keeps for its next sign-in; a block made with another key (the one
 * built into the library, used while none is kept) cannot be read here and is answered "sign in
 * again". A provider login with a one-time number answers RequireInfo with r_info_name otp and the
 * r_info_url the library adds otp=&lt;number&gt; to (mode=otp); the right number there marks the login
 * confirmed, and its xAuth sign-in (simple login) no longer asks. Success sets the NID_AUT and NID_SES
 * cookies that get_simple_login_auto_token takes.</li>
 * <li>/naver.oauth?mode=req_otn: a one-time login number for the provider login of the NID_AUT
 * cookie sent, as JSON {stat, number, expires_in, id, desc, code} (OneTimeLoginNumber); stat
 * NEEDLOGIN without that cookie. /nidlogin.login?mode=number&amp;key=&lt;number&gt; signs that login in,
 * once, within the 3 minutes.</li>
 * <li>/nidlogin.login?mode=bcookie: the browser cookie NNB.</li>
 * <li>/nidlogin.logout: ends the session of the cookies sent.</li>
 * </ul>
 * The answer is the XML LoginResult reads: &lt;message&gt;&lt;result&gt;&lt;code&gt;..&lt;/code&gt;... .
 */
final class NidApi {
	/** A path this stand-in serves. */
	static boolean handles(String path) {
		return path.equals("/enclogin/keys.nhn") || path.equals("/nidlogin.login") || path.equals("/nidlogin.logout");
	}

	private final State st;
	private final KeyPair key;
	private final String keyName;
	/** one-time login numbers: number -> {provider login, expiry (ms)} */
	private final Map<String, String[]> numbers = new LinkedHashMap<>();

	NidApi(State st) {
		this.st = st;
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			key = g.generateKeyPair();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		keyName = "stub" + State.random();
	}

	/** The answer to r; cookies the answer sets go into setCookies. */
	String serve(Req r, List<String> setCookies) {
		if (r.path.equals("/enclogin/keys.nhn")) {
			RSAPublicKey pub = (RSAPublicKey) key.getPublic();
			return State.random() + "," + keyName + "," + pub.getModulus().toString(16) + "," + pub.getPublicExponent().toString(16);
		}
		if (r.path.equals("/nidlogin.logout")) {
			setCookies.add("NID_AUT=; domain=.naver.com; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
			setCookies.add("NID_SES=; domain=.naver.com; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT");
			return answer("Success", "", null, null);
		}
		if ("bcookie".equals(r.s("mode"))) {
			setCookies.add("NNB=" + State.random() + "; domain=.naver.com; path=/");
			return answer("Success", "", null, null);
		}
		String id;
		if ("number".equals(r.s("mode"))) {
			String[] n = numbers.remove(r.s("key", "").trim());
			if (n == null || Long.parseLong(n[1]) < System.currentTimeMillis()) {
				return answer("LoginFault", "The number is wrong or has expired.", null, null);
			}
			id = n[0];
		} else if ("otp".equals(r.s("mode"))) {
			// the second step: the number of the provider login the key was given for
			id = st.otpKeys.get(r.s("key", ""));
			String[] acct = id == null ? null : st.naver.get(id);
			if (acct == null) {
				return answer("LoginFault", "The sign-in has expired. Please sign in again.", null, null);
			}
			if (!acct[1].equals(r.s("otp", "").trim())) {
				return answer("LoginFault", "The one-time number is wrong.", null, null);
			}
			st.otpKeys.remove(r.s("key"));
			st.otpConfirmed.add(id);
		} else {
			String[] fields = keyName.equals(r.s("encnm")) ? decrypt(r.s("encpw", "")) : null;
			if (fields == null) {
				return answer("LoginFault", "The sign-in key has changed. Please sign in again.", null, null);
			}
			id = fields[1].trim().toLowerCase();
			String[] acct = st.naver.get(id);
			if (acct == null || !acct[0].equals(fields[2])) {
				return answer("LoginFault", "The id or password is wrong.", null, null);
			}
			if (acct[1] != null && !acct[1].equals(r.s("otp"))) {
				return askOtp(id);
			}
		}
		setCookies.add("NID_AUT=" + id + "; domain=.naver.com; path=/");
		setCookies.add("NID_SES=" + id + "; domain=.naver.com; path=/");
		return answer("Success", "", id, null);
	}

	/** The RequireInfo answer (also of the xAuth sign-in) for a provider login with a one-time number: its id and the r_info_url (mode=otp) of a new key for it. */
	String askOtp(String id) {
		String k = State.random();
		st.otpKeys.put(k, id);
		return answer("RequireInfo", "Enter the one-time number.", id, st.base + "/nidlogin.login?mode=otp&key=" + k);
	}

	/** The answer of /naver.oauth?mode=req_otn: a new one-time login number for the signed-in provider login. */
	String oneTimeNumber(Req r) {
		String id = null;
		for (String c : r.headers.getOrDefault("Cookie", "").split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals("NID_AUT") && st.naver.containsKey(kv[1])) {
				id = kv[1];
			}
		}
		if (id == null) {
			return Json.GSON.toJson(Json.o("stat", "NEEDLOGIN", "desc", "Please sign in first.", "code", 401));
		}
		String number;
		do {
			number = String.format("%08d", Long.parseLong(State.random().substring(0, 12), 16) % 100000000);
		} while (numbers.containsKey(number));
		long expires = 3 * State.MINUTE;
		numbers.put(number, new String[] { id, String.valueOf(System.currentTimeMillis() + expires) });
		return Json.GSON.toJson(Json.o("stat", "SUCCESS", "number", number, "expires_in", String.valueOf(expires / 1000), "id", id, "desc", "", "code", 0));
	}

	/** {session token, id, password} of an encpw block made with this server's key, or null. */
	private String[] decrypt(String hex) {
		try {
			int size = (((RSAPrivateKey) key.getPrivate()).getModulus().bitLength() + 7) / 8;
			byte[] raw = new BigInteger(hex, 16).toByteArray(), block = new byte[size];
			int skip = raw.length > size ? raw.length - size : 0;
			System.arraycopy(raw, skip, block, size - (raw.length - skip), raw.length - skip);
			Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, key.getPrivate());
			// the library keeps the low byte of each character
			String plain = new String(c.doFinal(block), StandardCharsets.ISO_8859_1);
			List<String> fields = new ArrayList<>();
			for (int i = 0; i < plain.length() && fields.size() < 3;) {
				int n = plain.charAt(i);
				fields.add(plain.substring(i + 1, Math.min(plain.length(), i + 1 + n)));
				i += 1 + n;
			}
			return fields.size() == 3 ? fields.toArray(new String[0]) : null;
		} catch (Exception e) {
			return null;
		}
	}

	private String answer(String code, String text, String id, String otpUrl) {
		RSAPublicKey pub = (RSAPublicKey) key.getPublic();
		Map<String, String> o = new LinkedHashMap<>();
		o.put("code", code);
		o.put("text", text);
		if (id != null) {
			o.put("id", id);
		}
		o.put("rsa-keyname", keyName);
		o.put("rsa-evalue", pub.getPublicExponent().toString(16));
		o.put("rsa-nvalue", pub.getModulus().toString(16));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><message><result>");
		for (Map.Entry<String, String> e : o.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(ApiServer.esc(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		if (otpUrl != null) {
			sb.append("<list><map><r_info_name>otp</r_info_name><r_info_url>").append(ApiServer.esc(otpUrl)).append("</r_info_url></map></list>");
		}
		return sb.append("</result></message>").toString();
	}
}
