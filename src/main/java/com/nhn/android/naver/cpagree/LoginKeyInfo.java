package com.nhn.android.naver.cpagree;

/**
 * An RSA login key given as one delimited string: session key, key name, modulus (hex) and
 * exponent (hex), e.g. "sessionKey,keyName,modulus,exponent". LoginCryptoParams holds the same
 * data for a key kept on the device.
 */
public class LoginKeyInfo {
	private String sessionKey = "";
	private String keyName = "";
	private String keyModulus = "";
	private String keyExponent = "";
	private boolean valid = false;

	public LoginKeyInfo(String keyString, String delimiter) {
		if (keyString == null) {
			return;
		}
		// The delimiter is quoted, so "." or "|" split literally. split drops trailing empty
		// parts, so "a,b,c," gives three parts and is rejected. Parts after the fourth are
		// ignored.
		String[] parts = keyString.trim().split(java.util.regex.Pattern.quote(delimiter));
		if (parts.length < 4) {
			return;
		}
		sessionKey = parts[0].trim();
		keyName = parts[1].trim();
		keyModulus = parts[2].trim();
		keyExponent = parts[3].trim();
		// Any empty part leaves valid false, although the parsed fields stay set. An early return
		// leaves every field "" and invalid.
		valid = sessionKey.length() > 0 && keyName.length() > 0 && keyModulus.length() > 0 && keyExponent.length() > 0;
	}

	public boolean isValid() {
		return valid;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public String getKeyName() {
		return keyName;
	}

	public String getKeyModulus() {
		return keyModulus;
	}

	public String getKeyExponent() {
		return keyExponent;
	}
}
