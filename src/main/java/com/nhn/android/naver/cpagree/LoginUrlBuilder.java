/*
 * Holds the sign-in and sign-out URLs derived from LoginDefine, plus two string helpers:
 * buildQuery joins a map into key=value pairs, and encode percent-escapes each character
 * needsEncoding selects, taking hex digits from toRadixString. buildQuery escapes nothing itself.
 */
package com.nhn.android.naver.cpagree;

import com.nhn.android.naver.login.LoginDefine;

import java.util.Map;
import java.util.Set;

public class LoginUrlBuilder {
    protected final String loginUrl;
    protected final String logoutUrl;

    public LoginUrlBuilder() {
        this.loginUrl = LoginDefine.SSL_LOGIN_URL;
        this.logoutUrl = LoginDefine.NID_BASE + "/nidlogin.logout?svctype=";
    }

    // Formats the character code with the digits of the given radix, padded to at least two digits.
    private String toRadixString(char number, int radix) {
        int num = number;
        char[] charArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', 
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String digits = "";
        if (num < 0) {
            num += 256;
        }
        // Digits are gathered least significant first and reversed at the end: ' ' (32) yields
        // digit 0, then num 2, so "02" reverses to "20".
        while (num >= radix) {
            int digit = num % radix;
            num = (int) Math.floor((double) num / radix);
            digits = digits + String.format("%c", Character.valueOf(charArray[digit]));
        }
        digits = new StringBuilder(String.valueOf(digits)).append(charArray[num]).toString();
        // The padding '0' becomes a leading zero after reversal: 10 gives "A", then "A0", then
        // "0A".
        if (digits.length() < 2) {
            digits = new StringBuilder(String.valueOf(digits)).append('0').toString();
        }
        String reversedString = "";
        for (int i = digits.length() - 1; i >= 0; i--) {
            reversedString = new StringBuilder(String.valueOf(reversedString)).append(digits.charAt(i)).toString();
        }
        return reversedString;
    }

    private boolean needsEncoding(char c) {
        boolean encode = false;
        for (char orgChar : new char[]{'\"', '<', '>', '%', '\\', '^', '[', 
                ']', '`', '+', '$', ',', '@', ':', ':', '/', '!', '#', '?', 
                '=', '&'}) {
            if (orgChar == c) {
                encode = true;
                break;
            }
        }
        // Also escapes everything up to and including the space and from '{' upward, which covers
        // control characters, '|', '~' and all non-ASCII; letters, digits, '-', '.' and '_' pass
        // unchanged.
        if (encode || c <= ' ' || c >= '{') {
            return true;
        }
        return false;
    }

    /**
     * For example '&' (38) becomes "%26".
     */
    private String percentEncodeChar(char c) {
        String buffer = "";
        return new StringBuilder(String.valueOf(new StringBuilder(String.valueOf(buffer)).append('%').toString())).append(toRadixString(c, 16)).toString();
    }

    /**
     * Pairs with a null key or value are skipped with no stray '&'; order follows the map's key
     * iteration, and an empty map gives an empty string.
     */
    protected String buildQuery(Map<String, String> paramMap) {
        Set<String> keys = paramMap.keySet();
        StringBuilder queryString = new StringBuilder("");
        for (String key : keys) {
            String value = paramMap.get(key);
            if (!(key == null || value == null)) {
                if (queryString.length() > 0) {
                    queryString.append("&");
                }
                queryString.append(key);
                queryString.append("=");
                queryString.append(value);
            }
        }
        return queryString.toString();
    }

    /**
     * A null input throws NullPointerException at length().
     */
    protected String encode(String orgString) {
        String buffer = "";
        for (int i = 0; i < orgString.length(); i++) {
            char ch = orgString.charAt(i);
            if (!needsEncoding(ch)) {
                buffer = new StringBuilder(String.valueOf(buffer)).append(ch).toString();
            } else {
                buffer = new StringBuilder(String.valueOf(buffer)).append(percentEncodeChar(ch)).toString();
            }
        }
        return buffer;
    }
}
