package com.nhn.android.maps;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Device heading from the orientation sensor, for the my-location overlay's direction arrow.
 */
public class NMapCompassManager implements SensorEventListener {

	public interface OnCompassChangeListener {
		/**
		 * @param heading degrees clockwise from north
		 * @return false to stop receiving headings
		 */
		boolean onSensorChanged(NMapCompassManager compassManager, float heading);
	}

	private OnCompassChangeListener listener;
	private boolean headingValid;
	private float heading;

	public void setOnCompassChangeListener(OnCompassChangeListener listener) {
		this.listener = listener;
	}

	/** The compass is never enabled here. */
	public boolean isCompassEnabled() {
		return false;
	}

	public boolean isHeadingValid() {
		return headingValid;
	}

	public float getHeading() {
		return heading;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, values[0] is the azimuth in degrees clockwise from north, 0
		// to 360.
		heading = event.values[0];
		headingValid = true;
		// A listener answering false is dropped; later events still update heading.
		if (listener != null && !listener.onSensorChanged(this, heading)) {
			listener = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
