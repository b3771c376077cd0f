package com.nhn.android.naver.cpagree;

/**
 * Encrypts the session token, id and password in one RSA block (RsaEncrypter, hex output). Each
 * field is preceded by one character whose code is the field's length, so the server can split
 * them again.
 */
public class CredentialEncryptor {

	public enum EncryptStatus {
		ENCRYPT_SUCCESS, ENCRYPT_INVALID_KEY, ENCRYPT_FAIL
	}

	public static class EncryptedCredentials {
		public EncryptStatus status = EncryptStatus.ENCRYPT_FAIL;
		public String encryptedValue = null;
	}

	public EncryptedCredentials encryptCredentials(String sessionToken, String id, String password, String modulus, String exponent) {
		EncryptedCredentials result = new EncryptedCredentials();
		// Without both key parts, no encryption is tried and the result is ENCRYPT_INVALID_KEY.
		// Any other failure keeps the default ENCRYPT_FAIL.
		if (modulus == null || exponent == null || modulus.length() == 0 || exponent.length() == 0) {
			result.status = EncryptStatus.ENCRYPT_INVALID_KEY;
			return result;
		}

		StringBuilder plain = new StringBuilder();
		// The order token, id, password is the order in which the block is split again.
		appendField(plain, sessionToken);
		appendField(plain, id);
		appendField(plain, password);

		try {
			// The exponent comes first here, unlike in this method's own parameters.
			RsaEncrypter rsa = new RsaEncrypter(exponent, modulus);
			result.encryptedValue = rsa.encrypt(plain.toString());
		} catch (Exception e) {
			result.encryptedValue = null;
		}
		// null when the key is unusable or the fields do not fit in one block
		result.status = (result.encryptedValue != null) ? EncryptStatus.ENCRYPT_SUCCESS : EncryptStatus.ENCRYPT_FAIL;
		return result;
	}

	private static void appendField(StringBuilder sb, String value) {
		if (value == null) {
			value = "";
		}
		// "abc" becomes the character with code 3 followed by "abc". A null field is sent with
		// length 0. A length above 65535 wraps in the char cast.
		sb.append((char) value.length());
		sb.append(value);
	}
}
