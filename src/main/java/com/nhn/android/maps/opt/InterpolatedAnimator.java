package com.nhn.android.maps.opt;

import android.view.animation.Interpolator;

/**
 * Animates one float from a start to an end value over a fixed duration. The clock starts at the
 * first query after setActive(true), so the time values are those of the drawing pass.
 */
public class InterpolatedAnimator {
	private final Interpolator interpolator;
	private final long duration;
	private float startValue;
	private float endValue;
	private boolean active;
	private long startTime;

	public InterpolatedAnimator(Interpolator interpolator, long duration) {
		this.interpolator = interpolator;
		this.duration = duration;
		this.active = false;
		// -1 marks a clock that has not started.
		this.startTime = -1;
	}

	public void setRange(float startValue, float endValue) {
		this.startValue = startValue;
		this.endValue = endValue;
	}

	/**
	 * Activating (again) restarts the clock.
	 */
	public void setActive(boolean active) {
		this.active = active;
		this.startTime = -1;
	}

	public boolean isActive() {
		return active;
	}

	private float fraction(long now) {
		if (startTime < 0) {
			// The first query fixes the start, so a query made before drawing starts the clock
			// early.
			startTime = now;
		}
		// A zero or negative duration jumps straight to the end value.
		if (duration <= 0) {
			return 1.0F;
		}
		float t = (float) (now - startTime) / duration;
		// Clamped to 0..1. With a duration of 300, 450 ms elapsed gives 1.0.
		return Math.max(0.0F, Math.min(1.0F, t));
	}

	/**
	 * An inactive animator counts as finished.
	 */
	public boolean isFinished(long now) {
		// When inactive, fraction is not called, so this check never starts the clock.
		return !active || fraction(now) >= 1.0F;
	}

	public float getValue(long now) {
		float t = interpolator.getInterpolation(fraction(now));
		return startValue + (endValue - startValue) * t;
	}

	public float getEndValue() {
		return endValue;
	}
}
