package com.nhn.android.maps.opt;

import com.nhn.android.maps.NMapItemizedOverlay;
import com.nhn.android.maps.NMapOverlayItem;
import com.nhn.android.maps.overlay.NMapPOIitem;
import com.nhn.android.mapviewer.overlay.NMapOverlayManager;
import com.nhn.android.mapviewer.overlay.NMapPOIdataOverlay;

/**
 * Follows the focused POI for the overlay manager: a newly focused item takes the focus from any
 * other overlay and gets its callout, a cleared focus drops the callout, and either way the
 * overlay's state listener hears of it.
 */
public class FocusChangeHandler implements NMapItemizedOverlay.OnFocusChangeListener {
	private final NMapOverlayManager manager;

	public FocusChangeHandler(NMapOverlayManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFocusChanged(NMapItemizedOverlay overlay, NMapOverlayItem item) {
		// Only POI data overlays are followed; other itemized overlays get no callout and no
		// notice.
		if (!(overlay instanceof NMapPOIdataOverlay)) {
			return;
		}
		NMapPOIdataOverlay poiDataOverlay = (NMapPOIdataOverlay) overlay;
		NMapPOIdataOverlay focused = NMapOverlayManager.focusedPOIdataOverlayOf(manager);

		if (item != null) {
			// Only one overlay holds the focus; the other one is deselected first, which calls
			// back here with a null item for that overlay.
			if (focused != null && focused != poiDataOverlay) {
				manager.deselectFocusedItem();
			}
			// The previous callouts go before the new item is selected with its own.
			NMapOverlayManager.removeCalloutsOf(manager);
			NMapOverlayManager.setFocusedPOIdataOverlayOf(manager, poiDataOverlay);
			NMapOverlayManager.selectItemWithCalloutOf(manager, poiDataOverlay, item, false);
		} else if (focused == poiDataOverlay) {
			// Only the overlay holding the focus clears it; a null item from another overlay
			// leaves the manager unchanged.
			NMapOverlayManager.removeCalloutsOf(manager);
			NMapOverlayManager.setFocusedPOIdataOverlayOf(manager, null);
		}

		// Reached in every case, including the unchanged one; item may be null here.
		poiDataOverlay.notifyFocusChanged((NMapPOIitem) item);
	}
}
