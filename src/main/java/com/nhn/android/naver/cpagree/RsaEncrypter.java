/*
 * Encrypts a short string with an RSA public key given as hex strings. pkcs1Pad builds a PKCS#1
 * v1.5 type 2 block the size of the modulus. encrypt raises that block to the public exponent
 * modulo the modulus and returns the result as even-length hex. The key is parsed once in the
 * constructor and held in package-visible fields.
 */
package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.logger.Logger;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class RsaEncrypter {

    BigInteger modulus;
    BigInteger publicExponent;
    int exponentValue;

    /**
     * Both hex strings are lowercased and parsed with radix 16. If either is null or empty, the
     * constructor logs and returns with all fields unset.
     */
    public RsaEncrypter(String exponent, String modulus) {
        String lowModulus;
        String lowExponent;

        if ( modulus == null || exponent == null || modulus.length() <= 0 || exponent.length() <= 0 ) {
            Logger.d("nhnRSA", "[nhnRSA] invalid values");
            return;
        }

        lowModulus = modulus.toLowerCase();
        lowExponent = exponent.toLowerCase();

        this.modulus = new BigInteger(lowModulus, 16);
        this.exponentValue = Integer.parseInt(lowExponent, 16);

        this.publicExponent = new BigInteger(lowExponent, 16);
    }

    public String encrypt(String plainText) {
        BigInteger convValue = pkcs1Pad(plainText);
        if (convValue == null) {
            return null;
        }

        // Computes m^e mod n on the padded block.
        BigInteger crypt = convValue.modPow(this.publicExponent, this.modulus);

        if (crypt == null) {
            return null;
        }
        String cryptStr = crypt.toString(16);

        // A leading zero keeps the hex length even so each byte has two digits, for example "abc"
        // becomes "0abc".
        if ((cryptStr.length() & 1) != 0) {
            cryptStr = "0" + cryptStr;
        }

        return cryptStr;
    }

    /**
     * Applies PKCS#1 v1.5 type 2 padding to the input; returns null if it does not fit the key.
     */
    protected BigInteger pkcs1Pad(String input) {
        // keySize is the modulus length in bytes, rounded up. Eleven bytes are reserved for the 00
        // 02 header, at least eight random bytes and the 00 separator. For example, a 1024-bit
        // modulus gives 128 bytes, so at most 117 input characters fit.
        int keySize = (this.modulus.bitLength() + 7) >> 3;
        if ((input.length() + 11) > keySize) {
            return null;
        }

        SecureRandom rng = null;
        byte [] tempRandomBytes = new byte[2000];
        byte [] dataToPad = new byte[keySize];

        int tempIdx = 0;
        int inputIdx = input.length() - 1;
        int idx = keySize;

        // The input is copied backward into the tail of the block, and each char keeps only its
        // low 8 bits.
        while (inputIdx >= 0 && idx > 0) {
            tempIdx = (int)input.charAt(inputIdx--);
            dataToPad[--idx] = (byte)tempIdx;
        }

        dataToPad[--idx] = 0x0;

        try {
            rng = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException noSuchAlgo) {
            Logger.d("nhnRSA", "[pkcs1pad2] encrypt failed : NoSuchAlgorithmException");
            return null;
        } catch (Exception e) {
            Logger.d("nhnRSA", "[pkcs1pad2] encrypt failed");
            return null;
        }

        // Fills positions down to index 2 with random bytes. The buffer is redrawn until its first
        // byte is nonzero, so the separator stays the first zero after the header.
        while (idx > 2) {
            tempRandomBytes[0] = 0x0;
            while (tempRandomBytes[0] == 0x0) {
                rng.nextBytes(tempRandomBytes);
            }

            dataToPad[--idx] = tempRandomBytes[0];
        }

        // The 00 02 header makes the leading byte zero, which keeps the BigInteger positive and
        // below the modulus.
        dataToPad[--idx] = 0x2;
        dataToPad[--idx] = 0x0;

        return new BigInteger(dataToPad);
    }
}
