/*
 * Shows one app-wide modal progress dialog and hides it again, with variants for a transparent or
 * plain style, a message text, a cancel listener or a key listener. All state is static. A show
 * call while a dialog is up does nothing, so every show must be paired with dismiss before the
 * next one takes effect.
 */
package com.nhn.android.me2day.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nhn.android.me2day.R;
import com.nhn.android.me2day.util.Logger;

public class ProgressDialogHelper {

    /**
     * Holds the dialog currently shown, and isRequested records that a show succeeded. While
     * isRequested is true, each show overload returns at once, and only dismiss clears it.
     */
    private static Dialog progress;
    private static boolean isRequested = false;

    private static Logger logger = Logger.getLogger(ProgressDialogHelper.class);

    public static void show(Activity activity) {
        show(activity, true);
    }

    /**
     * Builds exactly the same dialog as show(activity, true).
     */
    public static void showOld(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (isRequested) {
            return;
        }
        try {
            View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout_transparent, null);
            progress = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            // ColorDrawable(0) is fully transparent, so only the layout's own content is visible
            // over the activity.
            progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Android requires requestWindowFeature before setContentView; had it come later, the
            // throw would land in the catch, which leaves isRequested false.
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(progressView);

            progress.show();
            
            isRequested = true;
        } catch (Exception e) {
            isRequested = false;
            logger.e(e);
        }
    }

    /**
     * translucent chooses between the transparent layout on a translucent theme and
     * progress_layout on the default dialog theme.
     */
    public static void show(Activity activity, boolean translucent) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (isRequested) {
            return;
        }
        try {
            if (translucent) {
                View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout_transparent, null);
                progress = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progress.setContentView(progressView);

                progress.show();
            } else {
                View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout, null);
                progress = new Dialog(activity);
                progress.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progress.setContentView(progressView);

                progress.show();
            }
            isRequested = true;
        } catch (Exception e) {
            isRequested = false;
            logger.e(e);
        }
    }

    public static void show(Activity activity, String word) {
        show(activity, word, true);
    }

    /**
     * Unlike show(Activity, boolean), this has no null check, so activity must be non-null. word
     * fills the progress_text view of whichever layout is used.
     */
    public static void show(Activity activity, String word, boolean translucent) {
        if (activity.getWindow() == null) {
            return;
        }
        if (isRequested) {
            return;
        }
        try {
            if (translucent) {
                View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout_transparent, null);
                ((TextView) progressView.findViewById(R.id.progress_text)).setText(word);
                progress = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                progress.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progress.setContentView(progressView);

                progress.show();
            } else {
                View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout, null);
                ((TextView) progressView.findViewById(R.id.progress_text)).setText(word);
                progress = new Dialog(activity);
                progress.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
                progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progress.setContentView(progressView);

                progress.show();
            }
            isRequested = true;
        } catch (Exception e) {
            isRequested = false;
            logger.e(e);
        }
    }
    
    /**
     * With cancelable false, the back key does not dismiss the dialog, and the listener is not
     * called for it.
     */
    public static void show(Activity activity, DialogInterface.OnCancelListener listener, boolean cancelable) {
        if (activity.getWindow() == null) {
            return;
        }
        if (isRequested) {
            return;
        }
        try {
            View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout, null);
            progress = new Dialog(activity);
            progress.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(progressView);
            progress.setOnCancelListener(listener);
            progress.setCancelable(cancelable);

            progress.show();

            isRequested = true;
        } catch (Exception e) {
            isRequested = false;
            logger.e(e);
        }
    }
    
    /**
     * The key listener receives key events first and can consume them, such as back, before any
     * cancel handling.
     */
    public static void show(Activity activity, DialogInterface.OnKeyListener listener, boolean cancelable) {
        if (activity.getWindow() == null) {
            return;
        }
        if (isRequested) {
            return;
        }
        try {
            View progressView = activity.getLayoutInflater().inflate(R.layout.progress_layout, null);
            progress = new Dialog(activity);
            progress.getWindow().setBackgroundDrawableResource(R.drawable.transparent_background);
            progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progress.setContentView(progressView);
            progress.setOnKeyListener(listener);
            progress.setCancelable(cancelable);

            progress.show();

            isRequested = true;
        } catch (Exception e) {
            isRequested = false;
            logger.e(e);
        }
    }

    public static void dismiss() {
        // The flag is cleared before anything else, so a later show works even when no dialog
        // exists or dismissing throws.
        isRequested = false;
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                progress = null;
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }
}
