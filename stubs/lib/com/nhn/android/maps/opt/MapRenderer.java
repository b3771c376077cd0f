// Stand-in for the map SDK's tile renderer: draws a plain background and, for each tile of the engine, its image or a blank tile, so the grid moves with the map.
package com.nhn.android.maps.opt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.nhn.android.maps.NMapProjection;
import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGPoint;

public class MapRenderer implements TileListener {
	private final NMapView mapView;
	private MapTileManager engine;
	private NMapProjection projection;
	private Bitmap blankTile;
	private int backgroundColor = 0xFFEDEAE2;
	private final Paint gridPaint = new Paint();
	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Point topLeft = new Point();
	private final Point bottomRight = new Point();
	private final Rect tileRect = new Rect();
	private boolean refreshPending;

	public MapRenderer(NMapView mapView) {
		this.mapView = mapView;
		gridPaint.setColor(0xFFDAD5C8);
		gridPaint.setStyle(Paint.Style.STROKE);
	}

	public void setTileController(MapTileManager engine) {
		this.engine = engine;
	}

	public void setProjection(NMapProjection projection) {
		this.projection = projection;
	}

	public void setViewSize(int width, int height) {
		refreshPending = true;
	}

	public void setBlankTile(Bitmap bitmap) {
		blankTile = bitmap;
	}

	public void setScaledBlankTile(Bitmap bitmap, float scalingFactor) {
		if (bitmap != null) {
			int size = Math.max(1, (int) (bitmap.getWidth() * scalingFactor));
			blankTile = Bitmap.createScaledBitmap(bitmap, size, size, true);
		}
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
		mapView.postInvalidate();
	}

	/**
	 * An animated refresh redraws at once; a plain one is also kept pending for refreshIfNeeded.
	 */
	public void refresh(boolean animated) {
		refreshPending = !animated;
		mapView.postInvalidate();
	}

	public boolean needsRefresh() {
		return refreshPending;
	}

	public void onMapModeChanged() {
		refresh(true);
	}

	@Override
	public void onTileUpdated(MapTile tile) {
		mapView.postInvalidate();
	}

	public void draw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		if (engine == null || projection == null) {
			return;
		}
		int level = engine.getZoomLevel();
		int count = TileMath.getTileCountX(level);
		ScreenRect viewport = engine.getViewport();
		int size = TileMath.TILE_SIZE;
		int firstX = Math.max(0, viewport.getMinX() / size);
		int lastX = Math.min(count - 1, (viewport.getMaxX() - 1) / size);
		int firstY = Math.max(0, viewport.getMinY() / size);
		int lastY = Math.min(count - 1, (viewport.getMaxY() - 1) / size);
		for (int ty = firstY; ty <= lastY; ty++) {
			for (int tx = firstX; tx <= lastX; tx++) {
				// Level pixel y grows to the north, so the tile's top edge is its upper row.
				NGPoint upperLeft = TileMath.fromPoint(new NGPoint(tx * size, (ty + 1) * size), level);
				NGPoint lowerRight = TileMath.fromPoint(new NGPoint((tx + 1) * size, ty * size), level);
				projection.toPixels(upperLeft, topLeft);
				projection.toPixels(lowerRight, bottomRight);
				tileRect.set(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
				// Asking the engine for the tile requests its image; until one arrives the tile is
				// drawn blank.
				MapTile tile = engine.getTileAtCurrentZoom(tx, ty, false);
				Bitmap image = tile != null ? tile.getBitmap() : null;
				if (image != null) {
					canvas.drawBitmap(image, null, tileRect, bitmapPaint);
				} else if (blankTile != null) {
					canvas.drawBitmap(blankTile, null, tileRect, bitmapPaint);
				} else {
					canvas.drawRect(tileRect, gridPaint);
				}
			}
		}
		refreshPending = false;
	}
}
