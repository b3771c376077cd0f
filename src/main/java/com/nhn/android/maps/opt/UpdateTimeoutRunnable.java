package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapLocationManager;

/**
 * Tells the listeners that no location came in time, unless one has come meanwhile.
 */
public class UpdateTimeoutRunnable implements Runnable {
	private final NMapLocationManager manager;

	public UpdateTimeoutRunnable(NMapLocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Skips the timeout once a fix has arrived or location tracking was turned off before this
		// ran.
		if (NMapLocationManager.accessMyLocationEnabled(manager) && !NMapLocationManager.accessFixed(manager)) {
			NMapLocationManager.accessNotifyTimeout(manager);
		}
	}
}
