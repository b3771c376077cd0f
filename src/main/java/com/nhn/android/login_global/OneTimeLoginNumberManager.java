/*
 * Loads, caches and checks the one-time login number, and stores whether its help page is shown.
 * loadOneTimeLoginNumber reuses the copy held by LoginPreferenceManager while isValid reports it
 * as valid. Otherwise it fetches a page through CpAgreeConnection, parses it into
 * OneTimeLoginNumber and saves it, then rejects a successful number issued for a different id.
 * OneTimeNumberResponseStat turns status text into constants. Every preference access builds a new
 * LoginPreferenceManager from the given context.
 */
package com.nhn.android.login_global;

import android.content.Context;

import com.nhn.android.login_global.data.OneTimeLoginNumber;
import com.nhn.android.naver.cpagree.CpAgreeConnection;
import com.nhn.android.naver.login.LoginAccountManager;
import com.nhn.android.naver.login.LoginPreferenceManager;
import com.nhn.android.naver.login.logger.Logger;

public class OneTimeLoginNumberManager {

    public enum OneTimeNumberResponseStat {
        SUCCESS("SUCCESS"),
        FAIL("FAIL"),
        WRONG_AUTH("WRONG_AUTH"),
        ERROR("ERROR"),
        TIMESTAMP_EXPIRE("TIMESTAMP_EXPIRE"),
        NEEDLOGIN("NEEDLOGIN");
        
        private String value;

        private OneTimeNumberResponseStat(String value) {
            this.value = value;
        }

        /**
         * Matching ignores case, so "success" yields SUCCESS. Null text or an unknown value throws
         * IllegalArgumentException.
         */
        public static OneTimeNumberResponseStat fromString(String text) throws IllegalArgumentException {
            if (text != null) {
                for (OneTimeNumberResponseStat oneTimeNumberResponseStat : values()) {
                    if (text.equalsIgnoreCase(oneTimeNumberResponseStat.value)) {
                        return oneTimeNumberResponseStat;
                    }
                }
            }
            throw new IllegalArgumentException("No constant with text " + text + " found");
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Any exception from the fetch is logged, and an empty page is parsed instead, so callers
     * always receive an object and never see the exception.
     */
    private OneTimeLoginNumber fetchOneTimeLoginNumber(Context context, String cookie) {
        String page;
        try {
            page = new CpAgreeConnection().fetchCpAgreePage(LoginAccountManager.getBaseInstance(), context, 8);
        } catch (Exception e) {
            Logger.write(e);
            page = "";
        }
        return new OneTimeLoginNumber(page);
    }

    public boolean isShowHelpPage(Context context) {
        return new LoginPreferenceManager(context).isOnetimeLoginNumberHelpPageShow();
    }

    /**
     * Returns true only for a non-null context whose package name equals one listed entry,
     * ignoring case. The loop stops at the first match.
     */
    public boolean isValidApp(Context context) {
        String[] validPackages = {"com.nhn.android.search", "com.nhn.android.example", "com.example.loginsample"};
        boolean valid = false;
        if (context != null) {
            int i = 0;
            while (true) {
                if (i >= validPackages.length) {
                    break;
                } else if (context.getPackageName().equalsIgnoreCase(validPackages[i])) {
                    valid = true;
                    break;
                } else {
                    i++;
                }
            }
        }
        return valid;
    }

    public OneTimeLoginNumber loadOneTimeLoginNumber(Context context) {
        // Convenience overload that takes the cookie and user id from the current
        // LoginAccountManager state.
        return loadOneTimeLoginNumber(context, LoginAccountManager.getBaseInstance().getCookieWithNNB(), LoginAccountManager.getBaseInstance().getUserId());
    }

    public OneTimeLoginNumber loadOneTimeLoginNumber(Context context, String cookie, String userId) {
        LoginPreferenceManager loginPreferenceManager = new LoginPreferenceManager(context);
        OneTimeLoginNumber otln = loginPreferenceManager.getOtln();
        // Example: with nothing stored, or with a stored number that is no longer valid, a fresh
        // page is fetched and saved. A valid stored number skips the fetch entirely.
        if (otln == null || !otln.isValid()) {
            otln = fetchOneTimeLoginNumber(context, cookie);
            loginPreferenceManager.setOtln(otln);
        }
        // A successful number belonging to a different id than userId is cleared and marked
        // WRONG_AUTH. The stored copy is not updated here. getId() must not be null when the
        // status is SUCCESS.
        if (OneTimeNumberResponseStat.SUCCESS == otln.getStatus() && !otln.getId().equalsIgnoreCase(userId)) {
            otln.discardNum();
            otln.setStatus(OneTimeNumberResponseStat.WRONG_AUTH);
        }
        return otln;
    }

    public void removeOneTimeLoginNumber(Context context) {
        // Only the stored copy is removed. The next load therefore fetches a new number.
        new LoginPreferenceManager(context).removeOtln();
    }

    public void setNoShowHelpPage(Context context) {
        // After this call, isShowHelpPage reads the stored don't-show setting.
        new LoginPreferenceManager(context).setOnetimeLoginNumberHelpPageDontShow();
    }
}
