package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection for the map view: reports the scale change of each step of a two-finger
 * gesture whose focus lies inside the given frame.
 */
public class NMapScaleGestureDetector {

	public interface OnScaleGestureListener {
		/**
		 * @param scaleFactor change since the previous step, e.g. 1.1 when the fingers moved 10%
		 *            apart
		 */
		boolean onScale(float scaleFactor);
	}

	private final Rect frame;
	private final ScaleGestureDetector detector;
	private OnScaleGestureListener listener;

	public NMapScaleGestureDetector(Context context, Rect frame) {
		// The frame is kept by reference, so later changes to the caller's rect apply.
		this.frame = frame;
		this.detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (listener == null) {
					// Returning false leaves the detector's movement unhandled, so the scale keeps
					// accumulating until a step is accepted.
					return false;
				}
				// An empty frame means the view has no size yet, so nothing is filtered out.
				if (!NMapScaleGestureDetector.this.frame.isEmpty()
						&& !NMapScaleGestureDetector.this.frame.contains((int) detector.getFocusX(), (int) detector.getFocusY())) {
					// A pinch centred outside the frame is ignored; the next accepted factor
					// covers the movement since the last accepted step.
					return false;
				}
				return listener.onScale(detector.getScaleFactor());
			}
		});
	}

	public void setOnScaleGestureListener(OnScaleGestureListener listener) {
		this.listener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
