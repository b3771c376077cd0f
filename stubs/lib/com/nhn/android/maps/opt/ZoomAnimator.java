// Stand-in for the map SDK's zoom animation layer: zoom steps and pinches change the level at once, with no scaled frames in between.
package com.nhn.android.maps.opt;

import android.graphics.Canvas;
import android.graphics.Point;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapProjection;
import com.nhn.android.maps.NMapView;

public class ZoomAnimator {
	private final NMapView mapView;
	private final MapTileManager engine;
	private final NMapController controller;
	private final NMapProjection projection;

	public ZoomAnimator(NMapView mapView, MapTileManager engine, NMapController controller, NMapProjection projection) {
		this.mapView = mapView;
		this.engine = engine;
		this.controller = controller;
		this.projection = projection;
	}

	public boolean isRunning() {
		return false;
	}

	public boolean shouldDrawTiles(long drawingTime) {
		return true;
	}

	public boolean draw(Canvas canvas, NMapView mapView, long drawingTime) {
		return false;
	}

	public void setBackgroundColor(int color) {
		mapView.getMapRenderer().setBackgroundColor(color);
	}

	/**
	 * One level in or out, keeping the map point under (x, y) where it is.
	 */
	public boolean zoomStep(boolean zoomIn, boolean animate, int x, int y) {
		int level = engine.getZoomLevel() + (zoomIn ? 1 : -1);
		return controller.setZoomLevelAtPoint(level, projection.fromPixels(x, y), new Point(x, y));
	}

	/**
	 * No scaled frame is drawn while pinching; the level changes when the pinch ends.
	 */
	public void scaleTo(float fromScale, float toScale, int pivotX, int pivotY) {
	}

	public void finish() {
		mapView.postInvalidate();
	}
}
