/*
 * Shows a web page's full-screen custom view, such as video, above the activity. onShowCustomView
 * wraps the view in a black container sized to the real screen and adds that container to the
 * decor view. It also sets FLAG_FULLSCREEN, applies the requested orientation, and records the
 * callback and the previous orientation. onHideCustomView reverses those steps and clears the
 * state. A non-null customView marks the shown state, so only one view is shown at a time.
 */
package com.nhn.android.login_global.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;

import com.nhn.android.login_global.util.DeviceInfoUtil;

public class NLoginInAppVideoCustomView implements ICustomViewListener {
    private Activity activity;
    private FrameLayout customViewContainer;
    private View customView;
    /**
     * Holds -1 until the first show. After that it holds the orientation to restore on hide.
     */
    private int savedOrientation = -1;
    private CustomViewCallback customViewCallback;
    /**
     * One shared instance is used for every container attached to the decor view.
     */
    static final LayoutParams FULLSCREEN_PARAMS = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
    );

    public NLoginInAppVideoCustomView(Activity act) {
        this.activity = act;
    }

    /**
     * The size comes from DeviceInfoUtil.getScreenSize, which is the full physical display on API
     * 17 and later, so the video can cover areas normally taken by system bars.
     */
    private LayoutParams createVideoLayoutParams() {
        Point realSize = DeviceInfoUtil.getScreenSize(activity);
        return new LayoutParams(realSize.x, realSize.y, Gravity.CENTER_HORIZONTAL);
    }

    private void setFullScreenFlag(boolean enable) {
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        return new ProgressBar(activity, null, android.R.attr.progressBarStyle);
    }

    public boolean isVisible() {
        return customViewContainer != null;
    }

    public void onConfigurationChanged() {
        if (customView != null) {
            // Call this after a rotation so the video's fixed pixel size matches the new screen
            // dimensions.
            customView.setLayoutParams(createVideoLayoutParams());
        }
    }

    @Override
    public boolean onHideCustomView() {
        // Returns false when nothing is shown, letting the caller fall back to its own handling.
        if (customView == null) {
            return false;
        } else {
            // Hide the custom view.
            ((FrameLayout) activity.getWindow().getDecorView()).removeView(customViewContainer);
            this.customViewCallback.onCustomViewHidden();
            setFullScreenFlag(false);

            // The orientation is restored only when it differs, which avoids a needless
            // orientation request.
            if (activity.getRequestedOrientation() != savedOrientation) {
                activity.setRequestedOrientation(savedOrientation);
            }

            if (customViewContainer instanceof FullScreenHolderExt) {
                ((FullScreenHolderExt)customViewContainer).destroyView();
            }

            customViewContainer = null;
            customView = null;
            return true;
        }
    }

    @Override
    public boolean onShowCustomView(View callback, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        // A second show while one view is visible immediately tells the new callback that its view
        // is hidden and keeps the current one.
        if (customView != null) {
            customViewCallback.onCustomViewHidden();
            return false;
        }
        try {
            setFullScreenFlag(true);
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // On API 14 and later the container also keeps the navigation bar hidden. Older devices
        // get a plain black frame that only swallows touches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            customViewContainer = new FullScreenHolderExt(activity);
        } else {
            customViewContainer = new FullScreenFallbackLayout(activity);
        }
        customViewContainer.addView(callback, createVideoLayoutParams());

        ((FrameLayout) activity.getWindow().getDecorView()).setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        ((FrameLayout) activity.getWindow().getDecorView()).addView(customViewContainer, FULLSCREEN_PARAMS);

        customView = callback;
        this.customViewCallback = customViewCallback;
        // The previous orientation is recorded before any change, so hide can put it back.
        this.savedOrientation = activity.getRequestedOrientation();

        if (savedOrientation != requestedOrientation) {
            activity.setRequestedOrientation(requestedOrientation);
        }

        return true;
    }

    @Override
    public boolean onShowCustomView(View callback, WebChromeClient.CustomViewCallback customViewCallback) {
        // Passes UNSPECIFIED, which changes the orientation only if the activity currently
        // requests something else.
        return onShowCustomView(callback, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, customViewCallback);
    }

    public interface FullScreenCallback {
        void onStatusBarShow(boolean show);
    }

    /**
     * The fallback container paints black and consumes all touches, with no system UI handling.
     */
    static class FullScreenFallbackLayout extends FrameLayout {
        public FullScreenFallbackLayout(Context ctx) {
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
