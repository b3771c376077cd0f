/*
 * Map overlay that holds exactly one marker: the constructor builds a single item at the given
 * point with an empty title and snippet, and anchors the marker drawable so its bottom centre sits
 * on that point. A tap hands the stored spot post to the given handler. doPopulate must run before
 * the overlay is added to a map, so the base class reads the item through size and createItem.
 */
package com.nhn.android.me2day.menu.neighbor.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.nhn.android.me2day.object.NearbySpotPost;
import com.nhn.android.me2day.util.Logger;

public class GoogleMapPoiOvelay extends ItemizedOverlay<OverlayItem> {

	private static Logger logger = Logger.getLogger(GoogleMapPoiOvelay.class);

	NearbySpotPost spotObj;

	private OverlayItem overlayItem;

	private Handler handler;

	public GoogleMapPoiOvelay(Context mContext, GeoPoint mPoint,
			NearbySpotPost spotPost, Drawable markerIcon, Handler handler) {
		super(boundCenterBottom(markerIcon));

		String name = "";
		String desc = "";

		spotObj = spotPost;
		this.handler = handler;

		overlayItem = new OverlayItem(mPoint, name, desc);
	}

	/**
	 * Calls dispatchMessage directly, so the handler runs at once on the tapping thread rather
	 * than through its queue; returning false leaves the tap unconsumed.
	 */
	public boolean onTap(int index) {
		Message msg = new Message();
		msg.what = NeighborGoogleMapActivity.MSG_TYPE_DETAIL_VIEW;
		msg.obj = spotObj;
		handler.dispatchMessage(msg);
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Always passes false for shadow, so no marker shadow is ever drawn.
		super.draw(canvas, mapView, false);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return overlayItem;
	}

	@Override
	public int size() {
		return 1;
	}

	public void doPopulate() {
		populate();
	}
}
