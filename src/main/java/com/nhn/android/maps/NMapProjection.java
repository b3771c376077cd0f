package com.nhn.android.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.maplib.NGPoint;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.opt.MapTileManager;
import com.nhn.android.maps.opt.ScreenRect;
import com.nhn.android.maps.opt.TileMath;

/**
 * Converts between screen pixels of the map view and map coordinates (geo or UTMK), from the
 * tile engine's viewport and zoom level.
 * <p>
 * The engine's viewport is in level pixels with y growing to the north; the screen has y growing
 * down. The centre offset moves the map centre from the middle of the view to the middle of the
 * visible bounds (y as in the map, so positive is up).
 */
public class NMapProjection {
	private final MapTileManager engine;
	private final ScreenRect viewFrame = new ScreenRect();
	private final NGPoint centerOffset = new NGPoint();
	private float scalingFactor = 1.0F;

	public NMapProjection(MapTileManager engine) {
		this.engine = engine;
	}

	public ScreenRect getViewFrame() {
		return viewFrame;
	}

	/**
	 * The engine's viewport gets the view size in level pixels.
	 */
	public void setViewSize(int width, int height) {
		viewFrame.setSize(width, height);
		// Example: a 1080x1920 view at scaling factor 2 gives the engine a 540x960 viewport.
		engine.setPivotAndCenter((int) (width / scalingFactor), (int) (height / scalingFactor));
	}

	/**
	 * The engine is shared by every map activity, so a map coming back to the front gives it its
	 * own view size again.
	 */
	public void refresh() {
		if (viewFrame.getWidth() > 0 && viewFrame.getHeight() > 0) {
			engine.setPivotAndCenter((int) (viewFrame.getWidth() / scalingFactor), (int) (viewFrame.getHeight() / scalingFactor));
		}
	}

	/**
	 * Returns true when the factor changed; the caller then resizes and reloads.
	 */
	public boolean setScalingFactor(float scalingFactor) {
		// Zero or negative factors are ignored. An unchanged factor returns false so the caller
		// does not reload.
		if (scalingFactor <= 0.0F || scalingFactor == this.scalingFactor) {
			return false;
		}
		this.scalingFactor = scalingFactor;
		return true;
	}

	public void setCenterOffset(NGPoint offset) {
		// The values are copied, so the caller may reuse its point.
		centerOffset.px = offset.px;
		centerOffset.py = offset.py;
	}

	private Point levelToPixels(int levelX, int levelY, Point out) {
		if (out == null) {
			out = new Point();
		}
		ScreenRect viewport = engine.getViewport();
		// Example: viewport minX 1000, maxY 5000, factor 2, offset (10, 20); level (1100, 4900)
		// gives x = 200 + 10 = 210 and y = 200 - 20 = 180.
		out.x = Math.round((levelX - viewport.getMinX()) * scalingFactor) + centerOffset.px;
		// The offset's y counts upward, so it is subtracted from the downward screen y.
		out.y = Math.round((viewport.getMaxY() - levelY) * scalingFactor) - centerOffset.py;
		return out;
	}

	public Point toPixels(NGPoint utmk, Point out) {
		NGPoint level = TileMath.toLevelPoint(utmk, engine.getZoomLevel());
		return levelToPixels(level.px, level.py, out);
	}

	public Point toPixels(NGeoPoint geoPoint, Point out) {
		return toPixels(TileMath.toUtmk(geoPoint), out);
	}

	/**
	 * With clipToView the result is null for a point outside the view.
	 */
	public Point geoToPixels(NGeoPoint geoPoint, Point out, boolean clipToView) {
		Point point = toPixels(geoPoint, out);
		// toPixels never returns null, so point is always set here.
		if (clipToView && !viewFrame.contains(point.x, point.y)) {
			return null;
		}
		return point;
	}

	public NGPoint fromPixelsInUtmk(int x, int y) {
		ScreenRect viewport = engine.getViewport();
		// Inverse of levelToPixels: in the same example, (210, 180) gives 1000 + round(200 / 2) =
		// 1100 and 5000 - round((180 + 20) / 2) = 4900.
		int levelX = viewport.getMinX() + Math.round((x - centerOffset.px) / scalingFactor);
		int levelY = viewport.getMaxY() - Math.round((y + centerOffset.py) / scalingFactor);
		return TileMath.fromPoint(new NGPoint(levelX, levelY), engine.getZoomLevel());
	}

	public NGeoPoint fromPixels(int x, int y) {
		return TileMath.toGeoPoint(fromPixelsInUtmk(x, y));
	}

	public float metersToPixels(NGeoPoint geoPoint, float meters) {
		// Example: 100 m at 2 meters per pixel and factor 2 gives 100 screen pixels.
		return (float) (meters / TileMath.getMetersPerPixel(engine.getZoomLevel())) * scalingFactor;
	}

	/**
	 * A screen movement to a movement in level pixels. Screen and map y point opposite ways, and
	 * the caller passes y already turned, so only the scale applies.
	 */
	public NGPoint toMapDelta(NGPoint screenDelta) {
		// Each call rounds, so small steps lose fractions: 3 pixels at factor 2 becomes round(1.5)
		// = 2.
		return new NGPoint(Math.round(screenDelta.px / scalingFactor), Math.round(screenDelta.py / scalingFactor));
	}

	/**
	 * Bounds in E6 degrees (top is the north edge) to UTMK bounds (top is the north edge).
	 */
	public Rect toBoundsUTMK(Rect boundsE6, Rect out) {
		if (out == null) {
			out = new Rect();
		}
		// The E6 constructor takes longitude first, so left and right are longitudes and top and
		// bottom latitudes.
		NGPoint topLeft = TileMath.toUtmk(new NGeoPoint(boundsE6.left, boundsE6.top));
		NGPoint bottomRight = TileMath.toUtmk(new NGeoPoint(boundsE6.right, boundsE6.bottom));
		out.set(topLeft.px, topLeft.py, bottomRight.px, bottomRight.py);
		return out;
	}
}
