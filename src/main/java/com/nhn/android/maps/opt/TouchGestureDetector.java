/*
 * Sorts a single-pointer touch stream into movement, short tap, double tap and long press.
 * onTouchEvent resets the per-event flags, then records positions and times. A long-press runnable
 * posted at 1.5 s after each down is cancelled by an up or by moving more than 5 px (Manhattan
 * distance) from the down point. isMoved and isShortTap describe only the most recent event.
 */
package com.nhn.android.maps.opt;

import android.os.Handler;
import android.view.MotionEvent;

public class TouchGestureDetector {

    private boolean shortTap;
    private float lastX;
    private float lastY;
    private float lastDownY;
    private float lastDownX;
    private long lastDownTime;
    private long downTime;
    private float downY;
    private float downX;
    private boolean tracking;
    private final Handler handler;
    private boolean moved;
    private boolean doubleTap;
    private boolean longPressed;
    private float deltaX;
    private float deltaY;
    private final Runnable longPressTask;
    private Runnable longPressListener;

    /**
     * The long-press runnable runs on the given handler's thread, not inside onTouchEvent.
     */
    public TouchGestureDetector(Handler handler) {
        this.handler = handler;
        longPressTask = new Runnable() {

            @Override
            public void run() {
                onLongPress();
            }
        };
    }

    private void onLongPress() {
        longPressed = true;
        if (longPressListener != null) {
            longPressListener.run();
        }
    }

    public void onTouchEvent(MotionEvent event) {

        final int action = event.getAction();
        final float y = event.getY();
        final float x = event.getX();
        moved = false;
        shortTap = false;
        doubleTap = false;
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                // The previous down position and time are kept so that the next up can be tested
                // for a double tap.
                lastDownX = downX;
                lastDownY = downY;
                downX = x;
                downY = y;
                lastDownTime = downTime;
                downTime = event.getDownTime();
                tracking = true;
                longPressed = false;
                handler.removeCallbacks(longPressTask);
                // postAtTime uses the uptimeMillis clock, the same base as MotionEvent down times,
                // so this fires 1500 ms after the touch began.
                handler.postAtTime(longPressTask, downTime + 1500L);
            }
                break;

            case MotionEvent.ACTION_UP:
                // After a long press, the up only clears the flag and reports no tap.
                if (!longPressed) {
                    if (tracking) {
                        long t = event.getEventTime();
                        // Double tap is checked before short tap; for example, downs at 1000 and
                        // 1400 with an up at 1500 give 500 ms < 600, so doubleTap is set and
                        // shortTap is not.
                        if (t - lastDownTime < 600L) {
                            doubleTap = true;
                        } else if (t - downTime < 300L) {
                            shortTap = true;
                        }
                    }
                    handler.removeCallbacks(longPressTask);
                } else {
                    longPressed = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!longPressed) {
                    // The deltas are previous minus current, so they are positive when the finger
                    // moves left or up.
                    deltaX = lastX - x;
                    deltaY = lastY - y;
                    lastX = x;
                    lastY = y;
                    // For example, a down at (100,100) and a move to (103,104) give 3+4=7 > 5,
                    // which stops tracking so the later up is not a tap.
                    if ((int) (Math.abs(x - downX) + Math.abs(y - downY)) > 5) {
                        tracking = false;
                        handler.removeCallbacks(longPressTask);
                    }
                    moved = true;
                }
                break;

        }

    }

    public boolean isMoved() {
        return moved;
    }

    public boolean isShortTap() {
        return shortTap;
    }

}
