/*
 * Keeps RSA key parameters in LoginPreferenceManager, stamping each save with the current time in
 * seconds; getRsaKey returns the stored key only while isRsaKeyValid accepts it, else clears it
 * and returns an empty LoginCryptoParams. With a null Context, save and clear return false and
 * getRsaKey returns an empty LoginCryptoParams.
 */
package com.nhn.android.naver.cpagree;

import android.content.Context;

import com.nhn.android.naver.login.LoginPreferenceManager;

public class RsaKeyCache {
    private Context context;
    private LoginPreferenceManager preferenceManager;

    public RsaKeyCache(Context context) {
        this.context = null;
        this.preferenceManager = null;
        if (context != null) {
            this.preferenceManager = new LoginPreferenceManager(context);
            this.context = context;
            return;
        }
        this.preferenceManager = null;
    }

    private boolean isRsaKeyValid(long keyIssueTime, LoginCryptoParams rsaKey) {
        long currentSeconds = System.currentTimeMillis() / 1000;
        // Valid only if issued less than an hour ahead of now and under seven days ago (issued at
        // 1000000, it lapses at 1604800), with name over 1, exponent over 4 and public key over 10
        // characters.
        if (!(keyIssueTime - 3600 >= currentSeconds || currentSeconds >= 604800 + keyIssueTime || rsaKey.getKeyName().length() <= 1 || rsaKey.getExponent().length() <= 4)) {
            if (rsaKey.getPublicKey().length() > 10) {
                return true;
            }
        }
        return false;
    }

    public boolean clearRsaKey() {
        return this.preferenceManager != null ? this.preferenceManager.setRSAKey("", "", "", 0L) : false;
    }

    public boolean saveRsaKey(String keyName, String eStr, String nStr) {
        long issueTimeInSeconds = System.currentTimeMillis() / 1000;
        return this.preferenceManager != null ? this.preferenceManager.setRSAKey(keyName, eStr, nStr, issueTimeInSeconds) : false;
    }

    public LoginCryptoParams getRsaKey() {
        if (this.preferenceManager != null) {
            long keyIssueTime = this.preferenceManager.getRSAKeyIssueTime();
            LoginCryptoParams rsaKey = this.preferenceManager.getRSAKey();
            if (isRsaKeyValid(keyIssueTime, rsaKey)) {
                return rsaKey;
            }
            clearRsaKey();
        }
        return new LoginCryptoParams();
    }
}
