/*
 * Holds one public error code constant.
 */
package com.nhn.android.me2day.base;

public class ErrorCodeConstants {

    /**
     * Stored as a String, so compare it with equals, not ==.
     */
    public static final String ERROR_CODE_NO_AUTH = "1013";

}
