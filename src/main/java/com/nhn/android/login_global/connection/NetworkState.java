package com.nhn.android.login_global.connection;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nhn.android.me2day.m1.login.NLoginDefine.LoginStringDefine;

/**
 * Checks for a network before a login request.
 */
public class NetworkState {

    public interface RetryListener {
        /** retry is true when the user asked to try again */
        void onResult(boolean retry);
    }

    /**
     * True when a network is connected. Otherwise, if showDialog, a dialog offers a retry and
     * reports the choice to the listener; returns false.
     */
    public static boolean checkConnectivity(Context context, boolean showDialog, final RetryListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        // A network that exists but is not connected, such as one still connecting, also counts as
        // none.
        if (info != null && info.isConnected()) {
            return true;
        }

        // Without the dialog the caller gets false and no callback.
        if (showDialog) {
            // show() returns at once, so the choice reaches the listener only after this method
            // has returned false. context must be able to show a dialog, such as an Activity.
            // Dismissing without pressing a button calls neither branch.
            new AlertDialog.Builder(context)
                    .setTitle(LoginStringDefine.NETWORK_ERROR)
                    .setMessage(LoginStringDefine.NETWORK_ERROR_MESSAGE)
                    .setPositiveButton(LoginStringDefine.CONFIRM, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // listener may be null, and then the dialog only informs.
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        }
                    })
                    .setNegativeButton(LoginStringDefine.CANCEL, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }
                    })
                    .show();
        }
        return false;
    }
}
