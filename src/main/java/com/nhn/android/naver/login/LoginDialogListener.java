/*
 * Callback with one no-argument method, onShowDialog, that returns nothing.
 */
package com.nhn.android.naver.login;

public interface LoginDialogListener {
    void onShowDialog();
}
