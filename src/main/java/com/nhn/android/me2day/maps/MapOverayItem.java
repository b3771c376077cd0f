/*
 * An itemized map overlay that keeps its items in a list; addOverlay and doPopulate call populate
 * so the base class rereads size and createItem. Besides the default marker drawing, draw paints
 * the map view's first child view above the first item's point, raised by the marker height, so a
 * bubble view floats over the pin.
 */
package com.nhn.android.me2day.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.nhn.android.me2day.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MapOverayItem extends ItemizedOverlay<OverlayItem> {
	private static Logger logger = Logger.getLogger(MapOverayItem.class); 
	private Drawable marker = null;
	private List<OverlayItem> overlays;

	public MapOverayItem(Drawable defaultMarker) {
		// boundCenterBottom anchors the marker's bottom centre on the item's point.
		super(boundCenterBottom(defaultMarker));
		logger.d("Called MapOverayItem()");
		
		overlays = new ArrayList<OverlayItem>();
		marker = defaultMarker;
	}

	@Override
	protected OverlayItem createItem(int i) {
		logger.d("Called createItem(), i=%s", i);
		return overlays.get(i);
	}

	@Override
	public int size() {
		logger.d("Called size()");
		return overlays.size();
	}

	public void addOverlay(OverlayItem overlay) {
		logger.d("Called addOverlay()");
		overlays.add(overlay);
		logger.d("addOverlay() --> populate() called...");
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		logger.d("Called draw()");

		Rect rcmarker = marker.getBounds();
		Point targetPosition = new Point();
		// overlays.get(0) needs at least one item to have been added before the first draw.
		mapView.getProjection().toPixels(overlays.get(0).getPoint(), targetPosition);
		View view = mapView.getChildAt(0);
		// Example: a 200x40 child over a pin at (300,500) with a 30px-tall marker is drawn from
		// (200,430).
		int ix = targetPosition.x - view.getWidth() / 2;
		int iy = targetPosition.y - view.getHeight() - rcmarker.height();

		canvas.translate(ix, iy);
		view.draw(canvas);
		// Undo the shift so later drawing on the shared canvas is not offset.
		canvas.translate(-ix, -iy);
	}

	@Override
	protected boolean onTap(int i) {
		logger.d("Called onTap()");
		String strTitle = overlays.get(i).getTitle();

		if ("here".equals(strTitle)) {
		}
		return true;
	}
	
	public void doPopulate() {
		logger.d("Called doPopulate() --> populate() called...");
		populate();
	}
}
