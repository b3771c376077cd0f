package com.nhn.android.naver.cpagree;

/**
 * The xAuth request's name for CredentialEncryptor: session key, id and password in one RSA block.
 */
public class LoginEncryptor extends CredentialEncryptor {

	public static class EncryptResult {
		public EncryptStatus status = EncryptStatus.ENCRYPT_FAIL;
		public String encryptedText = null;
	}

	public EncryptResult encryptLoginInfo(String sessionKey, String id, String password, String modulus, String exponent) {
		// The session key fills the first field of the block, where the token goes.
		EncryptedCredentials credentials = encryptCredentials(sessionKey, id, password, modulus, exponent);
		EncryptResult result = new EncryptResult();
		// Values are copied unchanged. An invalid key or a failure leaves encryptedText null.
		result.status = credentials.status;
		result.encryptedText = credentials.encryptedValue;
		return result;
	}
}
