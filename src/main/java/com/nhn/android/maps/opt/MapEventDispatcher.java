/*
 * Relays map view events to optional state, touch and delegate callbacks, doing nothing for any
 * callback that is not set. Center changes are throttled: notifyCenterChange sends a coarse
 * onMapCenterChange with the controller's center only when the center has moved beyond a
 * zoom-dependent distance from the last one reported, and onMapCenterChangeFine otherwise. After
 * markChanged, center changes are fine-only until flushChange clears the flag and runs the
 * distance check once.
 */
package com.nhn.android.maps.opt;

import android.view.MotionEvent;

import com.nhn.android.maps.NMapView;
import com.nhn.android.maps.maplib.NGeoPoint;
import com.nhn.android.maps.nmapmodel.NMapError;

public final class MapEventDispatcher {

	private NMapView.OnMapStateChangeListener stateListener;
	private NMapView.OnMapViewTouchEventListener touchListener;
	private NMapView.OnMapViewDelegate delegate;
	private final NMapView mapView;
	private final MapTileManager controller;
	/**
	 * Set by markChanged; while true, notifyCenterChange skips the distance check and sends only
	 * fine notifications.
	 */
	private boolean pendingChange;
	/**
	 * Center last reported through onMapCenterChange; movement is measured from this point.
	 */
	private final NGeoPoint lastCenter;

	public MapEventDispatcher(NMapView mapView, MapTileManager controller) {
		lastCenter = new NGeoPoint();
		pendingChange = false;
		this.mapView = mapView;
		this.controller = controller;
		stateListener = null;
		touchListener = null;
		delegate = null;
	}

	public void markChanged() {
		pendingChange = true;
	}

	public void notifyZoomChange(int newZoomLevel) {
		if (stateListener != null) {
			stateListener.onZoomLevelChange(mapView, newZoomLevel);
    }
	}

	protected void notifyAnimationState(int what, int animationState) {
		if (stateListener != null) {
			stateListener.onAnimationStateChange(mapView, what, animationState);
    }
	}

	protected void notifyLongPress(MotionEvent de) {
		if (touchListener != null) {
			touchListener.onLongPress(mapView, de);
    }
	}

	protected void notifySingleTapUp(MotionEvent e) {
		if (touchListener != null) {
			touchListener.onSingleTapUp(mapView, e);
    }
	}

	protected void notifyLongPressCanceled() {
		if (touchListener != null) {
			touchListener.onLongPressCanceled(mapView);
    }
	}

	public void notifyScroll(MotionEvent de1, MotionEvent de2) {
		if (touchListener != null) {
			touchListener.onScroll(mapView, de1, de2);
    }
	}

	protected void notifyTouchDown(MotionEvent de) {
		if (touchListener != null) {
			touchListener.onTouchDown(mapView, de);
    }
	}

	protected void notifyTouchUp(MotionEvent de) {
		if (touchListener != null) {
			touchListener.onTouchUp(mapView, de);
		}
	}

	public void setStateListener(NMapView.OnMapStateChangeListener callback) {
		stateListener = callback;
	}

	public void setDelegate(NMapView.OnMapViewDelegate callback) {
		delegate = callback;
	}

	public void setTouchListener(NMapView.OnMapViewTouchEventListener callback) {
		touchListener = callback;
	}

	public void notifyMapInitError(NMapError error) {
		if (stateListener != null)
			stateListener.onMapInitHandler(mapView, error);
	}

	public void notifyCenterChange() {
		if (pendingChange) {
			if (stateListener != null) {
				stateListener.onMapCenterChangeFine(mapView);
      }
		}
    else {
			if (stateListener != null) {
				int zlevel = controller.getZoomLevel();
				NGeoPoint currCenter = controller.getCenterGeo();
				// With the threshold of 200 at level 10, a distance of 250 moves lastCenter and
				// fires onMapCenterChange, while 150 sends only onMapCenterChangeFine and leaves
				// lastCenter where it was.
				double delta = TileMath.getDistance(lastCenter.longitude, lastCenter.latitude, currCenter.longitude, currCenter.latitude);
				if (delta > getZoomScale(zlevel)) {
					lastCenter.longitude = currCenter.longitude;
					lastCenter.latitude = currCenter.latitude;
					stateListener.onMapCenterChange(mapView, currCenter);
        }
        else {
					stateListener.onMapCenterChangeFine(mapView);
        }
      }
    }
	}

	public void flushChange() {
		if (pendingChange) {
			// The flag is cleared before the call, so notifyCenterChange takes the
			// distance-checked branch.
			pendingChange = false;
			notifyCenterChange();
    }
	}

	/**
	 * The next center change is measured from (0, 0).
	 */
	public void resetLastCenter() {
		lastCenter.set(0.0, 0.0);
	}

	/**
	 * The threshold halves with each level, from 102400 at level 1 down to 50 at level 12; every
	 * other level, including 0 and anything above 12, gets 25.
	 */
	private float getZoomScale(int zlevel) {
		float scale;
		switch (zlevel) {
		case 1:
			scale = 102400.0f;
			break;
		case 2:
			scale = 51200.0f;
			break;
		case 3:
			scale = 25600.0f;
			break;
		case 4:
			scale = 12800.0f;
			break;
		case 5:
			scale = 6400.0f;
			break;
		case 6:
			scale = 3200.0f;
			break;
		case 7:
			scale = 1600.0f;
			break;
		case 8:
			scale = 800.0f;
			break;
		case 9:
			scale = 400.0f;
			break;
		case 10:
			scale = 200.0f;
			break;
		case 11:
			scale = 100.0f;
			break;
		case 12:
			scale = 50.0f;
			break;
		default:
			scale = 25.0f;
			break;
		}
		return scale;
	}

	/**
	 * Returns false when no delegate is set.
	 */
	public boolean isLocationTracking() {
		if (delegate != null)
			return delegate.isLocationTracking();
    
		return false;
	}
}
