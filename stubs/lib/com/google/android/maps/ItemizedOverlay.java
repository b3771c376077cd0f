// Stand-in for Google Maps API v1 ItemizedOverlay: draws the marker at each item and hands a tap on a marker to onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Point point = new Point();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/**
	 * Bounds with the bottom centre on the origin, so the marker stands on its point.
	 */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	/**
	 * Reads the items again through size() and createItem(); call after every change.
	 */
	protected final void populate() {
		items.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * Markers are drawn in item order; the shadow pass draws nothing.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing here, unlike the Maps API, which draws a shadow of each
		// marker.
		if (shadow) {
			return;
		}
		Drawable marker = defaultMarker;
		if (marker == null) {
			return;
		}
		for (Item item : items) {
			mapView.getProjection().toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * The topmost item whose marker holds the tapped point gets the tap.
	 */
	@Override
	public boolean onTap(GeoPoint tapPoint, MapView mapView) {
		Drawable marker = defaultMarker;
		if (marker == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(tapPoint, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			mapView.getProjection().toPixels(items.get(i).getPoint(), point);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - point.x, tap.y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
