package com.nhn.android.maps;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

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

	private final SensorManager sensorManager;
	private OnCompassChangeListener listener;
	private boolean enabled;
	private boolean headingValid;
	private float heading;

	public NMapCompassManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnCompassChangeListener(OnCompassChangeListener listener) {
		this.listener = listener;
	}

	public boolean isCompassEnabled() {
		return enabled;
	}

	public boolean isHeadingValid() {
		return headingValid;
	}

	public float getHeading() {
		return heading;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		heading = event.values[0];
		headingValid = true;
		if (listener != null && !listener.onSensorChanged(this, heading)) {
			listener = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
