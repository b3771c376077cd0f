package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapLocationManager;

/**
 * Ends the wait for an accurate first location and hands the best one so far to the listeners.
 */
public class RedeliverRunnable implements Runnable {
	private final NMapLocationManager manager;

	public RedeliverRunnable(NMapLocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// The flag is cleared before redelivery, so a second run does nothing.
		if (NMapLocationManager.accessStartPending(manager)) {
			NMapLocationManager.accessSetStartPending(manager, false);
			NMapLocationManager.accessRedeliverLastLocation(manager);
		}
	}
}
