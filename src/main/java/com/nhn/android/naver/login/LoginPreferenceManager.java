/*
 * Reads and writes three private SharedPreferences files: one holds a one-time login number with
 * its expiry timestamp and id, one a flag for whether its help page shows, and one the RSA key
 * name, e and n values with their issue time. Each method opens its file by literal name on every
 * call and, when the Context is null, returns its default or false without touching storage.
 * Setters use commit, which writes synchronously, and report true whenever the file could be
 * opened.
 */
package com.nhn.android.naver.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.login_global.OneTimeLoginNumberManager;
import com.nhn.android.login_global.data.OneTimeLoginNumber;
import com.nhn.android.naver.cpagree.LoginCryptoParams;

public class LoginPreferenceManager {
    private Context context = null;
    private final String helpPageShowKey = "kKeyOneTimeLogin_HelpPageShow";
    private final String otlnExpiredTimestampKey = "kKeyOtlnExpiredTimestamp";
    private final String otlnIdKey = "kKeyOtlnId";
    private final String otlnLoginNumPrefsName = "LoingPreferenceData_OneTimeLoginNum";
    private final String otlnNumberKey = "kKeyOtlnNumber";
    private final String otlnPrefsName = "LoingPreferenceData_OTLN";
    private final String rsaKeyEKey = "kKeyRSAKeyEValue";
    private final String rsaKeyIssueTimeKey = "kKeyRSAKeyIssueTime";
    private final String rsaKeyNKey = "kKeyRSAKeyNValue";
    private final String rsaKeyNameKey = "kKeyRSAKeyName";
    private final String rsaKeyPrefsName = "LoingPreferenceData_RSAKey";

    public LoginPreferenceManager(Context appContext) {
        this.context = appContext;
    }

    public OneTimeLoginNumber getOtln() {
        String loginNumber = "";
        String id = "";
        long expiredTimestamp = 0;
        // FAIL with empty strings and 0 is returned only when the Context is null or no
        // preferences come back.
        OneTimeLoginNumberManager.OneTimeNumberResponseStat responseStat = OneTimeLoginNumberManager.OneTimeNumberResponseStat.FAIL;
        if (this.context != null) {
            // Opened in MODE_PRIVATE, so only this app can read it.
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_OTLN", Context.MODE_PRIVATE);
            if (prefs != null) {
                loginNumber = prefs.getString("kKeyOtlnNumber", "--------");
                expiredTimestamp = prefs.getLong("kKeyOtlnExpiredTimestamp", 0);
                // The expiry is compared with the clock in seconds, not milliseconds.
                long remainingTime = expiredTimestamp - (System.currentTimeMillis() / 1000);
                id = prefs.getString("kKeyOtlnId", "--------");
                // Set whenever the file opens, even if nothing was stored, so an empty file yields
                // SUCCESS with "--------" as number and id and 0 expiry.
                responseStat = OneTimeLoginNumberManager.OneTimeNumberResponseStat.SUCCESS;
            }
        }
        return new OneTimeLoginNumber(responseStat, loginNumber, expiredTimestamp, id);
    }

    public LoginCryptoParams getRSAKey() {
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_RSAKey", Context.MODE_PRIVATE);
            if (prefs != null) {
                // Each missing value reads as an empty string, so an unsaved key comes back with
                // empty name, e and n.
                return new LoginCryptoParams(prefs.getString("kKeyRSAKeyName", ""), prefs.getString("kKeyRSAKeyEValue", ""), prefs.getString("kKeyRSAKeyNValue", ""));
            }
        }
        return new LoginCryptoParams();
    }

    public long getRSAKeyIssueTime() {
        long issueTime = 0;
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_RSAKey", Context.MODE_PRIVATE);
            if (prefs != null) {
                // 0 when never saved; RsaKeyCache treats such a key as expired.
                issueTime = prefs.getLong("kKeyRSAKeyIssueTime", 0);
            }
        }
        return issueTime;
    }

    public boolean isOnetimeLoginNumberHelpPageShow() {
        // Defaults to true; this class only ever writes false for this key, in
        // setOnetimeLoginNumberHelpPageDontShow.
        boolean isShow = true;
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_OneTimeLoginNum", Context.MODE_PRIVATE);
            if (prefs != null) {
                isShow = prefs.getBoolean("kKeyOneTimeLogin_HelpPageShow", true);
            }
        }
        return isShow;
    }

    public void removeOtln() {
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_OTLN", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("kKeyOtlnNumber");
                editor.remove("kKeyOtlnExpiredTimestamp");
                editor.remove("kKeyOtlnId");
                // Only the three one-time login number keys are removed, not the whole file.
                editor.commit();
            }
        }
    }

    public boolean setOnetimeLoginNumberHelpPageDontShow() {
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_OneTimeLoginNum", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("kKeyOneTimeLogin_HelpPageShow", false);
                editor.commit();
                return true;
            }
        }
        return false;
    }

    public boolean setOtln(OneTimeLoginNumber otln) {
        // isValid is called before the Context check, so a null otln throws NullPointerException
        // even without a Context; an invalid one is not stored and false is returned.
        if (otln.isValid() && this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_OTLN", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                // The number, expiry and id go into one edit, so a single commit stores them
                // together.
                editor.putString("kKeyOtlnNumber", otln.getLoginNumber());
                editor.putLong("kKeyOtlnExpiredTimestamp", otln.getExpiredTimestamp());
                editor.putString("kKeyOtlnId", otln.getId());
                editor.commit();
                return true;
            }
        }
        return false;
    }

    public boolean setRSAKey(String keyName, String eStr, String nStr, long issueTimeInSeconds) {
        // Nulls are stored as empty strings so later reads never see null; RsaKeyCache passes the
        // issue time as seconds since the epoch.
        if (keyName == null) {
            keyName = "";
        }
        if (eStr == null) {
            eStr = "";
        }
        if (nStr == null) {
            nStr = "";
        }
        if (this.context != null) {
            SharedPreferences prefs = this.context.getSharedPreferences("LoingPreferenceData_RSAKey", Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("kKeyRSAKeyName", keyName);
                editor.putString("kKeyRSAKeyEValue", eStr);
                editor.putString("kKeyRSAKeyNValue", nStr);
                editor.putLong("kKeyRSAKeyIssueTime", issueTimeInSeconds);
                editor.commit();
                return true;
            }
        }
        return false;
    }
}
