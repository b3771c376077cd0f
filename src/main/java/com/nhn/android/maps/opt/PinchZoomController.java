/*
 * Turns two-finger scale gestures and the on-screen zoom buttons into map zoom changes. The scale
 * detector calls ScaleListener.onScale, which keeps a clamped running scale factor and acts on it
 * according to gestureMode. Mode 1 steps one zoom level, mode 2 animates the view's scale, and
 * mode 3 drives the controller's ZoomAnimator. handleTouchEvent passes every event to the
 * detector, and on up or cancel it ends the gesture, turning the accumulated scale into a whole
 * zoom-level change. The zoom controls are created on first request, shown after each zoom, and
 * hidden by a delayed runnable after the system zoom-controls timeout.
 */
package com.nhn.android.maps.opt;

import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ZoomControls;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapScaleGestureDetector;
import com.nhn.android.maps.NMapView;

public final class PinchZoomController {
    private final NMapView mapView;
    private final NMapController controller;
    private final Handler handler;
    private ZoomControls zoomControls;
    private Runnable hideRunnable;
    private final static long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
    private NMapScaleGestureDetector scaleDetector = null;
    /**
     * Product of all scale factors since the gesture began, clamped to [minScale, maxScale].
     */
    private float scale = 1.0f;
    /**
     * Scale reached by the last onScale call. It is the start value for the next animation step
     * and the value applyZoomLevel turns into levels.
     */
    private float previousScale = 1.0f;
    /**
     * Clamp bounds that updateScaleLimits recomputes from how many levels remain in each
     * direction.
     */
    private float minScale = 0.25f;
    private float maxScale = 4.0f;
    private boolean scaling = false;
    /**
     * Set once a gesture has changed the scale in mode 2 or 3; resetScaleState applies a zoom
     * level only when it is set.
     */
    private boolean scaleChanged = false;
    /**
     * Mode 1 guard that limits one gesture to at most one zoom step.
     */
    private boolean zoomStepped = false;
    // 1: one zoom step per gesture, 2: view scale animation, 3: layer scaling
    private int gestureMode = 3;

    public PinchZoomController(NMapView mapView, NMapController controller) {
        this.mapView = mapView;
        this.controller = controller;
        this.handler = new Handler();
        // The detector may be null, in which case handleTouchEvent ignores every event and returns
        // false.
        this.scaleDetector = CanvasGate.getInstance().createScaleDetector(
                mapView.getContext(), controller.getViewFrameVisible());
        if (this.scaleDetector != null)
            this.scaleDetector.setOnScaleGestureListener(new ScaleListener());
    }

    private ZoomControls createZoomControls(NMapView.LayoutParams layoutParams) {
        ZoomControls ctrl = new ZoomControls(mapView.getContext());
        ctrl.setLayoutParams(layoutParams == null ? new NMapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER)
                : layoutParams);
        ctrl.setZoomSpeed(2000);
        ctrl.setOnZoomInClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomAtCenter(true);
            }
        });
        ctrl.setOnZoomOutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomAtCenter(false);
            }
        });
        return ctrl;
    }

    /**
     * Runs at gesture end. The zoom level is applied before the scale fields are reset, because
     * applyZoomLevel reads previousScale.
     */
    private void resetScaleState() {
        if (scaleChanged) {
            applyZoomLevel();
            showZoomControls(false);
        }
        zoomStepped = false;
        scaleChanged = false;
        scaling = false;
        scale = 1.0f;
        previousScale = 1.0f;
    }

    private void notifyScaleEnd() {
        // Only layer-scaling mode has an animator to finish.
        if (gestureMode == 3) {
            ZoomAnimator zoomAnimator = controller.getZoomAnimator();
            if (zoomAnimator != null)
                zoomAnimator.finish();
        }
    }

    private class ScaleListener implements NMapScaleGestureDetector.OnScaleGestureListener {
        public ScaleListener() {}

        @Override
        public boolean onScale(float sc) {
            // The first callback of a gesture cancels any ongoing pan and fixes the clamp bounds
            // for the rest of the gesture.
            if (!scaling) {
                mapView.getTouchController().cancelGesture();
                updateScaleLimits();
                scaling = true;
            }
            // For example, factors 1.2 then 1.5 give 1.8; with maxScale 2.0, a further 1.5 gives
            // 2.7, which is clamped to 2.0.
            scale = scale * sc;
            scale = Math.max(minScale, Math.min(scale, maxScale));
            if (gestureMode == 1) {
                if (!zoomStepped) {
                    // Mode 1 never sets scaleChanged, so no extra zoom is applied at gesture end;
                    // crossing 1.5 or 0.75 once is the whole effect.
                    if (scale > 1.5f && controller.canZoomIn()) {
                        zoomAtCenter(true);
                        zoomStepped = true;
                    } else if (scale < 0.75f && controller.canZoomOut()) {
                        zoomAtCenter(false);
                        zoomStepped = true;
                    }
                }
            } else if (gestureMode == 3) {
                if (!scaleChanged)
                    scaleChanged = true;
                // Scales from the previous factor to the new one about the integer view centre.
                ZoomAnimator zoomAnimator = controller.getZoomAnimator();
                if (zoomAnimator != null)
                    zoomAnimator.scaleTo(previousScale, scale, mapView.getWidth() / 2,
                            mapView.getHeight() / 2);
            } else if (gestureMode == 2) {
                if (!scaleChanged) {
                    hideZoomControls();
                    scaleChanged = true;
                }
                // Each call animates from the previous factor to the new one around the view's
                // middle over 100 ms. Fill-after keeps the scaled look until applyZoomLevel clears
                // the animation.
                ScaleAnimation scaleAnim = new ScaleAnimation(previousScale, scale, previousScale,
                        scale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnim.setFillAfter(true);
                scaleAnim.setDuration(100);
                scaleAnim.setInterpolator(mapView.getContext(), android.R.anim.accelerate_interpolator);
                mapView.startAnimation(scaleAnim);
            }
            previousScale = scale;
            return true;
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Later calls return the first instance and ignore their layoutParams.
     */
    public View getZoomControls(NMapView.LayoutParams layoutParams) {
        if (zoomControls == null) {
            zoomControls = createZoomControls(layoutParams);
            zoomControls.setVisibility(View.GONE);
            hideRunnable = new Runnable() {
                public void run() {
                    // While the controls hold focus, hiding is put off by rescheduling this
                    // runnable for another full timeout.
                    if (!zoomControls.hasFocus()) {
                        zoomControls.hide();
                    } else {
                        handler.removeCallbacks(hideRunnable);
                        handler.postDelayed(hideRunnable, zoomControlsTimeout);
                    }
                }
            };
        }
        return zoomControls;
    }

    /**
     * Does nothing until getZoomControls has created the controls; otherwise every call restarts
     * the hide timer.
     */
    public void showZoomControls(boolean focusZoomIn) {
        if (zoomControls != null) {
            if (zoomControls.getVisibility() == View.GONE)
                zoomControls.show();
            if (focusZoomIn)
                zoomControls.requestFocus();
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, zoomControlsTimeout);
        }
    }

    /**
     * Returns true only for events taken by an active scale gesture: moves during scaling, and the
     * up or cancel that ends it.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(ev);
            // Actions that match no case here, such as secondary-pointer actions, only reach the
            // detector.
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel end the gesture the same way: finish the layer animation, tell the
                // controller the touch ended, then apply and reset the scale.
                if (scaling) {
                    notifyScaleEnd();
                    controller.onTouchEnd(ev);
                    ret = true;
                }
                resetScaleState();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    ret = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (scaling) {
                    notifyScaleEnd();
                    controller.onTouchEnd(ev);
                    ret = true;
                }
                resetScaleState();
                break;
            }
        }
        return ret;
    }

    /**
     * Bounds depend on the remaining headroom. Two or more levels left in a direction allow 4x or
     * 0.25x, one level allows 2x or 0.5x, and none allows only a 1.2x or 0.9x stretch. For
     * example, with max level 14, level 13 gives maxScale 2.0.
     */
    private void updateScaleLimits() {
        int zoomlevel = controller.getZoomLevel();
        if (controller.canZoomIn()) {
            if (zoomlevel < controller.getMaxZoomLevel() - 1) {
                maxScale = 4.0f;
            } else if (zoomlevel < controller.getMaxZoomLevel()) {
                maxScale = 2.0f;
            } else {
                maxScale = 1.2f;
            }
        } else {
            maxScale = 1.2f;
        }
        if (controller.canZoomOut()) {
            if (zoomlevel > controller.getMinZoomLevel() + 1) {
                minScale = 0.25f;
            } else if (zoomlevel > controller.getMinZoomLevel()) {
                minScale = 0.5f;
            } else {
                minScale = 0.9f;
            }
        } else {
            minScale = 0.9f;
        }
    }

    public boolean zoomAt(boolean zoomIn, int x, int y) {
        boolean result = false;
        // Does nothing and returns false while the controller reports an animation in progress.
        if (!controller.isAnimationSatate()) {
            ZoomAnimator zoomAnimator = controller.getZoomAnimator();
            if (zoomAnimator != null) {
                // With an animator, a step past the zoom limit is refused here and the result
                // stays false.
                if ((zoomIn && controller.canZoomIn()) || (!zoomIn && controller.canZoomOut())) {
                    result = zoomAnimator.zoomStep(zoomIn, true, x, y);
                }
            } else {
                // Without an animator, the map is first panned so (x,y) becomes the centre and
                // then zoomed by one level.
                if (!mapView.isAtCenter(x, y))
                    controller.moveMapBy(mapView.getWidth() / 2 - x, mapView.getHeight() / 2
                            - y);
                result = controller.zoomByDirection(zoomIn);
            }
            // The controls are refreshed and shown even when the zoom step did not happen.
            updateZoomControls();
            showZoomControls(false);
        }
        return result;
    }

    protected void hideZoomControls() {
        if (zoomControls != null && zoomControls.getVisibility() != View.GONE) {
            zoomControls.setVisibility(View.GONE);
            handler.removeCallbacks(hideRunnable);
        }
    }

    public boolean zoomAtCenter(boolean zoomIn) {
        return zoomAt(zoomIn, mapView.getWidth() / 2, mapView.getHeight() / 2);
    }

    /**
     * Applies previousScale as a level change, then restarts accumulation from 1 with bounds for
     * the resulting level.
     */
    protected void finishScale() {
        applyZoomLevel();
        updateScaleLimits();
        scale = 1.0f;
        previousScale = 1.0f;
    }

    private void applyZoomLevel() {
        // Turns the final factor into a whole-level change using bands: [3, ...) gives +2, [1.5,3)
        // +1, [0.75,1.5) 0, [0.375,0.75) -1, [0.25,0.375) -2. For example, 2.0 gives +1, and the
        // result is then clamped to the controller's level range.
        if (!FloatMath.isEqual(previousScale, 1.0f)) {
            int zoomlevel = controller.getZoomLevel();
            if (previousScale >= 3.0f) {
                zoomlevel += 2;
            } else if (previousScale >= 1.5f) {
                zoomlevel += 1;
            } else if (previousScale >= 0.75f) {
                zoomlevel += 0;
            } else if (previousScale >= 0.375f) {
                zoomlevel -= 1;
            } else if (previousScale >= 0.25f) {
                zoomlevel -= 2;
            }
            if (zoomlevel > controller.getMaxZoomLevel())
                zoomlevel = controller.getMaxZoomLevel();
            if (zoomlevel < controller.getMinZoomLevel())
                zoomlevel = controller.getMinZoomLevel();
            // Only a successful level change refreshes the controls and redraws.
            if (controller.setZoomLevel(zoomlevel)) {
                updateZoomControls();
                mapView.postInvalidate();
            }
        }
        // In view-animation mode, the fill-after animation is removed so the view draws at normal
        // size again.
        if (gestureMode == 2)
            mapView.clearAnimation();
    }

    private void updateZoomControls() {
        if (zoomControls != null) {
            boolean zoomInEnabled = controller.canZoomIn();
            boolean zoomOutEnabled = controller.canZoomOut();
            zoomControls.setIsZoomInEnabled(zoomInEnabled);
            zoomControls.setIsZoomOutEnabled(zoomOutEnabled);
        }
    }
}
