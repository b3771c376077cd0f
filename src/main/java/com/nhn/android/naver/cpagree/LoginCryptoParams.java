/*
 * Holds a per-instance session token plus the RSA key name, public key and exponent used when
 * credentials are encrypted. Both constructors create a fresh session token. The no-argument
 * constructor fills the key fields from built-in defaults, and the other takes them from the
 * caller. Values never change after construction and are read through getters.
 */
package com.nhn.android.naver.cpagree;

import java.security.SecureRandom;

public class LoginCryptoParams {

    private String sessionToken = "";
    private String keyName = "";
    private String publicKey = "";
    private String exponent = "";
    
    private String defaultKeyName = "100007220";
    private String defaultPublicKey = "BC8472497A3BC0D444B5D94AAB2F5B24DC438046FB25887A8ECED791BC61D550376A91AFAB74DF32946869BC667EB951188AB6AB9F243856C7359D50D57B66D1D9A201AC30854709C884D84A6D39AC709EF5D9848620B3B601000A4578C5490664D714AD4A723A1F4AD6A4DCB57AA8D34AB8F1B62DE78E0F5B2CF58ED496C395";
    private String defaultExponent = "10001";
    
    public LoginCryptoParams() {
        sessionToken = "@" + createSessionToken();
        keyName = defaultKeyName;
        publicKey = defaultPublicKey;
        exponent = defaultExponent;
    }
    
    /**
     * The parameter order is keyName, exponent, publicKey, with the exponent ahead of the key,
     * unlike the field order.
     */
    public LoginCryptoParams(String keyName, String exponent, String publicKey) {
        sessionToken = "@" + createSessionToken();
        this.keyName = keyName;
        this.publicKey = publicKey;
        this.exponent = exponent;
    }

    /**
     * The token is the random value reduced to ten zero-padded digits, then "|", then the current
     * Unix time in seconds. For example, a random 12345678901234 becomes "5678901234", and 123
     * becomes "0000000123". The constructors then prefix "@".
     */
    private String createSessionToken() {
        long tempPrefix = Math.abs(new SecureRandom().nextLong());
        long prefix = tempPrefix % 10000000000l;
        String returnValue = "";
        returnValue += String.format("%010d", prefix);
        returnValue += "|";
        returnValue += String.valueOf(System.currentTimeMillis() / 1000);
        return returnValue;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getExponent() {
        return exponent;
    }
}
