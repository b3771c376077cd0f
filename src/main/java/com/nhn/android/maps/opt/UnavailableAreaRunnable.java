package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapLocationManager;

/**
 * Tells the listeners that the current location lies outside the service area.
 */
public class UnavailableAreaRunnable implements Runnable {
	private final NMapLocationManager manager;

	public UnavailableAreaRunnable(NMapLocationManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// The location is read when the runnable runs, not when it was posted.
		NMapLocationManager.accessNotifyUnavailableArea(manager, NMapLocationManager.accessMyLocation(manager));
	}
}
