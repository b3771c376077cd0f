/*
 * Draws a translucent disc with a solid outline. The radius is converted from metres to pixels at
 * each draw, so the circle keeps its ground size as the map zooms.
 */
package com.nhn.android.maps.opt;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;

/**
 * A circle of a radius in metres around a point, as when choosing a search radius.
 */
public class RadiusOverlay extends NMapOverlay {
	private final NGeoPoint center;
	private float radiusMeters = 1000.0F;
	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint();
	private final Point centerPoint = new Point();

	public RadiusOverlay(NMapView mapView, NGeoPoint center) {
		this.center = center;
		fillPaint.setColor(0x3346A6F8);
		fillPaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(0xAA1374E1);
		strokePaint.setStyle(Paint.Style.STROKE);
		// The 2 dp stroke is scaled by screen density, so the outline keeps the same physical
		// thickness across displays.
		strokePaint.setStrokeWidth(2.0F * mapView.getContext().getResources().getDisplayMetrics().density);
		strokePaint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas, NMapView mapView, boolean shadow) {
		// Nothing is drawn in the shadow pass, and without a centre there is nothing to place.
		if (shadow || center == null) {
			return;
		}
		mapView.getMapProjection().toPixels(center, centerPoint);
		// The centre is passed in as well, so the pixel radius follows the projection's scale at
		// that spot.
		float pixels = mapView.getMapProjection().metersToPixels(center, radiusMeters);
		canvas.drawCircle(centerPoint.x, centerPoint.y, pixels, fillPaint);
		canvas.drawCircle(centerPoint.x, centerPoint.y, pixels, strokePaint);
	}
}
