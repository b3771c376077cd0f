package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapCalloutOverlay;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

/**
 * A click on a callout goes to the state listener of the POI overlay the item belongs to.
 */
public class CalloutClickHandler implements NMapCalloutOverlay.OnClickListener {
	private final NMapOverlayManager manager;

	public CalloutClickHandler(NMapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onClick(NMapCalloutOverlay calloutOverlay, NMapOverlay itemOverlay, NMapOverlayItem item) {
		// Only a POI item inside a POI data overlay has a listener to tell. Clicks on any other
		// overlay or item are dropped without notice.
		if (itemOverlay instanceof NMapPOIdataOverlay && item instanceof NMapPOIitem) {
			((NMapPOIdataOverlay) itemOverlay).notifyCalloutClick((NMapPOIitem) item);
		}
	}
}
