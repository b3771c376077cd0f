/*
 * Supplies the nonce and signature query parameters for requests. makeNonce gives a time-based
 * value. makeSign computes an HMAC-SHA1, keyed by the private key given to the constructor, over
 * the nonce, domain and port found in the parameter list, and returns it as hex text.
 */
package com.nhn.rtcs.client.request.auth;

import com.nhn.android.me2day.util.CryptoUtility;
import com.nhn.android.me2day.util.Logger;

import java.security.Key;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

public class AuthNonce {
	private static Logger logger = Logger.getLogger(AuthNonce.class);
	private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";	
	
	private final String authPrivateKey;

	public AuthNonce(String authPrivateKey) {
		this.authPrivateKey = authPrivateKey;
	}

	public String getAuthPrivateKey() {
		return authPrivateKey;
	}
	
	/**
	 * Parameters are copied into a map, so for a repeated name the last value wins. A missing
	 * nonce, domain or port is concatenated as the text "null". No other parameter enters the
	 * signature.
	 */
	public String makeSign(List<NameValuePair> qparams) {
		Map<String, String> params = new HashMap<String, String>();
		for (NameValuePair nameValuePair : qparams) {
			params.put(nameValuePair.getName(), nameValuePair.getValue());
		}
		
		String nonce = params.get("nonce");
		String domain = params.get("domain");
		String port = params.get("port");

		try{
	        Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
	    
	        Key sessionKey = null;
	    	if ("qa".equals(System.getProperty("tester"))) {
	    		sessionKey = new SecretKeySpec(authPrivateKey.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
	    	} else {
	    		sessionKey = new SecretKeySpec(authPrivateKey.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
	    	}
	    	
	        mac.init(sessionKey);
			
	    	logger.d("sessionKey=" + sessionKey);

		    byte[] rawHmac;

	        // The message is nonce, domain and port joined without separators; for example, nonce
	        // "123", domain "h" and port "80" sign "123h80".
	        rawHmac = mac.doFinal((nonce + domain + port).getBytes("UTF-8"));
		    String signature = CryptoUtility.toHex(rawHmac);
		    
	    	logger.d("signature=" + signature);

		    return signature;
			
	    } catch (Exception e) {
	        throw new IllegalStateException("make signature failed");
	    }

	}

	/**
	 * Current epoch milliseconds as decimal text; two calls within the same millisecond return the
	 * same nonce.
	 */
	public String makeNonce() {
		return String.valueOf(System.currentTimeMillis());
	}
	
}
