package com.nhn.android.maps.opt;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * The map view's overlays. They are drawn in list order, so the last one is on top, and events go
 * from the top one down until one takes them. Dispatch walks a copy of the list, since a
 * listener may add or remove overlays (a callout, for one) while an event is handled.
 */
public class OverlayContainer {
	private final ArrayList<NMapOverlay> overlays = new ArrayList<NMapOverlay>();

	public List<NMapOverlay> getOverlays() {
		// This is the live list, not a copy, so changing it changes drawing order and dispatch
		// order.
		return overlays;
	}

	private NMapOverlay[] snapshot() {
		// Sized exactly, so toArray fills and returns this array.
		return overlays.toArray(new NMapOverlay[overlays.size()]);
	}

	/**
	 * Overlays draw straight onto the view's canvas; the view keeps no offscreen copy of them.
	 */
	public boolean isBufferingEnabled() {
		return false;
	}

	/**
	 * Draws every shown overlay, then the focused items above all of them. Returns true when an
	 * overlay wants another frame.
	 */
	public boolean draw(Canvas canvas, NMapView mapView, long drawingTime) {
		boolean redraw = false;
		NMapOverlay[] list = snapshot();
		for (NMapOverlay overlay : list) {
			if (!overlay.isHidden()) {
				// |= does not short-circuit, so every shown overlay still draws after one asks for
				// a redraw.
				redraw |= overlay.draw(canvas, mapView, false, drawingTime);
			}
		}
		// A second pass, so focused items sit above every overlay, not only above those drawn
		// before them.
		for (NMapOverlay overlay : list) {
			if (!overlay.isHidden()) {
				overlay.drawFocusedItem(canvas, mapView, false);
			}
		}
		return redraw;
	}

	public void onSizeChanged(int width, int height) {
		// Hidden overlays are resized too, so they fit when shown again.
		for (NMapOverlay overlay : snapshot()) {
			overlay.onSizeChanged(width, height);
		}
	}

	public boolean onTap(int x, int y, NMapView mapView) {
		NMapOverlay[] list = snapshot();
		// Top overlay first; the first one that returns true ends the walk.
		for (int i = list.length - 1; i >= 0; i--) {
			// Hidden overlays take no input.
			if (!list[i].isHidden() && list[i].onTap(x, y, mapView)) {
				return true;
			}
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent event, NMapView mapView) {
		NMapOverlay[] list = snapshot();
		for (int i = list.length - 1; i >= 0; i--) {
			if (!list[i].isHidden() && list[i].onTouchEvent(event, mapView)) {
				return true;
			}
		}
		return false;
	}

	public boolean onTrackballEvent(MotionEvent event, NMapView mapView) {
		NMapOverlay[] list = snapshot();
		for (int i = list.length - 1; i >= 0; i--) {
			if (!list[i].isHidden() && list[i].onTrackballEvent(event, mapView)) {
				return true;
			}
		}
		return false;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, NMapView mapView) {
		NMapOverlay[] list = snapshot();
		for (int i = list.length - 1; i >= 0; i--) {
			if (!list[i].isHidden() && list[i].onKeyDown(keyCode, event, mapView)) {
				return true;
			}
		}
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event, NMapView mapView) {
		NMapOverlay[] list = snapshot();
		for (int i = list.length - 1; i >= 0; i--) {
			if (!list[i].isHidden() && list[i].onKeyUp(keyCode, event, mapView)) {
				return true;
			}
		}
		return false;
	}
}
