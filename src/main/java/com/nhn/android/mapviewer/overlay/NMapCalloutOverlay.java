/*
 * Draws a callout bubble for one overlay item and turns taps, touches and trackball moves on it
 * into click callbacks. Subclasses supply the drawables, bounds, margin and scaling pivot. The
 * base class tracks per-item hover bits, which gesture owns the callout, and a 200 ms grow-in
 * scale animation. adjustBounds pans the map so the callout fits and starts that animation.
 * stepAnimations, run while the callout is drawn, applies rotation and scale to the canvas, and
 * draw turns its redraw request into the return value. The temporary point and rect fields are
 * shared scratch storage reused across these calls.
 */
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.InterpolatedAnimator;

public abstract class NMapCalloutOverlay extends NMapOverlay {

    public static interface OnClickListener {
        public void onClick(NMapCalloutOverlay calloutOverlay, NMapOverlay itemOverlay, NMapOverlayItem item);
    }

    /**
     * Rotation pivot for auto-rotate mode: rotateToMapPoint and stepAnimations rotate about this
     * point, so it must hold the callout's anchor before either runs.
     */
    protected final Point mTempPoint = new Point();
    protected final Rect mTempRect = new Rect();
    protected final RectF mTempRectF = new RectF();
    private final Point tempScreenPoint = new Point();
    protected NMapOverlayItem mOverlayItem;
    /**
     * Screen bounds of the item the callout belongs to, kept as given to the constructor.
     */
    protected Rect mItemBounds;
    /**
     * One bit per input source (1 trackball, 2 touch); a set bit means a gesture that began on the
     * callout is still in progress.
     */
    protected int mInGestureMask;
    private int trackballHoverIndex;
    private int touchHoverIndex;
    protected NMapOverlay mItemOverlay;
    private InterpolatedAnimator scaleAnimation;
    private boolean redrawNeeded;
    /**
     * Per-item state bits indexed by item; null until setItemCount is called with a positive
     * count, and while null no hover state is tracked.
     */
    private int[] itemStates;
    private boolean adjustToCenter;
    protected OnClickListener mOnClickListener;

    public NMapCalloutOverlay(NMapOverlay itemOverlay, NMapOverlayItem item, Rect itemBounds) {
        mOverlayItem = item;
        mItemBounds = itemBounds;
        mInGestureMask = 0;
        // -1 means no item is hovered.
        touchHoverIndex = -1;
        trackballHoverIndex = -1;
        mOnClickListener = null;
        mItemOverlay = itemOverlay;
        // Scale animation lasting 200 ms with linear timing; its range is set each time it starts.
        scaleAnimation = new InterpolatedAnimator(new LinearInterpolator(), 200L);
    }

    /**
     * Moves stateMask from the old item to the new one and posts a redraw only if the index
     * changed; -1 on either side means none, so old -1 and new 2 just sets the bit on item 2.
     */
    private int updateItemState(int oldIndex, int newIndex, int stateMask, NMapView mapView) {
        if (oldIndex != newIndex) {
            if (oldIndex != -1) {
                itemStates[oldIndex] &= ~stateMask;
            }
            if (newIndex != -1) {
                itemStates[newIndex] |= stateMask;
            }
            mapView.postInvalidate();
        }
        return newIndex;
    }

    /**
     * In auto-rotate mode, the point is offset relative to mTempPoint, mapped through the view's
     * rotation and shifted back. The result lives in the shared tempScreenPoint, so callers must
     * copy it before the next call.
     */
    private Point rotateToMapPoint(int mapX, int mapY, NMapView mapView) {
        if (mapView.isAutoRotateEnabled()) {
            Point p = tempScreenPoint;
            p.x = mapX - mTempPoint.x;
            p.y = mapY - mTempPoint.y;
            mapView.mapPoint(p);
            mapX = p.x + mTempPoint.x;
            mapY = p.y + mTempPoint.y;
        }

        tempScreenPoint.x = mapX;
        tempScreenPoint.y = mapY;

        return tempScreenPoint;
    }

    private void setTouchHoverIndex(int newIndex, NMapView mapView) {
        if (itemStates != null) {
            touchHoverIndex = updateItemState(touchHoverIndex, newIndex, 2, mapView);
        }
    }

    private void startScaleAnimation(NMapView mapView) {
        scaleAnimation.setRange(0.5f, 1.0f);
        scaleAnimation.setActive(true);
        mapView.postInvalidate();
    }

    /**
     * Returns true while this input source owns a gesture on the callout. Example: a touch down on
     * item 0 sets bit 2 and hovers item 0; the matching up clears hover, calls onTap(0) and
     * releases the bit. A down that misses releases the bit, so later events pass through.
     */
    private boolean handleHoverEvent(boolean allowFocusIndication, int bit, MotionEvent event, NMapView mapView,
            int mapX, int mapY) {

        int actionDown = event.getAction();
        boolean eventBottom = (actionDown == MotionEvent.ACTION_DOWN);

        boolean eventHovered = (eventBottom || (actionDown == MotionEvent.ACTION_MOVE));
        int index = findItemAt(mapX, mapY, mapView);
        boolean itemHovered = (index != -1);

        // Touch passes false here, so touch input only ever clears the touch hover bit; trackball
        // input hovers the item under the view centre.
        setTouchHoverIndex(allowFocusIndication ? index : -1, mapView);

        if (eventBottom) {
            if (itemHovered) {
                mInGestureMask |= bit;
            } else {
                mInGestureMask &= ~bit;
            }
        }

        boolean consume = ((mInGestureMask & bit) != 0);

        if (consume) {
            if (eventHovered) {
                setTrackballHoverIndex(index, mapView);
            } else if (actionDown == MotionEvent.ACTION_UP) {
                setTrackballHoverIndex(-1, mapView);
                if (itemHovered) {
                    onTap(index);
                }
                mInGestureMask &= ~bit;
            }
        }

        return consume;
    }

    /**
     * The first item whose drawable bounds contain the point wins. If none does, a hit anywhere on
     * the callout counts as item 0, and -1 means a miss.
     */
    private int findItemAt(int mapX, int mapY, NMapView mapView) {
        if (mapView.isAutoRotateEnabled()) {
            Point p = rotateToMapPoint(mapX, mapY, mapView);
            mapX = p.x;
            mapY = p.y;
        }

        if (itemStates != null) {
            int count = itemStates.length;
            for (int i = 0; i < count; ++i) {
                Drawable drawable = getDrawable(i, itemStates[i]);
                if (drawable != null) {
                    Rect bounds = drawable.getBounds();
                    if (bounds != null && bounds.contains(mapX, mapY)) {
                        return i;
                    }
                }
            }
        }
        boolean calloutHit = hitTest(mapX, mapY);

        return (calloutHit ? 0 : -1);
    }

    protected abstract Drawable getDrawable(int index, int itemState);

    private void setTrackballHoverIndex(int newIndex, NMapView mapView) {
        if (itemStates != null) {
            trackballHoverIndex = updateItemState(trackballHoverIndex, newIndex, 1, mapView);
        }
    }

    /**
     * Pans the map so the callout lies inside the visible bounds, then starts the scale animation.
     * Example: visible 0–480, callout left at -30, margin 10 gives offsetX 40 and centre x 200.
     * Moving the centre 40 px left brings the callout's left edge to 10. With a truncated title
     * the map is centred on the callout horizontally instead.
     */
    public void adjustBounds(NMapView mapView, boolean animToCenter) {
        // The item itself goes to the centre of the map, which leaves room for its callout.
        if (adjustToCenter) {
            mapView.getMapController().animateTo(mOverlayItem, animToCenter);
            startScaleAnimation(mapView);
            return;
        }

        Rect mapVisibleBounds = mapView.getMapController().getBoundsVisible();
        Rect calloutBounds = getBounds(mapView);
        // Bounds come back in map pixels; under rotation they are rebuilt in screen space around
        // the rotated bottom-centre anchor, keeping width and height.
        if (mapView.isAutoRotateEnabled()) {
            tempScreenPoint.x = calloutBounds.centerX();
            tempScreenPoint.y = calloutBounds.bottom;
            mapView.mapPointToScreen(tempScreenPoint);
            int w = calloutBounds.width();
            int h = calloutBounds.height();
            calloutBounds.left = tempScreenPoint.x - w / 2;
            calloutBounds.top = tempScreenPoint.y - h;
            calloutBounds.right = calloutBounds.left + w;
            calloutBounds.bottom = calloutBounds.top + h;
        }

        int margin = getMarginX();
        boolean truncate = isTitleTruncated();

        int cx = 0;
        int cy = 0;
        if (!mapVisibleBounds.contains(calloutBounds) || truncate) {
            int offsetX = 0;
            int offsetY = 0;
            if (truncate) {
                cx = calloutBounds.centerX();
            } else {
                if (calloutBounds.left < mapVisibleBounds.left) {
                    offsetX = mapVisibleBounds.left - calloutBounds.left + margin;
                } else if (calloutBounds.right > mapVisibleBounds.right) {
                    offsetX = mapVisibleBounds.right - calloutBounds.right - margin;
                }
                cx = mapVisibleBounds.centerX() - offsetX;
            }

            if (calloutBounds.top < mapVisibleBounds.top) {
                offsetY = mapVisibleBounds.top - calloutBounds.top + margin;
            } else if (calloutBounds.bottom > mapVisibleBounds.bottom) {
                offsetY = mapVisibleBounds.bottom - calloutBounds.bottom - margin;
            }
            cy = mapVisibleBounds.centerY() - offsetY;

            // The new centre was computed in screen space, so it is mapped back before converting
            // pixels to a geo point.
            if (mapView.isAutoRotateEnabled()) {
                tempScreenPoint.x = cx;
                tempScreenPoint.y = cy;
                mapView.mapPointFromScreen(tempScreenPoint);
                cx = tempScreenPoint.x;
                cy = tempScreenPoint.y;
            }

            NGeoPoint newCenter = mapView.getMapProjection().fromPixels(cx, cy);
            if (animToCenter) {
                mapView.getMapController().animateTo(newCenter, true);
            } else {
                mapView.getMapController().setMapCenter(newCenter);
            }
        }

        // scale-animation
        startScaleAnimation(mapView);
    }

    @Override
    public boolean draw(Canvas canvas, NMapView mapView, boolean shadow, long when) {
        boolean redraw = false;
        // Cleared before drawing so only this frame's stepAnimations can request another frame;
        // save/restore undoes the matrix changes it makes.
        redrawNeeded = false;
        if (!shadow) {
            canvas.save();
            drawCallout(canvas, mapView, shadow, when);
            canvas.restore();

            redraw = redrawNeeded;
        }
        return redraw;
    }

    protected abstract void drawCallout(Canvas canvas, NMapView mapView, boolean shadow, long when);

    protected abstract Rect getBounds(NMapView mapView);

    /**
     * Valid only after setItemCount with a positive count and for an index below it.
     */
    protected int getItemState(int index) {
        return itemStates[index];
    }

    protected abstract int getMarginX();

    protected abstract PointF getSclaingPivot();

    protected boolean hitTest(int mapX, int mapY) {
        return mTempRectF.contains(mapX, mapY);
    }

    protected abstract boolean isTitleTruncated();

    /**
     * Reports a click on the whole item whatever the index, and always claims the tap even with no
     * listener.
     */
    protected boolean onTap(int index) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this, mItemOverlay, mOverlayItem);
        }
        return true;
    }

    @Override
    public boolean onTap(int mapX, int mapY, NMapView mapView) {
        if (mapView.isAutoRotateEnabled()) {
            Point p = rotateToMapPoint(mapX, mapY, mapView);
            mapX = p.x;
            mapY = p.y;
        }

        if (hitTest(mapX, mapY)) {
            return onTap(0);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, NMapView mapView) {
        return handleHoverEvent(false, 2, event, mapView, (int) event.getX(),
                (int) event.getY());
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event, NMapView mapView) {
        return handleHoverEvent(true, 1, event, mapView, mapView.getWidth() / 2,
                mapView.getHeight() / 2);
    }

    /**
     * A count of zero or less leaves the existing array, or null, in place.
     */
    protected void setItemCount(int count) {
        if (count > 0) {
            itemStates = new int[count];
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setCalloutAdjustToCenter(boolean adjustToCenter) {
        this.adjustToCenter = adjustToCenter;
    }

    /**
     * True if any part of the callout overlaps the visible area, not only when it is fully inside.
     */
    public boolean isCalloutInVisibleBounds(NMapView mapView) {
        return Rect.intersects(getBounds(mapView), mapView.getMapController().getBoundsVisible());
    }

    /**
     * Counter-rotates the canvas against the map angle about mTempPoint, then scales from 0.5 up
     * to 1.0 around the subclass pivot while the animation runs. Every running frame asks for a
     * redraw, and one more is requested when it finishes so the final unscaled frame is drawn.
     */
    protected void stepAnimations(Canvas canvas, NMapView mapView, long when) {
        if (mapView.isAutoRotateEnabled()) {
            Matrix m = canvas.getMatrix();
            m.preRotate(-mapView.getRoateAngle(), mTempPoint.x, mTempPoint.y);
            canvas.setMatrix(m);
        }

        if (scaleAnimation.isFinished(when)) {
            if (scaleAnimation.isActive()) {
                scaleAnimation.setActive(false);
                redrawNeeded = true;
            }

        } else {
            PointF pivot = getSclaingPivot();
            float scale = scaleAnimation.getValue(when);
            Matrix m = canvas.getMatrix();
            m.preScale(scale, scale, pivot.x, pivot.y);
            canvas.setMatrix(m);

            redrawNeeded = true;
        }
    }

}
