/*
 * A black full-screen frame that, on devices with a soft-key navigation bar, keeps hiding that
 * bar. Whenever the system shows the bar, or the user lifts a finger, a single handler message is
 * rescheduled three seconds out. When it fires, it sets HIDE_NAVIGATION on the window's decor
 * view. destroyView detaches the listener and shows the system UI again.
 */
package com.nhn.android.login_global.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nhn.android.login_global.util.DeviceInfoUtil;

public class FullScreenHolderExt extends FrameLayout {
    private Handler handler;
    private View decorView;

    public FullScreenHolderExt(Context ctx) {
        super(ctx);
        // The context is cast to Activity, so any other Context throws ClassCastException here.
        decorView = ((Activity) ctx).getWindow().getDecorView();
        this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));

        if (DeviceInfoUtil.getHasSoftkeyNavigationBar()) {
            ensureHandler();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Re-hiding is scheduled whenever the navigation bar is no longer hidden; any
                    // other visibility combination is ignored.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        // Removing the pending message before sending keeps at most one re-hide
                        // queued, so each new event restarts the full 3000 ms delay instead of
                        // stacking.
                        if (handler.hasMessages(0)) {
                            handler.removeMessages(0);
                        }
                        handler.sendEmptyMessageDelayed(0, 3000);
                    }
                }
            });
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the constructing thread's Looper, so this view must
            // be built on a looper thread such as the UI thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0 && decorView != null) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            };
        }
    }

    public void destroyView() {
        if (decorView != null && DeviceInfoUtil.getHasSoftkeyNavigationBar()) {
            decorView.setOnSystemUiVisibilityChangeListener(null);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // on touch release, restart the delayed hiding of the navigation bar
        if (evt.getAction() == MotionEvent.ACTION_UP && handler != null) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            handler.sendEmptyMessageDelayed(0, 3000);
        }

        // Returning true consumes every touch, so nothing reaches views underneath the full-screen
        // frame.
        return true;
    }
}
