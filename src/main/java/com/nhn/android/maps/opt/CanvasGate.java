package com.nhn.android.maps.opt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.nhn.android.maps.NMapScaleGestureDetector;

/**
 * Decisions that depend on what the platform offers: offscreen buffering, pinch detection and
 * the kind of touch.
 */
public class CanvasGate {
	private static CanvasGate instance = null;

	public static CanvasGate getInstance() {
		if (instance == null) {
			instance = new CanvasGate();
		}
		return instance;
	}

	/**
	 * A hardware canvas draws fast enough by itself; a software canvas may go through a buffer.
	 */
	public boolean shouldBuffer(Canvas canvas) {
		return !canvas.isHardwareAccelerated();
	}

	/**
	 * Makes a new detector on each call.
	 */
	public NMapScaleGestureDetector createScaleDetector(Context context, Rect frame) {
		return new NMapScaleGestureDetector(context, frame);
	}

	/**
	 * Number of fingers on the screen; 1 is a plain touch.
	 */
	public int getTouchType(MotionEvent event) {
		// Counts every pointer down, so a pinch gives 2 or more.
		return event.getPointerCount();
	}
}
