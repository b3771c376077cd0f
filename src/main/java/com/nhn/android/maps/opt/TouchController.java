package com.nhn.android.maps.opt;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.nhn.android.maps.NMapController;
import com.nhn.android.maps.NMapView;

/**
 * Touches on the map that no overlay took: a drag past the touch slop pans the map, a touch
 * held still becomes a long press, and a touch let go without either is a tap, which goes to the
 * overlays first and to the touch listener if none takes it.
 */
public class TouchController {
	private final NMapView mapView;
	private final NMapController controller;
	private final MapEventDispatcher dispatcher;
	private final OverlayContainer overlays;
	/**
	 * new Handler() binds to the looper of the constructing thread, so the long press task runs on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	private final int touchSlop;

	private boolean gestureActive;
	private boolean dragging;
	private boolean longPressed;
	private float downX;
	private float downY;
	private MotionEvent downEvent;

	private final Runnable longPressTask = new Runnable() {
		@Override
		public void run() {
			// Fires only while the finger is still down and has not started a drag.
			if (gestureActive && !dragging && downEvent != null) {
				longPressed = true;
				dispatcher.notifyLongPress(downEvent);
			}
		}
	};

	public TouchController(NMapView mapView, NMapController controller, MapEventDispatcher dispatcher,
			OverlayContainer overlays) {
		this.mapView = mapView;
		this.controller = controller;
		this.dispatcher = dispatcher;
		this.overlays = overlays;
		this.touchSlop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
	}

	public void onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index. A second finger arrives as ACTION_POINTER_DOWN and
		// falls to default.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			gestureActive = true;
			dragging = false;
			longPressed = false;
			downX = event.getX();
			downY = event.getY();
			// A copy, because the platform may reuse the event after dispatch; the long press
			// reports this copy.
			setDownEvent(MotionEvent.obtain(event));
			controller.onTouchDown(event);
			dispatcher.notifyTouchDown(event);
			// Removed before posting, so an earlier touch cannot fire a second long press.
			handler.removeCallbacks(longPressTask);
			handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
			break;

		case MotionEvent.ACTION_MOVE:
			if (!gestureActive) {
				break;
			}
			// Slop is checked per axis, not by distance. With a slop of 8, a move of (6, 6) stays
			// a tap.
			if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
				dragging = true;
				handler.removeCallbacks(longPressTask);
				// A long press already reported is withdrawn once the finger moves past the slop.
				if (longPressed) {
					longPressed = false;
					dispatcher.notifyLongPressCanceled();
				}
			}
			// Moves inside the slop do not pan, so a tap leaves the map where it was.
			if (dragging) {
				controller.onTouchMove(event);
			}
			break;

		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressTask);
			// A long press consumes the touch, so no tap follows it.
			if (gestureActive && !dragging && !longPressed) {
				// A tap on an item is the overlays'; a tap anywhere else is the listener's.
				if (!overlays.onTap((int) event.getX(), (int) event.getY(), mapView)) {
					dispatcher.notifySingleTapUp(event);
				}
			}
			// Sent for every up, after a drag or a long press too.
			dispatcher.notifyTouchUp(event);
			gestureActive = false;
			break;

		// Cancel sends neither a touch up nor a tap.
		case MotionEvent.ACTION_CANCEL:
			handler.removeCallbacks(longPressTask);
			if (longPressed) {
				dispatcher.notifyLongPressCanceled();
			}
			gestureActive = false;
			break;

		default:
			break;
		}
	}

	/**
	 * Recycles the previous copy; the latest one is held until the next down replaces it.
	 */
	private void setDownEvent(MotionEvent event) {
		if (downEvent != null) {
			downEvent.recycle();
		}
		downEvent = event;
	}

	/**
	 * A pinch took over: the current drag, tap and long press are dropped.
	 */
	public void cancelGesture() {
		handler.removeCallbacks(longPressTask);
		gestureActive = false;
		dragging = false;
		longPressed = false;
		controller.resetTouchState();
	}

	/**
	 * The finger left the map; the map stops where the drag left it.
	 */
	public void onTouchReleased() {
		dragging = false;
	}

	/**
	 * The map does not glide after a drag, so no pan animation is ever running here.
	 */
	public boolean isAnimating() {
		return false;
	}

	public boolean computeScroll() {
		return false;
	}
}
