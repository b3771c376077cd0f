/*
 * Pairs one POI item with the data overlay that holds it, as one element of the list PoiSpreader
 * builds.
 */
package com.nhn.android.maps.opt;

import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

public class PoiEntry {

	NMapPOIdataOverlay overlay;
	NMapPOIitem item;

	public PoiEntry(NMapPOIdataOverlay overlay, NMapPOIitem item) {
		this.overlay = overlay;
		this.item = item;
	}

	public NMapPOIitem getItem() {
		return item;
	}

	public NMapPOIdataOverlay getOverlay() {
		return overlay;
	}
}
