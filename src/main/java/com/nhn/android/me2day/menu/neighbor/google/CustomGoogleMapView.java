package com.nhn.android.me2day.menu.neighbor.google;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * A map view that reports changes of its centre or zoom level once the finger is off the map,
 * and remembers whether the last touch ended with the finger lifted.
 */
public class CustomGoogleMapView extends MapView {

	public interface OnChangeListener {
		void onChange(MapView mapView, GeoPoint newCenter, GeoPoint oldCenter, int newZoom, int oldZoom);
	}

	private OnChangeListener onChangeListener;
	private GeoPoint lastCenter;
	private int lastZoom;
	private boolean touching;
	private boolean touchActionUp;

	public CustomGoogleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.onChangeListener = listener;
	}

	public boolean isTouchActionUp() {
		return touchActionUp;
	}

	public void setTouchActionUp(boolean touchActionUp) {
		this.touchActionUp = touchActionUp;
	}

	/**
	 * Takes the present centre and zoom as the state later changes are measured from.
	 */
	public void preLoad() {
		lastCenter = getMapCenter();
		lastZoom = getZoomLevel();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mask drops the pointer index. Only the first finger down and the last one up change
		// touching.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
			touchActionUp = false;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			touchActionUp = true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Every frame drawn after a change, while no finger is down, reports it once.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Nothing is reported while a finger is down, so a drag reports once at its end, not once
		// per frame.
		if (touching) {
			return;
		}
		GeoPoint center = getMapCenter();
		int zoom = getZoomLevel();
		// The first frame only records the state, because nothing has changed yet.
		if (lastCenter == null) {
			preLoad();
		} else if (!center.equals(lastCenter) || zoom != lastZoom) {
			GeoPoint oldCenter = lastCenter;
			int oldZoom = lastZoom;
			// These are updated before the listener runs. A listener that moves the map gets a
			// fresh report on a later frame, not a repeat of this one.
			lastCenter = center;
			lastZoom = zoom;
			if (onChangeListener != null) {
				onChangeListener.onChange(this, center, oldCenter, zoom, oldZoom);
			}
		}
	}
}
