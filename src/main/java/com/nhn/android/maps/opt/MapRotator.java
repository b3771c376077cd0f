/*
 * Keeps the map's rotation angle as two matrix pairs, each with its inverse: one pair rotates
 * about the origin and one about the view centre. These matrices rotate the canvas, screen points,
 * vectors and touch events. rotateTo sets up a 250 ms linear animation between two angles. Each
 * draw call then runs stepAnimation, which feeds interpolated angles through setAngle until the
 * animator finishes. A snap-back animation blocks further rotateTo calls until it completes, and
 * then disables auto-rotation on the view. Every mapping method reuses the scratch array and point
 * instead of allocating new ones.
 */
package com.nhn.android.maps.opt;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;

public class MapRotator {
    private final NMapController controller;
    private final NMapView mapView;
    /**
     * Rotation about the view centre, used for the canvas and for screen points;
     * inverseRotateMatrix undoes it.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Matrix inverseRotateMatrix = new Matrix();
    private final float[] tmpPoints = new float[2];
    /**
     * Rotation about (0,0), used for offsets and direction vectors where no pivot applies.
     */
    private final Matrix originRotateMatrix = new Matrix();
    private final Matrix originInverseMatrix = new Matrix();
    private boolean animating;
    /**
     * True while a snap-back rotation runs. isRotating reports it, and rotateTo is ignored while
     * it is set.
     */
    private boolean snapBack;
    private final InterpolatedAnimator animator;
    private float rotation;
    private final Point tmpPoint = new Point();

    public MapRotator(NMapView mapView, NMapController controller) {
        this.mapView = mapView;
        this.controller = controller;
        this.animating = false;
        this.snapBack = false;
        animator = new InterpolatedAnimator(new LinearInterpolator(), 250);
    }

    /**
     * Returns true only when this frame set a new angle. While the controller reports the map
     * busy, the angle is left alone, and a running snap-back re-activates its animator. Once the
     * animator is finished, the end value is applied exactly once, because animating is cleared
     * first.
     */
    private boolean stepAnimation(long now) {
        boolean ret = false;
        if (controller.isMapBusy()) {
            if (snapBack)
                animator.setActive(true);
        } else if (animator.isFinished(now)) {
            if (animating) {
                animating = false;
                if (snapBack) {
                    snapBack = false;
                    mapView.disableAutoRotate();
                }
                setAngle(animator.getEndValue());
                ret = true;
            }
        } else {
            setAngle(animator.getValue(now));
            ret = true;
        }
        return ret;
    }

    /**
     * Rebuilds both matrices and their inverses from the new angle, then requests a redraw.
     */
    public void setAngle(float angle) {
        rotation = angle;
        originRotateMatrix.setRotate(angle);
        if (!originRotateMatrix.invert(originInverseMatrix))
            Log.e("NMapRotateAnimation", "Singular matrix " + originRotateMatrix);
        // The pivot uses integer halves of the view size; for example, a 481x800 view pivots at
        // (240,400).
        rotateMatrix.setRotate(rotation, mapView.getWidth() / 2, mapView.getHeight() / 2);
        if (!rotateMatrix.invert(inverseRotateMatrix))
            Log.e("NMapRotateAnimation", "Singular matrix " + rotateMatrix);
        mapView.postInvalidate();
    }

    public void rotateTo(float angle, boolean snapBack) {
        if (!this.snapBack) {
            float srcVal = rotation;
            float dstVal = angle;
            // A snap-back toward 0 from above 180 aims at 360 instead. From 270 it animates 270 to
            // 360, not back through 180, while from 90 it animates 90 to 0.
            if (snapBack) {
                if (srcVal > 180.0f)
                    dstVal = 360.0f;
            } else {
                // Otherwise, any end above 180 loses 360 so the turn takes the short way. For
                // example, 350 to 10 becomes -10 to 10, a 20 degree turn instead of 340.
                if (dstVal > 180.0f)
                    dstVal -= 360.0f;
                if (srcVal > 180.0f)
                    srcVal -= 360.0f;
            }
            animator.setRange(srcVal, dstVal);
            animator.setActive(true);
            animating = true;
            this.snapBack = snapBack;
            mapView.postInvalidate();
        }
    }

    public void applyRotation(Canvas canvas) {
        canvas.concat(rotateMatrix);
    }

    /**
     * The int casts truncate toward zero, so 2.7 becomes 2.
     */
    public void rotateAboutOrigin(Point pt) {
        tmpPoints[0] = pt.x;
        tmpPoints[1] = pt.y;
        originRotateMatrix.mapPoints(tmpPoints);
        pt.x = (int) tmpPoints[0];
        pt.y = (int) tmpPoints[1];
    }

    public void unrotateEvent(MotionEvent ev) {
        // Only events for which CanvasGate reports touch type 1 are remapped; all other events
        // keep their screen coordinates.
        if (CanvasGate.getInstance().getTouchType(ev) == 1) {
            tmpPoints[0] = ev.getX();
            tmpPoints[1] = ev.getY();
            inverseRotateMatrix.mapPoints(tmpPoints);
            ev.setLocation(tmpPoints[0], tmpPoints[1]);
        }
    }

    /**
     * Treats gpt as a vector. It maps both the vector and the origin through the centre-pivoted
     * inverse and subtracts the two, which cancels the pivot's translation and leaves a pure
     * inverse rotation. At angle 0 the vector comes out unchanged. With negate set, y is flipped
     * before the mapping and flipped back after it.
     */
    public void unrotateNGPoint(NGPoint gpt, boolean negate) {
        int currentX;
        int currentY;
        int offsetX;
        int offsetY;
        if (negate)
            gpt.py = -gpt.py;
        tmpPoint.x = gpt.px;
        tmpPoint.y = gpt.py;
        unrotatePoint(tmpPoint);
        currentX = tmpPoint.x;
        currentY = tmpPoint.y;
        tmpPoint.x = 0;
        tmpPoint.y = 0;
        unrotatePoint(tmpPoint);
        offsetX = tmpPoint.x;
        offsetY = tmpPoint.y;
        gpt.px = currentX - offsetX;
        gpt.py = currentY - offsetY;
        if (negate)
            gpt.py = -gpt.py;
    }

    /**
     * Treats consecutive entries as x,y pairs and rotates each pair about the origin in place.
     */
    public void rotateFloats(float[] outFloats) {
        originRotateMatrix.mapPoints(outFloats);
    }

    /**
     * Same vector unrotation as unrotateNGPoint, applied in place to outInts[0] and outInts[1].
     */
    public void unrotateCoords(int[] outInts, boolean negate) {
        int currentX;
        int currentY;
        int offsetX;
        int offsetY;
        if (negate)
            outInts[1] = -outInts[1];
        tmpPoint.x = outInts[0];
        tmpPoint.y = outInts[1];
        unrotatePoint(tmpPoint);
        currentX = tmpPoint.x;
        currentY = tmpPoint.y;
        tmpPoint.x = 0;
        tmpPoint.y = 0;
        unrotatePoint(tmpPoint);
        offsetX = tmpPoint.x;
        offsetY = tmpPoint.y;
        outInts[0] = currentX - offsetX;
        outInts[1] = currentY - offsetY;
        if (negate)
            outInts[1] = -outInts[1];
    }

    /**
     * Reports only a running snap-back, not an ordinary rotateTo animation.
     */
    public boolean isRotating() {
        return snapBack;
    }

    /**
     * Returns false when no animation is pending; otherwise returns whether stepAnimation set a
     * new angle.
     */
    public boolean draw(Canvas canvas, NMapView mapView, long drawingTime) {
        return !animating ? false : stepAnimation(drawingTime);
    }

    public float getRotation() {
        return rotation;
    }

    public void unrotatePoint(Point point) {
        tmpPoints[0] = point.x;
        tmpPoints[1] = point.y;
        inverseRotateMatrix.mapPoints(tmpPoints);
        point.x = (int) tmpPoints[0];
        point.y = (int) tmpPoints[1];
    }

    /**
     * Recomputes both matrices for the current angle, which also refreshes the centre pivot from
     * the view's current size.
     */
    public void applyCurrentRotation() {
        setAngle(rotation);
    }

    public void rotatePoint(Point point) {
        tmpPoints[0] = point.x;
        tmpPoints[1] = point.y;
        rotateMatrix.mapPoints(tmpPoints);
        point.x = (int) tmpPoints[0];
        point.y = (int) tmpPoints[1];
    }
}
