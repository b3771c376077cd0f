/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.nhn.android.me2day;

public final class Manifest {
    public final static class permission {
        public static final String C2D_MESSAGE = "com.nhn.android.me2day.permission.C2D_MESSAGE";
    }
}
