/*
 * Draws route data as stroked polylines on the map canvas, building one Path per path segment and
 * stroking it with a single shared Paint; segments whose type is 2 are dashed, the others solid.
 * Line width and dash lengths are scaled by the static scale factor that an NMapResourceProvider
 * constructor copies from the display density. Drawing is skipped on the shadow pass and, for
 * snapshot drawing, while a zoom animation runs. showAllPathData zooms the controller to the
 * path's bounds.
 */
package com.nhn.android.mapviewer.overlay;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.opt.PathSegment;
import com.nhn.android.maps.overlay.NMapPathData;

/**
 * 경로 데이터 레이어
 * - 경로 표시 및 지도 확대 기능 제공
 */
public class NMapPathDataOverlay extends NMapOverlay {
    /** 지도 컨트롤러 및 오버레이 관리자 */
    private final NMapController mapController;
    private final NMapOverlayManager overlayManager;

    /** 데이터 */
    private final NMapPathData pathData;
    private final Paint paint;
    private final Path path;

    /** 선 옵션 */
    private float lineWidth;
    private int lineColor;
    private int lineAlpha;

    /** 점선 효과 */
    private final static float[] dashIntervals = {6.67f, 3.33f};
    /**
     * Built from dashIntervals times the scale factor; with a scale of 2 that gives 13.34 drawn
     * and 6.66 skipped, with a phase of 1.0.
     */
    private final DashPathEffect dashEffect;
    /**
     * Holds each projected point plus the bounds offset; it is reused for every point of every
     * draw call.
     */
    private final PointF tempPoint = new PointF();

    public NMapPathDataOverlay(NMapPathData pathData, NMapController controller, NMapOverlayManager overlayManager) {
        if (pathData == null) {
            throw new IllegalArgumentException("NMapPathDataOverlay cannot be created without instances of NMapPathData.");
        }

        this.mapController = controller;
        this.overlayManager = overlayManager;
        this.pathData = pathData;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // With a density of 3, the default width of 6 becomes 18 pixels.
        final float scale = NMapResourceProvider.getScaleFactor();
        this.lineWidth = 6f*scale;
        this.lineColor = 0xff0f88fd;
        this.lineAlpha = 0xcc;

        // Runs after the line fields are set, because it copies them into the paint.
        applyPaint();

        dashEffect = new DashPathEffect(new float[]{dashIntervals[0]*scale, dashIntervals[1]*scale}, 1.0f);
        path = new Path();

        mIsDrawnOnSnapshot = true;
        mHasPathData = true;
    }

    private void applyPaint() {
        paint.setStrokeWidth(lineWidth);
        paint.setColor(lineColor);
        paint.setAlpha(lineAlpha);
    }

    /**
     * The path effect is set on the shared paint before each segment is stroked, so one segment's
     * dashing never carries over to the next.
     */
    private void applyPathEffect(final int pointType) {
        if (pointType == 2) {
            paint.setPathEffect(dashEffect);
        } else {
            paint.setPathEffect(null);
        }
    }

    private void drawPathSegments(final Canvas canvas, final NMapView mapView) {
        // This offset is added to every projected pixel point of every segment.
        final Point boundsOffset = pathData.getBoundsOffset(mapView, mIsDrawnOnSnapshot);
        final int countOfSegments = pathData.countOfPathSegments();

        for (int i=0; i<countOfSegments; i++) {
            final PathSegment pathSegment = pathData.getPathSegment(i);

            applyPathEffect(pathSegment.getType());

            final int segmentSize = pathSegment.size();
            // A segment with zero or one point has no line to draw. Its path effect was already
            // applied, but the next segment sets its own.
            if (segmentSize <= 1) {
                continue;
            }

            final Point startPoint = pathSegment.getPoint(0).toPixels(mapView, mIsDrawnOnSnapshot);

            // Reset clears the previous segment's lines so they are not stroked again with this
            // segment's paint.
            path.reset();
            tempPoint.set(startPoint.x+boundsOffset.x, startPoint.y+boundsOffset.y);
            path.moveTo(tempPoint.x, tempPoint.y);

            for (int j=1; j<segmentSize; j++) {
                final Point point = pathSegment.getPoint(j).toPixels(mapView, mIsDrawnOnSnapshot);
                tempPoint.set(point.x+boundsOffset.x, point.y+boundsOffset.y);
                path.lineTo(tempPoint.x, tempPoint.y);
            }

            canvas.drawPath(path, paint);
        }
    }

    /**
     * PathData를 Canvas에 렌더링합니다.
     *
     * @see NMapOverlay#draw(Canvas, NMapView, boolean)
     * @see #drawPathSegments(Canvas, NMapView)
     */
    @Override
    public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
        // With snapshot drawing on, the path is left out for the whole zoom animation.
        if (mIsDrawnOnSnapshot && mapController.isZoomingAnimation()) {
            return;
        }

        // The path has no shadow, so only the non-shadow pass draws it and it is drawn once per
        // frame.
        if (shadow) {
            return;
        }

        canvas.save();
        drawPathSegments(canvas, mapView);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h) {
        pathData.onSizeChanged(w, h);
    }

    /**
     * Path 선 색상 및 투명도를 설정 한다.
     *
     * @param color 선 색상
     * @param alpha 투명도(0~255)
     */
    public void setLineColor(int color, int alpha) {
        this.lineColor = color;
        this.lineAlpha = alpha;
        // Alpha is set after the color because setColor also replaces the alpha with the color's
        // top byte.
        paint.setColor(lineColor);
        paint.setAlpha(lineAlpha);
    }

    /**
     * Path 선 두께를 설정한다.
     *
     * @param width 두께
     */
    public void setLineWidth(float width) {
        // Width is given in dips and scaled just as the constructor's default is.
        this.lineWidth = width * NMapResourceProvider.getScaleFactor();
        paint.setStrokeWidth(this.lineWidth);
    }

    public void showAllPathData(int mapLevel) {
        if (overlayManager != null) {
            overlayManager.hideOverlappedView();
        }
        mapController.zoomToBounds(pathData.getBounds(), mapLevel);
    }
}
