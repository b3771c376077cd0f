/*
 * Moves the map in two ways: a held direction pans by a fixed pixel step on every call to step,
 * and animateTo runs a 250 ms eased TranslateAnimation from the current center to a geo point.
 * step is meant to be called repeatedly with the current animation time. Direction panning takes
 * priority, and the animation advances only when both offsets are zero. setKeyDirection and
 * releaseKey set and clear dirX/dirY, while stop or the final frame of step clear the animation
 * state and deliver the completion message and runnable. zoomToSize is deferred until start has
 * run.
 */
package com.nhn.android.maps.opt;

import android.graphics.Rect;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapProjection;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

public class MapAnimator {

    /**
     * Reused array returned by computeOffset, so its contents change on every call and must not be
     * kept across calls.
     */
    private final int offsetResult[];
    private final NMapController controller;
    private final MapTileManager tileManager;
    private final NMapView view;
    private Message doneMessage;
    private Runnable doneRunnable;
    private Animation animation;
    private boolean notifyOnEnd;
    private NGeoPoint targetPoint;
    /**
     * Scratch point that is mapped through the animation matrix to read the interpolated longitude
     * and latitude.
     */
    private final float tmpPoint[];
    /**
     * Direction codes shared with computeOffset: 0 is none, 1 is negative (left or up) and 2 is
     * positive (right or down).
     */
    private int dirX;
    private int dirY;
    private float offsetY;
    private float offsetX;
    private final float stepSize;
    private boolean started;
    /**
     * Set to -1 until zoomToSize is called before start, which then replays the stored size.
     */
    private int pendingHeight;
    private int pendingWidth;
    /**
     * Static, so every MapAnimator shares this one Transformation; step calls on different
     * instances must not overlap.
     */
    private static final Transformation sTransformation = new Transformation();

    public MapAnimator(NMapView mapView, MapTileManager tileManager, NMapController controller, NMapProjection mapProjection) {
        tmpPoint = (new float[] { 0.0F, 0.0F });
        offsetResult = (new int[2]);
        view = mapView;
        this.controller = controller;
        this.tileManager = tileManager;
        dirY = 0;
        dirX = 0;
        offsetX = 0.0F;
        offsetY = 0.0F;
        // Pixels per pan step, scaled by screen density; for example, density 2.0 gives 12.5,
        // which computeOffset truncates to 12.
        stepSize = mapView.getContext().getResources().getDisplayMetrics().density * 6F + 0.5F;
        animation = null;
        targetPoint = null;
        doneMessage = null;
        doneRunnable = null;
        notifyOnEnd = false;
        started = false;
        pendingHeight = -1;
        pendingWidth = -1;
    }

    /**
     * Ignores current and returns step, so the offset per tick stays constant instead of growing
     * while a key is held.
     */
    private float applyStep(float current, float step) {
        return step;
    }

    /**
     * Keeps the current zoom level, lets the controller realign the projection to the new center,
     * then requests a redraw with postInvalidate, which may be called off the UI thread.
     */
    private void moveMapCenter(NGeoPoint geoPoint) {
        tileManager.setCenterGeo(geoPoint.longitude, geoPoint.latitude, tileManager.getZoomLevel());
        controller.adjustProjectionCenter();
        invalidateView();
    }

    /**
     * Turns the direction codes into a pixel offset; for example, dirX=1 and dirY=0 with stepSize
     * 12.5 give {-12, 0}. A code outside 0..2 leaves the previous offset in place.
     */
    private int[] computeOffset() {
        switch (dirX) {
            default:
                break;

            case 0:
                offsetX = 0.0F;
                break;

            case 1:
                offsetX = applyStep(offsetX, -stepSize);
                break;

            case 2:
                offsetX = applyStep(offsetX, stepSize);
                break;
        }
        switch (dirY) {
            default:
                break;

            case 0:
                offsetY = 0.0F;
                break;

            case 1:
                offsetY = applyStep(offsetY, -stepSize);
                break;

            case 2:
                offsetY = applyStep(offsetY, stepSize);
                break;
        }
        offsetResult[0] = (int) offsetX;
        offsetResult[1] = (int) offsetY;
        return offsetResult;
    }

    /**
     * Only the first call has any effect; it replays a size stored by an earlier zoomToSize, but
     * only when both values are positive.
     */
    public void start() {
        int width;
        int height;
        if (!started) {
            started = true;
            // The local names are crossed, yet the call below passes pendingWidth and then
            // pendingHeight, which matches zoomToSize's parameter order.
            height = pendingWidth;
            width = pendingHeight;
        } else {
            return;
        }
        if (height > 0 && width > 0) {
            zoomToSize(height, width);
        } else {
            return;
        }
    }

    /**
     * While an animation exists and started less than 250 ms ago (its full duration), manual
     * scrolling is ignored.
     */
    public void scrollBy(int width, int height) {
        if (animation == null || AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime() >= 250L) {
            controller.scrollByDelta(width, height);
        }
    }

    /**
     * stop(false) discards any running animation together with its callbacks, which are not fired.
     * Longitude goes on the X axis and latitude on Y, so mapping the origin through the animation
     * matrix yields the interpolated geo point.
     */
    public void animateTo(NGeoPoint geoPoint, Runnable callback, Message message, boolean refreshAtEnd) {
        stop(false);
        view.getEventDispatcher().notifyAnimationState(2, 1);
        doneRunnable = callback;
        doneMessage = message;
        notifyOnEnd = refreshAtEnd;
        NGeoPoint mapCenter = controller.getMapCenter();
        targetPoint = geoPoint;
        animation = new TranslateAnimation((float) mapCenter.longitude, (float) geoPoint.longitude,
                (float) mapCenter.latitude, (float) geoPoint.latitude);
        animation.setDuration(250L);
        // startNow stamps the current time, and initialize is given zero sizes because the from/to
        // values are absolute coordinates, not fractions of a size.
        animation.startNow();
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.initialize(0, 0, 0, 0);
        controller.refreshIfNeeded();
        invalidateView();
    }

    /**
     * With bReset true the map jumps to the target and end-of-animation is announced; with false
     * the animation is simply dropped, with no notification and no callbacks.
     */
    public void stop(boolean bReset) {
        if (animation == null) {
            return;
        }
        if (bReset) {
            // Holding the tileManager lock keeps this center change from interleaving with other
            // code that locks the same tile manager.
            synchronized (tileManager) {
                controller.setMapCenter(targetPoint);
            }
        }
        animation = null;
        targetPoint = null;
        doneMessage = null;
        doneRunnable = null;
        if (bReset) {
            controller.onZoomAnimationToggled(true);
            view.getEventDispatcher().notifyAnimationState(2, 2);
        }
    }

    /**
     * Key codes are Android's DPAD_LEFT 21, DPAD_RIGHT 22, DPAD_UP 19 and DPAD_DOWN 20. Any other
     * key returns false, and pressing the opposite key overwrites the held direction.
     */
    public boolean setKeyDirection(int keyCode) {
        boolean ret = true;
        switch (keyCode) {
            default:
                ret = false;
                break;

            case 21: // '\025'
                dirX = 1;
                break;

            case 22: // '\026'
                dirX = 2;
                break;

            case 19: // '\023'
                dirY = 1;
                break;

            case 20: // '\024'
                dirY = 2;
                break;
        }
        return ret;
    }

    /**
     * Returns true while another frame is needed, and false once the animation has ended or when
     * there is nothing to do.
     */
    public boolean step(long now) {
        int[] offset = computeOffset();
        // A held direction produces a nonzero offset and pre-empts the geo animation, which
        // resumes only after the keys are released.
        if (offset[0] == 0 && offset[1] == 0) {

            if (animation != null) {
                Transformation transformation = sTransformation;
                transformation.clear();
                // getTransformation returns true while the animation still has time left, and the
                // interpolated translation is read by mapping (0,0).
                if (animation.getTransformation(now, transformation)) {
                    tmpPoint[0] = 0.0F;
                    tmpPoint[1] = 0.0F;
                    transformation.getMatrix().mapPoints(tmpPoint);
                    moveMapCenter(new NGeoPoint(tmpPoint[0], tmpPoint[1]));
                    return true;
                } else {
                    // The last frame snaps exactly to targetPoint, so the end position does not
                    // depend on float interpolation.
                    moveMapCenter(targetPoint);
                    // onZoomAnimationToggled runs exactly once, either before the callbacks
                    // (notifyOnEnd true) or after them (false).
                    if (notifyOnEnd) {
                        controller.onZoomAnimationToggled(true);
                    }
                    targetPoint = null;
                    animation = null;
                    if (doneMessage != null) {
                        doneMessage.sendToTarget();
                        doneMessage = null;
                    }
                    if (doneRunnable != null) {
                        view.post(doneRunnable);
                        doneRunnable = null;
                    }
                    if (!notifyOnEnd) {
                        controller.onZoomAnimationToggled(true);
                    }
                    view.getEventDispatcher().notifyAnimationState(2, 2);
                    return false;
                }
            } else {
                return false;
            }

        } else {
            // For example, with dirY=2 and a 12-pixel step the map scrolls by (0, 12) on every
            // tick.
            controller.scrollByDelta(offset[0], offset[1]);
            return true;
        }
    }

    protected void invalidateView() {
        view.postInvalidate();
    }

    /**
     * Width and height are in E6 units around the current center; top is center latitude plus
     * half, because latitude grows northward. For example, a center at 37,500,000 with height
     * 200,000 gives top 37,600,000 and bottom 37,400,000.
     */
    protected void zoomToSize(int width, int height) {
        if (started) {
            NGeoPoint geoPoint = controller.getMapCenter();
            Rect rect = new Rect();
            rect.left = geoPoint.getLongitudeE6() - width / 2;
            rect.right = rect.left + width;
            rect.top = geoPoint.getLatitudeE6() + height / 2;
            rect.bottom = rect.top - height;
            controller.zoomToBoundsE6(rect);
        } else {
            pendingHeight = height;
            pendingWidth = width;
        }
    }

    /**
     * Clears a direction only when the released key is the one that set it; releasing left while
     * right is held returns false and leaves dirX at 2.
     */
    public boolean releaseKey(int keyCode) {
        boolean ret = true;
        switch (keyCode) {
            default:
                ret = false;
                break;

            case 21: // '\025'
                if (dirX == 1) {
                    dirX = 0;
                } else {
                    ret = false;
                }
                break;

            case 22: // '\026'
                if (dirX == 2) {
                    dirX = 0;
                } else {
                    ret = false;
                }
                break;

            case 19: // '\023'
                if (dirY == 1) {
                    dirY = 0;
                } else {
                    ret = false;
                }
                break;

            case 20: // '\024'
                if (dirY == 2) {
                    dirY = 0;
                } else {
                    ret = false;
                }
                break;
        }
        return ret;
    }

    /**
     * Also counts a held direction as animating, even when no geo animation exists.
     */
    public boolean isAnimating() {
        return animation != null || dirX != 0 || dirY != 0;
    }

    public void resetDirection() {
        dirX = 0;
        dirY = 0;
    }

}
